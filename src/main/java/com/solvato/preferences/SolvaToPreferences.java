package com.solvato.preferences;

import com.solvato.app.AppPreferences;
import com.solvato.app.FilePreferencesFactory;

import java.io.File;
import java.net.URL;
import java.util.logging.Level;
import java.util.prefs.BackingStoreException;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.Preferences;

import solvato.AppInfo;
import solvato.AppInfoImpl;
import solvato.DesktopUtils;
import solvato.LocaleLoader;

/**
 * Basic SolvaTo Preferences Implementation
 */
public class SolvaToPreferences extends AppPreferences {

    public static final String PREFERENCES_CHANGED = "preferences_changed";
    /**
     * node name for SolvaTo 2 preferences
     */
    public static final String UM2_PREFS_NODE = "/com/solvato/preferences";
    /**
     * node name for SolvaTo 3 preferences
     */
    public static final String UM3_PREFS_NODE = "/com/solvato/um3";
    /**
     * node name for SolvaTo 4 preferences
     */
    public static final String UM4_PREFS_NODE = "/com/solvato/um4";
    /**
     * node name for SolvaTo 5 preferences
     */
    public static final String UM5_PREFS_NODE = "/com/solvato/um5";
    /**
     * Created on the first call to getUM503Preferences and reused after that. The null check is
     * not synchronized.
     */
    private static UMFilePreferencesFactory filePreferencesFactory;

    public SolvaToPreferences(AppInfo appInfo) {
        super(appInfo);
    }

    @Override
    public void createDefaultPreferences() {
    }

    @Override
    public String getAppName() {
        return "SolvaTo";
    }

    @Override
    public String getAppWebsite() {
        return "http://www.djapp.example";
    }

    @Override
    public int getKeyCount() {
        return 0;
    }

    
    
    public static Preferences getUM3Preferences() {
        return Preferences.userRoot().node(SolvaToPreferences.UM3_PREFS_NODE);
    }

    public static Preferences getUM4Preferences() {
        return Preferences.userRoot().node(SolvaToPreferences.UM4_PREFS_NODE);
    }
    
    /**
     * SolvaTo 5.0.3 preferences, stored in a file.
     */
    public static Preferences getUM503Preferences() {
        // The factory fixes the preferences file from the app info, so it is built only once per
        // process.
        if (filePreferencesFactory == null) {
            filePreferencesFactory = UMFilePreferencesFactory.create(AppInfoImpl.getInstance());
        }
        return filePreferencesFactory.userRoot();
    }
    /**
     * SolvaTo 5 preferences, using another setting node instead of the SolvaTo 4 one.
     */
    public static Preferences getUM5Preferences() {
        return Preferences.userRoot().node(SolvaToPreferences.UM5_PREFS_NODE);
    }

    
    
    @Override
    public void preferenceChange(PreferenceChangeEvent evt) {
    }

    @Override
    public Preferences getAppPreferences() {
        // Application preferences come from the file-based store, not from a node under
        // Preferences.userRoot().
        return getUM503Preferences();
    }

    @Override
    public boolean isLocaleSupported(URL url) {
        LocaleLoader localeLoader = LocaleLoader.getInstance();
        return localeLoader.load(url); // == true, wenn es erfolgreich geladen wurde
    }

    /**
     *
     * @return true if Preferences of version SolvaTo 2 exists, otherwise false
     */
    public boolean isUM2PreferencesExists() {
        return isPreferencesExists(getUM2Preferences());
    }

  

    public boolean isUM3PreferencesExists() {
        return isPreferencesExists(getUM3Preferences());
    }

    /**
     *
     * @return true, if the Preferences of version UltaMixer 5 exists, otherwise false.
     */
    public boolean isUM5PreferencesExists() {
        return isPreferencesExists(getUM5Preferences());
    }

    /**
     * Checks if Preferences of version SolvaTo 4 exists.
     *
     * @return true, if SolvaTo 4 was existing before you started this version. Otherwise false.
     */
    public boolean isUM4PreferencesExists() {
        return isPreferencesExists(getUM4Preferences());
    }
    
    /**
     * preferences for SolvaTo 2
     */
    public Preferences getUM2Preferences() {
        return Preferences.userRoot().node(SolvaToPreferences.UM2_PREFS_NODE);
    }

    
    /**
     * Removes the SolvaTo 3 preferences node if it holds no keys.
     *
     * @return true, if the Preferences of version UltaMixer 3 contain keys; false, if they are empty, not exist or not reachable.
     */
    public boolean isUM3PreferencesIsEmpty() {
        // Despite the name, this returns true when the node holds keys. As a side effect, a node
        // without keys is deleted.
        boolean isExisting = false;
        Preferences um3Preferences = null;

        try {
            um3Preferences = getUM3Preferences();
            // keys() lists only this node's own keys. A node holding only child nodes counts as
            // empty, and removeNode deletes it along with its children.
            if ((um3Preferences != null) && (um3Preferences.keys().length > 0)) {
                isExisting = true;
            } else {
                isExisting = false;
            }
        } catch (BackingStoreException ex) {
            logger.log(Level.WARNING, "", ex);
            // If the keys cannot be read, the node is left in place and the result is false.
            return false;
        }

        if (isExisting == false && um3Preferences != null) {
            try {
                // A failed removal is only logged; the result still reports false.
                um3Preferences.removeNode();
            } catch (BackingStoreException ex) {
                logger.log(Level.WARNING, "", ex);
            }
        }

        return isExisting;
    }

    /**
     * Removes the SolvaTo 4 preferences node if it holds no keys.
     *
     * @return true, if the Preferences of version UltaMixer 4 contain keys;
     * false, if they are empty, not exist or not reachable.
     */
    public boolean isUM4PreferencesIsEmpty() {
        // Same rule as the UM3 check: true when keys exist, and a node without keys is deleted.
        boolean isExisting = false;
        Preferences um4Preferences = null;

        try {
            um4Preferences = getUM4Preferences();
            // Only this node's own keys count, so a node holding only children is removed with its
            // whole subtree.
            if ((um4Preferences != null) && (um4Preferences.keys().length > 0)) {
                isExisting = true;
            } else {
                isExisting = false;
            }
        } catch (BackingStoreException ex) {
            logger.log(Level.WARNING, "", ex);
            // If the keys cannot be read, nothing is removed.
            return false;
        }

        if (isExisting == false && um4Preferences != null) {
            try {
                um4Preferences.removeNode();
            } catch (BackingStoreException ex) {
                logger.log(Level.WARNING, "", ex);
            }
        }

        return isExisting;
    }
    
    /**
     *
     * @return true, if the Preferences of version UltaMixer 5.0.3 is empty, not
     * exist or not reachable, otherwise false.
     */
    public boolean isUM503PreferencesIsEmpty() {
        return FilePreferencesFactory.isBlankPreferences();
    }
    
    
    /**
     *
     * @return true, if the user preferences hold at most one key or are not
     * reachable, otherwise false.
     */
    public boolean isUM5PreferencesIsEmpty() {
       try {
            // A single stored key still counts as empty; the result is false only from two keys
            // upward.
            if (userPrefs.keys().length <= 1) {
                return true;
            }
            return false;
        } catch (BackingStoreException ex) {
            // A store that cannot be read is reported as empty.
            return true;
        }
    }
    
    /**
     *
     * @return the default file archive directory of SolvaTo version 2.x
     */
    public File getUM2DefaultFileArchiveDirectory() {
        File fileArchiveDir = new File(System.getProperty("user.home", ""), ".solvato/data/filearchive");
        return fileArchiveDir;
    }

    /**
     *
     * @return the default file archive direcorty of SolvaTo version 3.x
     */
    public File getUM3DefaultFileArchiveDirectory() {
        File fileArchiveDir = new File(DesktopUtils.getAppDataDirectory(), "SolvaTo/data/filearchive");
        return fileArchiveDir;
    }
    
    /**
     *
     * @return the default file archive direcorty of SolvaTo version 4.x
     */
    public File getUM4DefaultFileArchiveDirectory() {
        // This AppInfo fixes the name and major version 4, so the path points at the version 4
        // data directory whatever version is running. Version and website are null.
        File fileArchiveDir = new File(GetApplicationDataDirectory(new AppInfo() {

            @Override
            public String getAppName() {
                return "SolvaTo";
            }

            @Override
            public String getAppVersion() {
                return null;
            }

            @Override
            public String getAppWebsite() {
                return null;
            }

            @Override
            public int getAppMajorVersion() {
                return 4;
            }
        }), "data/filearchive");
        return fileArchiveDir;
    }
    
    /**
     * Indicates whether the option {@link UMFilePreferences#autoSave} is enabled or not.
     * 
     * By default it is always enabled.
     * 
     * If it the content of the {@link UMFilePreferences} is changed it gets automatically stored on drive.
     * 
     * If it is disabled the changes needs to be stored using {@link UMFilePreferences#save() }.
     * @return whether auto save behaviour is enabled.
     */
    public boolean isAutoSave() {
        // Only UMFilePreferences has the switch. Any other backing reports true, which matches the
        // default.
        if(getUserPrefs() instanceof UMFilePreferences) {
            return ((UMFilePreferences) getUserPrefs()).isAutoSave();
        } else {
            logger.info("changing auto save behaviour is only possible using UMFilePreferences implementation.");
        }
        return true;
        
    }
    
    /**
     * Sets the  option {@link UMFilePreferences#autoSave} for auto saving {@link UMFilePreferences} changes to disk.
     * 
     * If it is disabled the changes needs to be stored using {@link UMFilePreferences#save() }.
     * @param autoSave if true, then {@link UMFilePreferences} content get changed it is stored on the storage media automatically.
     */
    public void setAutoSave(boolean autoSave) {
        // For any other backing the call changes nothing apart from the log message.
        if(getUserPrefs() instanceof UMFilePreferences) {
            ((UMFilePreferences) getUserPrefs()).setAutoSave(autoSave);
        } else {
            logger.info("changing auto save behaviour is only possible using UMFilePreferences implementation.");
        }
        
    }
    
    

    @Override
    public String getAppNameAndVersion() {
        return getAppName() + " " + AppInfoImpl.getInstance().getFullVersion();
    }

    
}
