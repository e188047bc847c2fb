package solvato;

/**
 * The text catalog as the setup pages, file filters and file archive menus reach it: the
 * Messages lookups under a shared instance of its own.
 */
public final class DefaultTextLookup extends Messages {
	private static DefaultTextLookup instance;

	/**
	 * Synchronized so that concurrent first calls build a single catalog.
	 */
	public static synchronized DefaultTextLookup getInstance() {
		if( instance == null)
			instance = new DefaultTextLookup();
		return instance;
	}

	/**
	 * @return the catalog that fills and looks up menus
	 */
	public static DefaultTextLookup getMenuBuilder() {
		return getInstance();
	}

	/**
	 * Loads the catalog.
	 */
	public static void init() {
		// Only creates the shared instance, so later lookups find it already built.
		getInstance();
	}
}
