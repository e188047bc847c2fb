/*
 * Accepts only regular files, so subdirectories are left out of the cache file count and the byte
 * total.
 */
package solvato;

import java.io.File;
import java.io.FileFilter;

final class FileOnlyFilter implements FileFilter {
	
	FileOnlyFilter(ExtrasSetupPage owner) {
		
	}
	
	public final boolean accept(File file) {
		return file.isFile();
	}
}
