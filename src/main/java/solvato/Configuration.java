package solvato;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * A set of string key/value settings. Every change is sent as a <code>ConfigurationEvent</code>
 * to the registered listeners, once before (enabled = true) and once after the change
 * (enabled = false).
 */
public class Configuration extends EventBroadcaster {

	/** Event type: a property was set */
	public static final int EVENT_SET_PROPERTY = 1;
	/** Event type: a property was removed */
	public static final int EVENT_CLEAR_PROPERTY = 2;
	/** Event type: all properties were removed */
	public static final int EVENT_CLEAR = 3;
	/** Event type: properties were loaded from a source */
	public static final int EVENT_LOAD = 4;

	protected final Properties properties = new Properties();

	public void addListener(ConfigurationListener listener) {
		addConfigurationListener(listener);
	}

	public boolean removeListener(ConfigurationListener listener) {
		return removeConfigurationListener(listener);
	}

	public synchronized String getString(String key, String defaultValue) {
		return properties.getProperty(key, defaultValue);
	}

	public String getString(String key) {
		return getString(key, null);
	}

	public boolean containsKey(String key) {
		return properties.containsKey(key);
	}

	/**
	 * Sets the value of a key; a null value removes the key.
	 */
	public void setProperty(String key, String value) {
		Object old;
		// A removal sends EVENT_CLEAR_PROPERTY for both the before and the after event.
		int type = value == null ? EVENT_CLEAR_PROPERTY : EVENT_SET_PROPERTY;
		synchronized (this) {
			old = properties.get(key);
		}
		// Listeners are called outside the lock, so they can read or change this configuration
		// while being notified.
		fireConfigurationChanged(type, key, old, true);
		synchronized (this) {
			if (value == null)
				properties.remove(key);
			else
				properties.setProperty(key, value);
		}
		// The after event still carries the old value; listeners read the new one from the
		// configuration.
		fireConfigurationChanged(type, key, old, false);
	}

	public void clearProperty(String key) {
		setProperty(key, null);
	}

	public void clear() {
		fireConfigurationChanged(EVENT_CLEAR, null, null, true);
		synchronized (this) {
			properties.clear();
		}
		fireConfigurationChanged(EVENT_CLEAR, null, null, false);
	}

	public synchronized boolean isEmpty() {
		return properties.isEmpty();
	}

	public synchronized Iterator<String> getKeys() {
		// The iterator runs over a copy of the names, so later changes do not affect it and
		// removing through it leaves the configuration as it is.
		List<String> keys = new ArrayList<String>(properties.stringPropertyNames());
		return keys.iterator();
	}

	/**
	 * Adds the settings read from the source to this configuration; keys found in the source
	 * replace the values held so far.
	 */
	public void load(ConfigurationSource source) throws ConfigurationException {
		// Reads into a separate set first, so a failed read fires only the error event and leaves
		// the values unchanged.
		Properties loaded = new Properties();
		try (InputStream in = source.open()) {
			loaded.load(in);
		}
		catch (IOException e) {
			fireError(EVENT_LOAD, null, null, e);
			throw new ConfigurationException("Unable to load the configuration " + source, e);
		}
		fireConfigurationChanged(EVENT_LOAD, null, null, true);
		synchronized (this) {
			// Keys missing from the source keep their current values.
			properties.putAll(loaded);
		}
		fireConfigurationChanged(EVENT_LOAD, null, null, false);
	}

}
