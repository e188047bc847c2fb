package solvato;

import com.solvato.macfilechooser.NativeFileChooserMac;

import java.io.File;

/**
 * Holds the settings passed to the native file chooser for saving; the path it returns is kept in
 * fileName.
 */
public class FileDialog
{
	private String		title;
	private String		directory;
	private String		defaultFileName;
	private String[]	extensions;
	protected boolean							multiSelect;
	protected boolean							filesOnly;
	private boolean								confirmOverwrite;
	private boolean								canCreateDirectories;
	public String								filter;
	protected String							fileName;
	
	/**
	 * @return the extensions
	 */
	public final String[] getExtensions()
	{
		return extensions;
	}
	
	/**
	 * @param extensions
	 *            the extensions to set
	 */
	public final void setExtensions(String... extensions)
	{
		this.extensions = extensions;
	}
	
	/**
	 * @return the fileName
	 */
	public final String getFileName()
	{
		// Returns the default name the dialog opens with, not the chosen path; use getFile() for
		// the result.
		return defaultFileName;
	}
	
	/**
	 * @param fileName
	 *            the fileName to set
	 */
	public final void setFileName(String fileName)
	{
		defaultFileName = fileName;
	}
	
	/**
	 * @return the directory
	 */
	public final String getDirectory()
	{
		return directory;
	}
	
	/**
	 * @param directory
	 *            the directory to set
	 */
	public final void setDirectory(String directory)
	{
		this.directory = directory;
	}
	
	/**
	 * @return the title
	 */
	public final String getTitle()
	{
		return title;
	}
	
	/**
	 * @param title
	 *            the title to set
	 */
	public final void setTitle(String title)
	{
		this.title = title;
	}
	
	/**
	 * @return the confirmOverwrite
	 */
	public final boolean isConfirmOverwrite()
	{
		return confirmOverwrite;
	}
	
	/**
	 * @param confirmOverwrite
	 *            the confirmOverwrite to set
	 */
	public final void setConfirmOverwrite(boolean confirmOverwrite)
	{
		this.confirmOverwrite = confirmOverwrite;
	}
	
	/**
	 * @return the filesOnly
	 */
	public final boolean isFilesOnly()
	{
		return filesOnly;
	}
	
	/**
	 * @param filesOnly
	 *            the filesOnly to set
	 */
	public final void setFilesOnly(boolean filesOnly)
	{
		this.filesOnly = filesOnly;
	}
	
	/**
	 * @return the multiSelect
	 */
	public final boolean isMultiSelect()
	{
		return multiSelect;
	}
	
	/**
	 * @param multiSelect
	 *            the multiSelect to set
	 */
	public final void setMultiSelect(boolean multiSelect)
	{
		this.multiSelect = multiSelect;
	}
	
	/**
	 * @return the canCreateDirectories
	 */
	public final boolean canCreateDirectories()
	{
		return canCreateDirectories;
	}
	
	/**
	 * @param canCreateDirectories
	 *            the canCreateDirectories to set
	 */
	public final void setCanCreateDirectories(boolean canCreateDirectories)
	{
		this.canCreateDirectories = canCreateDirectories;
	}
	
	/**
	 * Returns the path chosen by the last dialog, or null if none was chosen.
	 */
	public final File getFile()
	{
		return fileName != null ? new File(fileName) : null;
	}
	
	/**
	 * Opens the save dialog without the modal flag; the result replaces fileName, including with
	 * null.
	 */
	public void saveAs()
	{
		fileName = NativeFileChooserMac.SaveNativeFileDialog2(title, directory, null, defaultFileName, filter, multiSelect, filesOnly, confirmOverwrite, canCreateDirectories, extensions, false);
	}
	
	public void saveAsModal()
	{
		fileName = NativeFileChooserMac.SaveNativeFileDialog2(title, directory, null, defaultFileName, filter, multiSelect, filesOnly, confirmOverwrite, canCreateDirectories, extensions, true);
	}
}
