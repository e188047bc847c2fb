package solvato;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

/**
 * Asks the update server whether the running build is withdrawn. The server's
 * <code>blacklist.txt</code> lists one withdrawn build version per line; if the local build is
 * among them, the update check runs so the user is offered the newer version.
 */
public final class BlacklistChecker extends SwingWorker<Boolean, Object> {
	/**
	 * The logger
	 */
	private Logger logger = Logger.getLogger(BlacklistChecker.class.getName());
	/**
	 * URL of the update server, from the setting the update check uses
	 */
	private String serverUrl = UpdateChecker.getServerUrl();

	/**
	 * Reads the server's list; an unreachable server counts as "not listed".
	 */
	@Override
	protected final Boolean doInBackground() throws Exception {
		String localVersion = AppInfoImpl.getInstance().buildVersion;
		// try-with-resources closes the stream on the early return as well.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				new URL(serverUrl + "/blacklist.txt").openStream(), StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				// Trimming lets a line with surrounding spaces or a trailing carriage return still
				// match. The comparison is exact and case-sensitive.
				if (line.trim().equals(localVersion)) {
					return Boolean.TRUE;
				}
			}
		} catch (IOException e) {
			// A malformed server URL is an IOException too, so it also counts as not listed.
			logger.info("Couldn't connect to UM server for blacklist check");
		}
		return Boolean.FALSE;
	}

	/**
	 * On the event thread: a withdrawn build leads to the update check.
	 */
	@Override
	protected final void done() {
		try {
			// get() rethrows any failure of doInBackground. It is logged here, not passed on.
			if (get()) {
				logger.warning("Build " + AppInfoImpl.getInstance().buildVersion + " is withdrawn on the update server");
				new UpdateChecker().checkForUpdates(true);
			}
		} catch (Exception e) {
			logger.info("Blacklist check failed: " + e);
		}
	}
}
