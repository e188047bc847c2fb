/*
 * Group whose name comes from a localised karaoke message. The field initialiser runs before the
 * constructor calls setName.
 */
package solvato;

/**
 * Special group for Karaoke
 *
 */

public final class KaraokeGroup extends TrackGroup {
    private final String title = Messages.getInstance().getString("filearchive/tree/systemgroups/content/karaoke");

    public KaraokeGroup() {
        super();
        setName(title);
    }
}
