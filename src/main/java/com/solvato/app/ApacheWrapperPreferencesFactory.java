package com.solvato.app;

import java.io.File;
import java.util.prefs.Preferences;
import java.util.prefs.PreferencesFactory;

/**
 * Allows customized handling of Preferences. The factory implemented allows
 * using SettingsStore settings as Preferences.
 * 
 * @see ApacheWrapperPreferences
 */
public class ApacheWrapperPreferencesFactory implements PreferencesFactory {

	/**
	 * Use this {@link File} object as the path for storing preferences
	 */
	private static File preferencesDir;

	/**
	 * Get path to store preferences in
	 * 
	 * @return {@link File} object representing the path to use as the
	 *         preferences directory
	 */
	public static File getAppPreferencesDir() {
		return preferencesDir;
	}

	/**
	 * Sets path to store preferences into
	 * 
	 * @param dir
	 *            - {@link File} object representing the path to use as the
	 *            preferences directory
	 */
	public static void setAppPreferencesDir(File dir) {
		// Must be set before the first userRoot or systemRoot call; changing it afterwards has no
		// effect on the cached root.
		preferencesDir = dir;
	}

	private ApacheWrapperPreferences preferences;

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.util.prefs.PreferencesFactory#systemRoot()
	 */
	public Preferences systemRoot() {
		// System and user preferences share one root and one settings file.
		return userRoot();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.util.prefs.PreferencesFactory#userRoot()
	 */
	public Preferences userRoot() {
		// The root is created once and cached; access is unsynchronized.
		if (preferences == null) {
			if (preferencesDir == null) {
				System.out.println("appPreferenesDir is null!");
				// A missing directory ends the whole process with status 99 instead of throwing.
				System.exit(99);
			}
			preferences = new ApacheWrapperPreferences(null, "", preferencesDir.getAbsoluteFile());
		}
		return preferences;
	}

}
