/*
 * Handles the macOS open-files event. It takes the first file, if there is one, as
 * StartupController.startupFile and logs it, and it ignores any further files.
 */
package solvato;

import com.apple.eawt.AppEvent;
import com.apple.eawt.OpenFilesHandler;

import java.io.File;

public final class LicenceFileOpenHandler implements OpenFilesHandler {

	private StartupController owner;

	public LicenceFileOpenHandler(StartupController owner){
		this.owner = owner;
	}

	public final void openFiles(AppEvent.OpenFilesEvent e){
		// An empty list leaves startupFile as it was.
		if (e.getFiles().size() > 0){
			owner.startupFile = (File)e.getFiles().get(0);
			StartupController.logger.info("LicenceFile: "+owner.startupFile);
		}
	}

}
