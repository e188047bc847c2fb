/*
 * Singleton preferences for the database importer, built on SolvaToPreferences with the
 * AppInfoImpl instance and backed by the node from SystemPreferences.getUM3Preferences. It stores
 * the last directory and the last database file as absolute paths under fixed keys in userPrefs,
 * and a missing key reads back as the root path "/". Locale support is refused and preference
 * change events are ignored.
 */
package com.solvato.importer.dbimporter;

import com.solvato.preferences.SystemPreferences;
import com.solvato.preferences.SolvaToPreferences;

import java.io.File;
import java.net.URL;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.Preferences;

import solvato.AppInfoImpl;

public class DBImporterPreferences extends SolvaToPreferences {

    private String version = "0.2";

    private static DBImporterPreferences instance;
    
    @Override
    public int getKeyCount()
    {
        // The key count is fixed at 1, although two keys are read and written below.
        return 1;
    }

    private DBImporterPreferences()
    {
        super(AppInfoImpl.getInstance());
    }

    @Override
    public Preferences getAppPreferences()
    {
        return SystemPreferences.getUM3Preferences();
    }
    
    @Override
    public boolean isLocaleSupported(URL localeURL)
    {
        return false;
    }

    /**
     * The method is synchronized, so two threads cannot both see null here and each create an
     * instance.
     */
    public static synchronized DBImporterPreferences getInstance()
    {
        if(instance == null)
            instance = new DBImporterPreferences();
        
        return instance;
    }

    @Override
    public String getAppVersion()
    {
        return version;
    }

    @Override
    public void createDefaultPreferences()
    {
        // Writing back what was just read leaves "last_dir" stored after this call, as "/" when it
        // was never set.
        File file = getLastDir();
        setLastDir(file);
    }

    public void setLastDir(File lastDir)
    {
        // A null argument throws NullPointerException at getAbsolutePath before anything is
        // stored.
        userPrefs.put("last_dir", lastDir.getAbsolutePath());
    }
    
    public File getLastDir()
    {
        String path = userPrefs.get("last_dir", "/");
        return new File(path);
    }
    
    public File getLastDatabaseFile()
    {
        // The same "/" fallback as getLastDir applies, so callers get a directory when no database
        // file was ever saved.
        String path = userPrefs.get("last_database_file", "/");
        return new File(path);
    }
    
    public void setLastDatabaseFile(File file)
    {
        userPrefs.put("last_database_file", file.getAbsolutePath());
    }
    
    @Override
    public void preferenceChange(PreferenceChangeEvent evt)
    {
    }

}
