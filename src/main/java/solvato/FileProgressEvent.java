/*
 * Pairs the file being processed with its progress index for "state_update" events.
 */
package solvato;

import java.io.File;

public final class FileProgressEvent {
    public int index;
    public File file;

    public FileProgressEvent(File file, int index) {
        this.file = file;
        this.index = index;
    }
}
