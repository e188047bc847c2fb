/*
 * Asks for a save location, showing XML files only, and exports the current preferences to it; the
 * dialog's parent is the setup dialog's frame.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.filechooser.FileNameExtensionFilter;

final class ExportPreferencesListener implements ActionListener {

	private ExtrasSetupPage owner;

	ExportPreferencesListener(ExtrasSetupPage owner) {
		this.owner = owner;
	
	}

	public final void actionPerformed(ActionEvent e) {
		final FileChooser fileChooser = new FileChooser(owner.setupContext.frame, null, true, false);
		fileChooser.setFileFilters(new FileNameExtensionFilter[] { FileFilterType.XML.filter });
		final File selectedFile = fileChooser.saveFile();
		// A null result means the save dialog was cancelled, so nothing is exported. The export
		// target is taken from resolveFile, not from the returned file.
		if (selectedFile != null) {
			final File importFile = fileChooser.resolveFile();
			SystemPreferences.getInstance().exportPreferences(importFile);
		}
	}

}
