package solvato;

import com.solvato.preferences.SystemPreferences;

import java.io.File;

/**
 * Thread that reveals the application data directory. The owner argument is ignored.
 */
final class AppDataCleaner extends Thread {
	

		AppDataCleaner(ExtrasSetupPage owner) {
			
		
		}

		/**
		 * Run the thread. Show the application data directory.
		 */
		public final void run() {
			File dir = SystemPreferences.getInstance().getAppDataDirectory();
			DesktopUtils.revealInFolder(dir);
		}
	}
