package solvato;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Singleton that holds the two {@link SoundPlayer} instances and decides
 * which of them a track is loaded to.
 */
public final class DualPlayerController extends JPanel implements PlayerStateListener {
    /**
     * Set lazily by getInstance() on first use and never reset, so the two players are created
     * only once per run.
     */
    public static DualPlayerController instance;
    public Logger                   logger        = Logger.getLogger(this.getClass().getName());
    /**
     * The dual sound player
     */
    public MultiSplitState          dualPlayer;
    private Skin                    context;
    /**
     * Default preference store
     */
    private SystemPreferences       preferences   = SystemPreferences.getInstance();
    /**
     * The player instance 1
     */
    public SoundPlayer              player1;
    /**
     * The player instance 2
     */
    public SoundPlayer              player2;

    /**
     * Nothing run from here may call getInstance(). instance is set only after this constructor
     * returns, and the reentrant lock would let a second controller be built.
     */
    private DualPlayerController() {
        context = Skin.getInstance();
        new SkinPanelUI();
        new SkinPanelUI();
        // The progress figures 28, 40, 47 and 48 only have to rise in step with each stage of
        // startup; the order of these steps fixes that sequence.
        StartupController.getInstance().notifyProgress(28, "Creating SoundPlayer 1...");
        // Player 1 is built before player 2, and both must exist before MultiSplitState, which is
        // handed this controller.
        player1 = new SoundPlayer(this, PlayerModel.getInstance().createPlayer(1));
        StartupController.getInstance().notifyProgress(40, "Creating SoundPlayer 2...");
        player2 = new SoundPlayer(this, PlayerModel.getInstance().createPlayer(2));

        StartupController.getInstance().notifyProgress(47, "Creating DualSoundPlayer...");
        dualPlayer = new MultiSplitState(this);
        StartupController.getInstance().notifyProgress(48, "Initializing Play History...");

        // A failure while setting up play history is logged and does not stop the controller from
        // being built, so both players stay usable.
        try {
            PlayHistoryTracker historyTracker = PlayHistoryTracker.getInstance();
            historyTracker.startNewSession();
            try {
                // Registering fails with a PrioException on its own, which is printed while the
                // new session stays started.
                PlayerEventDispatcher.getInstance().addListener(historyTracker, 0, false);
            } catch (PrioException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
        }
        PlaylistManager.getInstance();
    }

    /**
     * Synchronized so that two threads calling at once cannot build two controllers with two sets
     * of players.
     */
    public static synchronized DualPlayerController getInstance() {
        if (instance == null) {
            instance = new DualPlayerController();
        }
        return instance;
    }

    public final boolean isTrackPlaying(KaraokeSinger track) {
        SoundPlayer p = getPlayerForTrack(track);
        // A track counts as playing only if a player holds it and that player reports ready; a
        // track held by no player gives false.
        if ((p != null && p.player.isPlaying())) return true;
        return false;
    }

    /**
     * Returns null when nothing fits. With playingOnly true, a deck that is loaded but not playing
     * is never returned.
     */
    public static SoundPlayer pickPlayer(boolean playingOnly) {
        MainMixerPanel mixerPanel = MainMixerPanel.getInstance();
        CrossfaderPanel crossfader = mixerPanel.crossfader;
        DecimalSlider hslider = crossfader.faderControl;
        DualPlayerController controlRef = DualPlayerController.getInstance();
        SoundPlayer player1 = controlRef.player1;
        controlRef = DualPlayerController.getInstance();
        SoundPlayer player2 = controlRef.player2;

        // Both players are playing, return the preferred player
        if ((player1.player.isPlaying() && player2.player.isPlaying())) {
            DualPlayerController controllerRef = DualPlayerController.getInstance();
            return getPreferredPlayer();
        }

        // only player 1 is playing, return it unless the crossfader is at its maximum
        if ((player1.player.isPlaying() && !player2.player.isPlaying())) {
            // When only player 1 plays and the crossfader sits at its maximum, player 1 is taken
            // as not audible and no player is returned.
            boolean atMaximum = hslider.getValue() == hslider.getMaximum();
            // This returns null at once, even with playingOnly false, instead of falling through
            // to the loaded-deck checks.
            if (atMaximum) {
                return null;
            }
            return player1;
        }

        // only player 2 is playing, return it unless the crossfader is at its minimum
        if ((!player1.player.isPlaying() && player2.player.isPlaying())) {
            // Mirrors the player 1 case: at the crossfader minimum, player 2 is taken as silent.
            boolean atMinimum = hslider.getValue() == hslider.getMinimum();
            if (atMinimum) {
                return null;
            }
            return player2;
        }

        // From here on, neither deck is playing.
        if (playingOnly) return null;

        // There are both Players loaded but not playing, return the preferred player
        if (player1.currentFile != null && player2.currentFile != null) {
            DualPlayerController controllerRef = DualPlayerController.getInstance();
            return getPreferredPlayer();
        }

        // there's just one player that is loaded, return it
        if (player1.currentFile != null) return player1;

        // there's just one player that is loaded, return it
        if (player2.currentFile != null) return player2;

        // Neither deck holds a track.
        return null;
    }

    /**
     * Any value other than 1, including 0 or a negative number, selects player 2.
     */
    public final SoundPlayer getPlayer(int player) {
        if (player == 1) {
            return player1;
        }
        return player2;
    }

    /**
     * The check is by identity, so any reference that is not player1, null included, yields
     * player1.
     */
    public final SoundPlayer getOtherPlayer(PlayerRef player) {
        if (player == player1) {
            return player2;
        }
        return player1;
    }

    /**
     * JPanel's constructor calls updateUI before this class's fields are set. player1 and player2
     * are still null at that point, so this override must not use them.
     */
    @Override
    public final void updateUI() {
        super.updateUI();
    }

    @Override
    public final void playerStateChanged(PlayerEvent evt) {
        if (evt.type == 8) {
            MainMixerPanel mixerPanel = MainMixerPanel.getInstance();
            CrossfaderPanel crossfaderPanel = mixerPanel.crossfader;
            if (!crossfaderPanel.faderControl.isCentered()) return;

        } else if (evt.type == 7) {
            MainMixerPanel mixerPanel2 = MainMixerPanel.getInstance();
            CrossfaderPanel crossfaderPanel2 = mixerPanel2.crossfader;
            crossfaderPanel2.faderControl.isCentered();
        }
    }

    @Override
    public final void playerStateChangedNew(SearchListener evt) {
    }

    /**
     * Returns the tracks of the players that are currently playing, or an
     * empty list if none.
     */
    private ArrayList<KaraokeSinger> getPlayingTracks() {
        // The list holds at most two entries; a player that is ready with no track adds null.
        ArrayList<KaraokeSinger> list = new ArrayList<KaraokeSinger>(2);
        // An exception ends the scan without notice, and the list keeps whatever was added before
        // it.
        try {
            if (this.player1.player.isPlaying()) {
                list.add(this.player1.currentFile);
            }
            if (this.player2.player.isPlaying()) {
                list.add(this.player2.currentFile);
            }
        } catch (Exception exc) {
        }
        return list;
    }

    /**
     * Returns all tracks that are currently in the decks
     */
    public final ArrayList<KaraokeSinger> getCurrentTracks() {
        // A fresh list of zero to two tracks with player 1's first. Both entries are present even
        // when the decks hold equal tracks.
        ArrayList<KaraokeSinger> list = new ArrayList<KaraokeSinger>(2);
        if (this.player1.currentFile != null) {
            list.add(this.player1.currentFile);
        }
        if (this.player2.currentFile != null) {
            list.add(this.player2.currentFile);
        }
        return list;
    }

    /**
     * Checks if the given file is amongst the current tracks loaded to the
     * player.
     */
    public final boolean isFileCurrent(UMFileArchiveFile file) {
        // The lookup uses contains, so the answer rests on how the archive file and the tracks
        // compare under equals.
        ArrayList<KaraokeSinger> list = getCurrentTracks();
        if (list.contains(file)) { return true; }
        return false;
    }

    /**
     * Returns the player controlling the specified track. If the track is
     * not currently assigned to any player, this method returns <code>null</code>.
     */
    public final SoundPlayer getPlayerForTrack(KaraokeSinger track) {
        // Player 1 is checked first, so if both decks hold an equal track, player 1 wins.
        if (this.player1.currentFile != null && this.player1.currentFile.equals(track)) { return this.player1; }
        if (this.player2.currentFile != null && this.player2.currentFile.equals(track)) { return this.player2; }
        // Also reached for a null track, since equals(null) is false under the equals contract.
        return null;
    }

    /**
     * Returns the player the crossfader leans towards. If the crossfader is
     * exactly centered, the first player (Player #1) is chosen.
     */
    public static SoundPlayer getPreferredPlayer() {
        MainMixerPanel mixerPanel = MainMixerPanel.getInstance();
        CrossfaderPanel crossfader = mixerPanel.crossfader;
        // With 100 as the centre value, a reading below it favours player 1, a reading above
        // favours player 2, and exactly 100 falls back to player 1.
        double autopeekVol = crossfader.faderControl.getDoubleValue();
        if (autopeekVol < 100) { return DualPlayerController.getInstance().player1; }
        if (autopeekVol > 100) { return DualPlayerController.getInstance().player2; }
        return DualPlayerController.getInstance().player1;
    }

    /**
     * Returns the player to which a track should be loaded by
     * evaluating current system and player states.
     */
    public final SoundPlayer choosePlayerForLoad(KaraokeSinger track) {
        // The waitlist branch never looks at the crossfader.
        if (preferences.isWaitlistMode()) {
            // An empty deck is always chosen first, player 1 before player 2.
            if (getEmptyPlayers().size() > 0) return getEmptyPlayers().get(0);
            // Only when both decks are playing is the user asked, unless loading is limited to
            // stopped players, in which case null is returned at once.
            if (getInstance().getPlayingTracks().size() >= 2) {
                // both are playing, cannot load until one of them stops!
                if (preferences.sp_isLoadTracksOnlyIfPlayerIsStopped()) { return null; }
                Messages messages = UiDefaultsRegistry.getMessages();
                String title = messages.getText("soundplayer/dialogs/which_player_load/title", true);
                // track must not be null once the dialog is reached.
                String message = " ' " + track.getTitle() + " '  -  "
                        + UiDefaultsRegistry.getMessages().getText(
                                "soundplayer/dialogs/which_player_load/message", true);
                String player1 = UiDefaultsRegistry.getMessages().getText(
                        "soundplayer/dialogs/which_player_load/player_1", true);
                String player2 = UiDefaultsRegistry.getMessages().getText(
                        "soundplayer/dialogs/which_player_load/player_2", true);
                String cancel = UiDefaultsRegistry.getMessages().getText(
                        "soundplayer/dialogs/which_player_load/cancel", true);
                String[] options = { player1, player2, cancel };
                // 0 Player 1 | 1 Player 2 | 2 Cancel
                Integer answer = JOptionPane.showOptionDialog(null, message, title, JOptionPane.DEFAULT_OPTION,
                        JOptionPane.WARNING_MESSAGE, null, options, options[0]);
                // Closing the dialog returns CLOSED_OPTION (-1), which is treated like Cancel.
                if (answer.equals(0)) return this.player1;
                if (answer.equals(1)) return this.player2;
                return null;
            }

            // return a player that holds one of the waitlist's current tracks but is not playing
            for (KaraokeSinger t : WidgetRegistry.getInstance().waitListWidget.waitListView.playlistTable.getCurrentTracks()) {
                SoundPlayer pl = getInstance().getPlayerForTrack(t);
                if (pl != null && !pl.player.isPlaying()) {
                    return pl;
                }
            }

        } else {
            MainMixerPanel mixerPanel = MainMixerPanel.getInstance();
            CrossfaderPanel crossfader = mixerPanel.crossfader;
            // Read before the checks, but used only when both decks are playing.
            double autopeekVol = crossfader.faderControl.getDoubleValue();
            if (getEmptyPlayers().size() > 0) return getEmptyPlayers().get(0);

            // An idle deck beats a playing one, checked in the order player 1, then player 2.
            if (!this.player1.player.isPlaying()) return this.player1;
            if (!this.player2.player.isPlaying()) return this.player2;

            // With both decks playing, the track goes to the deck the crossfader leans away from.
            // For example, a value of 80 favours player 1, so player 2 is loaded.
            if (autopeekVol < 100) return this.player2;
            if (autopeekVol > 100) return this.player1;
            // Only the exact centre asks the user; empty and stopped decks were already handled
            // above.
            if (autopeekVol == 100) {
                // both are playing, cannot load until one of them stops!
                if (preferences.sp_isLoadTracksOnlyIfPlayerIsStopped()) { return null; }
                Messages messages = UiDefaultsRegistry.getMessages();
                String title = messages.getText("soundplayer/dialogs/which_player_load/title", true);
                String message = " ' " + track.getTitle() + " '  -  "
                        + UiDefaultsRegistry.getMessages().getText(
                                "soundplayer/dialogs/which_player_load/message", true);
                String player1 = UiDefaultsRegistry.getMessages().getText(
                        "soundplayer/dialogs/which_player_load/player_1", true);
                String player2 = UiDefaultsRegistry.getMessages().getText(
                        "soundplayer/dialogs/which_player_load/player_2", true);
                String cancel = UiDefaultsRegistry.getMessages().getText(
                        "soundplayer/dialogs/which_player_load/cancel", true);
                String[] options = { player1, player2, cancel };
                // 0 Player 1 | 1 Player 2 | 2 Cancel
                Integer answer = JOptionPane.showOptionDialog(null, message, title, JOptionPane.DEFAULT_OPTION,
                        JOptionPane.WARNING_MESSAGE, null, options, options[0]);
                if (answer.equals(0)) return this.player1;
                if (answer.equals(1)) return this.player2;
                return null;
            }
        }
        // In waitlist mode this is reached when no waitlist track sits on a stopped deck. In the
        // other mode it is reached only for a NaN crossfader reading, which fails all three
        // comparisons.
        return null;
    }

    /**
     * Splits the waitlist across both deck playlists and then empties the waitlist, so the
     * waitlist ends up holding nothing.
     */
    public final void rebalancePlaylists() {
        PlayListTable pplist1 = this.player1.controller.table;
        PlayListTable pplist2 = this.player2.controller.table;
        // Whatever the deck playlists held before is dropped, not merged.
        if (pplist1.getPlaylist().size() > 0) pplist1.getPlaylist().clearTracks();
        if (pplist2.getPlaylist().size() > 0) pplist2.getPlaylist().clearTracks();
        // oldList comes from the waitlist's model and is not copied, so the waitlist is cleared
        // only after both deck lists are built.
        ArrayList<KaraokeSinger> oldList = WidgetRegistry.getInstance().waitListWidget.waitListView.playlistTable
                .getPlaylist().getTracks();
        ArrayList<KaraokeSinger> list1 = new ArrayList<KaraokeSinger>();
        ArrayList<KaraokeSinger> list2 = new ArrayList<KaraokeSinger>();
        KaraokeSinger t1 = this.player1.currentFile;
        KaraokeSinger t2 = this.player2.currentFile;
        boolean processforPlayer1 = true;
        // Tracks equal to a deck's current track stay on that deck. Every other track alternates
        // by its index, so with entries A, B, C where B is on deck 2, A goes to list 1, B to list
        // 2 and C to list 1.
        for (KaraokeSinger t : oldList) {
            // An empty deck has a null current track, which equals never matches, so no track is
            // pinned to that deck.
            if (t.equals(t1)) {
                list1.add(t);
            } else if (t.equals(t2)) {
                list2.add(t);
            } else {
                if (processforPlayer1) {
                    list1.add(t);
                } else {
                    list2.add(t);
                }
            }
            // The toggle flips on every entry, current tracks included, so the alternation follows
            // the list position and not only the unassigned tracks.
            processforPlayer1 = !processforPlayer1;
        }
        PlaylistModel model = pplist1.getPlaylist();
        for (KaraokeSinger a : list1) {
            // Inserting at size() appends, so the waitlist order is kept.
            model.insertTrack(a, model.size());
        }
        model = pplist2.getPlaylist();
        for (KaraokeSinger a : list2) {
            model.insertTrack(a, model.size());
        }
        // The tables are notified once, after all inserts.
        pplist1.fireDataChanged();
        pplist2.fireDataChanged();
        WaitListTable waitListTable = WidgetRegistry.getInstance().waitListWidget.waitListView.playlistTable;
        PlaylistTableModel m = (PlaylistTableModel) waitListTable.getModel();
        m.clearAll();
    }

    public final ArrayList<SoundPlayer> getEmptyPlayers() {
        ArrayList<SoundPlayer> emptyList = new ArrayList<SoundPlayer>();
        // Empty means no current file, whatever the engine holds. Player 1 is listed first.
        if (this.player1.currentFile == null) {
            emptyList.add(this.player1);
        }
        if (this.player2.currentFile == null) {
            emptyList.add(this.player2);
        }
        return emptyList;
    }

    public final void refreshWaitlists() {
        if (preferences.isWaitlistMode()) {
            WaitListTable table = WidgetRegistry.getInstance().waitListWidget.waitListView.playlistTable;
            // Waitlist mode locks only the waitlist rows; the other mode locks both deck
            // playlists.
            table.lockRows();
        } else {
            PlayListTable table2 = DualPlayerController.getInstance().player1.controller.table;
            table2.lockRows();
            PlayListTable table3 = DualPlayerController.getInstance().player2.controller.table;
            table3.lockRows();
        }
    }

    /**
     * The list must not be empty, since list.get(0) would throw. Only the first track is loaded
     * into the deck; the whole list is inserted afterwards.
     */
    public final void loadTracksToPlayer(int playerID, final ArrayList<KaraokeSinger> list) {
        // Any id other than 1 selects player 2, as in getPlayer.
        final SoundPlayer pl = getInstance().getPlayer(playerID);
        final KaraokeSinger first = list.get(0);
        // A single-element array lets the anonymous Runnable read the index. The index is taken
        // before loading, from the position of the deck's old track, and is -1 if that track is
        // not found.
        final int[] insertIndex = { -1 };
        // The index is taken before loadFileAsync, while currentFile still refers to the track
        // being replaced.
        if (SystemPreferences.getInstance().isWaitlistMode()) {
            insertIndex[0] = WidgetRegistry.getInstance().waitListWidget.waitListView.playlistTable
                    .indexOfTrack(pl.currentFile);
        } else {
            insertIndex[0] = pl.controller.table.indexOfTrack(pl.currentFile);
        }
        Runnable insertAfterLoad = new Runnable() {
            @Override
            public final void run() {
                // Every track loses its assignedPlayer before it goes into the table.
                for (KaraokeSinger t : list) {
                    t.assignedPlayer = null;
                }
                if (SystemPreferences.getInstance().isWaitlistMode()) {
                    WaitListTable waitListTable = WidgetRegistry.getInstance().waitListWidget.waitListView.playlistTable;
                    waitListTable.insertTracks(list, insertIndex[0]);
                } else {
                    pl.controller.table.insertTracks(list, insertIndex[0]);
                }
            }
        };
        // The whole list, first track included, is inserted only through this callback.
        pl.loadFileAsync(first, true, new Runnable[] { insertAfterLoad });
    }

    /**
     * Returns true whenever the player is null, idle, or returnImmediatlyResult is true. Otherwise
     * it returns false if loading is limited to stopped players.
     */
    public final boolean canReplaceTrack(SoundPlayer pl, KaraokeSinger t, boolean returnImmediatlyResult) {
        if (pl != null && pl.player.isPlaying()) {
            if (!returnImmediatlyResult) {
                if (preferences.sp_isLoadTracksOnlyIfPlayerIsStopped()) { return false; }
                boolean exec = false;
                if (!returnImmediatlyResult) {
                    // With the confirmation turned off, exec stays false, and a playing track is
                    // replaced without asking.
                    if (preferences.isShowPlayerInterruptConfirmation()) {
                        Messages m = UiDefaultsRegistry.getMessages();
                        String title = m.getText("soundplayer/dialogs/remove_file_confirmation/title", true);
                        m = UiDefaultsRegistry.getMessages();
                        String msg = m.getText("soundplayer/dialogs/remove_file_confirmation/message", true);
                        String message = String.format(msg, t.getArtist(), pl.player.getPath());
                        int result = DialogUtil.showConfirm(MainFrame.getMainWindow(), message, title,
                                JOptionPane.YES_NO_OPTION);
                        // A result of 0 means "yes" in a YES_NO dialog, so exec is true only when
                        // the user did not confirm, and then the method returns false.
                        exec = result != 0;
                        if (exec) {
                            // After a refusal while AutoDj is active in DJ play order, the table
                            // rows are locked.
                            if (AutoDj.getInstance().isAutoDjActive() && preferences.isPlayOrder_DJ_Mode()) {
                                refreshWaitlists();
                            }
                        }
                    }
                }
                return !exec;
            }
        }
        return true;
    }

    /**
     * Only a deck that is actually playing is considered, so this returns null when neither deck
     * plays.
     */
    public final KaraokeSinger getNextTrack() {
        // A playing deck is also skipped when the crossfader sits fully on the other side (see
        // pickPlayer).
        SoundPlayer pl = pickPlayer(true);
        if (pl == null) { return null; }
        return pl.currentFile;
    }

}
