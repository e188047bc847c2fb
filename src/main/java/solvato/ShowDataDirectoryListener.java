/*
 * Opens the application data directory in the desktop file browser by starting an AppDataCleaner
 * thread, so that work runs off the event thread.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowDataDirectoryListener implements ActionListener {

	private ExtrasSetupPage owner;

	ShowDataDirectoryListener(ExtrasSetupPage owner) {
		this.owner = owner;
	
	}

	public final void actionPerformed(ActionEvent e) {
		AppDataCleaner appDataCleaner = new AppDataCleaner(owner);
		appDataCleaner.start();
	}

}
