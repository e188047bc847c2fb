package solvato;

/**
 * The edition this installation ships as. The installer writes it as "settings.edition" into
 * lib/config.ini, which Start merges into the system properties before the licence checks. Its
 * value is an edition code as StartupController.activateEdition takes it (8 professional demo,
 * 9 basic demo, 10 home demo, 13 and 15 private cloud demo).
 */
public final class UmedConfig {

	/** Edition code key in lib/config.ini. */
	public static final String EDITION_KEY = "settings.edition";

	/** Edition of an installation whose configuration names none: the professional demo. */
	public static final int DEFAULT_EDITION = 8;

	/**
	 * Only constants and a static reader; never instantiated.
	 */
	private UmedConfig() {
	}

	/**
	 * @return the edition code of this installation, DEFAULT_EDITION if none is configured
	 */
	public static int readEdition() {
		// Integer.getInteger reads the system property, so the config.ini value counts only after
		// Start has merged it. A missing or non-numeric value gives DEFAULT_EDITION.
		return Integer.getInteger(EDITION_KEY, DEFAULT_EDITION);
	}
}
