/*
 * Accepts directories and files with common image extensions, usable both as a Swing file chooser
 * filter and as a java.io file filter.
 */
package solvato;

import java.io.File;

import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

public final class ImageFileFilter extends FileFilter implements java.io.FileFilter
{
	public static final FileNameExtensionFilter	imageFilter =
		new FileNameExtensionFilter("Images", "gif", "jpg", "jpeg", "png", "tga", "tif", "tiff");


	public final boolean accept(java.io.File file) {
		// Directories pass so a chooser can still browse into folders.
		if (file.isDirectory() || imageFilter.accept(file)) {
			return true;
		}
		else {
			return false;
		}
	}

	public final String getDescription() {
		return imageFilter.getDescription();
	}
}
