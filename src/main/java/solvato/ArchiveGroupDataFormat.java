/*
 * Provides the single shared drag-and-drop data format identified as "FileArchiveGroup".
 */
package solvato;

import javafx.scene.input.DataFormat;

public final class ArchiveGroupDataFormat extends DataFormat {
    public static ArchiveGroupDataFormat instance = new ArchiveGroupDataFormat();
    
    private ArchiveGroupDataFormat() {
        super("FileArchiveGroup");
    }
}
