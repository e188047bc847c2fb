/*
 * Runs a single preview player: a Swing panel inside an undecorated dialog that plays archive
 * files through one PlaybackEngine. Play requests arrive as player events of type 24, sent by
 * requestPlay, the track buttons and other dispatchers. playerStateChanged decides whether to load
 * a new file, stop and close, or open the dialog; onFileSelected, playFile and loadFile start
 * playback, and stop resets it. While playState is 1, a Swing timer polls the player every 55 ms
 * to move the progress bar and time labels, and updateTime stops playback at the end. The
 * listeners share currentFile, previousFile, playingFile, activeSource and playState, so the order
 * in which they set these fields matters.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchiveDBHSQL;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.apache.commons.io.FilenameUtils;
import org.jdesktop.swingx.JXLabel;
import org.jdom.Element;

/**
 * Implements PreferenceChangeListener to follow soundcard changes and PlayerStateListener to
 * receive play and close events; the constructor is private, so the one panel comes only from
 * getInstance.
 */
public final class PreviewPlayerPanel extends JPanel implements PreferenceChangeListener, PlayerStateListener {
    /**
     * Lazily created by getInstance and never cleared, so every caller shares one panel, dialog
     * and player.
     */
    private static PreviewPlayerPanel instance;
    /**
     * Created once in the constructor from PlayerModel's default player and reused for every file;
     * loadFile loads new paths into it rather than replacing it.
     */
    public PlaybackEngine player;
    /**
     * The file last passed to playFile or loadFile; the title runnables read it on the event
     * thread, so they show whatever file is set when they run.
     */
    private UMFileArchiveFile playingFile;
    /**
     * 0 at start and after stop, 1 while the timer should poll, and 2 set in playFile only for a
     * file different from playingFile, replaced by 1 before that method returns; onFileSelected
     * branches on it.
     */
    public int playState = 0;

    public SearchBarSlider progressBar;
    

    private SkinnableLabel remainingLabel;
    private SkinnableLabel elapsedLabel;
    /**
     * Polls the player only while playState is 1; started in playFile, restarted in loadFile and
     * stopped in stop.
     */
    private Timer progressTimer;
    private Logger logger = Logger.getLogger(getClass().getName());
    private Skin skin;
    /**
     * Holds the elapsed and remaining labels; showVolumePanel hides it to make room for the volume
     * slider.
     */
    private JPanel timePanel;

    /*
     * Constructor will create the initial view and initialize the PP by reading the saved volume state
     */
    private PreviewPlayerPanel() {
        // Assigned first because the title drag handler and later steps read preferences, and skin
        // must be set before the skinned toggle buttons are built, since their updateUI returns
        // early while skin is null.
        this.preferences = SystemPreferences.getInstance();
        this.skin = Skin.getInstance();
        PreviewPlayerPanel panel = this;
        
        /*
         * Listen to PlayerEventDispatcher events
         */
        try {
            // Subscribes this panel to events of type 24; a PrioException is only printed, so
            // construction continues without the subscription.
            PlayerEventDispatcher.getInstance().addListener(panel, 24, false);
        } catch (PrioException e) {
            e.printStackTrace();
        }

        // Lets preferenceChange retarget the soundcard when the pp.soundcard key changes.
        SystemPreferences.getInstance().addPreferencesChangeListener(this);

        /*
         * Create a default player
         */
        this.player = PlayerModel.getInstance().createDefaultPlayer();
        /*
         * Set the parameters for the player
         */
        this.player.setOutputMuted(true);
        // Output is muted and the monitor path left on, so preview audio goes through the monitor
        // only; reset runs after both flags are set.
        this.player.setMonitorMuted(false);
        this.player.reset();

        /*
         * Select the current soundcard
         */
        int currentDeviceIndex = SystemPreferences.getInstance().getPreviewPlayerSoundcard();
        // The monitor and main outputs both use the preview soundcard index; preferenceChange
        // repeats these two calls when the setting changes.
        this.player.setMonitorSoundcard(currentDeviceIndex);
        this.player.setMainSoundcard(currentDeviceIndex);
        this.player.setMonitorVolume(10000);
        this.player.setOutputVolume(0);

        // At 55 ms per tick the labels update about 18 times a second.
        int progressTimerInterval = 55; //ms

        /*
         * progressTimer will be used to update the progressbar when song is playing
         */
        this.progressTimer = new Timer(progressTimerInterval, new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent e) {
                // Ticks while stopped or in state 2 do nothing. updateTime runs first with force
                // false, so at the end of the file it clamps the labels and may call stop, which
                // sets playState to 0; the position is then read again to decide whether to move
                // the bar. Example: position 30000 of length 120000 gives 30000 * 100.0 / 120000 =
                // 25.0.
                if (panel.playState == 1) {
                    long startTime = panel.player.getPlaybackPosition();
                    long length = panel.player.getFileLength();
                    panel.updateTime(startTime, false);
                    long currentTime = panel.player.getPlaybackPosition();
                    boolean finished = currentTime >= length;
                    if (!finished) {
                        double perc = 0;
                        // A zero length leaves the percentage at 0 instead of dividing by zero.
                        if (length != 0) {
                            perc = currentTime * 100.0 / length;
                        }
                        panel.setProgress(perc);
                    }
                    // Once the position has reached the length, only a log line is written and
                    // this tick leaves the bar as it is.
                    if (finished) {
                        panel.logger.info("Player " + panel.player.getPlayerId() + ": Song finished.");
                    }
                }
            }
        });
        // Coalescing merges queued ticks into one when the event thread falls behind, and the zero
        // initial delay makes the first update run as soon as the timer starts.
        panel.progressTimer.setCoalesce(true);
        panel.progressTimer.setInitialDelay(0);


        this.setOpaque(false);
        ButtonGroup bg = new ButtonGroup();
        /*
         * Create the play/stop button
         */
        this.playStopButton = new SkinnedButton() {
            @Override
            public final String getId() { return ControlId.GENERAL_BUTTON_PREVIEWPLAYER_PLAY_STOP.actionName; }
            @Override
            public final String getDisplayName() { return ControlId.GENERAL_BUTTON_PREVIEWPLAYER_PLAY_STOP.fullKey(); }
            @Override
            public final int getPlayerID() { return 5; }
        };
        this.playStopButton.loadSkin("filearchive/previewplayer/button[@id='play_stop']");
        // Registered with PlayerRegistry only after loadSkin has applied the play_stop node.
        PlayerRegistry.getInstance().register(this.playStopButton);

        // Toggle playback of the current file and update the button state
        this.playStopButton.addItemListener(new ItemListener() {
            @Override
            public final void itemStateChanged(ItemEvent e) {
                BufferUtils trace = new BufferUtils(true);
                trace.begin("play...");
                // The click toggles through onFileSelected: with playState 1 on the same file it
                // stops, with playState 0 it plays currentFile again; with no currentFile nothing
                // plays and only the observable state changes.
                if (panel.currentFile != null) {
                    panel.onFileSelected(panel.currentFile);
                }
                trace.end(">");
                trace.begin("send to observable listeners");
                // The button's selection, which stop and loadFile also set, is mirrored as ON or
                // OFF observable state.
                if (panel.playStopButton.isSelected()) {
                    panel.playStopButton.setObservableState(ButtonState.STATE_ON);
                } else {
                    panel.playStopButton.setObservableState(ButtonState.STATE_OFF);
                }
                trace.end(">");
            }
        });


        // Time labels
        this.elapsedLabel = new SkinnableLabel();
        // Both labels read 00:00:00 until updateTime writes formatted values.
        this.elapsedLabel.setText("00:00:00");
        this.elapsedLabel.setVerticalAlignment(SwingConstants.CENTER);
        this.elapsedLabel.applySkin("filearchive,previewplayer,label", "time1");

        this.remainingLabel = new SkinnableLabel();
        this.remainingLabel.setText("00:00:00");
        this.remainingLabel.setVerticalAlignment(SwingConstants.CENTER);
        this.remainingLabel.applySkin("filearchive,previewplayer,label", "time2");


        /*
         * Create progress bar
         */
        this.progressBar = new SearchBarSlider(panel);
        // On Mac the progress bar gets a larger preferred height
        if (OperatingSystem.isMac()) {
            // Mac gets a 13-pixel preferred height and other systems 6; the pos constraint below
            // fixes the placed height at 10 in both cases.
            this.progressBar.setPreferredSize(new Dimension(136, 13));
        } else {
            this.progressBar.setPreferredSize(new Dimension(136, 6));
        }

        /*
         * Search backward -button
         */
        this.searchBackwardButton = new SkinnableButton() {
            @Override
            public final String getId() { return ControlId.GENERAL_BUTTON_PREVIEWPLAYER_SEARCH_BACKWARD.actionName; }
            @Override
            public final String getDisplayName() { return ControlId.GENERAL_BUTTON_PREVIEWPLAYER_SEARCH_BACKWARD.fullKey(); }
        };
        this.searchBackwardButton.skinItNew("filearchive/previewplayer/jbutton[@id='fb']");
        this.searchBackwardButton.setEnableMultiFire(true);
        this.searchBackwardButton.setMargin(new Insets(0, 0, 0, 0));
        this.searchBackwardButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent e) {
                // An action command of multifire_right_button moves the bar 5 steps back, and any
                // other command moves it 1 step back.
                if 
                    (e.getActionCommand().equals("multifire_right_button")) {
                    panel.progressBar.nudge(-5);
                } else {
                    panel.progressBar.nudge(-1);
                }
            }
        });
        /*
         * Search forward -button
         */
        this.searchForwardButton = new SkinnableButton() {
            @Override
            public final String getId() { return ControlId.GENERAL_BUTTON_PREVIEWPLAYER_SEARCH_FORWARD.actionName; }
            @Override
            public final String getDisplayName() { return ControlId.GENERAL_BUTTON_PREVIEWPLAYER_SEARCH_FORWARD.fullKey(); }
        };
        this.searchForwardButton.skinItNew("filearchive/previewplayer/jbutton[@id='ff']");
        this.searchForwardButton.setEnableMultiFire(true);
        this.searchForwardButton.setMargin(new Insets(0, 0, 0, 0));
        this.searchForwardButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent e) {
                // Same as the backward button but forward: 5 steps for multifire_right_button, 1
                // otherwise.
                if (e.getActionCommand().equals("multifire_right_button")) {
                    panel.progressBar.nudge(5);
                } else {
                    panel.progressBar.nudge(1);
                }
            }
        });
        /*
         * Next track -button
         */
        this.nextTrackButton = new SkinnableButton() {
            @Override
            public final String getId() { return ControlId.GENERAL_BUTTON_PREVIEWPLAYER_TRACK_FORWARD.actionName; }
            @Override
            public final String getDisplayName() { return ControlId.GENERAL_BUTTON_PREVIEWPLAYER_TRACK_FORWARD.fullKey(); }
        };
        this.nextTrackButton.skinItNew("filearchive/previewplayer/jbutton[@id='next']");
        this.nextTrackButton.setEnableMultiFire(true);
        this.nextTrackButton.setMargin(new Insets(0, 0, 0, 0));
        this.nextTrackButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent e) {
                // The track buttons do nothing while switchingSource is true, which
                // playerStateChanged sets when the previous source was a toggle button, or when
                // the active source is not Themeable.
                if (!panel.switchingSource) {
                    if (panel.activeSource instanceof Themeable) {
                        Themeable themeable = (Themeable)panel.activeSource;
                        int selRow = themeable.getSelectedRow();
                        int nextRow = selRow + 1;
                        int rowCount = themeable.getRowCount();

                        // With a single row the next row is the same file; clearing currentFile
                        // makes playerStateChanged load it again instead of treating it as a
                        // repeat request, which would stop and hide the player.
                        if (rowCount == 1) {
                            panel.currentFile = null;
                        }
                        // Wrap-around: with 10 rows, selected row 9 gives 10, which becomes 0;
                        // with no selection, -1 + 1 gives row 0.
                        if (nextRow >= rowCount) {
                            nextRow = 0;
                        } else if (nextRow < 0) {
                            nextRow = rowCount - 1;
                        }

                        final int selRowFinal = nextRow;
                        themeable.selectRow(selRowFinal);

                        // The view row is converted before getFileAt, which receives the model
                        // index; the event then goes through the dispatcher to playerStateChanged
                        // like any other play request.
                        int convertRowIndexToModel = themeable.convertRowIndexToModel(selRowFinal);
                        UMFileArchiveFile nextFile = themeable.getFileAt(convertRowIndexToModel);
                        PlayerEvent evt = new PlayerEvent(24, new SampleDropPosition(nextFile, (Component) themeable, convertRowIndexToModel));
                        PlayerEventDispatcher.getInstance().dispatchPlayerEvent(evt);
                    }
                }
            }
        });

        /*
         * Previous track -button
         */
        this.prevTrackButton = new SkinnableButton() {
            @Override
            public final String getId() { return ControlId.GENERAL_BUTTON_PREVIEWPLAYER_TRACK_BACKWARD.actionName; }
            @Override
            public final String getDisplayName() { return ControlId.GENERAL_BUTTON_PREVIEWPLAYER_TRACK_BACKWARD.fullKey(); }
        };
        this.prevTrackButton.skinItNew("filearchive/previewplayer/jbutton[@id='prev']");
        this.prevTrackButton.setEnableMultiFire(true);
        this.prevTrackButton.setMargin(new Insets(0, 0, 0, 0));
        this.prevTrackButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent e) {
                if (!panel.switchingSource) {
                    if (panel.activeSource instanceof Themeable) {
                        Themeable themeable = (Themeable)panel.activeSource;
                        int selRow = themeable.getSelectedRow();
                        // Mirrors the next button: with 10 rows, row 0 gives -1, which wraps to 9;
                        // with no selection, -1 - 1 = -2 also wraps to 9.
                        int nextRow = selRow - 1;
                        int rowCount = themeable.getRowCount();

                        // Same single-row handling as the next button, so the one file is reloaded
                        // rather than closed.
                        if (rowCount == 1) {
                            panel.currentFile = null;
                        }

                        if (nextRow >= rowCount) {
                            nextRow = 0;
                        } else if (nextRow < 0) {
                            nextRow = rowCount - 1;
                        }

                        final int selRowFinal = nextRow;
                        themeable.selectRow(selRowFinal);

                        int convertRowIndexToModel = themeable.convertRowIndexToModel(selRowFinal);
                        UMFileArchiveFile nextFile = themeable.getFileAt(convertRowIndexToModel);
                        PlayerEvent evt = new PlayerEvent(24, new SampleDropPosition(nextFile, (Component) themeable, convertRowIndexToModel));
                        PlayerEventDispatcher.getInstance().dispatchPlayerEvent(evt);
                    }
                }
            }
        });

        this.closeButton = new SkinnableToggleButton() {
            @Override
            public final void updateUI() {
                // Skinning is skipped while the panel has no skin; otherwise the close node's
                // settings are applied again on every UI refresh.
                if (panel.skin == null) {
                    return;
                }
                org.jdom.Element e = panel.skin.selectRootElement("filearchive/previewplayer/button[@id='close']");
                SkinLoader.applyButtonSettings(e, this);
            }
        };


        bg.add(this.closeButton);
        this.closeButton.setOpaque(false);
        this.closeButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent e) {
                // Closing goes through hidePlayer, which stops any playback, hides the dialog and
                // saves the volume state.
                panel.hidePlayer();
            }
        });

        /*
         * Menu button
         */
        this.menuButton = new SkinnableToggleButton() {
            @Override
            public final void updateUI() {
                if (panel.skin == null) {
                    return;
                }
                org.jdom.Element e = panel.skin.selectRootElement("filearchive/previewplayer/button[@id='menu']");
                SkinLoader.applyButtonSettings(e, this);
            }
        };

        this.menuButton.setComponentPopupMenu(new PreviewPlayerPopupMenu(panel, this.menuButton));
        this.menuButton.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // Selecting the menu toggle shows its popup at the button's top-left corner;
                // deselecting hides the popup.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    panel.menuButton.getComponentPopupMenu().show(panel.menuButton, 0, 0);
                } else {
                    panel.menuButton.getComponentPopupMenu().setVisible(false);
                }
            }
        });

        this.titleLabel = new JXLabel("Track") {
            @Override
            public final void updateUI() {
                super.updateUI();
                // After each UI refresh the label's current font is derived again at 10 points.
                setFont(getFont().deriveFont(10f));
            }
        };
        // Enable window dragging based on swing pointer information
        this.titleLabel.addMouseListener(new MouseAdapter() {
            @Override
            public final void mouseEntered(MouseEvent e) {
                panel.titleLabel.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
            }
            @Override
            public final void mouseExited(MouseEvent e) {
                panel.titleLabel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
            @Override
            public final void mousePressed(MouseEvent e) {
                // Pressing records the dialog's and the pointer's screen positions; drag and
                // release measure from these, so they rely on a press having come first.
                panel.windowStartLocation = panel.playerDialog.getLocationOnScreen();
                panel.dragStartPointer = java.awt.MouseInfo.getPointerInfo().getLocation();
            }
            @Override
            public final void mouseReleased(MouseEvent e) {
                // On release the final position is computed as during the drag and saved as the
                // last location, which the constructor and pinned playback reuse.
                Point currentPoint = java.awt.MouseInfo.getPointerInfo().getLocation();
                int yDelta = currentPoint.y - panel.dragStartPointer.y;
                int xDelta = currentPoint.x - panel.dragStartPointer.x;
                Point finalPosition = new Point((int) panel.windowStartLocation.getX() + xDelta, (int) panel.windowStartLocation.getY() + yDelta);
                panel.preferences.setLastPreviewPlayerLocation(finalPosition);
            }
        });
        // Update player location
        this.titleLabel.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public final void mouseMoved(java.awt.event.MouseEvent e) {
            }

            @Override
            public final void mouseDragged(java.awt.event.MouseEvent e) {
                // Moves the dialog by the pointer's offset from the press: window at (100, 200),
                // pressed at (150, 210), pointer now at (170, 250) gives a delta of (20, 40) and a
                // location of (120, 240). MouseInfo gives screen coordinates, so the moving label
                // does not shift the reference point.
                Point currentPoint = java.awt.MouseInfo.getPointerInfo().getLocation();
                int yDelta = currentPoint.y - panel.dragStartPointer.y;
                int xDelta = currentPoint.x - panel.dragStartPointer.x;
                Point finalPosition = new Point((int) panel.windowStartLocation.getX() + xDelta, (int) panel.windowStartLocation.getY() + yDelta);
                panel.playerDialog.setLocation(finalPosition);
            }
        });
        this.titleLabel.setForeground(Color.white);
        this.titleLabel.setHorizontalAlignment(SwingConstants.LEFT);
        // Equal minimum and maximum widths of 305 keep long artist and title text from widening
        // the label.
        this.titleLabel.setMaximumSize(new Dimension(305, 13));
        this.titleLabel.setMinimumSize(new Dimension(305, 13));


        // updateUI is empty, so no look-and-feel delegate is installed or refreshed for this
        // panel.
        this.timePanel = new JPanel(new FlexMigLayout("insets 0 0 0 0", "[pref!] [pref!]", "push[]push ")) {
            @Override
            public final void updateUI() {}
        };

        this.timePanel.setOpaque(false);


        this.volumePanel = new PreviewPlayerVolumeSlider(this.player);
        // Releasing the mouse on the slider swaps the time labels and track buttons back in.
        this.volumePanel.addMouseListener(new MouseAdapter() {
            @Override
            public final void mouseReleased(MouseEvent e) {
                panel.showVolumePanel(false);
            }
        });
        // Hidden at start; showVolumePanel switches it with the time labels.
        this.volumePanel.setVisible(false);


        this.volumeButton = new SkinnableToggleButton() {
            @Override
            public final void updateUI() {
                if (panel.skin == null) {
                    return;
                }
                org.jdom.Element e = panel.skin.selectRootElement("filearchive/previewplayer/button[@id='b_volume']");
                SkinLoader.applyButtonSettings(e, this);
            }
        };

        this.volumeButton.addItemListener(new ItemListener() {
            @Override
            public final void itemStateChanged(ItemEvent e) {
                // The toggle's state drives showVolumePanel, which calls setSelected only when the
                // state differs, so this listener does not loop.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    panel.showVolumePanel(true);
                } else {
                    panel.showVolumePanel(false);
                }
            }
        });

        // The grid constraints set the panel size, but each child below is placed with an absolute
        // pos constraint, with Mac positions shifted by a few pixels.
        String panelConstraints = " insets 5 5 5 5,   fill";
        String columnConstraints = " 0! [15!] 4! [185!]4![35!]4![80!]4![15! , center] ";
        String rowConstraints = "0! [15!] 4! [15!] 0!";

        this.setLayout(new FlexMigLayout(panelConstraints, columnConstraints, rowConstraints));

        if (OperatingSystem.isMac()) {
            // On Mac the remaining label follows the elapsed label with no gap; elsewhere the gap
            // is 8 pixels.
            this.timePanel.add(this.elapsedLabel, "cell 0 0 ,center   ");
            this.timePanel.add(this.remainingLabel, "cell 1 0, center , gapleft 0 ");
        } else {
            this.timePanel.add(this.elapsedLabel, "cell 0 0 ,center   ");
            this.timePanel.add(this.remainingLabel, "cell 1 0, center , gapleft 8 ");
        }

        // Add visibility listeners
        ColumnVisibilityListener elapsedVL = new ColumnVisibilityListener();
        elapsedVL.attach((FlexMigLayout) this.getLayout(), this.timePanel);
        ColumnVisibilityListener titleVL = new ColumnVisibilityListener();
        titleVL.attach((FlexMigLayout) this.getLayout(), this.titleLabel);

        if (OperatingSystem.isMac()) {
            this.add(this.closeButton, "pos 5 5");
            this.add(this.titleLabel, "pos 28 6");
            this.add(this.menuButton, "pos 338 8");
            this.add(this.progressBar, "pos 28 26 , h 10!, width 119! ");
            this.add(this.searchBackwardButton, "pos 156  24");
            this.add(this.searchForwardButton, "pos 174  24");
            this.add(this.prevTrackButton, "pos 194  24");
            this.add(this.nextTrackButton, "pos 213  24");
            this.add(this.timePanel, "pos 233 26");
            this.add(this.playStopButton, "pos 5 24");
            this.add(this.volumeButton, "pos 338 26");
            // The volume slider overlaps the track buttons and time panel, which showVolumePanel
            // hides while the slider is shown.
            this.add(this.volumePanel, "gap 3 , pos 193 24");
        } else {
            this.add(this.closeButton, "pos 5 5");
            this.add(this.titleLabel, "pos 28 6");
            this.add(this.menuButton, "pos 336 6");
            this.add(this.progressBar, "pos 28 26 , h 10!, width 119! ");
            this.add(this.searchBackwardButton, "pos 156  24");
            this.add(this.searchForwardButton, "pos 173  24");
            this.add(this.prevTrackButton, "pos 194  24");
            this.add(this.nextTrackButton, "pos 213  24");
            this.add(this.timePanel, "pos 234 26");
            this.add(this.playStopButton, "pos 5 24");
            this.add(this.volumeButton, "pos 336 26");
            this.add(this.volumePanel, "gap 3 , pos 193 24");
        }
        
        this.timePanel.setOpaque(false);


        // The dialog must exist before the saved location is applied, and updateUI skins the panel
        // now that skin is set.
        this.createDialog(MainFrame.getInstance());
        this.updateUI();

        // Position the Preview Player window to last saved location.
        if (this.playerDialog != null && this.preferences.getLastPreviewPlayerLocation() != null) {
            Point lastPlayerLocation = this.preferences.getLastPreviewPlayerLocation();
            // The saved location is used only if it lies on a connected screen; otherwise the
            // dialog keeps its current location.
            if (PreviewPlayerPanel.isPointOnScreen(lastPlayerLocation)) {
                this.playerDialog.setLocation(lastPlayerLocation);
            }
        }

        // The slider reads its saved state after the player it was given is configured; hidePlayer
        // writes the state back.
        if (this.volumePanel != null) {
            // read volume setting
            this.volumePanel.readState();
        }
    }
    
    /**
     * Recreated by createDialog when a play request comes from a different window; it holds this
     * panel as its content.
     */
    JDialog playerDialog;

    /*
     * Static methods to access the instance
     */
    public synchronized static PreviewPlayerPanel getInstance() {
        // synchronized so that concurrent first calls build only one panel, its dialog and its
        // player.
        if (PreviewPlayerPanel.instance == null) {
            PreviewPlayerPanel.instance = new PreviewPlayerPanel();
        }
        return PreviewPlayerPanel.instance;
    }

    public static boolean isInstanceCreated() {
        // Reports whether getInstance has run, without creating the panel.
        if (PreviewPlayerPanel.instance != null) {
            return true;
        } else {
            return false;
        }
    }

    /*
     * Check if Point is on the multi monitor device so it can be used to
     * position the window
     */
    private static boolean isPointOnScreen(Point myPoint) {
        // Returns true if the default bounds of any screen device contain the point; with screens
        // spanning x 0 to 1919 and 1920 to 3839, a point at x 2500 matches the second.
        boolean found = false;
        GraphicsEnvironment env = java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice[] screenDevs = env.getScreenDevices();
        Rectangle bounds = new Rectangle();
        for (int i = 0; i < screenDevs.length; i++) {
            bounds.setRect(screenDevs[i].getDefaultConfiguration().getBounds());
            bounds.setRect(bounds.x, bounds.y, bounds.width, bounds.height);
            if (bounds.contains(myPoint.x, myPoint.y)) {
                found = true;
            }
        }
        return found;
    }
    
    /*
     * Done via setting ignoreRepaint
     */
    public final void setProgress(double p) {
        // The int cast truncates, so 25.9 shows as 25; ignoreRepaint is set before the value
        // changes.
        this.progressBar.setIgnoreRepaint(true);
        this.progressBar.setValue((int)p);
    }

    /*
     * Reset progress & time
     */
    private synchronized void reset() {
        // force is true so that updateTime does not call stop, since stop itself calls reset.
        this.updateTime(0, true);
        this.setProgress(0);
    }

    /*
     * Update elapsed and remaining time labels
     */
    public final synchronized void updateTime(long elapsed, boolean force) {
        long length = -1;
        if (this.player != null) {
            length = this.player.getFileLength();
        }
        // Clamps elapsed to the value from getFileLength(), so remaining never goes negative and the
        // labels stop at the end.
        if (elapsed >= length) {
            elapsed = this.player.getFileLength();
        }
        long remaining = this.player.getFileLength() - elapsed;

        // Without force, reaching the end stops a player whose state is not 0; stop calls back
        // here with force true, so this does not recurse.
        if (!force && elapsed >= length) {
            if (this.playState != 0) {
                this.stop();
            }
        }

        // The fields are minutes, seconds and hundredths: elapsed 83450 ms gives 83450/1000/60 =
        // 1, 83450/1000 % 60 = 23 and 8345 % 100 = 45, so " 01:23:45"; with a length of 200000,
        // the remaining 116550 ms gives "-01:56:55". Minutes are not wrapped at 60, and the
        // leading space keeps both strings the same width.
        String remainingOutput = String.format("-%02d:%02d:%02d", remaining / 1000 / 60, remaining / 1000 % 60, (remaining / 10) % 100);
        String elapsedOutput = String.format(" %02d:%02d:%02d", elapsed / 1000 / 60, elapsed / 1000 % 60, (elapsed / 10) % 100);

        this.remainingLabel.setText(remainingOutput);
        this.elapsedLabel.setText(elapsedOutput);
    }

    /*
     * Create dialog based on the player panel, takes the parent window as a parameter. The dialog is undecorated.
     */
    private void createDialog(JFrame parent) throws HeadlessException {
        // Any earlier dialog is disposed, so only the newest one holds the panel.
        if (this.playerDialog != null) {
            this.playerDialog.dispose();
        }
        this.playerDialog = new JDialog(parent);
        this.playerDialog.setName("PreviewPlayerFrame");
        // A close request from the window does nothing, so only the close button and hidePlayer
        // hide it; setFocusableWindowState(false) keeps the dialog from taking focus when shown.
        this.playerDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        this.playerDialog.setUndecorated(true);
        this.playerDialog.setFocusableWindowState(false);
        this.playerDialog.setBackground(ThemeManager.toggleBackground);
        this.playerDialog.add(this);
        // Sized from the panel's preferred size once the panel is added.
        this.playerDialog.setSize(this.getPreferredSize());
    }

    /*
     * Stop playing
     */
    public final void stop() {
        // Returns early when nothing is playing, so the button, the active source and the file
        // listeners are left untouched.
        if (this.player == null || !this.player.isPlaying()) {
            return;
        }

        this.player.stopPlayer();


        // The file is unloaded after stopping, so a later play has to load it again through
        // loadFile.
        this.player.unload();
        this.reset();


        this.playState = 0;
        
        // playState is already 0 here, so any tick still queued on the event thread does nothing.
        this.progressTimer.stop();
        this.updateTime(0L, true);
        // Refresh the labels now
        this.elapsedLabel.repaint();
        this.remainingLabel.repaint();
        this.playStopButton.setSelected(false, true);
        
        // A source that is a SkinnedButton is deselected as well.
        if (this.activeSource instanceof SkinnedButton) {
            ((SkinnedButton)this.activeSource).setSelected(false);
        }
        
        // Lets the active source refresh the rows of the current and previous files.
        this.notifyFileListeners();
    }

    /*
     * Setup and play the file
     */
    private void playFile(UMFileArchiveFile file) {
        System.out.println("play " + file);
        // A null file returns before any state changes.
        if (file == null) {
            return;
        }
        // State 2 marks a change of file, but it lasts only until the playState = 1 assignment
        // below in the same call.
        if (this.playingFile == null || !this.playingFile.equals(file)) {
            this.playState = 2;
            this.playingFile = file;
        }

        this.playingFile = file;

        // The title is set on the event thread: the artist, or the file's base name when the
        // artist is empty, followed by "   -   " and the title when there is one; no artist, file
        // /a/song.wav and title Intro give "song   -   Intro".
        SwingInvoker.runOnEdt(new Runnable() {
            @Override
            public final void run() {
                String artist = playingFile.getArtist();
                if (artist == null || artist.length() <= 0) {
                    artist = FilenameUtils.getBaseName(playingFile.getFile().getAbsolutePath());
                }

                if (playingFile.getTitle() != null && playingFile.getTitle().length() > 0) {
                    artist = artist + "   -   " + playingFile.getTitle();
                }
                titleLabel.setText(artist);
            }
        });

        // The bar and player position are reset to the start before loadFile, which then reads the
        // position after this reset.
        this.progressBar.seekTo(0);
        this.progressTimer.start();
        this.playState = 1;
        this.player.setPositionPercent(0.0F);

        this.loadFile(this.playingFile);
    }
    
    public int selectedIndex = -1;
    
    /*
     * Start or stop the given file depending on the current play state
     */
    public final void onFileSelected(UMFileArchiveFile file) {
        // Precondition: file must not be null while playState is 1, since equals is called on it.
        // States 0 and 2 always play the file; state 1 plays a different file or stops the same
        // one, so selecting the playing file twice turns it off.
        switch (this.playState) {
            case 0: {
                // Stopped
                this.playFile(file);
                break;
            }
            case 1: {
                // Playing: a different file is played, the same file is stopped
                if (!file.equals(this.playingFile)) {
                    this.playFile(file);
                } else {
                    this.stop();
                }
                break;
            }
            case 2: {
                this.playFile(file);
                break;
            }
        }
    }

    // Preferences listener
    @Override
    public final void preferenceChange(PreferenceChangeEvent evt) {
        // Only the soundcard key matters. The player is retargeted to the new device index and
        // reloaded.
        if (evt.getKey().equals("pp.soundcard")) {
            int currentDeviceIndex = SystemPreferences.getInstance().getPreviewPlayerSoundcard();
            this.player.setMonitorSoundcard(currentDeviceIndex);
            this.player.setMainSoundcard(currentDeviceIndex);
            this.player.reload();
        }
    }

    @Override
    public final void updateUI() {
        super.updateUI();
        
        // Skinning is skipped when the JPanel constructor calls updateUI before skin is assigned;
        // the constructor calls updateUI again once skin is set.
        if (this.skin != null) {
            final PreviewPlayerPanel previewPlayerPanel = this;

            if (previewPlayerPanel.skin == null) {
                logger.warning("No skin loaded!");
                return;
            }
            logger.info("Skinning PreviewPlayer...");
            // Panel settings come from the filearchive/previewplayer node; each button reads its
            // own child node.
            Element rootNode = previewPlayerPanel.skin.selectRootElement("filearchive/previewplayer");
            SkinLoader.applyPanelSettings(rootNode, previewPlayerPanel);
        }
    }

    /**
     * Set first in the constructor and read for the pin state, the keep-playing option and the
     * last location.
     */
    SystemPreferences preferences;

    // Activate/close PP, check for records to play also.
    @Override
    public final void playerStateChanged(PlayerEvent event) {
        // Type 24 carries a SampleDropPosition with the file, the source component (anchor) and a
        // screen position; missing data or a missing file falls through to hidePlayer.
        if (event.type == 24) {
            SampleDropPosition dropPosition = (SampleDropPosition) event.data;
            if (dropPosition != null) {
                UMFileArchiveFile fileInfo = dropPosition.archiveFile;
                if (fileInfo != null) {
                    BufferUtils trace = new BufferUtils(true);
                    trace.begin("PP...");

                    // If the previous source was a toggle button, turn it off
                    // unless the new source is a toggle button with the same name,
                    // and remember that the source has been switched.
                    if (this.activeSource != null && this.activeSource instanceof SkinnableToggleButton) {
                        // Both button names are parsed with Integer.valueOf, so toggle-button
                        // sources need numeric names or a NumberFormatException is thrown; the old
                        // button stays selected only when the new one has the same number.
                        if (dropPosition.anchor instanceof SkinnableToggleButton) {
                            int dropPositionID = Integer.valueOf(((SkinnedButton) this.activeSource).getName());
                            int thisPositionID = Integer.valueOf(((SkinnedButton) dropPosition.anchor).getName());
                            if (thisPositionID != dropPositionID) {
                                ((SkinnedButton) this.activeSource).setSelected(false);
                            }
                        } else {
                            ((SkinnedButton) this.activeSource).setSelected(false);
                        }
                        // Set whenever the previous source was a toggle button and cleared
                        // otherwise; the next and previous track buttons do nothing while it is
                        // true.
                        this.switchingSource = true;
                    } else {
                        this.switchingSource = false;
                    }

                    // The anchor becomes the source that the track buttons, stop and
                    // notifyFileListeners use.
                    this.activeSource = dropPosition.anchor;
                    if (dropPosition.archiveFile != null && this.activeSource != null) {
                        // If jframe differs, create a new dialog

                        Window dialogParentFrame = SwingUtilities.getWindowAncestor((Component) this.activeSource);
                        // If the source's window differs from the dialog's parent, the dialog is
                        // rebuilt under the source's window, which must be a JFrame for the cast.
                        Window playerParentFrame = SwingUtilities.getWindowAncestor(this.playerDialog);
                        if (dialogParentFrame != null && playerParentFrame != null) {
                            if (!dialogParentFrame.equals(playerParentFrame)) {
                                if (this.playerDialog.getParent() != null) {
                                    this.playerDialog.getParent().remove(this.playerDialog);
                                }
                                this.createDialog((JFrame) dialogParentFrame);
                            }
                        }


                        // Only table sources replace selectedTable; other anchors keep the last
                        // table.
                        if (this.activeSource instanceof BaseTrackTable) {
                            this.selectedTable = (BaseTrackTable) dropPosition.anchor;
                        }

                        // When the dialog is open, a request for currentFile stops and closes it;
                        // any other file loads into the running player, and the dialog moves to
                        // the drop position unless it is pinned.
                        if (this.playerDialog.isVisible()) {
                            if (this.currentFile != null && this.currentFile.equals(dropPosition.archiveFile)) {
                                this.stop();
                                this.hidePlayer();
                            } else {
                                this.loadFile(dropPosition.archiveFile);
                                if (!this.preferences.getPreviewPlayerPinState()) {
                                    this.playerDialog.setLocation(dropPosition.position);
                                }
                            }
                        } else {
                            // When closed, the file goes through onFileSelected so playState
                            // decides what happens; the dialog goes to the pinned location if that
                            // is still on a screen, otherwise the pin is cleared and the drop
                            // position used, and only then is it shown.
                            this.onFileSelected(dropPosition.archiveFile);
                            if (this.preferences.getPreviewPlayerPinState() && this.preferences.getLastPreviewPlayerLocation() != null) {
                                Point lastPlayerLocation = this.preferences.getLastPreviewPlayerLocation();
                                if (PreviewPlayerPanel.isPointOnScreen(lastPlayerLocation)) {
                                    this.playerDialog.setLocation(this.preferences.getLastPreviewPlayerLocation());
                                } else {
                                    this.preferences.setPreviewPlayerPinState(false);
                                    this.playerDialog.setLocation(dropPosition.position);
                                }
                            } else {
                                this.playerDialog.setLocation(dropPosition.position);
                            }
                            this.playerDialog.setVisible(true);
                        }

                        // Focus returns to the source table and its current row is selected again,
                        // except for FileArchiveTable, whose selection is left as it is.
                        if (this.selectedTable != null) {
                            int viewportRow = this.selectedTable.getSelectedRow();
                            if (this.selectedTable != null || viewportRow != -1) {
                                this.selectedTable.requestFocus();
                                // Do not change selection if file archive is in the concern.
                                if (!(this.selectedTable instanceof FileArchiveTable)) {
                                    this.selectedTable.selectRow(viewportRow);
                                }
                            }
                            // activeTable is public and records the last table that sent a play
                            // request.
                            this.activeTable = this.selectedTable;
                        }
                    }
                    trace.end(">");
                    return;
                }
            }
            // Reached when the event carries no position or no file.
            this.hidePlayer();
            
            
        } else if (event.type == 27) {
            // Type 27 closes the player unless it is pinned or the event's Boolean data is true;
            // null data counts as false.
            boolean stayOpen = false;
            if (event.data != null) {
                stayOpen = (Boolean) event.data;
            }
            if (!this.preferences.getPreviewPlayerPinState()) {
                if (!stayOpen) {
                    this.hidePlayer();
                }
            }
        }
    }

    @Override
    public final void playerStateChangedNew(SearchListener playerEvent) {
    }
    /**
     * Written in playerStateChanged and read by the track buttons' listeners.
     */
    public boolean switchingSource = false;
    /**
     * The component that sent the last play request; it may be a table, a Themeable or a button,
     * and each use checks its type with instanceof first.
     */
    Object activeSource;

    /*
     * Load the file and prepare for playing.
     */
    private void loadFile(UMFileArchiveFile file) {
        // Runs both for first plays through playFile and for switches while the dialog is open, so
        // it sets the title as well.
        this.playingFile = file;

        SwingInvoker.runOnEdt(new Runnable() {
            @Override
            public final void run() {
                String artist = playingFile.getArtist();

                if (artist == null || artist.length() <= 0) {
                    artist = FilenameUtils.getBaseName(playingFile.getFile().getAbsolutePath());
                }

                if (playingFile.getTitle() != null && playingFile.getTitle().length() > 0) {
                    artist = artist + "   -   " + playingFile.getTitle();
                }
                titleLabel.setText(artist);
            }
        });
        
        float oldGain = this.player.getPositionPercent();

        this.player.loadPath(file.getPath(true).getPath());
        
        // currentFile moves to previousFile so that notifyFileListeners can refresh both rows;
        // playerStateChanged also compares currentFile to detect a repeat request.
        this.previousFile = this.currentFile;
        this.currentFile = file;

        // restart starts the timer whether or not it was running, so polling resumes for the new
        // file.
        this.progressTimer.restart();
        
        // With keep-playing on, the value read from getPositionPercent() before the load is reapplied to the
        // new file. If it is at or beyond the new file's getFileLength() value, it falls back to 0.
        if (this.preferences.getPreviewPlayerKeepPlayingOnChange()) {
            if ( oldGain >= player.getFileLength()  ) {
                // Start from the beginning if the old value exceeds the new file's length.
                oldGain = 0;
            }
            this.player.setPositionPercent(oldGain);
        }
        // play and the button selection come last, after any carried-over position has been
        // applied.
        this.player.play();
        this.playStopButton.setSelected(true, true);
        
        this.notifyFileListeners();
    }
    
    public final void hidePlayer() {
        
        // Does nothing before the dialog or player exist.
        if (this.playerDialog == null || this.player == null) {
            return;
        }
    	
        if(this.player.isPlaying()){
            this.stop();
        }
        // Playback is stopped before hiding, and the slider state is saved to match the readState
        // call in the constructor.
        this.playerDialog.setVisible(false);
        if (this.volumePanel != null) {
            this.volumePanel.saveState();
        }
    }
    
    /*
     * Store a new BPM value for the current file
     */
    public final void setBpm(double bpm){
        // With no current file the value is dropped; otherwise the file gets the result of
        // SwingInvoker.roundTo(bpm, 2), is written through FileArchiveDBHSQL and selected again in
        // the file archive table.
        if(this.currentFile != null){
            this.currentFile.setBPM(SwingInvoker.roundTo(bpm, 2));

            FileArchiveDBHSQL.getInstance().updateFile(this.currentFile);
            FileArchivePanel.getInstance().getFileArchiveTable().setFileSelected(this.currentFile, true);
        }
    }

    /*
     * Let the active source refresh the current and the previous file
     */
    private void notifyFileListeners() {
        // Runs on the event thread and reads activeSource, currentFile and previousFile when it
        // runs rather than when it was scheduled; both files are refreshed so the old and new rows
        // each reflect the change.
        SwingInvoker.runOnEdt(new Runnable() {
            @Override
            public final void run() {
                if (activeSource instanceof Themeable) {
                    if (currentFile != null) {
                        ((Themeable) activeSource).refreshFile(currentFile);
                    }
                    if (previousFile != null) {
                        ((Themeable) activeSource).refreshFile(previousFile);
                    }
                }
            }
        });
    }
    
    private SkinnedButton playStopButton;
    /**
     * Public; the play/stop button, playerStateChanged and setBpm use it, and the track buttons
     * clear it for single-row sources.
     */
    public UMFileArchiveFile currentFile;
    private SkinnableToggleButton closeButton;
    private JXLabel titleLabel;
    private SkinnableToggleButton menuButton;
    private Point dragStartPointer;
    Point windowStartLocation;
    /**
     * The last BaseTrackTable source; it is focused and its row selected again after each play
     * request.
     */
    private BaseTrackTable selectedTable;
    public PreviewPlayerVolumeSlider volumePanel;
    private SkinnableToggleButton volumeButton;
    public SkinnableButton searchBackwardButton;
    public SkinnableButton searchForwardButton;
    public SkinnableButton nextTrackButton;
    public SkinnableButton prevTrackButton;
    public JTable activeTable = null;
    private UMFileArchiveFile previousFile = null;

    /*
     * Check if the player dialog is visible
     */
    public final boolean isPlayerVisible() {
        if (this.playerDialog != null && this.playerDialog.isVisible()) {
            return true;
        }
        return false;
    }

    /*
     * Dispatch an event asking the preview player to play the file
     */
    public static void requestPlay(UMFileArchiveFile file, BaseTrackTable table, int viewIndex) {
        // Sends a type 24 event through the dispatcher instead of calling playerStateChanged, so
        // it follows the same path as the track buttons, with table as the anchor and viewIndex as
        // the third SampleDropPosition argument.
        PlayerEventDispatcher.getInstance().dispatchPlayerEvent(new PlayerEvent(24, new SampleDropPosition(file, table, viewIndex)));
    }

    /*
     * Click the volume- button, switch elapsed/remaining labels with the volume slider.
     */
    private void showVolumePanel(boolean show) {
        // The time panel and track buttons are hidden while the slider is shown, since they share
        // the same area.
        this.timePanel.setVisible(!show);
        this.nextTrackButton.setVisible(!show);
        this.prevTrackButton.setVisible(!show);
        this.volumePanel.setVisible(show);
        // The toggle is set only when it disagrees with show, so a call that came from the
        // toggle's own listener ends here.
        if (show != this.volumeButton.isSelected()) {
            this.volumeButton.setSelected(show, true);
        }
    }
}
