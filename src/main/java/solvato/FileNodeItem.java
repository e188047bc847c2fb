/*
 * File item that the tree model reports as a leaf node.
 */
package solvato;

import java.io.File;

public final class FileNodeItem extends FileItem {

	public FileNodeItem(File file) {
		super(file);
	}
}
