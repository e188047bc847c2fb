/*
 * Provides the single shared drag-and-drop data format identified as "Album".
 */
package solvato;

import javafx.scene.input.DataFormat;

public final class AlbumDataFormat extends DataFormat {
    public static AlbumDataFormat instance = new AlbumDataFormat();
    
    private AlbumDataFormat() {
        super("Album");
    }
}
