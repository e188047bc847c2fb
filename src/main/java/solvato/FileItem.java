/*
 * Wraps a file for table rows, giving its name, modification time and length, with the fallbacks
 * "?", -1 and 0 when no file is held.
 */
package solvato;

import java.io.File;

public class FileItem  {
	private File file;
	
	public FileItem(File file) {
		this.file = file;
	}
	
	public final String getName() {
		if (file == null)
			return "?";
		else
			return file.getName();
	}
	
	public final File getFile() {
		return file;
	}
	
	public final Long getLastModified() {
		if (file == null)
			return -1L;
		else
			return file.lastModified();
	}
	
	public String toString() {
		return file.getName();
	}
	
	public final long getLength() {
		if (file == null)
			return 0l;
		else
			return file.length();
	}
		
}
