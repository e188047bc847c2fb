package com.solvato.midi;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import java.awt.Component;
import java.util.HashMap;
import java.util.prefs.PreferenceChangeListener;
import javax.swing.ActionMap;
import solvato.SwingInvoker;
import solvato.ControlFocusPolicy;
import solvato.NativePlayer;
import solvato.SearchTable;
import solvato.PlayerController2;
import solvato.PlayerStateListener;
import solvato.SampleDropPosition;
import solvato.PlayerEvent;
import solvato.PlayerEventDispatcher;
import solvato.KaraokeSinger;
import solvato.PlaylistPanel;
import solvato.AbstractTrackTable;
import solvato.SoundPlayer;
import solvato.PlayerItemListener;
import solvato.FileArchiveTree2;
import solvato.FileArchiveTable;
import solvato.WidgetRegistry;
import solvato.PreviewPlayerPanel;
import solvato.PreviewPlayerVolumeSlider;
import solvato.VideoMixWidget;

public abstract class UMMidiActionMap implements PreferenceChangeListener, PlayerStateListener {
    /**
     * Selects what the combined search/add buttons do: 0 searches in the
     * sound player, 1 adds the file archive selection, 2 loads the selected
     * playlist file.
     */
    public static int consoleMode = 0;

    /**
     * Midi-out message that tells the console whether vinyl mode is on
     * (player 1).
     */
    public MidiStroke mo_p1_isVinyl = null;
    /**
     * Analogous to {@link #mo_p1_isVinyl}, but it is for player 2.
     */
    public MidiStroke mo_p2_isVinyl = null;
    /**
     * Maps the action names to their midi actions.
     */
    public ActionMap am;

    // controller values: pressed button, center position and maximum
    public int data2PressedValue = 127;
    /**
     * Values above this count as forward or next; this value and below count as backward or
     * previous.
     */
    public int data2CenterValue = 64;
    public int data2MaxValue = 127;

    /**
     * Arrays of timers; only element 0 is ever used by the multi-fire row actions.
     */
    private javax.swing.Timer[] selectNextRowTimer;
    private javax.swing.Timer[] selectPreviousRowTimer;

    /**
     * Changed by the move action while its button is held; the row actions read it on each stroke.
     */
    public boolean moveFileLocked = true;//when false, the row actions move the selected playlist file instead

    /**
     * Depending on {@link #consoleMode}, searches forward, adds the file
     * archive selection or loads the selected playlist file.
     */
    public void _searchForwardAndAddToPlaylist() {
        put(UMMidiActions.ACTION_SPECIAL_SEARCH_FORWARD_AND_ADD_FILE_TO_PLAYLIST, new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int id) {
                // Any consoleMode other than 0, 1 or 2 does nothing.
                if (consoleMode == 0) {
                    MidiAction spSearchForward = (MidiAction)
                            am.get(UMMidiActions.ACTION_SP_SEARCH_FORWARD);
                    spSearchForward.actionPerformed(stroke, id);
                }
                else if (consoleMode == 1) {
                    MidiAction faAddToPlaylist = (MidiAction)
                            am.get(UMMidiActions.ACTION_FA_ADD_TO_PLAYLIST);
                    faAddToPlaylist.actionPerformed(stroke, id);
                }
                else if (consoleMode == 2) {
                    MidiAction plLoadSelectedPlaylistFile = (MidiAction)
                            am.get(UMMidiActions.ACTION_PL_LOAD_SELECTED_PLAYLIST_FILE);
                    plLoadSelectedPlaylistFile.actionPerformed(stroke, id);
                }
            }
        });
    }

    /**
     * Similar to the one above. For the backward case.
     */
    public void _searchBackwardAndAddToPlaylist() {
        put(UMMidiActions.ACTION_SPECIAL_SEARCH_BACKWARD_AND_ADD_FILE_TO_PLAYLIST, new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int id) {
                if (consoleMode == 0) {
                    MidiAction spSearchBackward = (MidiAction)
                            am.get(UMMidiActions.ACTION_SP_SEARCH_BACKWARD);
                    spSearchBackward.actionPerformed(stroke, id);
                }
                else if (consoleMode == 1) {
                    MidiAction faAddToPlaylist = (MidiAction)
                            am.get(UMMidiActions.ACTION_FA_ADD_TO_PLAYLIST);
                    // Unlike the forward variant, this always passes 1 as the player id, so the
                    // backward button loads the archive selection into player 1 whatever id the
                    // stroke carries.
                    faAddToPlaylist.actionPerformed(stroke, 1);
                }
                else if (consoleMode == 2) {
                    MidiAction plLoadSelectedPlaylistFile = (MidiAction)
                            am.get(UMMidiActions.ACTION_PL_LOAD_SELECTED_PLAYLIST_FILE);
                    plLoadSelectedPlaylistFile.actionPerformed(stroke, id);
                }
            }
        });
    }

    /**
     * Loads the file selected in the file archive into the given player.
     */
    protected void _addFileArchiveFileToPlaylist() {
        put(UMMidiActions.ACTION_FA_ADD_TO_PLAYLIST, new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int id) {
                loadSelectedSongToPlayer(id);
            }
        });
    }

    /**
     * Let a player load the first file which is selected in the file archive.
     */
    protected void loadSelectedSongToPlayer(final int playerID) {
        // Only the first selected file is loaded; a null or empty selection does nothing.
        final UMFileArchiveFile[] files = FileArchivePanel.getInstance().getFileArchiveTable().getSelectedFiles();
        if (files != null && files.length > 0) {
            final UMFileArchiveFile file = files[0];
            if (null != file) {
                SwingInvoker.invoke(new Runnable() {
                    public void run() {
                        SoundPlayer player = getSoundPlayerPanel(playerID);
                        PlaylistPanel controller = player.controller;
                        AbstractTrackTable table = controller.table;
                        // The table entry is updated before loading and the model is refreshed
                        // after it, so the row shows the file's current data.
                        table.updateFile(file);
                        player.loadFile(file, new Runnable[0]);
                        table.refreshModel();
                    }
                });
            }
        }
    }

    public void _syncBPM() {
        put(UMMidiActions.ACTION_SP_SYNC_BPM, new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int id) {
                int pressed = stroke.getData2();
                // Only a full press (data2PressedValue, 127) triggers the action; lower values
                // such as a release at 0 are ignored.
                if (pressed >= data2PressedValue) {
                    SwingInvoker.invoke(new Runnable() {
                        public void run() {
                            SoundPlayer soundPlayer = getSoundPlayerPanel(id);
                            soundPlayer.syncControl.doClick(0);
                        }
                    });
                }
            }
        });
    }

    /**
     * Switch the vinyl mode on or off. Stop all syncing players when leaving
     * vinyl mode. We must send a midi-message back to the console to
     * set the corresponding state.
     */
    public void _switchVinylCDMode() {
        put(UMMidiActions.ACTION_SP_SWITCH_VINYL_CD_MODE, new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int id) {
                int pressed = stroke.getData2();
                if (pressed >= data2PressedValue) {
                    // The preference is read before it is changed, so the syncing players are
                    // stopped only when leaving vinyl mode, not when entering it.
                    boolean isVinyl = SystemPreferences.getInstance().isVinylMode();
                    boolean newValue = !isVinyl;
                    if (isVinyl) {//switch to Cd mode from vinyl mode
                        PlayerController2 pctrl = PlayerController2.getInstance();
                        SoundPlayer player1 = pctrl.player1;
                        PlayerController2 pctrl2 = PlayerController2.getInstance();
                        SoundPlayer player2 = pctrl2.player2;
                        // stop syncing in the first channel
                        if (player1.syncing) {
                            // The jogwheel is released before stopping, so the player is not left
                            // in a touched state after the sync ends.
                            jogwheelDetouched(player1.player.getFeedbackControlId());
                            player1.stop();
                        }
                        // stop syncing in the second channel
                        if (player2.syncing) {
                            jogwheelDetouched(player2.player.getFeedbackControlId());
                            player2.stop();
                        }
                    }

                    // The preference is stored before the console is told, so both player LEDs get
                    // the same new value.
                    SystemPreferences.getInstance().setVinylMode(newValue);
                    // send the new state to the console
                    sendMidiOut(mo_p1_isVinyl, newValue);
                    sendMidiOut(mo_p2_isVinyl, newValue);
                }
            }
        });
    }

    /**
     * Moves the keyboard focus forward or backward, depending on the
     * controller value.
     */
    public void _changeFocus() {
        put(UMMidiActions.ACTION_CHANGE_FOCUS, new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int id) {
                ControlFocusPolicy focusPolicy = ControlFocusPolicy.getInstance();
                Component focusedComponent = focusPolicy.focusedComponent;
                // Values above data2CenterValue (64) move the focus forward; 64 and below move it
                // backward.
                if (stroke.getData2() > data2CenterValue) {
                    focusedComponent.transferFocus();
                } else {
                    focusedComponent.transferFocusBackward();
                }
                // After the focus moves, the newly focused list gets a selection, so the row
                // actions have a row to work from.
                checkRowSelectionOfFocusedComponent();
            }
        });
    }

    /**
     * Selects the first row (or the tree root) of the focused component if
     * nothing is selected yet.
     */
    public void checkRowSelectionOfFocusedComponent() {
        ControlFocusPolicy focusPolicy = ControlFocusPolicy.getInstance();
        final Component focusedComponent = focusPolicy.focusedComponent;
        if (focusedComponent instanceof AbstractTrackTable) {
            SwingInvoker.invoke(new Runnable() {
                public void run() {
                    // A negative selected row means nothing is selected, so the first row is
                    // selected instead.
                    if (((AbstractTrackTable) focusedComponent).getSelectedRow() < 0) {
                        ((SearchTable) focusedComponent).selectRow(0);
                    }
                }
            });
        } else if (focusedComponent instanceof FileArchiveTable) {
            SwingInvoker.invoke(new Runnable() {
                public void run() {
                    if (((FileArchiveTable) focusedComponent).getSelectedRow() < 0) {
                        ((SearchTable) focusedComponent).selectRow(0);
                    }
                }
            });
        } else if (focusedComponent instanceof FileArchiveTree2) {
            SwingInvoker.invoke(new Runnable() {
                public void run() {
                    if (((FileArchiveTree2) focusedComponent).getSelectedItem() == null) {
                        ((FileArchiveTree2) focusedComponent).selectRoot();
                    }
                }
            });
        }
    }

    public void _setFocusPrevious() {
        put(UMMidiActions.ACTION_FOCUS_PREVIOUS, new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int id) {
                int pressed = stroke.getData2();
                if (pressed >= data2PressedValue) {
                    // The slot is rewritten to 0 so that the focus action, which only checks
                    // whether the value is above data2CenterValue, moves the focus backward. This
                    // changes the stroke object passed in, so later readers of the same stroke see
                    // 0.
                    stroke.setMidiValues(stroke.getShortMessage().getChannel(),
                            stroke.getComand(),
                            stroke.getData1(),
                            0);

                    MidiAction focusAction = (MidiAction) getActionMap().get(UMMidiActions.ACTION_CHANGE_FOCUS);
                    if (focusAction != null) {
                        focusAction.actionPerformed(stroke, id);
                    }
                }
            }
        });
    }

    public void _setFocusNext() {
        put(UMMidiActions.ACTION_FOCUS_NEXT, new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int id) {
                int pressed = stroke.getData2();
                if (pressed >= data2PressedValue) {
                    // The slot is rewritten to data2MaxValue (127) so that the focus action sees a
                    // value above the center and moves the focus forward.
                    stroke.setMidiValues(stroke.getShortMessage().getChannel(),
                            stroke.getComand(),
                            stroke.getData1(),
                            data2MaxValue);
                    MidiAction focusAction = (MidiAction) getActionMap().get(UMMidiActions.ACTION_CHANGE_FOCUS);
                    if (focusAction != null) {
                        focusAction.actionPerformed(stroke, id);
                    }

                }
            }
        });
    }
    /**
     * Selects the next row, or moves the selected playlist file down when
     * moving is unlocked.
     * @see  UMMidiActions#ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT
     */
    protected void _selectNextRowInFocusedComponent_SingleFire() {
        put(UMMidiActions.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT, new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int id) {
                int pressed = stroke.getData2();
                if (pressed >= data2PressedValue) {
                    if (moveFileLocked) {
                        selectNextRow();
                    } else {
                        moveSelectedFileInPlaylist(false);
                    }
                }
            }
        });
    }

    /**
     * Repeats selecting the next row by a timer while the button is held.
     * @see  UMMidiActions#ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE
     */
    protected void _selectNextRowInFocusedComponent_MultiFire() {
        put(UMMidiActions.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE, new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int id) {
                int pressed = stroke.getData2();
                // When moving is unlocked, every stroke, press or release, moves the selected file
                // once, because the pressed value is not checked on this path.
                if (moveFileLocked) {

                    // The timer starts on a press and stops on any lower value, so the release
                    // message ends the repeat. Nothing happens while the timer is not set.
                    if (selectNextRowTimer[0] != null) {
                        if (pressed >= data2PressedValue) {
                            if (!selectNextRowTimer[0].isRunning()) {
                                selectNextRowTimer[0].start();
                            }
                        } else {
                            if (selectNextRowTimer[0].isRunning()) {
                                selectNextRowTimer[0].stop();
                            }
                        }
                    }
                } else {
                    moveSelectedFileInPlaylist(false);
                }
            }
        });
    }

    /**
     * Selects the previous row, or moves the selected playlist file up when
     * moving is unlocked.
     * @see  UMMidiActions#ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT
     */
    protected void _selectPreviousRowInFocusedComponent_SingleFire() {
        put(UMMidiActions.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT, new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int id) {
                int pressed = stroke.getData2();
                if (pressed >= data2PressedValue) {
                    if (moveFileLocked) {
                        selectPreviousRow();
                    } else {
                        moveSelectedFileInPlaylist(true);
                    }
                }
            }
        });
    }

    /**
     * Repeats selecting the previous row by a timer while the button is held.
     * @see  UMMidiActions#ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE
     */
    protected void _selectPreviousRowInFocusedComponent_MultiFire() {
        put(UMMidiActions.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE, new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int id) {
                int pressed = stroke.getData2();
                if (moveFileLocked) {

                    // Same press and release handling as the next-row timer, but for the
                    // previous-row timer.
                    if (selectPreviousRowTimer[0] != null) {
                        if (pressed >= data2PressedValue) {
                            if (!selectPreviousRowTimer[0].isRunning()) {
                                selectPreviousRowTimer[0].start();
                            }
                        } else {
                            if (selectPreviousRowTimer[0].isRunning()) {
                                selectPreviousRowTimer[0].stop();
                            }
                        }
                    }
                } else {
                    moveSelectedFileInPlaylist(true);
                }
            }
        });
    }

    /**
     * Unlocks moving of the selected playlist file while the button is held.
     * @see  UMMidiActions#ACTION_PL_MOVE_SELECTED_FILES_IN_PLAYLIST
     */
    public void _moveSelectedFileInPlaylist() {
        put(UMMidiActions.ACTION_PL_MOVE_SELECTED_FILES_IN_PLAYLIST, new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int id) {
                int valueData2 = stroke.getData2();
                // Only the full value data2MaxValue (127) unlocks moving; any lower value,
                // including a release at 0, locks it again, so moving lasts only while the button
                // is held.
                moveFileLocked = valueData2 < data2MaxValue;
            }
        });
    }

    /**
     * Selects the next or the previous row, depending on the controller value.
     */
    public void _changeRowInFocusedComponent() {
        put(UMMidiActions.ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT, new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int id) {

                // A value above data2CenterValue (64) steps to the next row; 64 and below step to
                // the previous one, so a relative encoder sending 65 moves down and 63 moves up.
                int data2 = stroke.getData2();
                if (data2 > data2CenterValue) {
                    stroke.setData2(data2MaxValue);
                    MidiAction action = (MidiAction) am.get(UMMidiActions.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT);
                    action.actionPerformed(stroke, id);
                } else {
                    // The slot is forced to data2MaxValue on both branches, so the single-fire row
                    // action always sees a full press; direction comes only from the original
                    // value, which was read before this overwrite.
                    stroke.setData2(data2MaxValue);
                    MidiAction aOR = (MidiAction) am.get(UMMidiActions.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT);
                    aOR.actionPerformed(stroke, id);
                }
            }
        });
    }

    /**
     * multifire action for changing a row in focused component.
     */
    protected void _changeRowInFocusedComponent_MultiFire() {
        put(UMMidiActions.ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE, new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int id) {

                int data2 = stroke.getData2();
                if (data2 > data2CenterValue) {
                    stroke.setData2(data2MaxValue);
                    MidiAction action = (MidiAction) am.get(UMMidiActions.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT);
                    action.actionPerformed(stroke, id);
                } else {
                    stroke.setData2(data2MaxValue);
                    MidiAction aOR = (MidiAction) am.get(UMMidiActions.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT);
                    aOR.actionPerformed(stroke, id);
                }
            }
        });
    }

    /**
     * Sends the first selected row of the focused table to the preview player.
     */
    protected void _previewPlayer() {
        put(UMMidiActions.ACTION_PL_PREVIEWPLAYER, new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int id) {
                int pressed = stroke.getData2();
                if (pressed >= data2PressedValue) {
                    ControlFocusPolicy focusPolicy = ControlFocusPolicy.getInstance();
                    Component focusedComponent = focusPolicy.focusedComponent;

                    if (focusedComponent instanceof AbstractTrackTable) {
                        // Only the first selected track is sent as event 24, together with the
                        // table and its row.
                        KaraokeSinger file = ((AbstractTrackTable) focusedComponent).getSelectedTracks()[0];
                        PlayerEventDispatcher.getInstance().dispatchPlayerEvent(new PlayerEvent(24, new SampleDropPosition(file, (AbstractTrackTable) focusedComponent, ((AbstractTrackTable) focusedComponent).getRowOf(file))));
                    }

                    if (focusedComponent instanceof FileArchiveTable) {
                        UMFileArchiveFile file = ((FileArchiveTable) focusedComponent).getSelectedFiles()[0];
                        PlayerEventDispatcher.getInstance().dispatchPlayerEvent(new PlayerEvent(24, new SampleDropPosition(file, (FileArchiveTable) focusedComponent, ((FileArchiveTable) focusedComponent).indexOfFile(file))));
                    }

                }
            }
        });
    }

    /**
     * Sets the preview player volume from the controller value.
     */
    protected void _previewPlayerVolume() {
        put(UMMidiActions.ACTION_PL_PREVIEWPLAYER_VOLUME, new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int id) {
                PreviewPlayerPanel ppp = PreviewPlayerPanel.getInstance();
                PreviewPlayerVolumeSlider volSlider = ppp.volumePanel;
                // Scales the controller range 0..127 to the slider range; for example, with a
                // maximum of 100, a value of 64 gives 64*100/127 = 50. The multiplication comes
                // before the division so that integer division does not truncate to 0.
                int volumeValue = stroke.getData2() * volSlider.getMaximum() / data2MaxValue;
                volSlider.setValue(volumeValue, false);

            }
        });
    }

    /**
     * Moves the video crossfader; only available in the Pro Entertain edition.
     */
    protected void _videoCrossfader() {
        put(UMMidiActions.ACTION_VIDEO_CROSSFADER, new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int id) {
                if(SystemPreferences.getInstance().isSolvaToProEntertain()) {
                    WidgetRegistry.getInstance();
                    VideoMixWidget.CrossfaderSlider cfs = VideoMixWidget.getCrossfaderSlider();
                    // Same integer scaling as the preview volume: value * maximum / 127,
                    // multiplied first to keep precision.
                    int newPos = stroke.getData2() * cfs.getMaximum() / data2MaxValue;
                    cfs.setValue(newPos, false);
                }
            }
        });
    }

    /**
     * Toggles the single track mode of the player.
     */
    private void actionSwitchSingleTracks() {
        MidiAction midiAction = new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int id) {
                PlayerController2 pctrl = PlayerController2.getInstance();
                SoundPlayer player = pctrl.getPlayer(id);
                PlaylistPanel controller = player.controller;
                PlayerItemListener singleTracksToggle = controller.singleTracksToggle;
                singleTracksToggle.toggle();
            }
        };
        am.put(UMMidiActions.ACTION_SP_SWITCH_SINGLE_TRACK, midiAction);
    }


    /**
     * Registers the actions that load or save the six cue points of a player.
     */
    public void _loadCuePoint() {
        MidiAction loadCuepoint1 = new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int id) {
                _loadOrSaveCuePoint(id, 0);
            }
        };

        am.put(UMMidiActions.ACTION_SP_LOAD_CUEPOINT_1, loadCuepoint1);

        MidiAction loadCuepoint2 = new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int id) {
                _loadOrSaveCuePoint(id, 1);
            }
        };
        am.put(UMMidiActions.ACTION_SP_LOAD_CUEPOINT_2, loadCuepoint2);

        MidiAction loadCuepoint3 = new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int id) {
                _loadOrSaveCuePoint(id, 2);
            }
        };
        am.put(UMMidiActions.ACTION_SP_LOAD_CUEPOINT_3, loadCuepoint3);

        MidiAction loadCuepoint4 = new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int id) {
                _loadOrSaveCuePoint(id, 3);
            }
        };
        am.put(UMMidiActions.ACTION_SP_LOAD_CUEPOINT_4, loadCuepoint4);

        MidiAction loadCuepoint5 = new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int id) {
                _loadOrSaveCuePoint(id, 4);
            }
        };
        am.put(UMMidiActions.ACTION_SP_LOAD_CUEPOINT_5, loadCuepoint5);

        MidiAction loadCuepoint6 = new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int id) {
                _loadOrSaveCuePoint(id, 5);
            }
        };
        am.put(UMMidiActions.ACTION_SP_LOAD_CUEPOINT_6, loadCuepoint6);
    }

    public void _loadLoopRange() {
        MidiAction loadLooprang1 = new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int id) {
                loadOrSaveLoopRange(id, 0);
            }
        };
        am.put(UMMidiActions.ACTION_SP_LOAD_OR_SAVE_LOOPRANGE_1, loadLooprang1);

        MidiAction loadLooprang2 = new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int id) {
                loadOrSaveLoopRange(id, 1);
            }
        };
        am.put(UMMidiActions.ACTION_SP_LOAD_OR_SAVE_LOOPRANGE_2, loadLooprang2);
    }

    /**
     * Applies a stored loop range of the current file to the player.
     * @param id The player id
     * @param value The index of the loop range (0 or 1)
     */
    private void loadOrSaveLoopRange(int id, int value) {
        PlayerController2 pctlr = PlayerController2.getInstance();
        SoundPlayer player = pctlr.getPlayer(id);
        // An unknown player id does nothing.
        if (player == null) {
            return;
        }

        KaraokeSinger file = player.currentFile;

        if (file != null) {
            FileArchive archive = FileArchive.getInstance();
            HashMap map = archive.lazyLoadLoopRanges(player.currentFile);
            // The map is keyed by the loop index; an index with no stored range leaves the player
            // unchanged.
            long[] l = (long[]) map.get(value);
            if (l != null) {
                player.setLoopRange(l);
            }
        }


    }

    /**
     * Stores the player's current loop range in the file archive, or with a
     * negative index deselects the cue set or loop out button, and fires a
     * player event.
     *
     * @param value the index of the loop range
     * @param player the player holding the loop range
     * @param file the file which is currently at this player
     */
    private void saveLoopRange(int value, SoundPlayer player, UMFileArchiveFile file) {
        long position = ((NativePlayer) player.player).getPosition();
        long duration = ((NativePlayer) player.player).getDuration();
        // A negative value stores nothing; it only deselects the cue set button, or failing that
        // the loop out button. The event is fired in both cases.
        if (value >= 0) {
            FileArchive archive = FileArchive.getInstance();
            archive.addLoopPoint(file, value, position, duration);
        } else {
            if (player.cueSetButton.isSelected()) {
                player.cueSetButton.setSelected(false);
            } else if (player.loopOutButton.isSelected()) {
                player.loopOutButton.setSelected(false);
            }
        }
        PlayerEventDispatcher.getInstance().dispatchPlayerEvent(new PlayerEvent(player, 34, Integer.valueOf(value), file));
    }
}
