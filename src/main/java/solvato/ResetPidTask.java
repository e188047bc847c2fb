/*
 * Runnable that sets the stored PID in SystemPreferences to -1 each time it runs.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

public final class ResetPidTask implements Runnable{
	
	public ResetPidTask(StartupController splashScreen2){
	
	}

	public final void run(){
		SystemPreferences.getInstance().setPID(-1); // remove pid
	}
}
