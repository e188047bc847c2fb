/*
 * Base class that ties a Preferences node supplied by a subclass to the app's metadata and its
 * per-user directories. The constructor stores the AppInfo and then calls createUserPrefs. That
 * method gets the node from getAppPreferences and registers this object as its listener, so the
 * subclass's preferenceChange receives that node's changes. Directory helpers build on
 * GetApplicationDataDirectory, which joins a platform base directory with the app name and, while
 * the static flag useMajorVersionForAppDirectory is true, the major version. exportPreferences
 * writes the node to a file with chosen keys held back, and importPreferences reads a stream
 * through the static Preferences API.
 */
package com.solvato.app;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.InvalidPreferencesFormatException;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import solvato.AppInfo;
import solvato.DesktopUtils;
import solvato.LocaleItem;
import solvato.OperatingSystem;
import solvato.ProcessHelper;

public abstract class AppPreferences implements PreferenceChangeListener {
	protected static final String DIRECTORY_NAME_LOGFILES 		= "logfiles";
	protected static final String DIRECTORY_NAME_LICENCE 		= "";
	
	/**
	 * Single source for name, version, major version and website; none of the getters that read it
	 * check it for null.
	 */
	private AppInfo appMetaData;
	
	/**
	 * Public and reassignable; null when the subclass returns no node, in which case listener
	 * registration and export are skipped.
	 */
	public Preferences userPrefs;
	public Logger logger;
	
	public AppPreferences(AppInfo appMetaData) {
		this.appMetaData = appMetaData;
		logger = Logger.getLogger(getClass().getName());
  		
  		// This runs inside the constructor, so a subclass's getAppPreferences executes before that
  		// subclass's own field initializers have run.
  		createUserPrefs();
	}
	
	/**
	 * Can be called again to swap the node; each call registers this object on the new node, and
	 * the earlier node keeps its listener.
	 */
	public void createUserPrefs() {
		userPrefs = getAppPreferences();

		if (userPrefs != null)
			userPrefs.addPreferenceChangeListener(this);
	}

	public abstract void createDefaultPreferences();
	public abstract Preferences getAppPreferences();
	public abstract boolean isLocaleSupported(URL url);
	public abstract int getKeyCount();
	@Override
	public abstract void preferenceChange(PreferenceChangeEvent event);

	public Preferences getUserPrefs() {
		return userPrefs;
	}

	/**
	 * Global switch read by both directory-building methods; an app named X at major version 3
	 * uses ".../X3" when true and ".../X" when false. Changing it affects every instance and the
	 * static method.
	 */
	public static boolean useMajorVersionForAppDirectory = true;
	
	/**
	 * Key of the event that preferencesChanged delivers.
	 */
	public static final String PREFERENCES_CHANGED	= "preferences_changed";

	/**
	 * Extra listeners go onto the current node only; a later createUserPrefs call does not carry
	 * them over.
	 */
	public void addPreferencesChangeListener(PreferenceChangeListener listener) {		
	   	if (userPrefs != null)
	   			userPrefs.addPreferenceChangeListener(listener);
	}

	/**
	 * getAppUserDirectory creates the application directory, but the "data" subdirectory itself is
	 * not created here.
	 */
	public File getAppDataDirectory() {
		return new File(getAppUserDirectory().concat(File.separator).concat("data"));
	}

	/**
	 * returns: the "logfiles" directory inside the application data directory, created if missing
	 */
	public String getAppLogfilesDirectory() { 
		// Building the path through getApplicationDataDirectory creates the parent first; mkdirs
		// then adds "logfiles" beneath it, and its boolean result is not checked.
		final String logfilesDirectory	= getApplicationDataDirectory().getAbsolutePath()+File.separator+"logfiles";
		File dir = new File(logfilesDirectory);
		if (!dir.exists())
			dir.mkdirs();
		return logfilesDirectory;
	}

	public String getAppNameAndVersion() {		
		return getAppName()+" "+getAppVersion();
	}
	
	public String getAppVersion() {
		return appMetaData.getAppVersion();
	}

	public String getAppName() {
		return appMetaData.getAppName();
	}

	public int getAppMajorVersion() {
		return appMetaData.getAppMajorVersion();
	}

	/**
	 * returns: ...<user.home>/<Application Data>/MyApp1
	 * @return the appData directory of the current system.
	 * See GetApplicationDataDirectory 
	 */	
	public File getApplicationDataDirectory() {
		// Same result as calling the static method with this instance's metadata, including
		// creating the directory.
		return GetApplicationDataDirectory(appMetaData);
	}

	/**
	 * returns: ...<user.home>/<Application Data>/MyApp1
	 * @return the appData directory for the given platform.
	 */	
	static public File GetApplicationDataDirectory(AppInfo appInfo) {
		// On Android the platform base directory is returned as is, with no app subdirectory and
		// no mkdirs call.
		File baseDirectory = ProcessHelper.getAppDataDirectory();
		if ( OperatingSystem.isAndroid())
			return baseDirectory;
			
		File resultDirectory = null;
		if (useMajorVersionForAppDirectory)
			resultDirectory = new File(baseDirectory.getAbsolutePath().concat(File.separator).concat(appInfo.getAppName()+appInfo.getAppMajorVersion()));
		else
			resultDirectory = new File(baseDirectory.getAbsolutePath().concat(File.separator).concat(appInfo.getAppName()));

		// Created on first use so callers can write into the returned path; a failed mkdirs is not
		// reported.
		if (!resultDirectory.exists())
			resultDirectory.mkdirs();
		return resultDirectory;
	}

	/**
	 * @return the former app data directory; it is not created if missing
	 */	
	public File getOldApplicationDataDirectory() {
		// Takes the base from DesktopUtils instead of ProcessHelper and applies the same name and
		// major-version rule, so callers can locate data kept under that other base location.
		File baseDirectory = DesktopUtils.getAppDataDirectory();
		
		File resultDirectory = null;
		if (useMajorVersionForAppDirectory)
			resultDirectory = new File(baseDirectory.getAbsolutePath().concat(File.separator).concat(getAppName()+getAppMajorVersion()));
		else
			resultDirectory = new File(baseDirectory.getAbsolutePath().concat(File.separator).concat(getAppName()));
		return resultDirectory;
	}

	/**
	 * returns: ...<user.home>/Application Data/<getAppName()><getAppMajorVersion()>
	 * @return the home path of the current system for the current app (including app version major).
	 */	
	public String getAppUserDirectory() {
		// Goes through GetApplicationDataDirectory on each call, so it may create the directory as
		// a side effect.
		return getApplicationDataDirectory().getAbsolutePath();
	}	
	
	public String getAppWebsite() {
		return appMetaData.getAppWebsite();
	}
	
	/**
	 * Checks the i18n xml files in the res/locales directory
	 */
	public Vector<LocaleItem> getAvailableLocales(){
		Vector<LocaleItem> supportedLocales = new Vector<LocaleItem>(10);
		// Relative path, resolved against the process's working directory and not the application
		// data directory; if it is missing the result is an empty vector.
		File localesDir = new File("res/locales");
		FilenameFilter xmlFilter = new FilenameFilter() {
			// return true if the file has a .xml extension
			@Override
			public boolean accept(File dir, String name) {
				// The filter tests only the "xml" suffix; the pattern below further requires the
				// "i18n" prefix.
				return name.endsWith("xml");
			}
		};
		if (localesDir.exists()){

			File[] xmlFiles = localesDir.listFiles(xmlFilter);
			// Group 3 is whatever lies between "i18n" plus an optional underscore and the final
			// four characters; "i18n_de.xml" yields "de", and "i18n.xml" yields an empty string,
			// which is mapped to English.
			Pattern pattern = Pattern.compile("(i18n)(_?)(.*)(.xml)");
			for (File f : xmlFiles) {
				Matcher m = pattern.matcher(f.getName());
				if (m.matches())	{
					String locale = m.group(3); // language code, e.g. "de"
					LocaleItem lang =  null;
					if(locale.length() > 0)
					 lang =	new LocaleItem(new Locale(locale));
					else
						lang = new LocaleItem(Locale.ENGLISH);
					try {
						// The subclass decides per file whether the locale is offered; a URL
						// conversion failure drops only that file, with a warning.
						if(isLocaleSupported(f.toURL()))
							supportedLocales.add(lang);
					} catch (MalformedURLException e) {
						logger.log(Level.WARNING, "Error while reading i18n-file", e);
					}
				}
			}
		}
		return supportedLocales;
	}
	
	/**
	 * @return the application data directory, created if missing.
	 */
	public String getLicenceKeyDirectory() {
		// Same directory that getApplicationDataDirectory returns; the exists check repeats the
		// creation that call already did.
		final String licenceKeyDirectory	= getApplicationDataDirectory().getAbsolutePath();
		File dir = new File(licenceKeyDirectory);
		if (!dir.exists())
			dir.mkdirs();
		return licenceKeyDirectory;
	}

	/**
	 * Preferences.importPreferences writes into whichever nodes the stream names, not necessarily
	 * userPrefs. Every failure is logged and the method returns normally, so callers cannot tell
	 * whether anything was imported.
	 */
	public void importPreferences(File inputFile) {
		
		FileInputStream fis = null;
		
		try {
			fis = new FileInputStream(inputFile);
			Preferences.importPreferences(fis);
		} catch (FileNotFoundException e) {
			logger.log(Level.WARNING, "", e);
		} catch (InvalidPreferencesFormatException e) {
			logger.log(Level.WARNING, "", e);
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
		} finally {
			if (fis != null)
				try {
					fis.close();
				} catch(IOException e) {
					logger.log(Level.WARNING, "", e);
				}
		}
	}

   /**
    * Exports with no keys held back.
    */
   public boolean exportPreferences(File file) {
	   return exportPreferences(file, new IgnoredPreferencesKey[0]);
   }

   /**
    * @param file file to write to
    * @param ignoredPreferencesKeys an array of keys, that won't be serialized
    */
   public boolean exportPreferences(File file, IgnoredPreferencesKey...ignoredPreferencesKeys) {
	// With no node there is nothing to write; true is returned and the file is left untouched.
	if ((userPrefs == null))
		return true;
	
	boolean result = false;

	FileOutputStream fos = null;

		// save the values of keys that won't be serialized and remove them
		Map<IgnoredPreferencesKey, Object> savedValues = new HashMap<IgnoredPreferencesKey, Object>();
	   
		// Each held-back key is read with the getter for its declared type and then removed so
		// exportNode leaves it out; for example, an Integer key holding 5 is saved as 5 and put
		// back with putInt after the export. A key absent from the node is recorded as null.
		if (ignoredPreferencesKeys != null) {
		    	for (IgnoredPreferencesKey ignoredPreferencesKey : ignoredPreferencesKeys) {
                   // savedValues holds the values of the excluded keys
			if (userPrefs.get(ignoredPreferencesKey.key, null) == null)
				savedValues.put(ignoredPreferencesKey, null);
			else if (ignoredPreferencesKey.recursive && ignoredPreferencesKey.valueType.equals(Byte.class))
				savedValues.put(ignoredPreferencesKey, userPrefs.getByteArray(ignoredPreferencesKey.key, null));
			else if (ignoredPreferencesKey.valueType.equals(Integer.class))
			   savedValues.put(ignoredPreferencesKey, userPrefs.getInt(ignoredPreferencesKey.key, -1));
			else if (ignoredPreferencesKey.valueType.equals(Double.class))
	 		   savedValues.put(ignoredPreferencesKey, userPrefs.getDouble(ignoredPreferencesKey.key, -1.0));
			else if (ignoredPreferencesKey.valueType.equals(Boolean.class))
				savedValues.put(ignoredPreferencesKey, userPrefs.getBoolean(ignoredPreferencesKey.key, false));
			else if (ignoredPreferencesKey.valueType.equals(Float.class))
		   	    savedValues.put(ignoredPreferencesKey, userPrefs.getFloat(ignoredPreferencesKey.key, -1.0f));
			else if (ignoredPreferencesKey.valueType.equals(Long.class))
			   savedValues.put(ignoredPreferencesKey, userPrefs.getLong(ignoredPreferencesKey.key, -1L));
			else if (ignoredPreferencesKey.valueType.equals(String.class))
			   savedValues.put(ignoredPreferencesKey, userPrefs.get(ignoredPreferencesKey.key, null));
		    
		    	// Removal goes through the Preferences API, so listeners on the node receive a
		    	// change event for each held-back key.
		    	userPrefs.remove(ignoredPreferencesKey.key);
		    }
	    }
	    
			try {
				fos = new FileOutputStream(file);
				// Flushes the node, now without the held-back keys, before exporting it; an
				// exception from opening, flushing or exporting leaves result false.
				userPrefs.flush();
				userPrefs.exportNode(fos);
				result = true;
			} catch (FileNotFoundException e) {
				logger.log(Level.WARNING, "", e);
			} catch (IOException e) {
				logger.log(Level.INFO, "", e);
			} catch (BackingStoreException e) {
				logger.log(Level.WARNING, "", e);
			} finally {
				if (fos != null)
					try {
						fos.close();
					} catch(IOException e) {
						logger.log(Level.WARNING, "", e);
					}
			}

		// Restoration runs after the export whatever its outcome, so the held-back keys come back
		// even when result is false.
		if (ignoredPreferencesKeys != null) {
		    for (IgnoredPreferencesKey ignoredPreferencesKey : savedValues.keySet()) {
		    	Object savedValue = savedValues.get(ignoredPreferencesKey);
		    	// Keys that were absent before, and null strings or byte arrays, are skipped.
		    	if (savedValue == null)
		    		continue;
		    	
				// The branches mirror the ones used when saving, so each value is cast back to the
				// type it was read as.
				if (ignoredPreferencesKey.recursive && ignoredPreferencesKey.valueType.equals(Byte.class))
					userPrefs.putByteArray(ignoredPreferencesKey.key, (byte[]) savedValue);
		    	else 
		    	if (ignoredPreferencesKey.valueType.equals(Integer.class))
				    userPrefs.putInt(ignoredPreferencesKey.key, (Integer) savedValue);
				else if (ignoredPreferencesKey.valueType.equals(Double.class))
		 		    userPrefs.putDouble(ignoredPreferencesKey.key, (Double) savedValue);
				else if (ignoredPreferencesKey.valueType.equals(Boolean.class))
					userPrefs.putBoolean(ignoredPreferencesKey.key, (Boolean) savedValue);
				else if (ignoredPreferencesKey.valueType.equals(Float.class))
			     	userPrefs.putFloat(ignoredPreferencesKey.key, (Float) savedValue);
				else if (ignoredPreferencesKey.valueType.equals(Long.class))
				    userPrefs.putLong(ignoredPreferencesKey.key, (Long) savedValue);
				else if (ignoredPreferencesKey.valueType.equals(String.class))
				    userPrefs.put(ignoredPreferencesKey.key, (String) savedValue);
				else 
					logger.info("Couldn't put preferences value of key: "+ignoredPreferencesKey+" => value: "+savedValue);
		    }
		}
		
		// True only when the file was opened, flushed and exported without an exception.
		return result;
	}
   
    /**
     * Notifies preferenceChange with a PREFERENCES_CHANGED event.
     */
    public void preferencesChanged() {
		// The event carries userPrefs, the PREFERENCES_CHANGED key and "true". It is passed
		// straight to this object's preferenceChange and does not reach other listeners registered
		// on the node.
		preferenceChange(new PreferenceChangeEvent(userPrefs, PREFERENCES_CHANGED, "true"));
	}
    
	public String getLogfilesDirectory() {
		// Same path and creation behaviour as getAppLogfilesDirectory.
		final String logfilesDirectory	= getApplicationDataDirectory().getAbsolutePath()+File.separator+"logfiles";
		File dir = new File(logfilesDirectory);
		if (!dir.exists())
			dir.mkdirs();
		return logfilesDirectory;
	}
   
    /**
     * A node counts as existing only if it holds at least one key. An empty node is removed as a
     * side effect, and a backing-store error answers false without removing anything.
     */
    public boolean isPreferencesExists(Preferences prefs) {
		if (prefs == null)
			return false;
		
		boolean result 	= false;

	    try {
	             result = prefs != null && prefs.keys().length > 0;
	    } catch (final BackingStoreException e) {
	        	   logger.log(Level.WARNING, "", e);
	        	   return false;
	    }
	    
	     // clean up
	     if (!result && prefs != null)
	     	  try {
	     		   // After removeNode the caller's reference is to a removed node, and most
	     		   // further calls on it throw IllegalStateException.
	     		   prefs.removeNode();
	     	  } catch (BackingStoreException e) {
	        	   logger.log(Level.WARNING, "", e);
	     	  }

	     return result;
	}	

	
}
