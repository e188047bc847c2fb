package solvato;

import java.io.File;

/**
 * Provides means to store runtime application properties.
 */
public final class ConfigProperties {
	
	static {
		/*
		 * Java SystemProperties is a Hash. We can add our settings file to be
		 * always included.
		 */
		SwingInvoker.loadProperties(new File("lib/config.ini"));
	}
	
	/**
	 * Gets a boolean property.
	 * @param key
	 * The key to use.
	 * @param defaultValue
	 * The value to return by default (in case the key isn't found).
	 * @return
	 * The boolean value.
	 */
	public static boolean getBooleanProperty(String key, boolean defaultValue) {
		// Any value other than "true" (case ignored) gives false, not the default.
		String value = System.getProperty(key);
		if (value == null) {
			return defaultValue;
		}
		return Boolean.valueOf(value);
	}
	
	/**
	 * Gets a boolean or null. Does the same as {@link #getBooleanProperty(String, boolean)}
	 * except it returns null not a default.
	 */
	public static Boolean getBooleanOrNull(String key, Boolean defaultValue) {
		String value = System.getProperty(key);
		if (value == null) {
			return null;
		}
		return Boolean.valueOf(value);
	}
	
	/**
	 * Gets an integer property using the given key.
	 */
	public static int getIntProperty(String key, int defaultValue) {
		String value = System.getProperty(key);
		if (value == null) {
			return defaultValue;
		}
		// A value that is not a number throws NumberFormatException instead of falling back to the
		// default.
		return Integer.valueOf(value);
	}
}
