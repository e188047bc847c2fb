package com.solvato.preferences;

import com.solvato.app.FilePreferences;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.AbstractPreferences;
import java.util.prefs.BackingStoreException;

/**
 * File-backed preferences whose writes to disk can be switched off; while off, changes stay in
 * this in-memory tree until save() is called.
 */
public class UMFilePreferences extends FilePreferences {

    private Logger logger;
    private boolean autoSave;

    public UMFilePreferences(final AbstractPreferences parent, final String name, final File file) {
        super(parent, name, file);
        logger = Logger.getLogger(getClass().getName());
        autoSave = true;
    }

    /**
     * Tries to flush changes to the backing store.
     *
     * If saving is blocked the changes are not saved in a file but the changes can used anyway afterwards. They are hold in memory.
     */
    @Override
    public void flushSpi() throws BackingStoreException {
        // With auto save off, flush requests leave the file untouched. Edits stay readable from
        // memory but are lost unless save() runs later.
        if (autoSave) {
            super.flushSpi();
        }
    }

    /**
     * Saves changes to the backing store. This isn't affected by the auto save setting.
     */
    public void save() {
        try {
            // Calls the parent flush directly so the auto save flag is bypassed. A failed write is
            // only logged and never reaches the caller.
            super.flushSpi();
        } catch (BackingStoreException ex) {
            logger.log(Level.WARNING, "", ex);
        }
    }

    /**
     * Indicates whether or not the preferences get stored to disk directly.
     *
     * If false you have to call {@link #save()} to make any changes of the backing store permanent.
     */
    public boolean isAutoSave() {
        return autoSave;
    }

    /**
     * @param autoSave true, if preferences get saved directly. true is default behaviour.
     */
    public void setAutoSave(boolean autoSave) {
        this.autoSave = autoSave;
    }
}
