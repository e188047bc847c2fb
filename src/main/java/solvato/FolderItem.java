/*
 * Group row item; its children list gathers the leaf items the tree model places under it.
 */
package solvato;

import java.io.File;
import java.util.ArrayList;

public final class FolderItem extends FileItem {
	
	ArrayList<FileNodeItem> children = new ArrayList<FileNodeItem>();
	
	public FolderItem(File file) {
		super(file);
	}
}
