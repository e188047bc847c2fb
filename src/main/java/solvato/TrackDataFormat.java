/*
 * Provides the single shared drag-and-drop data format identified as "Track".
 */
package solvato;

import javafx.scene.input.DataFormat;

public final class TrackDataFormat extends DataFormat {
    public static TrackDataFormat instance = new TrackDataFormat();
    
    private TrackDataFormat() {
        super("Track");
    }
}
