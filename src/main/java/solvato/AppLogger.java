package solvato;

import java.util.logging.Logger;

/**
 * Shared logger of the application for messages that belong to no single class.
 */
public final class AppLogger {
	private static AppLogger instance;

	/**
	 * A named logger, so the level and handlers configured for "solvato" apply to it.
	 */
	public final Logger logger = Logger.getLogger( "solvato");

	public static synchronized AppLogger getInstance() {
		if( instance == null)
			instance = new AppLogger();
		return instance;
	}
}
