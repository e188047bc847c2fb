/*
 * Group named from a localised video message that is resolved before the constructor runs.
 */
package solvato;

/**
 * Special group for Video
 *
 */
public final class VideoGroup extends TrackGroup {

    private final String title = Messages.getInstance().getString("filearchive/tree/systemgroups/content/video");
    public VideoGroup() {
        super();
        setName(title);
    }
}
