/*
 * Builds the file-backed preference root as a UMFilePreferences, so its auto-save switch applies;
 * create must store the file before userRoot reads it.
 */
package com.solvato.preferences;

import com.solvato.app.FilePreferencesFactory;

import java.io.File;
import java.util.prefs.Preferences;

import solvato.AppInfo;

public class UMFilePreferencesFactory extends FilePreferencesFactory {

    public static UMFilePreferencesFactory create(AppInfo appInfo) {
        File preferencesFile = getPreferencesFile(appInfo);
        setPreferencesFile(preferencesFile);
        return new UMFilePreferencesFactory();
    }

    @Override
    public Preferences userRoot() {
        // Built on the first call only; later calls return the same node and its autoSave setting.
        if (rootPreferences == null) {
            rootPreferences = new UMFilePreferences(null, "", preferencesFile);
        }
        return rootPreferences;
    }
}
