/*
 * Supplies java.util.prefs preferences backed by a single settings file under the application data
 * directory. create resolves that file, creates it and its directories if absent, and stores it in
 * the static preferencesFile. userRoot then builds one FilePreferences root on that file and
 * reuses it, and systemRoot returns the same root. create must run before the first userRoot call,
 * because the root reads the static file when it is constructed.
 */
package com.solvato.app;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import solvato.AppInfo;

public class FilePreferencesFactory implements java.util.prefs.PreferencesFactory
{
    private static Logger logger = Logger.getLogger(FilePreferencesFactory.class.getName());
    public static File preferencesFile;
    private static boolean blankPreferences = false;
    public FilePreferences rootPreferences;

    public static FilePreferencesFactory create(AppInfo aInfo)
    {
        FilePreferencesFactory factory = new FilePreferencesFactory();
        setPreferencesFile(FilePreferencesFactory.getPreferencesFile(aInfo));
	return factory;
    }

    public static String getPreferencesFileName(AppInfo aInfo)
    {
        String fileName = AppPreferences.GetApplicationDataDirectory(aInfo).getAbsolutePath() + File.separator +
            "data/settings.properties";
        return fileName;
    }

    public static File getPreferencesFile(AppInfo aInfo)
    {
        String path = getPreferencesFileName(aInfo);

        File prefsFile = new File(path);
        // Recorded before the file is created below, so isBlankPreferences reports whether
        // settings existed at startup rather than now.
        blankPreferences = !prefsFile.exists();

        if (!prefsFile.exists()) {
            try {
                // create an empty preferences file together with its directories
                prefsFile.getParentFile().mkdirs();
                prefsFile.createNewFile();

            } catch (java.io.IOException e) {
                // A failed creation is only logged, and the path is still returned.
                logger.log(Level.WARNING, "", e);
            }
        }
	return new File(path).getAbsoluteFile();
    }

    // true if no preferences file existed before
    public static boolean isBlankPreferences()
    {
        return blankPreferences;
    }

    // return user root preferences into file
    @Override
    public java.util.prefs.Preferences userRoot()
    {
        // Built lazily on the first call, so a later change to preferencesFile doesn't reach an
        // existing root.
        if (rootPreferences == null)
            rootPreferences = new FilePreferences(null, "", FilePreferencesFactory.preferencesFile);

        return rootPreferences;
    }

    /**
     * Same as userRoot()
     *
     * @see #userRoot()
     */
    @Override
    public java.util.prefs.Preferences systemRoot()
    {
        return userRoot();
    }

    public static void setPreferencesFile(File aFile)
    {
        FilePreferencesFactory.preferencesFile = aFile;
    }
}
