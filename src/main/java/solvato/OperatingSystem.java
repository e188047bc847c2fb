package solvato;

/**
 * A minimal operating system API abstraction library.
 */
public final class OperatingSystem {

	/**
	 * Check if the operating system is Windows (any edition).
	 * 
	 * @return true if the operating system is Windows
	 */
	public static boolean isWindows() {
		String osName = System.getProperty("os.name").toLowerCase();
		return osName.startsWith("win");
	}

	/**
	 * Check if the operating system is Mac OS X
	 * 
	 * @return true if the operating system is Mac OS X
	 */
	public static boolean isMac() {
		String osName = System.getProperty("os.name").toLowerCase();
		return osName.startsWith("mac") || osName.startsWith("darwin");
	}

	/**
	 * Check if the operating system is iOS
	 * 
	 * @return true if the operating system is iOS
	 */
	public static boolean isIos() {
		String osName = System.getProperty("os.name").toLowerCase();
		return osName.startsWith("ios");
	}

	/**
	 * Check if the operating system is Android
	 * 
	 * @return true if the operating system is Android
	 */
	public static boolean isAndroid() {
		// Get the OS name and user agent
		String osName = System.getProperty("os.name").toLowerCase();
		String userAgent = System.getProperty("http.agent");

		// A Linux name alone is not enough; the http.agent property must also mention android.
		return osName.startsWith("linux") &&
				(userAgent != null && userAgent.toLowerCase().contains("android"));
	}

	/**
	 * Check if the operating system is Linux.
	 * 
	 * @return true if the operating system is Linux
	 */
	public static boolean isLinux() {
		String osName = System.getProperty("os.name").toLowerCase();
		// Also true whenever isAndroid is true, since both test the same prefix.
		return osName.startsWith("linux");
	}

	/**
	 * Compare version of the current operating system with the
	 * given one.
	 * @param m version string, e.g. "10.6"
	 * @param alsoNewer not used
	 * @return True if the version of the current OS is greater than or equal to m.
	 */
	private static boolean isVersionAtLeast(String m, boolean alsoNewer) {
		String v = System.getProperty("os.version");

		// Only the first two version components are compared
		String major = "";
		{
			// Keeps the first two parts: "10.15.7" gives "10.15", and "11" gives "11.", which
			// still parses.
			String[] result = v.split("\\.");
			for (int x = 0; x < 2; x++) {
				if (result.length > x)
					major += result[x];

				if (x == 0)
					major = major.concat(".");
			}
		}

		double currentVersion = 0.0;
		// A non-numeric version makes the check false instead of throwing.
		try {
			currentVersion = Double.valueOf(major).doubleValue();
		} catch (NumberFormatException ex) {
			return false;
		}

		// The .n might have to be corrected if it has more than one digit
		double versionDigit = 10.0;
		{
			String[] result = v.split("\\.");
			if (result.length > 1) {
				int digits = result[1].length();
				for (int i = 0; i < digits; i++)
					versionDigit = versionDigit * 10.0;
			}
		}

		// Scales by 10 times 10 per minor digit: "10.15" becomes 10.15 * 1000 = 10150.
		currentVersion = versionDigit * currentVersion;

		double providedVersion = 0.0;
		versionDigit = 10.0;
		{
			String[] result = m.split("\\.");
			if (result.length > 1) {
				int digits = result[1].length();
				for (int i = 0; i < digits; i++)
					versionDigit = versionDigit * 10.0;
			}
		}

		try {
			// Same scaling for the argument: "10.6" becomes 10.6 * 100 = 1060, so 10150 >= 1060
			// passes.
			providedVersion = Double.valueOf(m).doubleValue() * versionDigit;
		} catch (NumberFormatException ex) {
			return false;
		}

		// Casting truncates any fraction left by floating-point scaling.
		int cur = (int) currentVersion;
		int prov = (int) providedVersion;

		return cur >= prov;
	}

	/**
	 * Find out if the operating system is Mac OS X 10.6 or above.
	 * 
	 * @return true if the operating system is Mac OS X 10.6 or above
	 */
	public static boolean isMacOs106() {
		return isMac() && isVersionAtLeast("10.6", false);
	}

	/**
	 * Find out if the operating system is Mac OS X 10.7 or above.
	 * 
	 * @return true if the operating system is Mac OS X 10.7 or above
	 */
	public static boolean isMacOs107() {
		return isMac() && isVersionAtLeast("10.7", false);
	}

	/**
	 * Find out if the operating system is Mac OS X 10.8 or above.
	 * 
	 * @return true if the operating system is Mac OS X 10.8 or above
	 */
	public static boolean isMacOs108() {
		return isMac() && isVersionAtLeast("10.8", false);
	}
}
