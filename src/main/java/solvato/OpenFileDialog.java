/*
 * Open-file variant of the dialog that starts with multi-select and files-only on; both show
 * methods call the native open dialog, and the returned paths become selectedFiles, with the first
 * as fileName so getFile returns it.
 */
package solvato;

import com.solvato.macfilechooser.NativeFileChooserMac;

import java.io.File;

public final class OpenFileDialog extends FileDialog
{
	
	public File[] selectedFiles;
	
	public OpenFileDialog()
	{
		multiSelect = true;
		filesOnly = true;
	}
	
	private void setSelectedFiles(String... path)
	{
		// A null result leaves the previous selection untouched; an empty array gives no files and
		// a null fileName.
		if (path != null)
		{
			selectedFiles = new File[path.length];
			for (int i = 0; i < path.length; i++)
			{
				selectedFiles[i] = new File(path[i]);
			}
			fileName = path.length > 0 ? path[0] : null;
		}
	}
	
	@Override
	public final void saveAsModal()
	{
		setSelectedFiles(NativeFileChooserMac.OpenNativeFileDialog2(getTitle(), getDirectory(), null, getFileName()
				, filter, isMultiSelect(), isFilesOnly(), isConfirmOverwrite()
				, canCreateDirectories(), getExtensions(), true));
	}
	
	@Override
	public final void saveAs()
	{
		setSelectedFiles(NativeFileChooserMac.OpenNativeFileDialog2(getTitle(), getDirectory(), null, getFileName()
				, filter, isMultiSelect(), isFilesOnly(), isConfirmOverwrite()
				, canCreateDirectories(), getExtensions(), false));
	}
}
