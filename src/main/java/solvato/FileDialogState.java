package solvato;

import com.solvato.preferences.SystemPreferences;

import java.io.File;

/**
 * Stores the last opened folder for the entire application
 * so that the next opened file chooser starts there
 */
public final class FileDialogState {

    /**
     * Created lazily from the saved preference; the public constructor leaves lastDirectory null.
     */
    private static FileDialogState instance;
    public Messages resources;
    public File lastDirectory;

    public FileDialogState() {
        this.resources = Messages.getInstance();
    }

    private FileDialogState(File lastDirectory) {
        this.resources = Messages.getInstance();
        this.lastDirectory = lastDirectory;
    }

    /**
     * Synchronized so that concurrent first calls do not create two instances.
     */
    public synchronized static FileDialogState getInstance() {
        if (instance == null) {
            instance = new FileDialogState(SystemPreferences.getInstance().getLastDirectory());
        }
        return instance;
    }

}
