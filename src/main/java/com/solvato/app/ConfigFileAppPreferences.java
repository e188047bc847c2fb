package com.solvato.app;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import solvato.AppInfo;
import solvato.Configuration;
import solvato.ConfigurationEvent;
import solvato.ConfigurationException;
import solvato.ConfigurationFile;
import solvato.ConfigurationListener;
import solvato.ConfigurationSource;
import solvato.DefaultConfigurationListener;
import solvato.DesktopUtils;
import solvato.LocaleItem;
import solvato.ProcessHelper;

/**
 * This class is used to store the preferences for an application. 
 * This allows the storing of any kind of preferences (e.g. scripts last used, or options set). 
 */
public abstract class ConfigFileAppPreferences implements ConfigurationListener {
	
	/**
	 * Assigned after createUserPrefs() in the constructor, so it is null while createUserPrefs
	 * runs.
	 */
	private Logger logger;
	/**
	 * Private copy, independent of AppPreferences.useMajorVersionForAppDirectory.
	 */
	private static boolean useMajorVersionForAppDirectory = true;

	private AppInfo appMetaData;

	/**
	 * Always <application data dir>/data/settings.properties, resolved through AppPreferences in
	 * createUserPrefs.
	 */
	private File configFile;
	
	/**
	 * Null when the ConfigurationFile could not be created or after setUserPrefs(null); the null
	 * checks below depend on this.
	 */
	private ConfigurationFile userPrefs;
	
	/**
	 * Creates the application preferences.
	 * @param appMetaData  a reference to the description/metadata of the app (@see {@link AppInfo}).
	 */
	protected ConfigFileAppPreferences(AppInfo appMetaData) {
		this.appMetaData = appMetaData;
		// Holds the monitor so synchronized getUserPrefs/setUserPrefs on other threads wait until
		// setup ends.
		synchronized (this) {
			createUserPrefs();			
			logger = Logger.getLogger(getClass().getName());
		}
	}
	
	/**
	 * Builds configFile, creates the file if missing, opens and loads it with autosave on, then
	 * listens to it. Errors are printed, not thrown.
	 */
	protected synchronized void createUserPrefs() {		
		// Directory resolution goes through AppPreferences, so its static flag and its Android
		// rule apply here, not this class's flag.
		configFile = new File(AppPreferences.GetApplicationDataDirectory(appMetaData).getAbsolutePath() + File.separator + "data" , "settings.properties");
		if(!configFile.exists()) {
			try {
				// Creates the "data" subdirectory if it does not exist; any error is only printed.
				configFile.getParentFile().mkdirs();
				configFile.createNewFile();
				System.out.println("configFile.canRead() = "+configFile.canRead());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			// If this fails userPrefs stays null and the getUserPrefs() calls below throw
			// NullPointerException.
			userPrefs = new ConfigurationFile(configFile);
		} catch (ConfigurationException e) {
			e.printStackTrace();
		}
		
		// activate AutoSave
		getUserPrefs().addListener(new DefaultConfigurationListener());
		getUserPrefs().setAutoSave(true);
		// The file was created above, so initialize() is reached only when creating it failed.
		try {
			// If file exists load file else set initial config
			if(configFile.exists())
				getUserPrefs().loadFromFile();
			else
				getUserPrefs().initialize();
		} catch (ConfigurationException e) {
			e.printStackTrace();
		}

		// This instance is registered last so it does not receive events from the initial load.
		getUserPrefs().addListener(this);
	}
	public abstract ConfigurationFile getAppPreferences();
	protected abstract int getKeyCount();
	public synchronized ConfigurationFile getUserPrefs() {
		return userPrefs;
	}
	/**
	 * Does nothing while userPrefs is null; the listener goes to the current object, not to one
	 * set later.
	 */
	public void addConfigurationListener(ConfigurationListener listener) {
		if (getUserPrefs() != null) {
			getUserPrefs().addListener(listener);
		}
	}
	@Override
	public void configurationChanged(ConfigurationEvent event) {
	}
	
	protected abstract void createDefaultPreferences();
	
	/**
	 * Export is not implemented; nothing is written.
	 * @param file file to write to
	 */
	public void exportPreferences(File file) {
		if ((getUserPrefs() == null))
			return;
	}
	
	/**
	 * @return the "data" directory inside the app user directory
	 */
	public File getAppDataDirectory() {
		// Uses this class's directory rule, whereas configFile goes through AppPreferences; with
		// different flags the two can point to different folders. Only the parent is created, not
		// "data".
		return new File(getAppUserDirectory().concat(File.separator).concat("data"));
	}

	/**
	 * @return the "logfiles" directory inside the application data directory, created if missing
	 */
	public String getAppLogfilesDirectory() { 
		// Example: app "Tool", major version 3 gives <app data>/Tool3/logfiles. Same path as
		// getLogfilesDirectory.
		final String logfilesDirectory	= getApplicationDataDirectory().getAbsolutePath()+File.separator+"logfiles";
		File dir = new File(logfilesDirectory);
		if (!dir.exists())
			dir.mkdirs();
		return logfilesDirectory;
	}

	/**
	 * @return whether the versioned application data directory exists
	 */
	public static boolean isApplicationDataDirectoryExists(AppInfo appMetaData) {
		// Always checks the versioned name and ignores useMajorVersionForAppDirectory; it never
		// creates the folder.
		File baseDirectory = ProcessHelper.getAppDataDirectory();
			
		File resultDirectory = null;
		// Name and major version are joined without a separator, e.g. "Tool" and 3 give "Tool3".
		resultDirectory = new File(baseDirectory.getAbsolutePath().concat(File.separator).concat(appMetaData.getAppName()+appMetaData.getAppMajorVersion()));

		return resultDirectory.exists();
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
	 * See GetApplicationDataDirectory
	 */	
	public File getApplicationDataDirectory() {
		return GetApplicationDataDirectory(appMetaData);
	}
	
	/**
	 * @return the app directory below the system's app data directory, created if missing
	 */	
	static public File GetApplicationDataDirectory(AppInfo appInfo) {
		// Unlike AppPreferences.GetApplicationDataDirectory, there is no Android special case
		// here.
		File baseDirectory = ProcessHelper.getAppDataDirectory();
			
		File resultDirectory = null;
		// For app "Tool", major version 3, true gives "Tool3" and false gives "Tool"; the flag is
		// static and shared by all instances.
		if (useMajorVersionForAppDirectory)
			resultDirectory = new File(baseDirectory.getAbsolutePath().concat(File.separator).concat(appInfo.getAppName()+appInfo.getAppMajorVersion()));
		else
			resultDirectory = new File(baseDirectory.getAbsolutePath().concat(File.separator).concat(appInfo.getAppName()));

		if (!resultDirectory.exists())
			resultDirectory.mkdirs();
		return resultDirectory;
	}
	
	/**
	 * @return the former app data directory; it is not created if missing
	 */	
	public File getOldApplicationDataDirectory() {
		// Based on DesktopUtils instead of ProcessHelper; the naming rule is the same as in
		// GetApplicationDataDirectory.
		File baseDirectory = DesktopUtils.getAppDataDirectory();
		
		File resultDirectory = null;
		if (useMajorVersionForAppDirectory)
			resultDirectory = new File(baseDirectory.getAbsolutePath().concat(File.separator).concat(getAppName()+getAppMajorVersion()));
		else
			resultDirectory = new File(baseDirectory.getAbsolutePath().concat(File.separator).concat(getAppName()));
		return resultDirectory;
	}

	/**
	 * @return the absolute path of the application data directory
	 */	
	public String getAppUserDirectory() {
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
		File localesDir = new File("res/locales");
		FilenameFilter xmlFilter = new FilenameFilter() {
			// return true if the file has a .xml extension
			@Override
			public boolean accept(File dir, String name) {
				// Only a first filter; the pattern below decides which names count.
				return name.endsWith("xml");
			}
		};
		if (localesDir.exists()){

			File[] xmlFiles = localesDir.listFiles(xmlFilter);
			// Example: "i18n_de.xml" gives group 3 "de"; "i18n.xml" gives an empty group 3 and is
			// taken as English.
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
						// Only locales that the subclass accepts for this file are returned.
						if(isLocaleSupported(f.toURL()))
							supportedLocales.add(lang);
					} catch (MalformedURLException e) {
						// logger is null if this runs during construction.
						logger.log(Level.WARNING, "Error while reading i18n-file", e);
					}
				}
			}
		}
		return supportedLocales;
	}
	
	protected abstract boolean isLocaleSupported(URL url);
	
	/**
	 * @return the application data directory, created if missing.
	 */
	public String getLicenceKeyDirectory() {
		// Same path as getAppUserDirectory; GetApplicationDataDirectory has already created it.
		final String licenceKeyDirectory	= getApplicationDataDirectory().getAbsolutePath();
		File dir = new File(licenceKeyDirectory);
		if (!dir.exists())
			dir.mkdirs();
		return licenceKeyDirectory;
	}

	/**
	 * Loads the configuration from the given file into the user preferences.
	 */
	public void importPreferences(File inputFile) {
		try {
			// A null userPrefs fails in load and lands in the generic catch, so it is printed like
			// any other error.
			Configuration configuration = getUserPrefs();
			try {
				configuration.load(ConfigurationSource.fromFile(inputFile));
			} catch (ConfigurationException e) {
				// ConfigurationException is passed through unchanged; any other failure is wrapped
				// with the file name. Both are printed below, never thrown out.
				throw e;
			} catch (Exception e) {
				throw new ConfigurationException("Unable to load the configuration file " + inputFile, e);
			}
		} catch(ConfigurationException c) { c.printStackTrace(); }
	}

   /**
    * Not implemented yet; only prints a notice.
    */
   public void preferencesChanged() {
		System.out.println("not yet implemented");
	}
    
	/**
	 * @return the "logfiles" directory inside the application data directory, created if missing
	 */
	public String getLogfilesDirectory() {
		final String logfilesDirectory	= getApplicationDataDirectory().getAbsolutePath()+File.separator+"logfiles";
		File dir = new File(logfilesDirectory);
		if (!dir.exists())
			dir.mkdirs();
		return logfilesDirectory;
	}
   
	/**
	 * False for null or for a configuration with no entries.
	 */
	protected boolean isPreferencesExists(ConfigurationFile config) {
		if (config == null)
			return false;
		
		// No clean-up here, unlike AppPreferences; an empty configuration is only reported as
		// missing.
		boolean result 	= config != null && !config.isEmpty();

	     return result;
	}

	/**
	 * @param userPrefs the userPrefs to set
	 */
	public synchronized void setUserPrefs(ConfigurationFile userPrefs) {
		// The listeners added in createUserPrefs stay on the old object; the new one gets none
		// from this method.
		this.userPrefs = userPrefs;
	}	

	
}
