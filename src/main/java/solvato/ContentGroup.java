package solvato;

/**
 * System group of the archive tree under which the content kinds (video, karaoke, YouTube) are
 * listed.
 */
public final class ContentGroup extends TrackGroup {
    private final String title = Messages.getInstance().getString("filearchive/tree/systemgroups/jlabel[@id='content']/text");

    public ContentGroup() {
        super();
        // Field initializers run after super() returns, so title is already set here.
        setName(title);
    }
}
