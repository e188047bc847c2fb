/*
 * Thread that unregisters this client's mDNS service record, if one exists, and closes the shared
 * JmDNS instance; an IOException is only logged.
 */
package solvato;

import java.io.IOException;
import java.util.logging.Level;

/**
 * Unregisters the client from mDNS.
 */
final class MdnsShutdownThread extends Thread {

	private MainFrame.ShutdownWorker owner;

	
	MdnsShutdownThread(MainFrame.ShutdownWorker owner) {
		super();
		this.owner = owner;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void run() {
		final MdnsAdvertiser jmdnsAdvertiser = MainFrame.getInstance().licenseManager;
		try {
			// Both fields stay null when registration never completed, so each is checked before
			// use.
			if (jmdnsAdvertiser.jmdns != null) {
				if (jmdnsAdvertiser.ownInfo != null) {
					jmdnsAdvertiser.jmdns.unregisterService(jmdnsAdvertiser.ownInfo);
				}
				jmdnsAdvertiser.jmdns.close();
			}
		} catch (IOException e) {
			jmdnsAdvertiser.logger.log(Level.WARNING, "", e);
		}
	}
}
