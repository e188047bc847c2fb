/*
 * Drives one deck of a two-deck player: it owns a NativePlayer, builds the deck's buttons and the
 * panels that lay them out, and turns the playback position into time text, a progress percentage
 * and player events sent through the shared PlayerEventDispatcher. Loading runs as DeckLoadTask
 * jobs on the deck's own thread pool, while cueing, looping, scratching, stopping and cue point
 * edits call the NativePlayer directly and then refresh the view through updatePlayback.
 * autoBeatMatch reads both decks' beat grids from the main waveform and pitches or shifts this
 * deck toward the other, finishing the alignment with one-shot Swing timers. State shared across
 * these paths lives in currentFile, cueActive, syncing, manualSync and the timer fields. The
 * constructor must create every control before the inner panels, because those panels read the
 * outer fields while they are built.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.Component;
import java.awt.Insets;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingWorker;
import javax.swing.Timer;

import org.jdesktop.jxlayer.JXLayer;
import org.jdom.Element;

/**
 * One instance exists per NativePlayer. Most code branches on player id 1 or 2 to pick the
 * matching waveform channel, cover layer, suppression flag or event type. The instance registers
 * itself with the dispatcher in its constructor, so it receives the events of both decks and
 * filters them by deck itself.
 */
public final class SoundPlayer extends PlayerRef implements PlayerStateListener {

    /**
     * Each deck gets its own pool of ten threads, created in the constructor. loadFileAsync
     * submits each DeckLoadTask here, so loads run off the event dispatch thread.
     */
    final ExecutorService executor;
    public DualPlayerController playerManager;
    public NativePlayer player;
    public PlaylistPanel controller;
    public SyncButton syncControl;
    public PlayButton playButton;
    public CueButton stopButton;
    public FrameSearchForwardButton searchButton;
    public FrameSearchBackwardButton filterButton;
    public LoopInButton loopInButton;
    public LoopOutButton loopOutButton;
    public TrackForwardButton searchField;
    public TrackBackwardButton searchBox;
    public WaveformSearchSlider progressSlider;
    public PitchBendDownButton pitchSlider;
    public PitchBendUpButton pitchDial;
    public PitchValueDownButton tempoSlider;
    public PitchValueUpButton keyControl;
    public BpmControl bpmControl;
    public PitchSlider pitchControl;
    /**
     * syncTimer, halfSyncTimer and fadeTimer are one-shot timers built by autoBeatMatch. Any
     * running instance is stopped before new ones are assigned, so at most one set per deck is
     * active after each call.
     */
    Timer syncTimer;
    Timer halfSyncTimer;
    private Timer fadeTimer;
    PlayLedButton waveformPanel;
    CueLedButton timeDisplay;
    public TransferProgressListener trackDisplay;
    private Skin skin = null;
    Logger logger = null;
    /**
     * Set by stopPlayback after a stop on a paused deck has cued to the current position, and
     * cleared by startPlayback and setPaused. It decides whether the next such stop cues to the
     * current position again or to zero.
     */
    public boolean cueActive = false;
    SystemPreferences preferences = null;
    /**
     * Null while no file is loaded. updatePlayback skips all display and event work in that case,
     * and isCurrentFile returns false.
     */
    public KaraokeSinger currentFile;
    public PitchSwitch syncMode;
    public CueStartButton cueButton;
    private BarSearchPanel barSearchPanel;
    /**
     * Filled lazily by updatePlayback with the waveform channel for this deck's player id, because
     * the main waveform panel may not exist yet when the deck is constructed.
     */
    private TimeTracker songFinishWarning;
    /**
     * Evaluated once, when the instance is created, from NativePlayer feature 10. A change after
     * construction is not seen, and when false updatePlayback never sends event types 18 or 19.
     */
    private boolean songFinishWarningAvailable = NativePlayer.isFeatureAvailable(10);
    PitchConfigButton tempoReset;
    /**
     * Holds the task most recently submitted by loadFileAsync. Each new load replaces it and
     * leaves earlier tasks running in the executor.
     */
    public ModelWorker loadTask = null;
    /**
     * The constructor sets entry 1 to true, and freePlayer later resets entry 1 to whether the
     * player has no file. All updates go through dispatchEvents, which locks on this object.
     */
    public ComponentState eventQueue;
    public LoopBeatButton cueSetButton;
    public LoopDecreaseButton loopMarkButton;
    public LoopIncreaseButton loopClearButton;
    private FlexMigLayout mainLayout;
    private SoundPlayerPitchPanel pitchPanel;
    private JPanel loopPanel;
    private JPanel playPanel;
    SoundPlayerSyncPanel syncPanel;
    private ImageBorder skinBorder;
    /**
     * syncing is set by startScratch and cleared by endScratch and setCueStart. manualSync is set
     * by startScratch, follows the paused flag in setPaused, and is cleared by startPlayback and
     * stopPlayback.
     */
    public boolean syncing = false;
    public boolean manualSync = false;
    /**
     * Read once at construction. When true, the constructor adds the cover layer for deck 1 or
     * deck 2 to this panel and shows the widgets panel.
     */
    private boolean showSyncPanel = NativePlayer.isDeckCoverEnabled() || NativePlayer.isDeckCoverForced();
    /**
     * Assigned by the SoundPlayerPlayPanel constructor, which wraps the play button in a JXLayer
     * using this UI. playerStateChangedNew starts its countdown, so it is null until that panel is
     * built.
     */
    CountBadgeLayerUI waveformUI;
    /**
     * The six cue point buttons are assigned by the SoundPlayerCuePointsPanel constructor with
     * indices 0 to 5, and that panel's updateUI reads them back through these fields.
     */
    CuePointButton cuePointButton0;
    CuePointButton cuePointButton1;
    CuePointButton cuePointButton2;
    CuePointButton cuePointButton3;
    CuePointButton cuePointButton4;
    CuePointButton cuePointButton5;
    private JPanel cuePointsPanel;

    /**
     * The order of steps matters. Controls are created first because the panel constructors add
     * these fields; progressSlider is taken from the bar search panel; layout and adding follow;
     * the listener is registered once the components exist; and buildSkin runs last so the border
     * and cover constraints apply to the finished layout.
     */
    public SoundPlayer(DualPlayerController playerManager, NativePlayer player) {
        super();
        this.playerManager = playerManager;
        this.player = player;
        this.logger = Logger.getLogger(this.getClass().getName());
        this.skin = Skin.getInstance();
        this.preferences = SystemPreferences.getInstance();
        this.setName("SoundPlayer " + player.getPlayerId());
        // Ten worker threads per deck. They are not shut down anywhere in this class.
        this.executor = Executors.newFixedThreadPool(10);
        eventQueue = new ComponentState(this);
        // Starts the deck with entry 1 true, the same value freePlayer sets when the player has no
        // file.
        eventQueue.updateStates(new StateEntry(1, true));
        this.setOpaque(false);
        this.setFocusable(false);
        controller = new PlaylistPanel(this);
        trackDisplay = new LcdScreen(this);
        this.waveformPanel = new PlayLedButton(this);
        this.timeDisplay = new CueLedButton(this);
        this.playButton = new PlayButton(this);
        this.stopButton = new CueButton(this);
        // The stop button starts out selected, before any file is loaded.
        stopButton.setSelected(true);
        this.cueButton = new CueStartButton(this);
        this.searchButton = new FrameSearchForwardButton(this);
        this.filterButton = new FrameSearchBackwardButton(this);
        this.searchField = new TrackForwardButton(this);
        this.searchBox = new TrackBackwardButton(this);
        this.pitchSlider = new PitchBendDownButton(this);
        this.pitchDial = new PitchBendUpButton(this);
        this.tempoSlider = new PitchValueDownButton(this);
        this.keyControl = new PitchValueUpButton(this);
        this.bpmControl = new BpmControl(this);
        this.syncMode = new PitchSwitch(this);
        this.pitchControl = new PitchSlider(this);
        this.tempoReset = new PitchConfigButton(this);
        this.loopMarkButton = new LoopDecreaseButton(this);
        this.loopClearButton = new LoopIncreaseButton(this);
        this.cueSetButton = new LoopBeatButton(this);
        this.loopInButton = new LoopInButton(this);
        this.loopOutButton = new LoopOutButton(this);
        this.syncControl = new SyncButton(this);
        barSearchPanel = new BarSearchPanel(this);
        // progressSlider is the slider owned by barSearchPanel, not a separate component, so
        // updatePlayback's percentage moves the slider that the bar search panel shows.
        progressSlider = barSearchPanel.searchSlider;

        // initialize panels
        loopPanel = new SoundPlayerLoopPanel();
        // Panels are created in this order. The search panel is created here but not stored or
        // added. The pitch panel also builds the sync panel and stores it in syncPanel; the cue
        // points panel assigns the six cue point fields and registers its own event listener; the
        // play panel sets waveformUI.
        new SoundPlayerSearchPanel();
        cuePointsPanel = new SoundPlayerCuePointsPanel();
        playPanel = new SoundPlayerPlayPanel();
        pitchPanel = new SoundPlayerPitchPanel();
        // Layout string: ten pixels of inset on every side, with the layout filling the deck.
        String layoutConstraints = " insets 10 10 10 10 , fill";
        // Four columns: two growing columns for cue points and loop controls, separated by gaps of
        // 8 to 20 pixels that can push; a growing play column; and a column held at its minimum
        // size for the pitch panel.
        String colConstraints = "[fill,grow]8:20:push" + "[fill,grow]8:20:push" + "[grow]5:push" + "[min!]";
        // Rows: the track display aligned top and then bottom, a centered filling row for the cue,
        // loop and play panels, and a filling row for the bar search panel.
        String rowConstraints = "[top][bottom]" + "[center,fill]" + "[fill]";

        // layout components
        mainLayout = new FlexMigLayout(layoutConstraints, colConstraints, rowConstraints);
        // The layout is stored in mainLayout as well as installed, so it stays reachable after
        // this point.
        this.setLayout(mainLayout);
        // trackDisplay is typed as TransferProgressListener, so it can only be added as a
        // component after this check and cast. It spans three cells at a fixed height of 78
        // pixels.
        if (trackDisplay instanceof LcdScreen) {
            this.add((LcdScreen) trackDisplay, "h 78!, growx, span 3 0, cell 0 0 ");
        }
        this.revalidate();
        this.repaint();
        // Row 1 holds cue points in column 0 and loop controls in column 1, both limited to 220
        // pixels wide. The play panel sits in column 2 with a larger grow weight, the bar search
        // panel spans row 2 over three columns, and the pitch panel fills column 3 down the rows.
        this.add(loopPanel, "cell 1 1, grow 20, wmin 0, wmax 220 ");
        this.add(cuePointsPanel, "cell 0 1, grow 20, wmin 0, wmax 220 ");
        this.add(playPanel, "cell 2 1,grow 60,gap 0 0 10 0");
        this.add(barSearchPanel, "cell 0 2, span 3 2, growx");
        this.add(pitchPanel, "cell 3 0, span 0 3,grow");
        // Only player ids 1 and 2 have a cover layer. Another id adds no layer but still makes the
        // widgets panel visible.
        if (this.showSyncPanel) {
            if (this.player.getPlayerId() == 1) {
                this.add(WidgetRegistry.getInstance().widgetsPanel.coverPanel1.layer);
            } else if (this.player.getPlayerId() == 2) {
                this.add(WidgetRegistry.getInstance().widgetsPanel.coverPanel2.layer);
            }
            WidgetRegistry.getInstance().widgetsPanel.setVisible(true);
        }

        // event handling
        try {
            // Registration with priority 0. If the dispatcher refuses it, the stack trace is
            // printed and the deck is built without receiving player events.
            PlayerEventDispatcher.getInstance().addListener(this, 0, false);
        } catch (PrioException ex) {
            ex.printStackTrace();
        }

        // build the skin
        this.buildSkin();
        // A PlaylistDropTarget makes the whole deck panel accept drops.
        this.setDropTarget(new PlaylistDropTarget(this));
    }

    /**
     * Locks on eventQueue so that batches coming from load tasks and from the event dispatch
     * thread are applied one whole batch at a time.
     */
    public final void dispatchEvents(StateEntry... updates) {
        synchronized (eventQueue) {
            eventQueue.updateStates(updates);
        }
    }

    /**
     * Synchronized on the deck so calls from timers, seeks and the load path do not interleave
     * their suppression changes. It returns the last PlayerEvent it created during this call, or
     * null when nothing was sent.
     */
    public final synchronized PlayerEvent updatePlayback(boolean playing) {
        PlayerEvent lastEvent = null;
        // Deck 1 uses waveform channel 1; any other id uses channel 2.
        if (this.songFinishWarning == null) {
            songFinishWarning = (player.getPlayerId() == 1) ? MainWaveformPanel.getInstance().waveformView.waveform.channelAt(1) : MainWaveformPanel.getInstance().waveformView.waveform.channelAt(2);
        }
        // When playback is running, the overview is refreshed only while the mixer waveform is
        // showing; otherwise it is refreshed on every call.
        if (!playing || MainFrame.getInstance().isMixerShowing()) {
            // While playback runs and the mixer waveform is hidden, this tick is skipped; the text
            // and slider below still update.
            songFinishWarning.tick(true, player.getPlaybackPosition());
        }
        // time stays null when no file is loaded, but it is only used inside the file branch.
        String time = null;
        long position = player.getPlaybackPosition();
        if (this.currentFile != null) {
            long length = player.getFileLength();
            long endTime, songTime;
            endTime = this.currentFile.getEndTime();
            songTime = (this.currentFile != null) ? this.currentFile.getEndTime() - position : -1;
            // the remaining time never shows as negative
            if (songTime < 0) {
                songTime = 0;
            }

            // Minutes, seconds and hundredths from milliseconds. For songTime 83456: 83456 / 1000
            // / 60 = 1, 83456 / 1000 % 60 = 23, 83456 / 10 % 100 = 45, giving "-01:23:45". Minutes
            // are not wrapped at 60, so 65 minutes prints as 65.
            time = String.format("-%02d:%02d:%02d", songTime / 1000 / 60, songTime / 1000 % 60, songTime / 10 % 100);
            // The elapsed time uses the same layout without the minus sign, for example 30000 ms
            // gives "00:30:00".
            String musicTime = String.format("%02d:%02d:%02d", position / 1000 / 60, position / 1000 % 60, position / 10 % 100);
            trackDisplay.setLabel(time);
            trackDisplay.setDetail(musicTime);

            double pos = 0;
            if (length > 0) {
                // Progress is a percentage of the value from getFileLength; with position 30000 and
                // length 120000 the slider is set to 25.0. A length of zero or less leaves it at
                // 0, which avoids a division by zero.
                pos = ((double) position * 100 / (double) length);
            }

            // pos is a 0 to 100 value, or above 100 when the position passes the reported file
            // length.
            progressSlider.setPositionPercent(pos);

            // All end-of-track and warning events below need a deck that is playing and not frame
            // searching, so a paused or scrubbing deck sends none.
            if (player.isPlaying() && !player.isFrameSearching()) {
                // The warning compares the remaining milliseconds with the preference in seconds.
                // With a warning time of 30, endTime 200000 and position 175000, the remaining
                // 25000 is below 30000 and event 18 is sent. Each branch suppresses the type it
                // just sent and releases the other, so the pair alternates as the position crosses
                // the threshold, depending on how the dispatcher treats the flags.
                if (this.songFinishWarningAvailable && this.preferences.isSoundPlayerSongFinishWarningEnabled()) {
                    if ((endTime - position) < (this.preferences.getSoundPlayerSongFinishWarningTime() * 1000)) {
                        lastEvent = new PlayerEvent(this, 18, currentFile);
                        PlayerEventDispatcher.getInstance().dispatchPlayerEvent(lastEvent);
                        PlayerEventDispatcher.getInstance().setSuppressed(lastEvent.type, true, player.getPlayerId());
                        PlayerEventDispatcher.getInstance().setSuppressed(19, false, player.getPlayerId());
                    } else {
                        lastEvent = new PlayerEvent(this, 19, currentFile);
                        PlayerEventDispatcher.getInstance().dispatchPlayerEvent(lastEvent);
                        PlayerEventDispatcher.getInstance().setSuppressed(lastEvent.type, true, player.getPlayerId());
                        PlayerEventDispatcher.getInstance().setSuppressed(18, false, player.getPlayerId());
                    }
                }

                // End-of-track handling is skipped while a loop is active, so a loop that runs
                // past endTime does not end the track.
                if (!player.isLooping()) {
                    // Event 10 is sent once position reaches endTime, for example position 200000
                    // against endTime 200000. A negative endTime skips it, and then event 10 is
                    // released.
                    if ((endTime >= 0) && (position >= endTime)) {
                        lastEvent = new PlayerEvent(this, 10, currentFile);
                        PlayerEventDispatcher.getInstance().dispatchPlayerEvent(lastEvent);
                        PlayerEventDispatcher.getInstance().setSuppressed(lastEvent.type, true, player.getPlayerId());
                    } else {
                        PlayerEventDispatcher.getInstance().setSuppressed(10, false, player.getPlayerId());
                    }

                    // Event 10 is released again whenever the position is within 10 seconds
                    // before the end.
                    if ((endTime >= 0) && (position + 10000) >= endTime && (position < endTime)) {
                        // With endTime 200000, this covers positions 190000 to 199999.
                        PlayerEventDispatcher.getInstance().setSuppressed(10, false, player.getPlayerId());
                    }

                    // Auto DJ fires once the position enters the fade window before endTime, or at
                    // any position when the track is shorter than the fade. With a fade of 8000 ms
                    // and endTime 200000 it starts at 192000; with endTime 5000 it fires at once.
                    // Deck 1 sends type 20 and deck 2 sends type 21.
                    if (AutoDj.getInstance().isAutoDjActive()) {
                        if ((endTime >= 0) && ((position >= endTime - FadingControlPanel.getInstance().preferences.mixer_getFadingDurationAsMS()) || (endTime - FadingControlPanel.getInstance().preferences.mixer_getFadingDurationAsMS()) < 0)) {
                            if (player.getPlayerId() == 1) {
                                lastEvent = new PlayerEvent(this, 20, currentFile);
                            } else if (player.getPlayerId() == 2) {
                                lastEvent = new PlayerEvent(this, 21, currentFile);
                            }
                            PlayerEventDispatcher.getInstance().dispatchPlayerEvent(lastEvent);

                            // While a crossfade runs, only the deck it fades away from is suppressed
                            // (forward: deck 1, backward: deck 2), which may differ from this player's own id.
                            if (MainMixerPanel.getInstance().crossfader.fadeEffect.isRunning()) {
                                int deck = MainMixerPanel.getInstance().crossfader.fadeEffect.fadeMode;
                                if (deck == Animator.Direction.FORWARD) {
                                    PlayerEventDispatcher.getInstance().setSuppressed(20, true, 1);
                                } else if (deck == Animator.Direction.BACKWARD) {
                                    PlayerEventDispatcher.getInstance().setSuppressed(21, true, 2);
                                }
                            } else {
                                if (player.getPlayerId() == 1) {
                                    PlayerEventDispatcher.getInstance().setSuppressed(20, true, 1);
                                } else if (player.getPlayerId() == 2) {
                                    PlayerEventDispatcher.getInstance().setSuppressed(21, true, 2);
                                }
                            }
                        } else {
                            // Flags 20 and 21 are released only while no crossfade runs, so a deck
                            // cannot fire again in the middle of a fade.
                            if (!MainMixerPanel.getInstance().crossfader.fadeEffect.isRunning()) {
                                if (player.getPlayerId() == 1) {
                                    PlayerEventDispatcher.getInstance().setSuppressed(20, false, player.getPlayerId());
                                } else if (player.getPlayerId() == 2) {
                                    PlayerEventDispatcher.getInstance().setSuppressed(21, false, player.getPlayerId());
                                }
                            }
                        }
                    }
                }
            }
        }
        // Callers can inspect the returned event; most callers ignore it.
        return lastEvent;
    }

    // index of this player's deck
    @Override
    public final int getIndex() {
        // The deck index is the native player's id, as used for waveform channels and suppression
        // flags.
        return player.getPlayerId();
    }

    /**
     * Either side null returns false. Identity is checked first; otherwise a KaraokeSinger
     * argument is converted with UMFileArchiveFile.fromFileArchiveFile before equals, so both
     * kinds of file object compare on the archive-file form.
     */
    public final boolean isCurrentFile(UMFileArchiveFile file) {
        if ((file != null) && (this.currentFile != null)) {
            // same or equal file
            if (file == this.currentFile) {
                return true;
            }

            if (file instanceof KaraokeSinger) {
                file = UMFileArchiveFile.fromFileArchiveFile(file);
            }

            return file.equals(this.currentFile);
        }

        return false;
    }

    /**
     * Returns true only when the player reports playing after the start attempt, with no file it
     * returns false without touching the player. On success it clears cueActive and manualSync,
     * beat-matches when the mixer sync preference is on (automatic mode following the fading aux
     * selection), and sends event type 1.
     */
    public final boolean startPlayback(boolean sync) {
        boolean start = false;
        if (this.currentFile != null) {
            if (sync) {
                // When syncing, a deck that is not playing or is frame searching is started through
                // the play button click. Without sync, its pause is toggled instead.
                if (!player.isPlaying() || player.isFrameSearching()) {
                    // doClick(0) presses the button with no visible press time, so the play
                    // button's own handler starts playback.
                    this.playButton.doClick(0);
                }
            } else {
                if (!player.isPlaying() || player.isFrameSearching()) {
                    player.togglePause();
                }
            }

            // Checked after the start attempt, so a start that did not take effect sends no event
            // and returns false.
            if (player.isPlaying()) {
                start = true;
                this.cueActive = false;
                this.manualSync = false;
                if (SystemPreferences.getInstance().mixer_isSyncMode()) {
                    this.autoBeatMatch(FadingControlPanel.getInstance().fadingAuxPanel.isSelected());
                }
                PlayerEvent lastEvent = new PlayerEvent(this, 1, currentFile);
                PlayerEventDispatcher.getInstance().dispatchPlayerEvent(lastEvent);
            }
        }

        return start;
    }

    /**
     * Returns null, with no task, when the file is blacklisted or the user declines the
     * recently-played prompt. Otherwise a DeckLoadTask carrying resumePlaying and the callbacks is
     * stored in loadTask, submitted to this deck's executor and returned.
     */
    public final SwingWorker loadFileAsync(KaraokeSinger file, boolean resumePlaying, Runnable... finishCallback) {
        // A file already present in the blacklist is refused with a warning and no load task.
        if (WidgetRegistry.getInstance().blackListPanel != null) {
            // The cast requires the KaraokeSinger to be a UMFileArchiveFile for the blacklist
            // lookup.
            if (WidgetRegistry.getInstance().blackListPanel.getBlackListView().getWishlistData().containsFile((UMFileArchiveFile) file)) {
                TrackBlacklistWarningDialog.showDialog(file);
                return null;
            }
        }

        // check if warnings to the user shall be displayed for recently
        // played songs
        if (preferences.gui_isWarnUserPlayedSongLast3DaysAtTheSameTime()) {
            // unless the warning is switched off and the file was recently
            // played
            ToolSwitchPanel toolSwitches = ToolSwitchPanel.getInstance();
            // A missing toggle counts as not selected, so the recent-play check still runs; a
            // selected toggle skips it.
            if (!(toolSwitches.recentWarningToggle != null ? toolSwitches.recentWarningToggle.isSelected() : false)) {
                PlayHistoryTracker.getInstance();
                if (PlayHistoryTracker.wasRecentlyPlayed(file)) {
                    // ask the user for confirmation about loading
                    // the track
                    if (!TrackAlreadyPlayedDialog.confirm(file)) {
                        // user requested abort
                        return null;
                    }
                }
            }
        }

        // The same file object is passed as both file arguments of the task.
        loadTask = new DeckLoadTask(this, file, file, resumePlaying, finishCallback);

        // The task runs on a pool thread; the caller can use the returned SwingWorker.
        executor.submit(loadTask);
        return loadTask;
    }

    /**
     * Fills the localized message with the current artist first and the new artist second; a null
     * newFile shows the placeholder text. currentFile is dereferenced, so a file must be loaded.
     * The result is DialogUtil's answer to a yes/no dialog.
     */
    public final int askLoadConfirmation(KaraokeSinger newFile) {
        String title = DefaultTextLookup.getInstance().getText("soundplayer/dialogs/load_file_confirmation/title", true);
        String message = DefaultTextLookup.getInstance().getText("soundplayer/dialogs/load_file_confirmation/message", true);
        String newArtist = " - nothing - ";
        if (newFile != null) {
            newArtist = newFile.getArtist();
        }
        String actualArtist = this.currentFile.getArtist();
        message = String.format(message, actualArtist, newArtist);
        return DialogUtil.showConfirmDialog(MainFrameDialogUtil.getMainFrame(), message, title, JOptionPane.YES_NO_OPTION);
    }

    /**
     * Steps run in order: stop if playing, reset the native player, clear the file and display,
     * optionally reset the pitch, end the loop, switch the loop out button off, update state
     * entries, and finally send event type 14.
     */
    public final void freePlayer() {
        logger.info("Freeing player " + player.getPlayerId() + "...");
        if (this.player.isPlaying()) {
            // stopPlayback(true) also queues a stop-button click on the event dispatch thread
            // after this method continues.
            this.stopPlayback(true);
        }
        this.player.reset();
        this.currentFile = null;
        this.trackDisplay.setItem((KaraokeSinger) null);

        // reset pitch control
        if (this.preferences.isResetPitchOnLoad()) {
            this.pitchControl.resetPitch(true, false);
        }

        // reset loop points
        if (this.cueSetButton != null) {
            this.cueSetButton.stopLoop();
        }

        // reset loop button
        if (this.loopOutButton != null) {
            this.loopOutButton.turnOff();
        }

        // Entry 1 is read from getFile() after reset(), and entry 2 is cleared, as one batch.
        this.dispatchEvents(
                new StateEntry(1, player.getFile() == null),
                new StateEntry(2, false)
        );

        // Event 14 carries no file because currentFile is already null.
        PlayerEventDispatcher.getInstance().dispatchPlayerEvent(new PlayerEvent(this, 14));
    }

    /**
     * Returns at once without a skin. Otherwise it applies the soundplayer element's settings to
     * this panel, sets the border, and moves the cover layer using playercover constraints.
     */
    private void buildSkin() {
        if (skin == null) {
            logger.warning("No skin loaded!");
            return;
        }
        logger.info("Create SoundPlayer Skin...");
        boolean isVisible = this.isVisible();
        Element content = skin.selectRootElement("dualsoundplayer/soundplayer");

        SkinLoader.applyPanelSettings(content, this);

        // Visibility is captured before applying skin settings and restored afterwards, so
        // settings cannot show a deck that was hidden; a visible deck is left as the settings made
        // it.
        if (!isVisible) {
            this.setVisible(false);
        }

        Element skinHeader = skin.getHeader();
        String key = "border[@id='activesoundplayer%d']";
        // The key includes the player id, for example "border[@id='activesoundplayer2']" for deck
        // 2.
        Element border = Skin.selectElement(skinHeader, String.format(key, this.player.getPlayerId()));
        if (border != null) {
            URL imgURL = skin.resolveSkinUrl(border.getAttributeValue("img"));
            new ImageBorder(this, imgURL, new Insets(10, 10, 10, 10));
            this.setBorder(this.skinBorder);
        }

        // A classpath image is the fallback border.
        URL img = this.getClass().getResource("/res/pics/test/um_border.png");

        // A missing background element or attribute throws inside this block and is swallowed, so
        // the classpath fallback stays.
        try {
            String defaultBorderImage = Skin.selectElement(content, "background").getAttributeValue("img");
            img = skin.resolveSkinUrl(defaultBorderImage);
        } catch (Exception e) {
        }

        // This assignment replaces whatever border was set above, so the background image, or its
        // fallback, is the border the deck keeps.
        this.skinBorder = new ImageBorder(this, img, new Insets(10, 10, 10, 10));
        this.setBorder(this.skinBorder);

        // player cover
        Element playerCoverTag = Skin.selectElement(content, "playercover");
        // The playercover element's settings are loaded into a SkinComponent, and its text becomes
        // the layout constraint of the deck's cover layer. This happens only when the layer is
        // already in a container laid out by FlexMigLayout and the text is not null.
        if (playerCoverTag != null) {
            SkinComponent ph = new SkinComponent();
            SkinLoader.applySettings(playerCoverTag, ph);
            Component comp = null;
            if (this.player.getPlayerId() == 1) {
                comp = WidgetRegistry.getInstance().widgetsPanel.coverPanel1.layer;
            }
            if (this.player.getPlayerId() == 2) {
                comp = WidgetRegistry.getInstance().widgetsPanel.coverPanel2.layer;
            }
            if ((comp != null) && (comp.getParent() != null) && (comp.getParent().getLayout() instanceof FlexMigLayout)) {
                FlexMigLayout layout = (FlexMigLayout) comp.getParent().getLayout();
                if (ph.text != null) {
                    layout.setComponentConstraints(comp, ph.text);
                }
            }
        }
    }

    /**
     * The player id prefixes the text so log lines can tell the two decks apart.
     */
    @Override
    public final String toString() {
        return "Player-ID=" + player.getPlayerId() + " - " + super.toString();
    }

    /**
     * skin is null until the constructor assigns it, so any earlier call does nothing; afterwards
     * each UI refresh rebuilds the skin.
     */
    @Override
    public final void updateUI() {
        if (skin != null) {
            buildSkin();
        }
    }

    /**
     * Handles events from every deck. Type 22 frees this deck only when it is the event's deck.
     * Types 11 and 34 update currentFile from another deck's copy of the same file. Type 0 from
     * any deck releases the auto DJ flags 20 and 21.
     */
    @Override
    public final void playerStateChanged(PlayerEvent event) {
        if (event.deck == this) {
            switch (event.type) {
                case 22:
                    this.freePlayer();
                    return;

                default:
                    break;

            }
        }

        switch (event.type) {
            case 11:
            case 34:
                // check for this was added from another view
                if (this.isCurrentFile(event.file)) {
                    // cue point was deleted (data < 0)
                    if ((event.data instanceof Integer) && ((Integer) event.data < 0)) {
                        return;
                    }

                    this.currentFile._createFrom(event.file);
                }

                // Type 11 with data -1 is what seekSnapped and seekTo send, so those cue moves
                // return here without copying.
                return;

            default:
                // Type 0 releases flag 20 for deck 1 and flag 21 for deck 2 on every deck
                // instance.
                if (event.type == 0) {
                    PlayerEventDispatcher.getInstance().setSuppressed(20, false, 1);
                    PlayerEventDispatcher.getInstance().setSuppressed(21, false, 2);
                }
        }
    }

    /**
     * Null is ignored. A DeckIndexEvent for this deck starts the play button badge countdown;
     * events for other decks and DeckEvent instances do nothing.
     */
    @Override
    public final void playerStateChangedNew(SearchListener fileEvent) {
        if (fileEvent == null) {
            return;
        }

        if (fileEvent instanceof DeckIndexEvent) {

            if (!(((DeckIndexEvent) fileEvent).player.equals(this))) {
                return;
            }
            // time is in milliseconds and is truncated to whole seconds, so 7800 gives a 7 second
            // countdown. The callback repaints the play button beneath the badge.
            waveformUI.startCountdown((int) (((DeckIndexEvent) fileEvent).time / 1000.0), new Runnable() {
                @Override
                public void run() {
                    playButton.repaint();
                }
            });
        } else if ((fileEvent instanceof DeckEvent)) {
            if (!(((DeckEvent) fileEvent).player.equals(this))) {
                return;
            }

            // nothing to do
        }
    }

    /**
     * Play button states 2 and 0 pause the deck through setPaused, which sends event type 2; other
     * states leave playback running. The loop is then enabled or disabled to match cueSetButton's
     * selection.
     */
    public final void setCueStart() {
        // Both play states 2 and 0 pause before volume is restored to full.
        if (this.playButton.state == 2) {
            this.setPaused(true);
        } else if (this.playButton.state == 0) {
            this.setPaused(true);
        }
        this.player.setVolume(1.0);
        this.syncing = false;
        this.player.setLoopEnabled(cueSetButton.isSelected(), false);
    }

    /**
     * stopPlayer runs first, so the paused check that follows sees the stopped state. Virtual
     * vinyl and muting apply only inside that check; loops are disabled in every case.
     */
    public final void startScratch() {
        this.player.stopPlayer();
        // Only a stopped player gets virtual vinyl, is muted and has its pause toggled; the sync
        // flags are set in either case.
        if (this.player.isPaused()) {
            // Volume 0 keeps the deck silent at scratch start; endScratch and setCueStart restore
            // 1.0.
            this.player.setVirtualVinylEnabled(true);
            this.player.setVolume(0.0);

            if (!this.player.isPlaying()) {
                this.playButton.stop();
                this.startPlayback(false);
            }
            this.player.togglePause();
        }
        this.syncing = true;
        this.manualSync = true;
        this.player.setLoopEnabled(false, false);
    }

    /**
     * Ends scratching: the deck leaves virtual vinyl mode and the volume cut for the scratch
     * start comes back.
     */
    public final void endScratch() {
        // Volume is set back to 1.0, not to any level held before the scratch.
        this.player.setVirtualVinylEnabled(false);
        this.player.setVolume(1.0);
        this.syncing = false;
    }

    /**
     * Ends scratching and plays on from the current position, through the play button (the
     * scratch start turned it off).
     */
    public final void resetAndPlay() {
        // startPlayback(true) goes through the play button click, which may also beat-match when
        // the mixer sync preference is on.
        this.endScratch();
        if (!this.player.isPlaying()) {
            this.startPlayback(true);
        }
    }

    /**
     * The cue point is placed at the current position, snapped to a beat when snapToCuePoint's
     * conditions hold.
     */
    public final void cueAtCurrentPosition() {
        seekSnapped(this.player.getPlaybackPosition());
    }

    /**
     * Only the cue point moves, not the playback position. Event 11 carries -1, which
     * playerStateChanged skips, so other decks showing the same file do not copy it.
     */
    private void seekSnapped(long position) {
        position = snapToCuePoint(position);
        this.player.setCuePoint(position);
        PlayerEventDispatcher.getInstance().dispatchPlayerEvent(new PlayerEvent(this, 11, Integer.valueOf(-1), currentFile));
    }

    /**
     * Snapping needs a positive position, a playing deck that is not frame searching, and the snap
     * preference. It takes the first entry of the beat window from this deck's waveform channel,
     * and a null or empty window keeps the position. With position 0, as stopPlayback passes, no
     * snapping happens.
     */
    private long snapToCuePoint(long position) {
        // snap to closest beat marker
        if ((position > 0) && this.player.isPlaying() && !this.player.isFrameSearching() && preferences.sp_isSnapCuePoints()) {
            long[] nearestBeats = ((BeatGridLayer) (MainWaveformPanel.getInstance().waveformView.waveform.channelAt(this.player.getPlayerId()))).getBeatWindow(0.0);
            if ((nearestBeats != null) && (nearestBeats.length > 0)) {
                position = nearestBeats[0];
            }
        }

        return position;
    }

    /**
     * Returns false when beat-matching cannot proceed; true once the pitch was set, even if no
     * beat alignment follows. The other deck is the reference: this deck's pitch becomes (other
     * pitch + 100) times the other BPM over this BPM, minus 100. When both decks share a play
     * state and the pitch held, it then shifts or speeds this deck to line up the beats.
     */
    public final boolean autoBeatMatch(boolean isAuto) {
        // Deck 1 pairs with deck 2; any other id pairs with deck 1.
        int player2Id = (this.player.getPlayerId() == 1 ? 2 : 1);

        WaveformCanvas waveform = MainWaveformPanel.getInstance().waveformView.waveform;
        BeatGridLayer startGrid = ((BeatGridLayer) waveform.channelAt(this.player.getPlayerId()));
        BeatGridLayer endGrid = ((BeatGridLayer) waveform.channelAt(player2Id));
        SoundPlayer player2 = this.playerManager.getPlayer(player2Id);

        PlaybackEngine endDevice = endGrid.getTransport();
        // Without a transport on the other deck's grid there is nothing to measure against.
        if (this.player == null || endDevice == null) {
            return false;
        }
        // A deck counts as playing only when it is neither stopped nor frame searching; both flags
        // are compared later.
        boolean playing = this.player.isPlaying() && !this.player.isFrameSearching();
        boolean endPlaying = endDevice.isPlaying() && !endDevice.isFrameSearching();
        long position = this.player.getPlaybackPosition();
        long endPosition = endDevice.getPlaybackPosition();
        // The beat estimation window is 5000 ms by default and 1000 ms for the straight BPM
        // method. In auto mode it is the fade duration, and a fade under 1000 ms returns false.
        long range = 5000L;
        if (this.preferences.getBPMCalculationMethod() == BpmMethod.BPM_STRAIGHT) {
            range = 1000L;
        }
        if (isAuto) {
            range = SystemPreferences.getInstance().mixer_getFadingDurationAsMS();
            if (range < 1000L) {
                return false;
            }
        }
        TempoInfo startTempo = startGrid.estimateBeat(position, range);
        TempoInfo endTempo = endGrid.estimateBeat(endPosition, range);
        // A missing estimate becomes TempoInfo(-1L), so the display overrides below can still
        // supply a BPM.
        if (startTempo == null) {
            startTempo = new TempoInfo(-1L);
        }
        if (endTempo == null) {
            endTempo = new TempoInfo(-1L);
        }
        // a bpm value from the track display overrides the detected one
        if (!this.trackDisplay.isCancelled() && this.trackDisplay.getValue() > 0.0) {
            // A display value above zero always replaces displayBpm. It replaces syncBpm in manual
            // mode, when the decks differ in play state, or when detection gave no positive
            // syncBpm.
            startTempo.displayBpm = this.trackDisplay.getValue();
            if (!isAuto || playing != endPlaying || startTempo.syncBpm <= 0.0) {
                startTempo.syncBpm = startTempo.displayBpm;
            }
        }
        if (!player2.trackDisplay.isCancelled() && player2.trackDisplay.getValue() > 0.0) {
            endTempo.displayBpm = player2.trackDisplay.getValue();
            if (!isAuto || playing != endPlaying || endTempo.syncBpm <= 0.0) {
                endTempo.syncBpm = endTempo.displayBpm;
            }
        }
        // Both decks need a positive syncBpm, or the method returns false without touching the
        // pitch.
        if (startTempo.syncBpm <= 0.0 || endTempo.syncBpm <= 0.0) {
            return false;
        }
        int bpmLimit = this.preferences.mixer_getAutoDJSyncBPMLimit();
        // The other deck's BPM with its pitch applied, minus this deck's BPM. Example: 128 at
        // pitch 2 gives 128 + 2.56 = 130.56; minus 125 gives 5.56. With a limit of 4 in auto mode
        // that returns false; a limit of 0 disables the check.
        double bpmDifference = endTempo.displayBpm + player2.getPitch() * endTempo.displayBpm / 100.0 - startTempo.displayBpm;
        if (isAuto && bpmLimit > 0 && Math.abs(bpmDifference) > bpmLimit) {
            return false;
        }
        // On a 100-based scale: (2 + 100) * 128 / 125 = 104.448, so the slider target is 4.448.
        double newPitch = (player2.getPitch() + 100.0) * endTempo.displayBpm / startTempo.displayBpm;
        if (isAuto) {
            // out of the pitch range: fall back to zero pitch
            if (newPitch - 100.0 < this.pitchControl.getDoubleMinimum()) {
                // In auto mode a target outside the slider's range resets the pitch to 0 and
                // reports success without aligning.
                this.pitchControl.setValueAndFlag(0, true);
                return true;
            }
            if (newPitch - 100.0 > this.pitchControl.getDoubleMaximum()) {
                this.pitchControl.setValueAndFlag(0, true);
                return true;
            }
        }
        // The value is read back next; if the slider clamped or rounded it by 0.01 or more, beat
        // alignment is skipped.
        this.pitchControl.setValueAndFlag(newPitch - 100.0, true);
        double currentPitch = this.getPitch() + 100.0;
        if (playing == endPlaying && Math.abs(currentPitch - newPitch) < 0.01) {
            // align the beats of both players
            NativePlayer otherDevice = player2.player;
            // The play states are read again after the pitch change.
            boolean running = this.player.isPlaying() && !this.player.isFrameSearching();
            boolean otherRunning = otherDevice.isPlaying() && !otherDevice.isFrameSearching();
            // Stopping all three timers first makes sure listeners from an earlier match cannot
            // fire after the new ones start.
            if (this.syncTimer != null) {
                this.syncTimer.stop();
            }
            if (this.halfSyncTimer != null) {
                this.halfSyncTimer.stop();
            }
            if (this.fadeTimer != null) {
                this.fadeTimer.stop();
            }
            double offset = this.computeSyncOffset(startTempo, endTempo, player2);
            // Alignment needs both decks running or both stopped, and an offset of at least 0.02
            // ms; smaller offsets leave the timers unset.
            if (running == otherRunning && !(Math.abs(offset) < 0.02)) {
                // The sync timer runs 1000 ms, the halfway timer half of that, 500 ms, and the
                // fade timer the fading duration. None repeat.
                this.syncTimer = new Timer(1000, new DeckSyncEndListener(this, player2, endTempo, startTempo));
                this.syncTimer.setRepeats(false);
                this.halfSyncTimer = new Timer(this.syncTimer.getDelay() / 2, new DeckSyncHalfwayListener(this, startTempo, endTempo, player2));
                this.halfSyncTimer.setRepeats(false);
                this.fadeTimer = new Timer((int) SystemPreferences.getInstance().mixer_getFadingDurationAsMS(), new DeckSyncFadeEndListener(this));
                this.fadeTimer.setRepeats(false);
                // targetPitch uses syncBpm, not displayBpm. catchUpPitch adds the offset spread
                // over the 1000 ms timer: with target 104.448 and offset 40 ms, 40 * 100 / 1000 =
                // 4, giving 108.448, which plays 4 percent faster for one second to cover 40 ms.
                double targetPitch = (player2.getPitch() + 100.0) * endTempo.syncBpm / startTempo.syncBpm;
                double catchUpPitch = targetPitch + offset * 100.0 / this.syncTimer.getDelay();
                // Catching up by pitch needs a running, audible deck and a catch-up value between
                // 0 and 200. Otherwise the position jumps by the offset, and a stopped deck
                // returns here with no timers started.
                if (running && !(this.player.getOutputVolume() <= 0) && !(catchUpPitch < 0.0) && !(catchUpPitch > 200.0)) {
                    this.applyPitch(catchUpPitch);
                } else {
                    this.player.setPlaybackPosition(this.player.getPlaybackPosition() + (long) offset);
                    this.updatePlayback(true);
                    if (!running) {
                        return true;
                    }
                }
                this.syncTimer.start();
                // With the 500 ms halfway delay this condition holds, so the halfway timer starts
                // whenever the sync timer does.
                if (this.halfSyncTimer.getDelay() > 0 && this.halfSyncTimer.getDelay() < this.syncTimer.getDelay()) {
                    this.halfSyncTimer.start();
                }
                // The fade timer starts only when the target differs from the current pitch and
                // the fade lasts longer than the 1000 ms sync timer.
                if (targetPitch != this.getPitch() + 100.0 && this.fadeTimer.getDelay() > this.syncTimer.getDelay()) {
                    this.fadeTimer.start();
                }
            }
        }
        return true;
    }

    /**
     * Returns the milliseconds this deck should move so its beats line up with the other deck's.
     * It returns 0 when either tempo is missing or has a negative durationMs, and the result is
     * not wrapped when beatLengthMs is not positive.
     */
    private double computeSyncOffset(TempoInfo startTempo, TempoInfo endTempo, SoundPlayer player2) {
        if ((startTempo == null) || (startTempo.durationMs < 0) || (endTempo == null) || (endTempo.durationMs < 0)) {
            return 0;
        }

        double newPitch = 0;
        NativePlayer newPlayer2 = player2.player;

        double startPitchFactor = 1 + (getPitch() / 100);
        double endPitchFactor = 1 + (player2.getPitch() / 100);

        // Distance from this position to its reference, minus the other deck's distance scaled by
        // the pitch ratio. Example: 10000 - 9000 = 1000; other 20000 - 19500 = 500, times 1.04 /
        // 1.0 = 520; result 480.
        newPitch = startTempo.durationMs - this.player.getPlaybackPosition() - (endTempo.durationMs - newPlayer2.getPlaybackPosition()) * startPitchFactor / endPitchFactor;

        // Beat length halves while it is longer than a deck's active span from loop start to file
        // length, for example 500 against a 300 span gives 250. The offset is then wrapped: 480 +
        // 500 * 1000.5 = 500730, modulo 500 is 230, minus 250 gives -20, inside -250 to 250. The
        // 1000 beats added keep the dividend positive, since Java's % keeps the dividend's sign.
        // This halving changes the startTempo object the caller passed.
        if (startTempo.beatLengthMs > 0) {
            while (this.player.isLooping() && (this.player.getFileLength() > this.player.getLoopStart()) && (startTempo.beatLengthMs > (this.player.getFileLength() - this.player.getLoopStart()))) {
                startTempo.beatLengthMs *= 0.5;
            }
            while (newPlayer2.isLooping() && (newPlayer2.getFileLength() > newPlayer2.getLoopStart()) && (startTempo.beatLengthMs > (newPlayer2.getFileLength() - newPlayer2.getLoopStart()))) {
                startTempo.beatLengthMs *= 0.5;
            }
            // keep the sync value between -interval / 2 and +interval / 2
            newPitch = (newPitch + startTempo.beatLengthMs * 1000.5) % startTempo.beatLengthMs - startTempo.beatLengthMs * 0.5;
            // shift the sliding window to be always >= 0
            while ((this.player.getPlaybackPosition() + newPitch) < 0) {
                // Whole beats are added until the target position is not before the track start,
                // so a deck near zero is shifted forward instead of backward.
                newPitch += startTempo.beatLengthMs;
            }
        }

        return newPitch;
    }

    /**
     * Volume is restored to 1.0 only on resume. manualSync follows the paused flag. Event type 2
     * is sent on pause and type 1 on resume, the same type startPlayback sends.
     */
    public final void setPaused(final boolean paused) {
        player.setPaused(paused);
        if (!paused) {
            player.setVolume(1.0);
        }

        this.cueActive = false;
        this.manualSync = paused;
        if (paused) {
            PlayerEventDispatcher.getInstance().dispatchPlayerEvent(new PlayerEvent(this, 2, currentFile));
        } else {
            PlayerEventDispatcher.getInstance().dispatchPlayerEvent(new PlayerEvent(this, 1, currentFile));
        }
    }

    // used by sync panel
    private void applyPitch(double newPitch) {
        // Called from autoBeatMatch and applyDeckPitch with values on the 100-based scale, such as
        // 108.448. Sync mode 1 uses pitchBendUp; every other mode uses setPitchShift.
        if ((syncMode.mode == 1)) {
            player.pitchBendUp(newPitch);
        } else {
            player.setPitchShift(newPitch);
        }
    }

    public final double getPitch() {
        // The slider value is relative to zero, so autoBeatMatch adds 100 before comparing it with
        // its 100-based targets.
        return pitchControl.getDoubleValue();
    }

    public final void focusSearch() {
        // Besides focusing the playlist table, this places the pitch buttons again according to
        // the current slider mode.
        controller.table.requestFocus();
        pitchPanel.updatePitchButtons();
    }

    /**
     * Saves what restoreViewState reads back: the sync mode and the play order toggle.
     */
    public final void saveState() {
        syncMode.saveState();
        controller.optionalButton.saveState();
    }

    /**
     * post restore code
     */
    public final void restoreViewState() {
        // restore sync mode
        syncMode.readState();
        // The table model is refreshed before the tracks toggle reads its preference, because the
        // preference is keyed by the table's source id. The list is refreshed last, after the play
        // order toggle is restored.
        controller.table.refreshModel();
        controller.singleTracksToggle.setSelected(SystemPreferences.getInstance().sp_isTracksModeOn(controller.table.getSourceId()));
        // restore play order toggle
        controller.optionalButton.readState();
        controller.refreshList();
    }

    /**
     * Loads the table's selected track with resumePlaying true; no selection returns null.
     * loadFileAsync can also return null.
     */
    public final SwingWorker loadSelectedFile(final Runnable... callback) {
        KaraokeSinger file = controller.table.getSelectedTrack();
        if (file != null) {
            return loadFileAsync(file, true, callback);
        }
        return null;
    }

    /**
     * Cue points are looked up by boxed index from the lazily loaded map. An absent, null or
     * negative entry returns false; otherwise seekTo runs with force, so the play-on-cue
     * preference does not start playback.
     */
    public final boolean loadCuePoint(int index, boolean force) {
        KaraokeSinger file = this.currentFile;
        HashMap cuePoints = FileArchive.getInstance().lazyLoadCuePoints(file);
        if (cuePoints != null) {
            Long position = (Long) cuePoints.get(index);
            if (position != null && position >= 0L) {
                seekTo(position.longValue(), force);
                return true;
            }
        }
        return false;
    }

    /**
     * Only -1 is ignored; other negative values are passed through. Position and cue point both
     * move, event 11 is sent with -1 so other decks skip copying, the view refreshes, and playback
     * starts unless force is set or the play-on-cue preference is off.
     */
    public final void seekTo(long position, boolean force) {
        if (position != -1) {
            logger.info("load cue point: " + position);
            player.setPlaybackPosition(position);
            player.setCuePoint(position);
            PlayerEventDispatcher.getInstance().dispatchPlayerEvent(new PlayerEvent(this, 11, Integer.valueOf(-1), currentFile));
            // sync view state with playback state
            updatePlayback(true);

            if (!force && preferences.sp_isPlayOnCuePoint()) {
                startPlayback(true);
            }
        }
    }

    /**
     * Converts the archive file, then loads with resumePlaying false, unlike loadSelectedFile.
     */
    public final SwingWorker loadFile(final UMFileArchiveFile file, final Runnable... callback) {
        return loadFileAsync(KaraokeSinger.fromArchiveFile(file), false, callback);
    }

    /**
     * Null or arrays shorter than two are ignored. Any other range first clears both loop points;
     * only a start below the end then sets the loop start, jumps there and arms the loop out
     * button at the end. A reversed or equal range leaves the loop cleared.
     */
    public final void setLoopRange(long[] loopRange) {
        if (loopRange != null && loopRange.length > 1) {
            player.setLoopPoints(-1, -1);
            if (loopRange[0] < loopRange[1]) {
                player.setLoopStart(loopRange[0]);
                player.setPlaybackPosition(loopRange[0]);
                loopOutButton.enableAt(Long.valueOf(loopRange[1]));
                updatePlayback(true);
            }
        }
    }

    /**
     * In waitlist mode the file is appended to the wait list table as a one-element list;
     * otherwise it is inserted after the last row of this deck's playlist. The file is not loaded
     * here.
     */
    public final void loadOrQueue(KaraokeSinger file, boolean removeFromWaitlist) {
        if (preferences.isWaitlistMode()) {
            WidgetRegistry.getInstance().waitListWidget.waitListView.playlistTable.addFiles(new ArrayList<KaraokeSinger>(java.util.Collections.singletonList(file)));
        } else {
            controller.table.getPlaylistModel().insertRow(file, controller.table.getRowCount());
        }
    }

    /**
     * The position is snapped like a cue. A failed save is only logged, and both events are sent
     * either way: event 11 with a non-negative index lets other decks showing this file copy it,
     * and the TimedFileEvent updates the cue button at that index.
     */
    public final void addCuePoint(int index) {
        KaraokeSinger file = currentFile;

        long position = snapToCuePoint(player.getPlaybackPosition());
        if (!FileArchive.getInstance().addCuePoint(file, index, position)) {
            logger.warning("Couldn't save cue point " + position + " for file " + file);
        }
        PlayerEventDispatcher.getInstance().dispatchPlayerEvent(new PlayerEvent(this, 11, Integer.valueOf(index), file));
        PlayerEventDispatcher.getInstance().dispatchFileEvent(new TimedFileEvent(this, file, index, position));
    }

    public final void showSettings() {
        // Opens the shared preferences dialog; nothing here is specific to this deck.
        MainFrame.showPreferencesDialog();
    }

    public final void showPopup(boolean vertical) {
        // The pitch config panel is picked by player id and placed at the slider's screen
        // position, which requires the slider to be showing.
        PitchConfigPanel.getInstanceForIndex(this.player.getPlayerId()).showAt(vertical, this.pitchControl.getLocationOnScreen());
    }

    /**
     * When async is set on a playing deck, the play button's running flag is cleared first. The
     * stop itself runs on the event dispatch thread and this call waits for it; interruption and
     * failure are only logged.
     */
    public final void stopPlaybackSafely(final boolean async) {
        if (this.player.isPlaying() && async) {
            this.playButton.running = false;
        }

        try {
            Runnable stopCode = new Runnable() {
                @Override
                public void run() {
                    stopPlayback(false);
                }
            };
            SwingInvoker.runOnEdtAndWait(stopCode);
        } catch (InvocationTargetException ex) {
            logger.log(Level.WARNING, "", ex);
        } catch (InterruptedException ex) {
            logger.log(Level.WARNING, "", ex);
        }
    }

    /**
     * With async, a stop-button click is also queued to run later on the event dispatch thread,
     * while this method carries on. On a paused deck with a file, the first stop cues to the
     * current position and sets cueActive, and the next stop cues to 0. Then the deck pauses at
     * full volume at its cue point, the view refreshes and event type 3 is sent.
     */
    public final void stopPlayback(boolean async) {
        if (async) {
            javax.swing.SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    stopButton.doClick(0);
                }
            });
        }
        // with the first click cue to start
        if (this.player.getFile() != null && this.player.isPaused()) {
            // position if past cue point
            if (cueActive) {
                seekSnapped(0);
            } else //set to cue point
            {
                cueAtCurrentPosition();
                this.cueActive = true;
            }
        }
        if (this.player.getFile() != null) {
            this.player.setPaused(true);
            this.player.setVolume(1.0);
            this.player.setPlaybackPosition(this.player.getCuePoint());
            this.manualSync = false;
            // sync view state with playback state
            this.updatePlayback(false);
            PlayerEventDispatcher.getInstance().dispatchPlayerEvent(new PlayerEvent(this, 3, currentFile));
        }
    }

    /**
     * The result is 1-based, from the wait list in waitlist mode or otherwise from this deck's
     * playlist.
     */
    public final int getListPosition() {
        int position;
        if (SystemPreferences.getInstance().isWaitlistMode()) {
            // getRowOf returns -1 when the file is absent, so the result is 0 when the file is not
            // in the list.
            position = WidgetRegistry.getInstance().waitListWidget.waitListView.playlistTable.getRowOf(currentFile) + 1;
        } else {
            position = controller.table.getRowOf(currentFile) + 1;
        }
        return position;
    }

    /**
     * Removes the cue point from the archive, marks it -1 on the file object, and sends a
     * FileSlotEvent so the cue points panel clears the button at that index when the file is
     * current.
     */
    public final void deleteCuePoint(UMFileArchiveFile file, int index) {
        FileArchive.getInstance().deleteCuePoint(file, index);
        file.setCuePoint(index, -1L);
        PlayerEventDispatcher.getInstance().dispatchFileEvent(new FileSlotEvent(this, file, index));
    }

    /**
     * Returns the deck it was given.
     */
    static SoundPlayer sameDeck(SoundPlayer soundPlayer) {
        return soundPlayer;
    }

    /**
     * The deck argument is not used; the event goes to the dispatcher as it is.
     */
    static void forwardPlayerEvent(SoundPlayer soundPlayer, PlayerEvent event) {
        PlayerEventDispatcher.getInstance().dispatchPlayerEvent(event);
    }

    /**
     * Sets currentFile without any event or display refresh; callers handle those.
     */
    static void assignCurrentFile(SoundPlayer soundPlayer, KaraokeSinger file) {
        soundPlayer.currentFile = file;
    }

    /**
     * Runs only with the load-first-cue preference set and the deck stopped. Cue point 0 is tried
     * first with force; failing that, and with the first-beat preference set, the cached first
     * beat's key-down time is used. The size check keeps firstBeat a valid list index.
     */
    static boolean seekToFirstCueOrBeat(SoundPlayer soundPlayer) {
        if (soundPlayer.preferences.sp_isLoadFirstCuePoint() && !soundPlayer.player.isPlaying()) {
            if (soundPlayer.loadCuePoint(0, true)) {
                return true;
            }
            if (soundPlayer.preferences.sp_isLoadFirstBeat()) {
                UMFileArchiveFile file = soundPlayer.currentFile;
                TrackCache beats;
                if (file != null && (beats = TrackCache.load(file.getPathStr(), 0L)) != null && beats.firstBeat >= 0
                        && beats.beats.size() > beats.firstBeat) {
                    soundPlayer.seekTo(beats.beats.get(beats.firstBeat).getKeyDown(), true);
                    return true;
                }
            }
        }
        return false;
    }

    static void moveStartTime(SoundPlayer soundPlayer, long position) {
        // Moves the playback position without touching the cue point, then refreshes the view and
        // events.
        soundPlayer.player.setPlaybackPosition(position);
        soundPlayer.updatePlayback(true);
    }

    static void applyDeckPitch(SoundPlayer soundPlayer, double pitch) {
        // Gives the same-package sync listeners access to the private applyPitch.
        soundPlayer.applyPitch(pitch);
    }

    static double syncOffset(SoundPlayer soundPlayer, TempoInfo startTempo, TempoInfo endTempo, SoundPlayer player2) {
        // Gives the same-package sync listeners access to the private offset computation,
        // including its halving of the beat length.
        return soundPlayer.computeSyncOffset(startTempo, endTempo, player2);
    }

    /**
     * Holds the sync button alone in one growing column. The pitch panel creates it and stores it
     * in the outer syncPanel field.
     */
    final class SoundPlayerSyncPanel extends JPanel {

        private Skin skin = Skin.getInstance();
        private FlexMigLayout layout = new FlexMigLayout("", "[fill,grow]", "[]");

        public SoundPlayerSyncPanel() {
            super();
            this.setLayout(this.layout);
            this.setOpaque(false);
            this.add(syncControl, syncControl.getComponentparams());
        }

        /**
         * The skin field initializer runs after the JPanel constructor, which calls updateUI, so
         * skin is null during that first call and skin settings apply only on later refreshes.
         */
        @Override
        public final void updateUI() {
            super.updateUI();
            if (this.skin == null) {
                return;
            }
            Element cont = this.skin.selectRootElement("dualsoundplayer/soundplayer/syncpanel");
            SkinLoader.applyPanelSettings(cont, this);
        }
    }

    /**
     * Lays out the sync mode, reset, slider, value buttons, BPM control and sync panel. It listens
     * for preference changes so the bend buttons can swap sides while the application runs.
     */
    final class SoundPlayerPitchPanel extends JPanel implements PreferenceChangeListener {

        private Skin skin = Skin.getInstance();
        private FlexMigLayout layout;
        private SystemPreferences preferences;

        public SoundPlayerPitchPanel() {
            // This listener is added and not removed in this class.
            super();
            setOpaque(false);
            preferences = SystemPreferences.getInstance();
            preferences.addPreferencesChangeListener(this);
            layout = new FlexMigLayout("insets 0 0 0 0", "", "");
            setLayout(layout);
            SoundPlayerSyncPanel tempSyncPanel = new SoundPlayerSyncPanel();
            syncPanel = tempSyncPanel;
            this.add(syncMode, syncMode.getComponentparams());
            this.add(tempoReset, tempoReset.getComponentparams());
            this.add(pitchControl, "");
            this.add(keyControl, keyControl.getComponentparams());
            this.add(tempoSlider, tempoSlider.getComponentparams());
            this.add(bpmControl, bpmControl.getComponentparams());
            this.add(syncPanel);
            updatePitchButtons();
        }

        /**
         * Both bend buttons are first removed from any parent, so re-adding never puts the same
         * button in two places. In slider mode 1 each button uses its own constraints; in any
         * other mode they swap constraints and so swap positions.
         */
        public final void updatePitchButtons() {
            if (pitchDial.getParent() != null) {
                pitchDial.getParent().remove(pitchDial);
            }
            if (pitchSlider.getParent() != null) {
                pitchSlider.getParent().remove(pitchSlider);
            }

            // the slider mode decides on which side each button sits
            if (this.preferences.getPitchSliderMode() == 1) {
                this.add(pitchDial, pitchDial.getComponentparams());
                this.add(pitchSlider, pitchSlider.getComponentparams());
            } else {
                this.add(pitchDial, pitchSlider.getComponentparams());
                this.add(pitchSlider, pitchDial.getComponentparams());
            }
            this.revalidate();
        }

        @Override
        public final void updateUI() {
            // The layout field is still null during the JPanel constructor's updateUI call, but
            // skin is null then too, so the guard returns before the buttons are placed.
            super.updateUI();
            if (this.skin == null) {
                return;
            }
            SkinLoader.applyPanelSettings(this.skin.selectRootElement("dualsoundplayer/soundplayer/pitchpanel"), this);
            updatePitchButtons();
        }

        @Override
        public final void preferenceChange(PreferenceChangeEvent pce) {
            // Only the pitch slider mode key triggers a new placement; other preference keys are
            // ignored.
            if (pce.getKey().equals("gui.pitchslidermode")) {
                updatePitchButtons();
            }
        }
    }

    /**
     * Places stop, play and cue in three columns. The play button sits inside a JXLayer whose
     * badge UI is also stored in the outer waveformUI.
     */
    final class SoundPlayerPlayPanel extends JPanel {

        private final JXLayer layer;
        private Skin skin = Skin.getInstance();
        private FlexMigLayout layout;

        public SoundPlayerPlayPanel() {
            super();
            this.setOpaque(false);
            this.layout = new FlexMigLayout("insets 0 0 0 0", "[fill,grow][fill,grow][]", "[fill,grow]");
            this.setLayout(this.layout);
            // The layer is added in place of the play button, so the badge countdown paints over
            // it.
            this.layer = new JXLayer(playButton);
            CountBadgeLayerUI badgeUI = new CountBadgeLayerUI();
            SoundPlayer.this.waveformUI = badgeUI;
            this.layer.setUI(SoundPlayer.this.waveformUI);
            this.add(stopButton, stopButton.getComponentparams());
            this.add(this.layer, playButton.getComponentparams());
            this.add(cueButton, cueButton.getComponentparams());
        }

        @Override
        public final void updateUI() {
            if (this.skin == null) {
                return;
            }
            SkinLoader.applyPanelSettings(this.skin.selectRootElement("dualsoundplayer/soundplayer/playpanel"), this);
            // Adding a component that already has a parent removes it first, so after skin
            // settings all three controls are added again with their current constraints, in the
            // order layer, stop, cue.
            this.add(layer, playButton.getComponentparams());
            this.add(stopButton, stopButton.getComponentparams());
            this.add(cueButton, cueButton.getComponentparams());
        }
    }

    /**
     * Owns the six cue point buttons in a three-column grid and keeps their shown positions in
     * step with this deck's file through its own dispatcher listener.
     */
    final class SoundPlayerCuePointsPanel extends JPanel {

        private ArrayList<CuePointButton> buttons = new ArrayList<CuePointButton>();
        private FlexMigLayout layout;
        private Skin skin = Skin.getInstance();

        public SoundPlayerCuePointsPanel() {
            this.setOpaque(false);
            // creating cue point buttons
            cuePointButton0 = new CuePointButton(SoundPlayer.this, 0);
            // Each button's cue index matches its position in buttons, which is what
            // buttons.get(index) in the listener relies on.
            cuePointButton1 = new CuePointButton(SoundPlayer.this, 1);
            cuePointButton2 = new CuePointButton(SoundPlayer.this, 2);
            cuePointButton3 = new CuePointButton(SoundPlayer.this, 3);
            cuePointButton4 = new CuePointButton(SoundPlayer.this, 4);
            cuePointButton5 = new CuePointButton(SoundPlayer.this, 5);
            buttons.add(cuePointButton0);
            buttons.add(cuePointButton1);
            buttons.add(cuePointButton2);
            buttons.add(cuePointButton3);
            buttons.add(cuePointButton4);
            buttons.add(cuePointButton5);
            // Three growing columns and two rows, with gaps of 2 to 4 pixels between columns.
            this.layout = new FlexMigLayout("", "[fill,grow]2:2:4[fill,grow]2:2:4[fill,grow]", "[]1::[]");
            setLayout(layout);
            this.add(cuePointButton0, cuePointButton0.getComponentparams());
            this.add(cuePointButton1, cuePointButton1.getComponentparams());
            this.add(cuePointButton2, cuePointButton2.getComponentparams());
            this.add(cuePointButton3, cuePointButton3.getComponentparams());
            this.add(cuePointButton4, cuePointButton4.getComponentparams());
            this.add(cuePointButton5, cuePointButton5.getComponentparams());
            // Called directly because the JPanel constructor's call came before the skin field was
            // set.
            this.updateUI();
            try {
                // Registered with priority 0. A refused registration is printed and the buttons
                // then only change through updateUI.
                PlayerEventDispatcher.getInstance().addListener(new PlayerStateListener() {

                    @Override
                    public void playerStateChanged(PlayerEvent event) {
                        // Type 0 on this deck reloads every button from the archive's cue map for
                        // the event's file; missing indices show as -1.
                        if ((event.deck != null) && event.deck.equals(SoundPlayer.this)) {
                            if (event.type == 0) {
                                HashMap cuePoints = FileArchive.getInstance().lazyLoadCuePoints(event.file);

                                for (CuePointButton cuePoint : buttons) {
                                    Long position = (Long) cuePoints.get(cuePoint.cueIndex);
                                    if (position == null) {
                                        position = -1L;
                                    }
                                    cuePoint.setCuePosition(position.longValue());
                                }
                            }
                        }
                    }

                    @Override
                    public void playerStateChangedNew(SearchListener event) {
                        // Both file events act only when their file equals currentFile. A
                        // TimedFileEvent shows the new position on the button at its index, and a
                        // FileSlotEvent clears that button to -1. An index outside 0 to 5 would
                        // fail in buttons.get.
                        if (event instanceof TimedFileEvent) {
                            if (!((TimedFileEvent) event).file.equals(currentFile)) {
                                return;
                            }

                            CuePointButton cuePoint = buttons.get(((TimedFileEvent) event).index);
                            cuePoint.setCuePosition(((TimedFileEvent) event).position);

                        } else if (event instanceof FileSlotEvent) {
                            if (!((FileSlotEvent) event).file.equals(currentFile)) {
                                return;
                            }

                            CuePointButton cuePoint = buttons.get(((FileSlotEvent) event).index);
                            cuePoint.setCuePosition(-1L);
                        }
                    }
                }, 0, true);
            } catch (PrioException ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public final void updateUI() {
            if (this.skin == null) {
                return;
            }
            Element cont = this.skin.selectRootElement("dualsoundplayer/soundplayer/cuepointspanel");
            SkinLoader.applyPanelSettings(cont, this);
            // apply updated components to layout

            this.layout.setComponentConstraints(SoundPlayer.this.cuePointButton0, SoundPlayer.this.cuePointButton0.getComponentparams());
            // Constraints are set on the existing buttons instead of adding them again, so the
            // grid keeps its order.
            this.layout.setComponentConstraints(SoundPlayer.this.cuePointButton1, SoundPlayer.this.cuePointButton1.getComponentparams());
            this.layout.setComponentConstraints(SoundPlayer.this.cuePointButton2, SoundPlayer.this.cuePointButton2.getComponentparams());
            this.layout.setComponentConstraints(SoundPlayer.this.cuePointButton3, SoundPlayer.this.cuePointButton3.getComponentparams());
            this.layout.setComponentConstraints(SoundPlayer.this.cuePointButton4, SoundPlayer.this.cuePointButton4.getComponentparams());
            this.layout.setComponentConstraints(SoundPlayer.this.cuePointButton5, SoundPlayer.this.cuePointButton5.getComponentparams());
        }
    }

    /**
     * Arranges the track and frame search buttons in a two-column grid. The deck constructor
     * creates it without adding it.
     */
    final class SoundPlayerSearchPanel extends JPanel {

        private FlexMigLayout layout;
        private Skin skin = Skin.getInstance();

        public SoundPlayerSearchPanel() {
            super();
            this.setOpaque(false);
            this.layout = new FlexMigLayout("", "[fill,grow]2:2:4[fill,grow]", "[]2::[]");
            setLayout(this.layout);
            this.add(searchBox, searchBox.getComponentparams());
            this.add(searchField, searchField.getComponentparams());
            this.add(filterButton, filterButton.getComponentparams());
            this.add(searchButton, searchButton.getComponentparams());
            this.updateUI();
        }

        @Override
        public final void updateUI() {
            // skin is still null during the JPanel constructor's updateUI call, so the explicit
            // call at the end of the constructor applies the settings.
            if (this.skin == null) {
                return;
            }
            SkinLoader.applyPanelSettings(this.skin.selectRootElement("dualsoundplayer/soundplayer/searchpanel"), this);
        }
    }

    /**
     * The top row holds the loop decrease, beat and increase buttons; a center panel with loop in
     * and loop out spans all three columns below.
     */
    final class SoundPlayerLoopPanel extends JPanel {

        private Skin skin;
        private JPanel centerPanel = null;
        private FlexMigLayout layout;

        public SoundPlayerLoopPanel() {
            super();
            // Assigned here rather than in a field initializer; it is still null during the JPanel
            // constructor's updateUI call, which the guard in updateUI covers.
            this.skin = Skin.getInstance();
            this.setOpaque(false);
            this.centerPanel = new JPanel(new FlexMigLayout("insets 0 0 0 0", "[fill,grow]2![fill,grow]", "[]"));
            this.centerPanel.setOpaque(false);
            // Insets are 18 top, 6 left, 5 bottom and 6 right, with two growing rows.
            this.layout = new FlexMigLayout("insets 18 6 5 6", "[]2::[fill,grow]2::[]", "[fill,grow]2::[fill,grow]");
            setLayout(layout);
            this.add(loopMarkButton, loopMarkButton.getComponentparams());
            this.add(cueSetButton, cueSetButton.getComponentparams());
            this.add(loopClearButton, loopClearButton.getComponentparams());
            this.centerPanel.add(loopInButton, loopInButton.getComponentparams());
            this.centerPanel.add(loopOutButton, loopOutButton.getComponentparams());
            this.add(this.centerPanel, "span 3 0, grow, cell 0 1");
            this.updateUI();
        }

        @Override
        public final void updateUI() {
            if (this.skin == null) {
                return;
            }
            // Only panel settings are refreshed; the buttons keep the constraints given when they
            // were added.
            SkinLoader.applyPanelSettings(this.skin.selectRootElement("dualsoundplayer/soundplayer/looppanel"), this);
        }
    }
}
