package solvato;

import java.io.File;
import java.util.ArrayList;

/**
 * Looks for the DJ software installed on this machine: an entry of DjSoftwareLocation counts as
 * installed when its application package exists. Detection runs when the detector is built.
 */
public final class SoftwareDetector {

	/** The installed DJ software found. */
	public final ArrayList<DjSoftwareLocation> installed = new ArrayList<DjSoftwareLocation>();

	public SoftwareDetector() {
		for (DjSoftwareLocation location : DjSoftwareLocation.copyValues()) {
			String path = resolve(location.applicationPath);
			// Only entries whose resolved path exists on disk count as installed.
			if (path != null && new File(path).exists()) {
				installed.add(location);
			}
		}
	}

	/**
	 * Replaces the '{documents}' and '{applications}' roots; an empty path or one below the
	 * registry gives null.
	 */
	private static String resolve(String path) {
		// A registry location has no file to check, so such entries are never detected.
		if (path == null || path.length() == 0 || path.startsWith("{registry}")) {
			return null;
		}
		String home = System.getProperty("user.home");
		// For example, "{documents}/x" becomes the user's home followed by "/Documents/x" on a
		// system with "/" as the separator.
		return path.replace("{documents}", home + File.separator + "Documents")
				.replace("{applications}", File.separator + "Applications");
	}
}
