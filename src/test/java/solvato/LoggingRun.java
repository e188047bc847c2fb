package solvato;

import java.util.logging.Logger;

/**
 * Child-JVM entry for LoggingTest: starts logging as Start does, logs a text of the language file
 * and lets a thread die of an uncaught exception.
 */
public class LoggingRun {

	public static void main(String[] args) throws Exception {
		Logging.getInstance().initLogging();
		Logger.getLogger(StartupController.class.getName()).info(Messages.getInstance().getText("splash/message[@id='prepare_dirs']", true));
		Thread worker = new Thread(new Runnable() {
			public void run() {
				throw new IllegalStateException("worker " + args[0] + " failed");
			}
		});
		worker.start();
		worker.join();
		// The exit code stays 0 even though the worker died, and the test expects 0.
		System.exit(0);
	}
}
