package solvato;

/**
 * Tells whether native platform calls can be used.
 */
public final class PlatformCheck {

	private PlatformCheck() {
	}

	/**
	 * True on Windows and Mac, the systems that have native folder and window calls (Shell32,
	 * JNativeMac).
	 */
	public static boolean isNativeSupported() {
		// Every other system, Linux included, gets false.
		return OperatingSystem.isWindows() || OperatingSystem.isMac();
	}
}
