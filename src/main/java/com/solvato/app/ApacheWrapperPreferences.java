package com.solvato.app;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.prefs.AbstractPreferences;
import java.util.prefs.BackingStoreException;

import solvato.SettingsException;
import solvato.SettingsStore;
import solvato.SettingsStrategy;

/**
 * Implements Preferences to allow access and storage of preferences using a
 * SettingsStore. Preferences are simply stored as string key, string value
 * mapping. Nodes are currently not implemented.
 * 
 * @see ApacheWrapperPreferencesFactory
 */
public class ApacheWrapperPreferences extends AbstractPreferences {

	/**
	 * File to store settings
	 */
	private File settingsFile;
	/**
	 * Settings store instance
	 */
	private SettingsStore settings;

	/**
	 * Create a new preferences instance and load settings from disk if the
	 * settings file exists. Otherwise an empty settings file is saved.
	 * 
	 * @param parent
	 *            The parent node. Should be null, since we do not support nodes,
	 *            yet.
	 * @param name
	 *            The name to give this object
	 * @param settingsDir
	 *            The {@link File} object pointing to the path to use for
	 *            storing preferences
	 */
	public ApacheWrapperPreferences(AbstractPreferences parent, String name, File settingsDir) {
		super(parent, name);

		// The store always writes to settings.txt inside settingsDir; settingsDir must not be
		// null.
		settingsFile = new File(settingsDir.getAbsolutePath() + File.separator + "settings.txt");

		settings = new SettingsStore();
		settings.setStrategy(new SettingsStrategy());
		settings.setFile(settingsFile);
		// With autosave on, each setProperty is written through to the file, so putSpi and
		// removeSpi persist at once.
		settings.setAutoSave(true);
		try {
			// A missing file is created empty, so later loads find it; load or save failures are
			// only printed and the node stays usable but possibly empty. After a failed load,
			// autosave is turned off so the existing file is not overwritten.
			if (settingsFile.exists()) {
				settings.load();
			}
			else
				settings.save();
		}
		catch (SettingsException settingsException) {
			settingsException.printStackTrace();
			if (settingsFile.exists())
				settings.setAutoSave(false);
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.util.prefs.AbstractPreferences#putSpi(java.lang.String,
	 *      java.lang.String)
	 */
	@Override
	protected void putSpi(String key, String value) {
		settings.setProperty(key, value);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.util.prefs.AbstractPreferences#getSpi(java.lang.String)
	 */
	@Override
	protected String getSpi(String key) {

		// Throws NullPointerException if the store returns null for an absent key;
		// AbstractPreferences.get catches exceptions from getSpi and returns the caller's default.
		return settings.getProperty(key).toString();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.util.prefs.AbstractPreferences#removeSpi(java.lang.String)
	 */
	@Override
	protected void removeSpi(String key) {
		// a feature of setting null values is, that the key is automatically
		// removed from persistent storage and memory
		settings.setProperty(key, null);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.util.prefs.AbstractPreferences#removeNodeSpi()
	 */
	@Override
	protected void removeNodeSpi() throws BackingStoreException {

		// not implemented
		System.out.println("removeNodeSpi");
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.util.prefs.AbstractPreferences#keysSpi()
	 */
	@Override
	protected String[] keysSpi() throws BackingStoreException {

		// A fresh array is returned so callers cannot change the store's own key set.
		List<String> keys = new ArrayList<String>();

		// copy all keys into a new ArrayList
		Iterator<String> keysIterator = settings.getKeys();
		while (keysIterator.hasNext())
			keys.add(keysIterator.next());

		return keys.toArray(new String[keys.size()]);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.util.prefs.AbstractPreferences#childrenNamesSpi()
	 */
	@Override
	protected String[] childrenNamesSpi() throws BackingStoreException {

		// return empty string array until it is implemented

		System.out.println("childrenNamesSpi");

		System.out.println("not yet implemented");

		// Empty result keeps AbstractPreferences working while child nodes are unsupported.
		return new String[0];
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.util.prefs.AbstractPreferences#childSpi(java.lang.String)
	 */
	@Override
	protected AbstractPreferences childSpi(String name) {

		// respond to all sub node requests by returning the top node
		// itself, so that access is managed by the settings store
		return this;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.util.prefs.AbstractPreferences#syncSpi()
	 */
	@Override
	protected void syncSpi() throws BackingStoreException {
		// there is currently no way to sync with a external file
		// => in case the file changed, we just tell our object to load the
		// contents again

		try {
			// Reloads from disk, replacing in-memory values with the file contents.
			settings.load();
		}
		catch (SettingsException settingsException) {
			settingsException.printStackTrace();
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.util.prefs.AbstractPreferences#flushSpi()
	 */
	@Override
	protected void flushSpi() throws BackingStoreException {

		// Autosave already persists changes, so this save mainly rewrites the current state.
		try {
			System.out.println("flushPSI");
			settings.save();
		}
		catch (SettingsException settingsException) {
			settingsException.printStackTrace();
		}

	}

}
