/*
 * Receives action events and, for those that are ApplicationEvent instances, writes the event's
 * file into StartupController.startupFile and logs it.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import net.roydesign.event.ApplicationEvent;

// Stores the licence file passed with an application event
public final class ApplicationEventListener implements ActionListener {
	private StartupController owner;

	public ApplicationEventListener(StartupController owner){
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent applicationEvent){
		// A plain ActionEvent is ignored and leaves startupFile unchanged.
		if(applicationEvent instanceof ApplicationEvent){
			ApplicationEvent aEvt = (ApplicationEvent)applicationEvent;
			owner.startupFile = aEvt.getFile();
			StartupController.logger.info("LicenceFile: "+owner.startupFile);
		}
	}
}
