/*
 * Starts or stops the ShareBox server off the event thread after the dialog's target list changes.
 * On the first enabled run it takes the server singleton, names the service from preferences,
 * registers the dialog as a session so it receives events, and points the server at the downloads
 * directory. Stopping unregisters and closes the ZeroConf service, stops the server and clears its
 * running flag. Either way, the dialog's glass pane is then hidden.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;

final class ReceiverThread extends Thread {
	private ReceiverDialog owner;
	private boolean enabled;

	ReceiverThread(ReceiverDialog owner, boolean enabled) {
		this.owner=owner;
		this.enabled=enabled;
	}
	@Override
	public void run() {
		// This set-up runs only once because remoteControl stays set, so the dialog is not added
		// to the sessions twice.
		if (enabled && owner.remoteControl==null) {
			owner.remoteControl = ShareBoxServer.getInstance();
			ShareBoxServer rc=owner.remoteControl;
			String remoteControlName = SystemPreferences.getInstance().getRemoteControlName();
			rc.serviceName=remoteControlName;
			if (rc.sessions==null) {
				rc.sessions=new ArrayList<>();
			}
			rc.sessions.add(owner);
			File iPodDownloadDir = SystemPreferences.getInstance().getIPodDownloadsDirectory();
			rc.appDirectory=iPodDownloadDir;
		}
		if (owner.remoteControl!=null) {
			//Service aktualisieren
			if (enabled) {
				owner.remoteControl.start();		
			}
			else {
				ShareBoxServer rc=owner.remoteControl;
				rc.zeroConf.logger.info("Stopping ZeroConfig service...");
				try {
					if (rc.zeroConf.jmDNS!=null) {
						if (rc.zeroConf.serviceInfo!=null) {
							rc.zeroConf.jmDNS.unregisterService(rc.zeroConf.serviceInfo);
						}
						rc.zeroConf.jmDNS.close();
						rc.zeroConf.logger.info("ZeroConf service stopped");
					}
				} catch (IOException e) {
					rc.zeroConf.logger.log(Level.WARNING, "", e);
				}
				try {
					rc.server.stop();
				} catch (IOException e) {
					rc.logger.log(Level.WARNING, "", e);
				} catch (InterruptedException e) {
					rc.logger.log(Level.WARNING, "", e);
				}
				rc.logger.info("UMRemoteControl service stopped");
				rc.running=false;
			}
			owner.setGlassVisible(false);				
		}
	}
	
}
