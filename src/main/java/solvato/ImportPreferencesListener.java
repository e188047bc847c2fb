/*
 * Lets the user pick an XML file and imports preferences from it, then marks the page changed so
 * that applyChanges reports the import.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.filechooser.FileNameExtensionFilter;

final class ImportPreferencesListener implements ActionListener {

	private ExtrasSetupPage owner;

	ImportPreferencesListener(ExtrasSetupPage owner) {
		this.owner = owner;
	
	}

	public final void actionPerformed(ActionEvent e) {
		final FileChooser fileChooser = new FileChooser(owner.setupContext.frame, null, false, false);
		fileChooser.setFileFilters(new FileNameExtensionFilter[] { FileFilterType.XML.filter });
		fileChooser.openFiles();
		final File selectedFile = fileChooser.selectedFile;
		// A cancelled dialog leaves selectedFile null, so nothing is imported and changed keeps
		// its value.
		if (selectedFile != null) {
			SystemPreferences.getInstance().importPreferences(selectedFile);
			owner.changed = true;
		}
		// The setup dialog reloads its state whether or not a file was imported.
		owner.setupContext.loadState();
	}

}
