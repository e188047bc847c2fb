/*
 * Wraps JFileChooser so callers get a File or File array back instead of a return code, with every
 * dialog parented on MainFrame's instance. Each choose method opens an open or save dialog
 * according to the current dialog type. It then reads the selection unless the user cancelled or
 * an error occurred, and stores the chosen location in SystemPreferences as the last load
 * directory. Both constructors set preferences before calling initialize, where subclasses
 * configure the chooser.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.io.File;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.plaf.basic.BasicFileChooserUI;

/**
 * Base chooser that records the last load directory in the system preferences and parents its
 * dialogs on MainFrame.
 */
public abstract class FileChooserBase extends JFileChooser {

	public SystemPreferences preferences = null;
	
	private Logger logger = Logger.getLogger(this.getClass().getName());
	
	/**
	 * constructor for subclasses, opening at the given directory
	 * 
	 * @param currentDir
	 */
	public FileChooserBase(File currentDir) {
		super(currentDir);
		
		preferences = SystemPreferences.getInstance();
		
		initialize();
	}


	/**
	 * constructor for subclasses, opening at the last used directory
	 */
	public FileChooserBase() {
		// Without an explicit directory the chooser opens at the last directory held in
		// preferences.
		super(SystemPreferences.getInstance().getLastDirectory());
		preferences = SystemPreferences.getInstance();
		
		initialize();
	}
	
	protected abstract void initialize();

	public final File[] chooseMultipleFiles() {
		File files[] = null;
		
		setMultiSelectionEnabled(true);

		// 128 matches neither CANCEL_OPTION nor ERROR_OPTION, so with a dialog type other than
		// open or save no dialog is shown and the current selection is still returned.
		int returnVal = 128;

		if (getDialogType() ==  OPEN_DIALOG) {
			returnVal =  showOpenDialog(MainFrame.getInstance());
		} else if (getDialogType() ==  SAVE_DIALOG) {
			returnVal =  showSaveDialog(MainFrame.getInstance());
		}
		
		if (returnVal == CANCEL_OPTION || returnVal == ERROR_OPTION) {

			
		} else {
			files = getSelectedFiles();
		}

		if (files !=null && files.length > 0) {
			// Only the first selected file is passed to preferences.
			preferences.setLastLoadDirectory(files[0]);	
		}
		
		return files;
	}

	
	public File chooseFile() {

		MainFrame parent = MainFrame.getInstance();
		File file = null;

		setMultiSelectionEnabled(false);

		int returnVal = 128;

		if (getDialogType() ==  OPEN_DIALOG) {
			returnVal =  showOpenDialog(parent);
		} else if (getDialogType() ==  SAVE_DIALOG) {
			returnVal =  showSaveDialog(parent);
		}

		if (returnVal == CANCEL_OPTION || returnVal == ERROR_OPTION) {

		} else {
			file = getSelectedFile();
		}

		if (file !=null) {
			preferences.setLastLoadDirectory(file);	
		}
		
		return file;

	}

	
	public final void setFileName(String fileName) {
		
		// Only look-and-feels built on BasicFileChooserUI expose a file-name setter; with any
		// other UI the call does nothing.
		if (getUI() instanceof BasicFileChooserUI) {
			((BasicFileChooserUI)getUI()).setFileName(fileName);
		}
		
	}
	
	public final File confirmOverwrite(File file) {
		File returnFile = file;
		boolean retry = true;
		Messages catalog = Messages.getInstance();
		String mkey = "general/dialogs/dialog[@id='filechooser_file_exists']/jlabel[@id='message']";
		String message = catalog.getString(mkey, true);
		
		mkey = "general/dialogs/dialog[@id='filechooser_file_exists']/title";
		String title = catalog.getString(mkey, true);

		
		// The body returns on its first pass. A NO answer reopens chooseFile and returns its
		// result, which is null if that is cancelled; any other answer, including closing the
		// dialog, keeps the given file.
		while (retry) {
			logger.info("file exists");

			int answer = MainFrameDialogUtil.showOptionDialog(MainFrame.getInstance(), message, title, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
			
			if (answer == JOptionPane.NO_OPTION) {
				return chooseFile();

			} else {
				return returnFile;
			}
		}

		return returnFile;
	}
	

}
