package solvato;

import com.solvato.preferences.SystemPreferences;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * The Class SessionSaveDialog.
 * 
 */
public final class SessionSaveDialog extends FileChooserBase {

	/** Instance */
	private static SessionSaveDialog instance;
	/**
	 * Pattern "d" gives no leading zero, so the 5th of March becomes "2024035" and dates can be
	 * ambiguous.
	 */
	private static final SimpleDateFormat dateFormat=new SimpleDateFormat("yyyyMMd");

	/**
	 * Instantiates a new session save dialog.
	 */
	private SessionSaveDialog(File currentDirectory) {
		super(currentDirectory);
		
		// The general last save location overrides the preference directory passed to super.
		File file=preferences.getLastSaveDirectory();
		if (file!=null) {
			setSelectedFile(file);
		}
	}

	/**
	 * Get instance.
	 * 
	 * @return the instance
	 */
	public static SessionSaveDialog getInstance() {
		if (instance==null) {
			instance=new SessionSaveDialog(SystemPreferences.getInstance().getSessionHistoryLastSaveDirectory());
		}
		// A date-stamped default name is set on each call, even when the instance is reused.
		String s=dateFormat.format(new Date());
		instance.setFileName("session_"+s);
		return instance;
	}
	
	/* (non-Javadoc)
	 * @see solvato.FileChooserBase#initialize()
	 */
	@Override
	protected final void initialize() {
		// Set file chooser mode (only files).
		addChoosableFileFilter(new CsvFileFilter(true));
		setFileSelectionMode(JFileChooser.FILES_ONLY);
	}

	/**
	 * Choose save file.
	 * 
	 * @return the selected file
	 */
	public final File chooseSaveFile() {
		File selectedFile = null;
		// Save file in file chooser.
		int returnVal = showSaveDialog(MainFrame.getInstance());
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			// Save selected file
			selectedFile = getSelectedFile();
			FileFilter fileFilter = getFileFilter();
			// Check if filter is a filter added by this control
			if (fileFilter instanceof NamedFileFilter) {
				String ext = ((NamedFileFilter) fileFilter).getName();
				// Check if the selected file already has this extension
				String fileExt = FilePathHelper.getExtension(selectedFile);
				// The filter name is used as the extension and appended only when missing, e.g.
				// "set" becomes "set.csv".
				if (fileExt == null || !fileExt.equals(ext)) {
					// Add the extension
					selectedFile = new File(selectedFile.getAbsolutePath().concat("." + ext));
				}
			}
			// Check if the file already exists
			if (selectedFile.exists()) {
				// confirmOverwrite may return a different file; its result is used from here on.
				selectedFile = confirmOverwrite(selectedFile);
			}
			// Throws if the overwrite check returned null.
			SystemPreferences.getInstance().setSessionHistoryLastSaveDirectory(selectedFile.getParentFile());
		}
		return selectedFile;
	}

}
