/*
 * Runs on its own thread to let the user pick a user-management file, parse its XML into UserData
 * and install it in UserManager. It then reloads and expands the panel's tree. A cancelled dialog
 * ends the thread, and read failures are only logged.
 */
package solvato;

import com.solvato.usermanagement.UserData;
import com.solvato.usermanagement.UserManager;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.io.FileUtils;

final class ImportUsersThread extends Thread {	
	final UserManagementPanel panel;

	ImportUsersThread(UserManagementPanel owner) {
		this.panel = owner;
	}

	@Override
	public void run() {
		Frame frame = SwingHelper.getFrame(panel);

		OperatingSystem.isMac();
		FileChooser fileChooser = new FileChooser(frame, null, false, false);
		fileChooser.setFileFilters(new FileNameExtensionFilter[] {FileFilterType.USERMANAGEMENT.filter});
		File[] usersFiles = fileChooser.openFiles();

		if(usersFiles == null)
			return;
		
		// The file that is read comes from resolveFile, not from the array that openFiles
		// returned.
		File usersFile = fileChooser.resolveFile();

		try {
			String usersXML = FileUtils.readFileToString(usersFile, "UTF-8");

			if(usersXML != null) {
				UserData userData = UserData.fromXML(usersXML);
				UserManager.getInstance().setUserData(userData);

				// The tree reload and expansion are queued onto the Swing event thread because
				// this code runs on a background thread.
				javax.swing.SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						UserManagementPanel panel1 = panel;
						((UserGroupTreeModel)panel1.tree.getModel()).reload();  
						panel1.tree.setAllExpanded(true);
					}
				});
			}

		} catch(IOException e) {
			panel.logger.log(Level.WARNING, "", e);
		}
	}
}
