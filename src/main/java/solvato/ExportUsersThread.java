/*
 * Runs on its own thread to ask for a save location filtered to user-management files, then writes
 * the whole UserData XML there. A cancelled dialog ends the thread, and a write failure is only
 * logged on the panel's logger.
 */
package solvato;

import com.solvato.usermanagement.UserData;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.io.FileUtils;

final class ExportUsersThread extends Thread {
	private UserManagementPanel panel;

	ExportUsersThread(UserManagementPanel owner) {
		this.panel = owner;
	}

	@Override
	public void run() {
		Frame frame = SwingHelper.getFrame(panel);

		FileChooser fileChooser = new FileChooser(frame, null, false, true);
		fileChooser.setFileFilters(new FileNameExtensionFilter[] {FileFilterType.USERMANAGEMENT.filter});
		File usersFile = fileChooser.saveFile();

		if(usersFile == null)
			return;
		
		// The XML goes to the file that resolveFile returns, not to the value saveFile returned.
		File userDataFile = fileChooser.resolveFile();
		String userDataXML = UserData.getInstance().toXML();

		try {
			FileUtils.write(userDataFile, userDataXML);
		} catch (IOException e) {
			panel.logger.log(Level.WARNING, "", e);
		}
	}
}
