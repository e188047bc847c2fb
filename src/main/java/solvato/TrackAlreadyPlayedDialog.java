package solvato;

import javax.swing.JOptionPane;

/**
 * Asks before a deck loads a track that was played at about this time in the last days.
 */
public final class TrackAlreadyPlayedDialog {

    /**
     * Static helper only, so it is never instantiated.
     */
    private TrackAlreadyPlayedDialog() {
    }

    /**
     * @return true if the user wants the track loaded anyway
     */
    public static boolean confirm(KaraokeSinger file) {
        String title = DefaultTextLookup.getInstance().getText("soundplayer/dialogs/load_file_confirmation/title", true);
        String message = DefaultTextLookup.getInstance().getText("jukebox/message[@id='track_last_3_days']", true);
        // With a null file the message is shown without the artist and title suffix.
        if (file != null) {
            message = message + ": " + file.getArtist() + " - " + file.getTitle();
        }
        // Any result other than YES_OPTION returns false.
        return DialogUtil.showConfirmDialog(MainFrameDialogUtil.getMainFrame(), message, title, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }
}
