/*
 * Import/export popup. localize receives this menu both as its target and as the action listener.
 * Commands matching import or export start ImportUsersThread or ExportUsersThread, and other
 * commands are ignored.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class UserManagementPopupMenu extends ThemedPopupMenu implements ActionListener {

	private static String importCommand = "import";
	private static String exportCommand = "export";
	private UserManagementPanel panel;

	public UserManagementPopupMenu(UserManagementPanel userPanel) {
		this.panel = userPanel;
		UiDefaultsRegistry.getTextLookup().localize("setup/extras/userManagement/popupmenu[@id='setup']", this, this);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();

		// Each click starts a new thread, so repeated clicks can run several at once.
		if(command.equals(importCommand)) {
			ImportUsersThread thread = new ImportUsersThread(panel);				
			thread.start();
		} else if(command.equals(exportCommand)) {
			ExportUsersThread thread = new ExportUsersThread(panel);				
			thread.start();
		}
	}
}
