package solvato;

/**
 * Shared XStream reader/writer for the program's own XML files (e.g. the default skin tables).
 */
public final class XmlSerializer extends XmlStore {
	private static XmlSerializer instance;

	public static synchronized XmlSerializer getInstance() {
		if (instance == null)
			instance = new XmlSerializer();
		return instance;
	}

	/**
	 * Lets XStream read back the program's own classes.
	 */
	@Override
	public void createAliases() {
		allowTypesByWildcard(new String[] { "solvato.**", "com.solvato.**" });
	}
}
