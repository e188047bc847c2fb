package com.solvato.midi;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchivePanel;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.prefs.PreferenceChangeListener;
import javax.swing.tree.TreePath;
import solvato.AbstractTrackTable;
import solvato.ControlFocusPolicy;
import solvato.FileArchiveTable;
import solvato.FileArchiveTree2;
import solvato.KaraokeSinger;
import solvato.MainWindow2;
import solvato.NativePlayer;
import solvato.PlayListTable;
import solvato.PlayerController2;
import solvato.PlayerStateListener;
import solvato.SoundPlayer;
import solvato.SwingInvoker;
import solvato.WaitListTable;
import solvato.WidgetRegistry;
import solvato.WishListTable;

public abstract class UMMidiActionMap implements PreferenceChangeListener, PlayerStateListener {
    public javax.swing.Timer[] frameSearchForwardTimer;
    public javax.swing.Timer[] searchForwardTimer;
    public static int consoleMode = 0;
    public int data2PressedValue = 127;
    public boolean locked = false;
    public Timer[] loadSelectedPlayListFileTimer = new Timer[2];

    public void createDefaultActions() {
        /* Button Actions */
        _play();
        _stop();
        _cue();
        _encue();
        _directPlay();
        _trackForward();
        _trackBackward();
        _loadSelectedFile();
        _searchForward();
        _searchBackward();
        _search();
        _pitchBendUp();
        _pitchBendDown();
        _pitchValueFineUp();
        _pitchValueFineUpOn();
        _pitchValueFineUpOff();
        _pitchValueFineDown();
        _pitchValueFineDownOn();
        _pitchValueFineDownOff();
        _pitch();
        actionPitchFaderReset();
        _pitchFine();

        /* Volume control actions */
        _fade();
        _frameSearching();
        _eq();
        _panning();
        _flanger();
        _cutoff();
        _resonance();
        /* OnOff buttons actions */
        _flanger_onoff();
        _resonance_onoff();
        _cutoff_onoff();
        _threeButtons();
        actionVolume();
        _crossfader();
        _monitorSwitch();
        _monitor();
        _gain();

        /* Jog wheel actions */
        _jogwheel();
        _jogwheelForScratching();
        _jogwheelForPitching();
        _jogwheelTouched();
        _jogwheelDeTouched();

        /* Mixer actions */
        _mute();

        /* Console Mode Actions */
        _setPlaylistFocus();
        _setFocusToFATree();
        _setFocusToFATable();
        _changeConsoleMode();
        _changeToolSwitchPanel();
        _changePitchMode();
        _openAndCloseTree();
        _searchForwardAndOpenTree();
        _searchBackwardAndCloseTree();
        _loadSelectedPlaylistFile();
        _searchForwardAndAddToPlaylist();
        _searchBackwardAndAddToPlaylist();
        _addFileArchiveFileToPlaylist();

        _syncBPM();
        _switchVinylCDMode();
        _changeFocus();
        _setFocusPrevious();
        _setFocusNext();
        _selectNextRowInFocusedComponent_SingleFire();
        _selectNextRowInFocusedComponent_MultiFire();
        _selectPreviousRowInFocusedComponent_SingleFire();
        _selectPreviousRowInFocusedComponent_MultiFire();
        _moveSelectedFileInPlaylist();
        _changeRowInFocusedComponent();

        /* Additional Preview Player actions */
        _previewPlayer();
        _previewPlayerVolume();

        actionSwitchSingleTracks();

        _loadCuePoint();
        actionSwitchJogMode();

        _pflMix();

        _useNextPitchRange();
        _usePreviousPitchRange();
        _togglePitchRange();

        _autoFading();

        /* Loop Actions */
        _setLoopIn();
        _setLoopOut();
        _setLoopActive();
        _setLoopRangeIncrease();
        _setLoopRangeDecrease();
        _setLoopRangeLED();
        _setLoopRange1();
        _setLoopRange2();
        _setLoopRange4();
        _setLoopRange8();
        _setLoopRange1_16();
        _setLoopRange1_2();
        _setLoopRange1_4();
        _setLoopRange1_8();
        _loadLoopRange();
        _manualTalkOver();
        _enableJogwheel();

        _videoCrossfader();
    }

    public void _play() {
        put(UMMidiActions.ACTION_SP_PLAY, new MidiAction() {
            public void actionPerformed(MidiStroke ms, final int channel) {
                // Only a data2 of at least data2PressedValue (default 127) counts as a press;
                // release messages are ignored.
                if (ms.getData2() >= data2PressedValue) {
                    SwingInvoker.invokeLater(new Runnable() {
                        public void run() {
                            SoundPlayer trackPanel = getSoundPlayerPanel(channel);
                            trackPanel.playButton.doClick(0);
                        }
                    });
                }
            }
        });
    }

    public void _stop() {
        // Registered under the cue key, not a stop key, so this stop handler takes the cue button.
        put(UMMidiActions.ACTION_SP_CUE, new MidiAction() {
            public void actionPerformed(MidiStroke ms, final int channel) {
                if (ms.getData2() >= data2PressedValue) {
                    SwingInvoker.invokeLater(new Runnable() {
                        public void run() {
                            SoundPlayer trackPanel = getSoundPlayerPanel(channel);
                            trackPanel.stopButton.doClick(0);
                        }
                    });
                }
            }
        });
    }

    public boolean shiftPressed = false;

    public void _cueVDJ_3Buttons() {
        put(UMMidiActions.ACTION_SP_CUE_VDJ_3BUTTON, new MidiAction() {
            // cuePressed remembers that the cue button started playback, so the matching release
            // can stop it again.
            boolean cuePressed = false;

            public void actionPerformed(MidiStroke ms, int channel) {
                boolean pressed = ms.getData2() >= data2PressedValue;
                SoundPlayer trackPanel = getSoundPlayerPanel(channel);
                SoundPlayer thisPanel = trackPanel;
                NativePlayer player = (NativePlayer) trackPanel.player;
                /* Ready Mode */
                if (thisPanel.player.isReady() && !thisPanel.manualSync) {
                    if (pressed) {
                        long currentFrame = player.virtualPosition;
                        ((NativePlayer) thisPanel.player).setStartTime(currentFrame);
                        cuePressed = false;
                    } else {
                        if (cuePressed) {
                            thisPanel.stopButton.doClick();
                            cuePressed = false;
                        }
                    }
                    return;
                }
                /* Play Mode */
                if (thisPanel.manualSync) {
                    if (pressed) {
                        thisPanel.stopButton.doClick();
                        thisPanel.manualSync = false;
                    }
                } else {
                    if (pressed) {
                        thisPanel.playButton.press();
                        cuePressed = true;
                    }
                }
            }
        });
    }

    public void _shiftOnOff() {
        // Shares its key with _cueVDJ_2Buttons, so whichever is registered later replaces the
        // other.
        put(UMMidiActions.ACTION_SP_CUE_VDJ_2BUTTON, new MidiAction() {
            boolean cuePressed = false;

            public void actionPerformed(MidiStroke ms, int channel) {
                boolean pressed = ms.getData2() >= data2PressedValue;
                // Holds the shift state read by the two-button cue handler, so shift must be
                // pressed before cue.
                shiftPressed = pressed;
            }
        });
    }

    public void _cueVDJ_2Buttons() {
        put(UMMidiActions.ACTION_SP_CUE_VDJ_2BUTTON, new MidiAction() {
            boolean cuePressed = false;

            public void actionPerformed(MidiStroke ms, int channel) {
                boolean pressed = ms.getData2() >= data2PressedValue;
                SoundPlayer trackPanel = getSoundPlayerPanel(channel);
                SoundPlayer thisPanel = trackPanel;
                NativePlayer player = (NativePlayer) trackPanel.player;
                /* Ready Mode */
                if (thisPanel.player.isReady() && !thisPanel.manualSync) {
                    if (pressed) {
                        // With shift held a press sets the start point at the current position;
                        // without shift it stops the player.
                        if (shiftPressed) {
                            long currentFrame = player.virtualPosition;
                            ((NativePlayer) thisPanel.player).setStartTime(currentFrame);
                        } else {
                            thisPanel.stopButton.doClick();
                        }
                        cuePressed = false;
                    } else {
                        if (cuePressed) {
                            thisPanel.stopButton.doClick();
                            cuePressed = false;
                        }
                    }
                    return;
                }
                /* Play Mode */
                if (thisPanel.manualSync) {
                    if (pressed) {
                        thisPanel.stopButton.doClick();
                        thisPanel.manualSync = false;
                    }
                } else {
                    if (pressed) {
                        thisPanel.playButton.press();
                        cuePressed = true;
                    }
                }
            }
        });
    }

    public void _cue() {
        put(UMMidiActions.ACTION_SP_CUE_PRESSED, new MidiAction() {
            public void actionPerformed(MidiStroke ms, final int channel) {
                // locked makes repeated press messages start playback only once; the release
                // handler below clears it, so press and release must alternate for the next press
                // to work.
                if (locked == false) {
                    SwingInvoker.invokeLater(new Runnable() {
                        public void run() {
                            SoundPlayer trackPanel = getSoundPlayerPanel(channel);
                            trackPanel.playButton.doClick(0);
                        }
                    });
                    locked = true;
                }
            }
        });
        put(UMMidiActions.ACTION_SP_CUE_RELEASED, new MidiAction() {
            public void actionPerformed(MidiStroke ms, final int channel) {
                SwingInvoker.invokeLater(new Runnable() {
                    public void run() {
                        SoundPlayer trackPanel = getSoundPlayerPanel(channel);
                        trackPanel.stopButton.doClick(0);
                    }
                });
                // Cleared before the queued stop has run, since the click is only scheduled on the
                // Swing thread.
                locked = false;
            }
        });
    }

    public void _encue() {
        put(UMMidiActions.ACTION_SP_ENCUE, new MidiAction() {
            public void actionPerformed(MidiStroke ms, int channel) {
                if (ms.getData2() >= data2PressedValue) {
                    SoundPlayer trackPanel = getSoundPlayerPanel(channel);
                    trackPanel.cueAtCurrentPosition();
                }
            }
        });
    }

    protected void _directPlay() {
        put(UMMidiActions.ACTION_SP_DIRECT_PLAY, new MidiAction() {
            public void actionPerformed(MidiStroke ms, final int channel) {
                SwingInvoker.invokeLater(new Runnable() {
                    public void run() {
                        SoundPlayer trackPanel = getSoundPlayerPanel(channel);
                        // The cue button stays selected for as long as the button is held and
                        // clears on release.
                        trackPanel.cueButton.setSelected(ms.getData2() >= data2PressedValue);
                    }
                });
            }
        });
    }

    public void _trackForward() {
        put(UMMidiActions.ACTION_SP_TRACK_FORWARD, new MidiAction() {
            public void actionPerformed(MidiStroke ms, final int channel) {
                if (ms.getData2() >= data2PressedValue) {
                    // Console mode 1 turns track forward into expanding the selected file archive
                    // group.
                    if (consoleMode == 1) {
                        openSelectedFileArchiveGroup();
                    } else {
                        SwingInvoker.invokeLater(new Runnable() {
                            public void run() {
                                SoundPlayer trackPanel = getSoundPlayerPanel(channel);
                                trackPanel.searchField.doClick(0);
                            }
                        });
                    }
                }
            }
        });
    }

    public void openSelectedFileArchiveGroup() {
        FileArchiveTree2 tree = FileArchivePanel.getInstance().getFileArchiveGroupsTree();
        TreePath path = tree.getSelectionPath();
        // Expands whatever path is currently selected in the group tree.
        tree.expandPath(path);
    }

    public void _trackBackward() {
        put(UMMidiActions.ACTION_SP_TRACK_BACKWARD, new MidiAction() {
            public void actionPerformed(MidiStroke ms, final int channel) {
                if (ms.getData2() >= data2PressedValue) {
                    // Console mode 1 collapses the selected group; modes other than 0 and 1 do
                    // nothing.
                    if (consoleMode == 1) {
                        closeSelectedFileArchiveGroup();
                    } else if (consoleMode == 0) {
                        SwingInvoker.invokeLater(new Runnable() {
                            public void run() {
                                SoundPlayer trackPanel = getSoundPlayerPanel(channel);
                                trackPanel.searchBox.doClick(0);
                            }
                        });
                    }
                }
            }
        });
    }

    public void closeSelectedFileArchiveGroup() {
        FileArchiveTree2 tree = FileArchivePanel.getInstance().getFileArchiveGroupsTree();
        TreePath path = tree.getSelectionPath();
        tree.collapsePath(path);
    }

    public boolean lastLoadClick[];

    public void _loadSelectedFile() {
        put(UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE, new MidiAction() {
            public void actionPerformed(MidiStroke ms, final int channel) {
                // Holding the button loads the selection into the player; a short press adds it to a list instead.
                if (ms.getData2() >= data2PressedValue) {
                    // A press schedules a 500 ms task; if it fires before release, the selection
                    // goes straight into the player and lastLoadClick marks the press as consumed.
                    TimerTask timerTask = new TimerTask() {
                        public void run() {
                            lastLoadClick[channel - 1] = true;
                            loadSelectedFileFromFocusedTableIntoPlayer(channel);
                        }
                    };
                    // A fresh Timer per press, because a cancelled java.util.Timer cannot schedule
                    // again; the slot index is channel - 1, so channel must be 1 or 2 to fit the
                    // two-element array.
                    loadSelectedPlayListFileTimer[channel - 1] = new Timer();
                    loadSelectedPlayListFileTimer[channel - 1].schedule(timerTask, 500);
                } else {
                    // Release before 500 ms: the pending task is still unfired, so it is cancelled
                    // and the short-press branch runs instead of the load.
                    if (lastLoadClick[channel - 1] == false) {
                        loadSelectedPlayListFileTimer[channel - 1].cancel();
                        loadSelectedPlayListFileTimer[channel - 1].purge();
                        ControlFocusPolicy s = ControlFocusPolicy.getInstance();
                        Component component = s.focusedComponent;
                        if (component instanceof FileArchiveTable) {
                            SwingInvoker.invokeLater(new Runnable() {
                                public void run() {
                                    if(SystemPreferences.getInstance().isWaitlistMode()) {
                                        FileArchivePanel.getInstance().addSelectedFilesToWaitList();
                                    } else {
                                        FileArchivePanel.getInstance().addSelectedFilesToPlaylist(channel);
                                    }
                                }
                            });
                        } else if (component instanceof WishListTable) {
                            SwingInvoker.invokeLater(new Runnable() {
                                public void run() {
                                    WishListTable wishListTable = WidgetRegistry.getInstance().wishList.getPanel().getTable();
                                    ArrayList selectedTrackList = wishListTable.getSelectedTracks();
                                    // Nothing selected means nothing is copied and the wish list
                                    // is left untouched.
                                    if (selectedTrackList.size() <= 0) return;
                                    if(SystemPreferences.getInstance().isWaitlistMode()) {
                                        WaitListTable toTable = WidgetRegistry.getInstance().waitList.panel.table;
                                        if (toTable != null) {
                                            toTable.addTracks(selectedTrackList);
                                            toTable.refreshModel();
                                        }
                                    } else {
                                        SoundPlayer toPlayer;
                                        toPlayer = MainWindow2.getInstance().getWorkspace().getPlayer(channel);
                                        if (toPlayer != null) {
                                            ((AbstractTrackTable) toPlayer.controller.table).addTracks(selectedTrackList);
                                            ((AbstractTrackTable) toPlayer.controller.table).refreshModel();
                                        }
                                    }
                                    // The wish list table gets the same tracks back with a false
                                    // flag after they are copied to the wait list or the player's
                                    // table.
                                    wishListTable.addTracks(selectedTrackList, false);
                                    wishListTable.refreshModel();
                                }
                            });
                        } else {
                            loadSelectedFileFromFocusedTableIntoPlayer(channel);
                        }
                    }
                    // Reset on every release so the next press starts as a short press;
                    // lastLoadClick must be allocated with at least channel slots before this
                    // action fires.
                    lastLoadClick[channel - 1] = false;
                }
            }
        });
    }

    public void loadSelectedFileFromFocusedTableIntoPlayer(final int channel) {
        SwingInvoker.invokeLater(new Runnable() {
            public void run() {
                ControlFocusPolicy s = ControlFocusPolicy.getInstance();
                Component component = s.focusedComponent;
                if (component instanceof AbstractTrackTable) {
                    if (component instanceof WishListTable) {
                        ((WishListTable)component).playEntryAt(channel, true);
                    } else {
                        AbstractTrackTable table = (AbstractTrackTable) component;
                        // Channel -1 lets the table load the track itself instead of targeting a
                        // fixed deck.
                        if (channel == -1) {
                            ((AbstractTrackTable) component).loadTrack(((AbstractTrackTable) component).getSelectedTrack());
                        } else {
                            KaraokeSinger file = ((AbstractTrackTable) component).getSelectedTrack();
                            SoundPlayer thisPlayer0;
                            // A play list table owned by the other deck: the track is copied and
                            // loaded into this channel, unless the other deck already has that
                            // file.
                            if ((table instanceof PlayListTable) && (thisPlayer0 = table.getTrackList().getPlayer()).player.getId2() != channel) {
                                ArrayList<KaraokeSinger> f = new ArrayList<KaraokeSinger>();
                                KaraokeSinger f2 = KaraokeSinger.copyOf(file);
                                f.add(f2);
                                SoundPlayer otherPlayer = PlayerController2.getInstance().getOtherPlayer(PlayerController2.getInstance().getPlayer(channel));
                                if(!otherPlayer.currentFile.equals(file)) {
                                    PlayerController2.getInstance().loadTracksToPlayer(channel, f);
                                }
                            } else {
                                SoundPlayer thisPlayer = PlayerController2.getInstance().getPlayer(channel);
                                if (table instanceof WaitListTable) {
                                    // On the wait list, a track already loaded in the other deck
                                    // may only be taken over if that deck allows replacement; a
                                    // deck that is not ready always allows it.
                                    if (PlayerController2.getInstance().getPlayerForTrack(file) != null && !PlayerController2.getInstance().getPlayerForTrack(file).equals(thisPlayer)) {
                                        final PlayerController2 controller = PlayerController2.getInstance();
                                        boolean canReplace = true;
                                        final SoundPlayer otherPlayer = controller.getPlayerForTrack(file);
                                        if (otherPlayer.player.isReady()) {
                                            canReplace = controller.canReplaceTrack(otherPlayer, file, false);
                                        }
                                        // Runs after the async load; if this deck ended up with
                                        // the file, the other deck is freed, so the track is never
                                        // held by both.
                                        Runnable lastAction = new Runnable() {
                                            public void run() {
                                                if (!otherPlayer.equals(thisPlayer)) {
                                                    if (thisPlayer.currentFile.equals(file)) {
                                                        controller.getOtherPlayer(thisPlayer).freePlayer();
                                                    }
                                                }
                                            }
                                        };
                                        if (canReplace) {
                                            thisPlayer.loadFileAsync(file, true, new Runnable[]{lastAction});
                                        }
                                    } else {
                                        thisPlayer.loadFileAsync(file, true);
                                    }
                                } else {
                                    // Any channel other than 1 goes to the second panel.
                                    if (channel == 1) {
                                        getSoundPlayerPanel1().loadFileAsync(file, true);
                                    } else {
                                        getSoundPlayerPanel2().loadFileAsync(file, true);
                                    }
                                }
                            }
                        }
                    }
                }
                // Checked after the track table branch; the file archive table is handled on its
                // own path.
                if (component instanceof FileArchiveTable) {
                    FileArchiveTable archiveTable = (FileArchiveTable) component;
                    FileArchivePanel panel = archiveTable.archivePanel;
                    panel.loadSelectedFilesIntoPlayer(channel);
                }
            }
        });
    }


    public void _searchForward() {
        put(UMMidiActions.ACTION_SP_SEARCH_FORWARD, new MidiAction() {
            public void actionPerformed(MidiStroke ms, final int channel) {
                int data2 = ms.getData2();
                SoundPlayer trackPanel = getSoundPlayerPanel(channel);
                SoundPlayer thisPanel = trackPanel;
                if (thisPanel.player.isReady()) {
                    NativePlayer player = (NativePlayer) trackPanel.player;
                    // Normal search runs only when the player is ready, not frame searching and a
                    // timer exists for the channel; every other case falls through to frame
                    // search.
                    if (!player.frameSearching && searchForwardTimer[channel - 1] != null) { /* Normal Search */
                        if (data2 >= data2PressedValue) {
                            // The running check keeps repeated press messages from restarting the
                            // timer; release stops it, so search lasts exactly as long as the
                            // button is held.
                            if (!searchForwardTimer[channel - 1].isRunning()) {
                                searchForwardTimer[channel - 1].start();
                            }
                        } else {
                            if (searchForwardTimer[channel - 1].isRunning()) {
                                searchForwardTimer[channel - 1].stop();
                            }
                        }
                        // Return so a normal search press never also drives the frame search
                        // timer.
                        return;
                    }
                }
                /* Frame Search */
                if (frameSearchForwardTimer[channel - 1] == null) {
                    return;
                }
                if (data2 >= data2PressedValue) {
                    if (!frameSearchForwardTimer[channel - 1].isRunning()) {
                        frameSearchForwardTimer[channel - 1].start();
                    }
                } else {
                    if (frameSearchForwardTimer[channel - 1].isRunning()) {
                        frameSearchForwardTimer[channel - 1].stop();
                    }
                }
            }
        });
    }

}
