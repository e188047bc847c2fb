/*
 * Provides the key-mapping export save dialog as one instance that opens in the last stored
 * key-mapping directory. initialize sets the localized title and button texts and adds a
 * UkmFileFilter. chooseExportFile shows the dialog, fixes the extension of the chosen name, sends
 * existing files through confirmOverwrite and stores the parent directory for next time.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

@SuppressWarnings("serial")
public final class KeyMappingExportChooser extends FileChooserBase {

	private static KeyMappingExportChooser instance = null;

	private Messages strings;

	private KeyMappingExportChooser(File lastDir) {
		super(lastDir);
	}

	public static KeyMappingExportChooser getInstance() {
		if (instance == null) {
			instance = new KeyMappingExportChooser(SystemPreferences.getInstance().getLastKeyMappingDirectory());
		}
		return instance;
	}

	@Override
	public final void initialize() {

		strings = Messages.getInstance();

		String key;

		key = "setup/keymap/fc_export/jlabel[@id='fc_title']/text";
		setDialogTitle(strings.getString(key, true));

		setDialogType(JFileChooser.SAVE_DIALOG);
		
		addChoosableFileFilter(new UkmFileFilter());
		setFileSelectionMode(JFileChooser.FILES_ONLY);

		key = "setup/keymap/fc_export/jbutton[@id='export']/text";
		setApproveButtonText(strings.getString(key, true));
		key = "setup/keymap/fc_export/jbutton[@id='export']/tt";
		setApproveButtonToolTipText(strings.getString(key, true));

	}

	public final File chooseExportFile() {
		File selectedFile = null;
		int retVal = showSaveDialog(SwingHelper.getFocusedFrame());

		if (retVal == JFileChooser.APPROVE_OPTION) {
			selectedFile = getSelectedFile();
			FileFilter fileFilter = getFileFilter();

			// Appends the filter's name as the extension when the file does not already end with
			// it. With a filter named ext, keys becomes keys.ext and keys.ext stays as it is. The
			// check is case-sensitive, so keys.EXT becomes keys.EXT.ext.
			if (fileFilter instanceof NamedFileFilter) {
				String extension = ((NamedFileFilter) fileFilter).getName();
				String actualExtension = FilePathHelper.getExtension(selectedFile);

				if (actualExtension == null || !actualExtension.equals(extension)) {
					selectedFile = new File(selectedFile.getAbsolutePath().concat(".").concat(extension));
				}
			}

			// Check if the selected file already exists
			if (selectedFile.exists()) {
				// Only an existing file goes through confirmOverwrite; whatever it returns
				// replaces the chosen file and its parent is stored.
				selectedFile = confirmOverwrite(selectedFile);
			}
			// store locations
			SystemPreferences.getInstance().setLastKeyMappingDirectory(selectedFile.getParentFile());
		}

		// Stays null unless the user approves the dialog.
		return selectedFile;
	}

}
