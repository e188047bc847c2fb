/*
 * Wraps the user Preferences node of the concrete subclass's package and registers each instance
 * as a listener on it. The constructor compares the number of stored keys with the subclass's
 * getKeyCount and only logs when they differ. Export and import move preferences through XML
 * streams, and preferencesChanged passes a synthetic event to the subclass's preferenceChange.
 */
package com.solvato.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.InvalidPreferencesFormatException;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

/**
 * Abstract base class which hides the logic of accessing preferences.
 * 
 */
public abstract class UMPreferences implements PreferenceChangeListener
{

	private Preferences userPrefs;

	private Logger logger;

	/**
	 * Creates a new instance, loads preferences and sets up listeners.
	 */
	protected UMPreferences()
	{
		this.logger = Logger.getLogger(getClass().getName());
		// The node comes from getClass(), so each subclass uses its own package's node rather than
		// this class's.
		userPrefs = Preferences.userNodeForPackage(getClass());
		userPrefs.addPreferenceChangeListener(this);
		// test if we have all keys
		int keySize = 0;
		try
		{
			// If the backing store fails, keySize stays 0 and the check below compares 0 with
			// getKeyCount.
			keySize = userPrefs.keys().length;
		}
		catch (BackingStoreException e)
		{
			logger.log(Level.WARNING, "", e);
		}
		if (keySize != getKeyCount())
		{
			logger.info("Different key size...");
		}
	}

	protected abstract int getKeyCount();

	protected abstract void createDefaultPreferences();

	/**
	 * Returns the user specific preference object.
	 */
	public Preferences getUserPrefs()
	{
		return userPrefs;
	}

	@Override
	public abstract void preferenceChange(PreferenceChangeEvent evt);

	/**
	 * Add a preferences change listener
	 */
	public void addPreferencesChangeListener(PreferenceChangeListener listener)
	{
		userPrefs.addPreferenceChangeListener(listener);
	}

	public void exportPreferences(File exportFile)
	{
		try
		{
			userPrefs.exportNode(new FileOutputStream(exportFile));
		}
		catch (IOException e)
		{
			logger.log(Level.WARNING, "", e);
		}
		catch (BackingStoreException e)
		{
			logger.log(Level.WARNING, "", e);
		}
	}

	public void importPreferences(File file)
	{
		try
		{
			// The static import writes to whichever nodes the XML names, not necessarily
			// userPrefs.
			Preferences.importPreferences(new FileInputStream(file));
		}
		catch (FileNotFoundException e)
		{
			logger.log(Level.WARNING, "", e);
		}
		catch (InvalidPreferencesFormatException e)
		{
			logger.log(Level.WARNING, "", e);
		}
		catch (IOException e)
		{
			logger.log(Level.WARNING, "", e);
		}
	}

	/**
	 * Propagate preferences.
	 */
	public void preferencesChanged()
	{
		// This calls preferenceChange directly on this instance, so listeners added through
		// addPreferencesChangeListener do not receive this event.
		preferenceChange(new PreferenceChangeEvent(userPrefs, "preferences_changed", "true"));
	}

}
