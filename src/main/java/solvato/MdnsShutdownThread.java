package solvato;

import java.io.IOException;
import java.util.logging.Level;

/**
 * Unregisters the client from mDNS.
 */
final class MdnsShutdownThread extends Thread {

	private MainWindow2.ShutdownWorker owner;

	
	MdnsShutdownThread(MainWindow2.ShutdownWorker owner) {
		super();
		this.owner = owner;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void run() {
		final JmDNSAdvertiser jmdnsAdvertiser = this.owner.mainWindow.licenseManager;
		try {
			// Both checks cover a registration that never ran or failed, leaving these fields
			// null.
			if (jmdnsAdvertiser.jmdns != null) {
				if (jmdnsAdvertiser.serviceInfo != null) {
					jmdnsAdvertiser.jmdns.unregisterService(jmdnsAdvertiser.serviceInfo);
				}
				// Close comes after unregister, since the service is withdrawn through the open
				// instance.
				jmdnsAdvertiser.jmdns.close();
			}
		} catch (IOException e) {
			jmdnsAdvertiser.logger.log(Level.WARNING, "", e);
		}
	}
}
