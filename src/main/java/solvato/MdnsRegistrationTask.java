package solvato;

import java.io.IOException;
import java.util.TimerTask;
import java.util.logging.Level;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

/**
 * Task to register the client on mDNS.
 */
final class MdnsRegistrationTask extends TimerTask {

	private MainFrame owner;



	MdnsRegistrationTask(MainFrame owner) {
		super();
		this.owner = owner;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void run() {
		final MdnsAdvertiser jmdnsAdvertiser = this.owner.licenseManager;
		try {
			// The JmDNS instance is created before the listener and service, because both later
			// calls go through it and MdnsShutdownThread closes only a non-null instance.
			jmdnsAdvertiser.jmdns = JmDNS.create("UMMIC");
			jmdnsAdvertiser.jmdns.addServiceListener(MdnsAdvertiser.serviceType, jmdnsAdvertiser);

			// The current time in milliseconds gives each start a different service name, so two
			// clients started at different moments do not collide.
			String serviceName = "UMMIC" + System.currentTimeMillis();
			jmdnsAdvertiser.ownInfo = ServiceInfo.create(MdnsAdvertiser.serviceType, serviceName, 0, jmdnsAdvertiser.micName);

			jmdnsAdvertiser.jmdns.registerService(jmdnsAdvertiser.ownInfo);
		} catch (IOException e) {
			// A failed create or register is only logged, so startup goes on without mDNS and
			// ownInfo may stay null.
			jmdnsAdvertiser.logger.log(Level.WARNING, "", e);
		}
	}
}
