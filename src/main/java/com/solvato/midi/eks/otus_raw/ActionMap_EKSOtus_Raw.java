/*
 * Maps a controller's MIDI messages for two decks onto player, mixer, playlist and file-archive
 * actions. It does this by registering anonymous MidiAction handlers under action keys through the
 * inherited put. The constructor sets the inherited value-range and jogwheel fields, and
 * createDefaultActions adds this controller's own handlers after the base set. Each handler reads
 * data2 of the incoming MidiStroke: button handlers act only on values over a threshold, while
 * jogwheel and scroll handlers treat data2 as a signed step around 64. playerID 1 selects
 * left-side widgets and any other ID selects right-side ones.
 */
package com.solvato.midi.eks.otus_raw;

import com.solvato.midi.MidiAction;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActionMap;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.eksotus.EKSOtus_MidiActions;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchivePanel;

import java.util.prefs.PreferenceChangeListener;

import javax.sound.midi.Receiver;

import solvato.SwingInvoker;
import solvato.SearchListener;
import solvato.NativePlayer;
import solvato.PlayButton;
import solvato.DualPlayerController;
import solvato.KaraokeSinger;
import solvato.PlaylistPanel;
import solvato.AbstractTrackTable;
import solvato.WaitListPanel;
import solvato.SoundPlayer;
import solvato.PlayerItemListener;
import solvato.FileArchiveTable;
import solvato.WidgetRegistry;
import solvato.MainMixerPanel;
import solvato.MonitorButton;
import solvato.WaitListWidget;

/**
 * Handlers live in the inherited action map filled by put, and one handler can reach another by
 * key through getActionMap().
 */
public class ActionMap_EKSOtus_Raw extends UMMidiActionMap implements PreferenceChangeListener {
    
    private double[] originalPitchValues;
    
    /**
     * Passes the receiver and channel to the base class, then sets its tuning: data2 runs from 0
     * to 127 with 64 as center, and that center is the press threshold and midpoint used by the
     * handlers below.
     */
    public ActionMap_EKSOtus_Raw(Receiver parentReceiver, int midiChannel) {
        super(parentReceiver, midiChannel);
        setJogwheelTouchable(true);
        setScratchSensitivityValue(1);
        jogwheelPitchingOffset = 5;
        data2CenterValue = 64;
        data2MaxValue = 127;
        // Rotary range, duration, delay and sensitivity are inherited jogwheel tuning fields; this
        // class only assigns them.
        rotaryMaxValue = 175.0;
        normDuration = 1018.0;
        joghweelBlockPitchingDelay = 150;
        jogwheelScrollSensitivity = 2;
        calcJogwheelPitchingSpeedOffsetByTime = true;
        
        originalPitchValues = new double[2];
    }

    @Override
    protected void createDefaultActions() {
        // Base defaults are registered first, so every handler below is put after them.
        super.createDefaultActions();
        scrollFA();
        scrollFA_Tree();
        expandOrCollapseFATree();
        loadSelectedTrack_FA();
        scrollPlaylist();
        loadSelectedFileFromPlaylist();
        // Registers the same key and toggle as _monitorSwitch.
        _monitorOnOff();
        _syncBPM();
    }

    @Override
    protected void _pitch() {
        put(UMMidiActions.ACTION_SP_PITCH_FADER, new MidiAction() {
            @Override
            public void actionPerformed(final MidiStroke ms, final int playerID) {
                // Swing components must be updated on the event dispatch thread, so the update is
                // posted there; ms and playerID are final so the Runnable can capture them.
                SwingInvoker.runOnEdt(new Runnable() {
                    @Override
                    public void run() {
                        // invert the fader value and clamp it to 0..127
                        int abs = Math.abs(Math.min(127, Math.max(0, (127 - ms.getData2()))));
                        SoundPlayer c = getSoundPlayerPanel(playerID);
                        // The inverted value goes in with center 64: data2 100 gives 27, below
                        // center, while data2 0 gives 127 and data2 127 gives 0.
                        c.pitchControl.setFromMidiRange(abs, data2CenterValue);
                    }
                });
            }
        });
    }

    @Override
    protected void _threeButtons() {
        
        // In threeButtonMode 0 every message flips the kill, so a press sending 127 and a release
        // sending 0 flip it twice. In mode 1 only data2 127 flips it. Any other mode leaves it
        // unchanged.
        put(UMMidiActions.ACTION_MIXER_EQ_HIGH_KILL, new MidiAction() {
            @Override
            public void actionPerformed(MidiStroke ms, int playerID) {
                int d2 = ms.getData2();
                // playerID 1 drives the left mixer strip; every other ID drives the right strip.
                if (playerID == 1) {
                    if (threeButtonMode == 0) {
                        MainMixerPanel mixer = MainMixerPanel.getInstance();
                        PlayerItemListener b = mixer.leftMixer.getHighEqSlider();
                        b.setSelected(!b.isSelected());
                    } else if (threeButtonMode == 1) {
                        MainMixerPanel mixer = MainMixerPanel.getInstance();
                        PlayerItemListener b = mixer.leftMixer.getHighEqSlider();
                        if (d2 == 127) {
                            b.setSelected(!b.isSelected());
                        }
                    }
                } else {
                    if (threeButtonMode == 0) {
                        MainMixerPanel mixer = MainMixerPanel.getInstance();
                        PlayerItemListener b = mixer.rightMixer.getHighEqSlider();
                        b.setSelected(!b.isSelected());
                    } else if (threeButtonMode == 1) {
                        MainMixerPanel mixer = MainMixerPanel.getInstance();
                        PlayerItemListener b = mixer.rightMixer.getHighEqSlider();
                        if (d2 == 127) {
                            b.setSelected(!b.isSelected());
                        }
                    }
                }
            }
        });

        // Same mode and side logic as the high kill, applied to the mid EQ control.
        put(UMMidiActions.ACTION_MIXER_EQ_MID_KILL, new MidiAction() {
            @Override
            public void actionPerformed(MidiStroke ms, int playerID) {
                int d2 = ms.getData2();
                if (playerID == 1) {
                    if (threeButtonMode == 0) {
                        MainMixerPanel mixer = MainMixerPanel.getInstance();
                        PlayerItemListener b = mixer.leftMixer.getMidEqSlider();
                        b.setSelected(!b.isSelected());
                    } else if (threeButtonMode == 1) {
                        MainMixerPanel mixer = MainMixerPanel.getInstance();
                        PlayerItemListener b = mixer.leftMixer.getMidEqSlider();
                        if (d2 == 127) {
                            b.setSelected(!b.isSelected());
                        }
                    }

                } else {
                    if (threeButtonMode == 0) {
                        MainMixerPanel mixer = MainMixerPanel.getInstance();
                        PlayerItemListener b = mixer.rightMixer.getMidEqSlider();
                        b.setSelected(!b.isSelected());
                    } else if (threeButtonMode == 1) {
                        MainMixerPanel mixer = MainMixerPanel.getInstance();
                        PlayerItemListener b = mixer.rightMixer.getMidEqSlider();
                        if (d2 == 127) {
                            b.setSelected(!b.isSelected());
                        }
                    }
                }
            }
        });

        // Same mode and side logic as the high kill, applied to the low EQ control.
        put(UMMidiActions.ACTION_MIXER_EQ_LOW_KILL, new MidiAction() {
            @Override
            public void actionPerformed(MidiStroke ms, int playerID) {
                int d2 = ms.getData2();
                if (playerID == 1) {
                    if (threeButtonMode == 0) {
                        MainMixerPanel mixer = MainMixerPanel.getInstance();
                        PlayerItemListener b = mixer.leftMixer.getLowEqSlider();
                        b.setSelected(!b.isSelected());
                    } else if (threeButtonMode == 1) {
                        MainMixerPanel mixer = MainMixerPanel.getInstance();
                        PlayerItemListener b = mixer.leftMixer.getLowEqSlider();
                        if (d2 == 127) {
                            b.setSelected(!b.isSelected());
                        }
                    }
                } else {
                    if (threeButtonMode == 0) {
                        MainMixerPanel mixer = MainMixerPanel.getInstance();
                        PlayerItemListener b = mixer.rightMixer.getLowEqSlider();
                        b.setSelected(!b.isSelected());
                    } else if (threeButtonMode == 1) {
                        MainMixerPanel mixer = MainMixerPanel.getInstance();
                        PlayerItemListener b = mixer.rightMixer.getLowEqSlider();
                        if (d2 == 127) {
                            b.setSelected(!b.isSelected());
                        }
                    }
                }
            }
        });
    }

    /**
     * In waitlist mode all decks share the one wait-list table, so playerID is ignored; otherwise
     * the table of that deck's own playlist panel is returned.
     */
    private AbstractTrackTable getPlaylistTable(int playerID) {
        if (SystemPreferences.getInstance().isWaitlistMode()) {
            WidgetRegistry r = WidgetRegistry.getInstance();
            WaitListWidget wlw = r.waitListWidget;
            WaitListPanel p = wlw.waitListView;
            return p.playlistTable;
        }
        
        SoundPlayer sp = DualPlayerController.getInstance().getPlayer(playerID);
        PlaylistPanel pp = sp.controller;
        return pp.table;
    }

    private void loadSelectedFileFromPlaylist() {
        // Acts only when data2 is at least 64, so a release sending 0 does nothing. A null table
        // or no selected track also ends the call without loading. The table is focused before
        // loadTrack runs.
        put(EKSOtus_MidiActions.ACTION_MIDI_LOAD_SELECTED_FILE_INTO_PLAYER, new MidiAction() {
            @Override
            public void actionPerformed(MidiStroke ms, int playerID) {
                AbstractTrackTable table = getPlaylistTable(playerID);
                if (table == null) {
                    return;
                }
                if (ms.getData2() >= data2CenterValue) {
                    if (!table.hasFocus()) {
                        table.requestFocus();
                    }
                    KaraokeSinger l = table.getSelectedTrack();
                    if (l != null) {
                        table.loadTrack(l, true);
                    }
                }
            }
        });
    }

    private void scrollPlaylist() {
        put(EKSOtus_MidiActions.ACTION_MIDI_SCROLL_PLAYLIST, new MidiAction() {
            @Override
            public void actionPerformed(MidiStroke ms, int playerID) {
                int count = 0;
                // Relative step around 64: data2 65 gives +1 and selects the next row, 63 gives -1
                // and selects the previous one. Only the sign counts, so data2 70 still moves one
                // row, and 64 returns before any table lookup.
                if ((count = ms.getData2() - 64) == 0) {
                    return;
                }

                AbstractTrackTable table = getPlaylistTable(playerID);
                if (table == null) {
                    return;
                }

                // Focus is requested only when missing, so repeated scroll messages do not
                // re-request it.
                if (!table.hasFocus()) {
                    table.requestFocus();
                }
                if (count < 0) {
                    table.selectPreviousRow(true);
                } else if (count > 0) {
                    table.selectNextRow(true);
                }
            }
        });
    }

    private void loadSelectedTrack_FA() {
        put(EKSOtus_MidiActions.ACTION_MIDI_LOAD_SELECTED_TRACK_FA, new MidiAction() {
            @Override
            public void actionPerformed(MidiStroke ms, int playerID) {
                // Only presses at or above 64 act; a missing or hidden file-archive table ends the
                // call.
                if (ms.getData2() >= data2CenterValue) {
                    FileArchivePanel fap = FileArchivePanel.getInstance();
                    FileArchiveTable fileArchiveTable = fap.getFileArchiveTable();
                    if (fileArchiveTable == null) {
                        return;
                    }
                    if (!fileArchiveTable.isShowing()) {
                        return; //check visibility
                    }
                    // After focusing, the same stroke and playerID are forwarded to the handler
                    // under ACTION_SP_LOAD_SELECTED_FILE, which must already be registered in the
                    // action map.
                    if (!fileArchiveTable.hasFocus()) {
                        fileArchiveTable.requestFocus();
                    }
                    ((MidiAction) getActionMap().get(UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE)).actionPerformed(ms, playerID);
                }
            }
        });
    }

    private void expandOrCollapseFATree() {
        put(EKSOtus_MidiActions.ACTION_MIDI_EXPAND_OR_COLLAPSE_FA_TREE, new MidiAction() {
            @Override
            public void actionPerformed(MidiStroke ms, int playerID) {
                // Toggles the selected group once per message at or above 64; lower values are
                // ignored.
                if (ms.getData2() >= data2CenterValue) {
                    openOrCloseSelectedFileArchiveGroup();
                }
            }
        });
    }

    private void scrollFA() {
        put(EKSOtus_MidiActions.ACTION_MIDI_SCROLL_FA, new MidiAction() {
            @Override
            public void actionPerformed(MidiStroke ms, int playerID) {
                int count = 0;
                // A zero step (data2 64) returns early. Otherwise the signed step goes to
                // jogwheelForFAMode with 2 as its first argument: data2 60 passes -4.
                if ((count = ms.getData2() - 64) == 0) {
                    return;
                }
                jogwheelForFAMode(1 + 1, count);
            }
        });
    }

    private void scrollFA_Tree() {
        put(EKSOtus_MidiActions.ACTION_MIDI_SCROLL_FA_TREE, new MidiAction() {
            @Override
            public void actionPerformed(MidiStroke ms, int playerID) {
                int count = 0;
                // Same step rule as scrollFA, but with 1 as the first argument to
                // jogwheelForFAMode.
                if ((count = ms.getData2() - 64) == 0) {
                    return;
                }
                jogwheelForFAMode(1, count);
            }
        });
    }

    @Override
    protected void _monitorSwitch() {
        put(UMMidiActions.ACTION_MIXER_MONITOR_ONOFF, new MidiAction() {
            @Override
            public void actionPerformed(MidiStroke ms, int playerID) {
                // Data2 of zero or below is ignored, so only a nonzero press toggles. playerID 1
                // toggles the left crossfade slider and other IDs the right one.
                if (ms.getData2() <= 0) {
                    return;
                }
                MonitorButton but;
                if (playerID == 1) {
                    MainMixerPanel mixer = MainMixerPanel.getInstance();
                    but = mixer.crossfader.leftCrossfadeSlider;
                } else {
                    MainMixerPanel mixer = MainMixerPanel.getInstance();
                    but = mixer.crossfader.rightCrossfadeSlider;
                }
                but.setSelected(!but.isSelected());
            }
        });
    }

    @Override
    public void _syncBPM() {
        put(UMMidiActions.ACTION_SP_SYNC_BPM, new MidiAction() {
            @Override
            public void actionPerformed(MidiStroke ms, int playerID) {
                // Any positive data2 triggers doClick(0) on the deck's sync control; 0 does
                // nothing.
                if (ms.getData2() > 0) {
                    SoundPlayer c = getSoundPlayerPanel(playerID);
                    c.syncControl.doClick(0);
                }
            }
        });
    }

    // relative jogwheel movement around the center value 64
    private int getValueFromMidiStrokeForJogwheel(MidiStroke ms) {
        // Returns data2 minus 64: 66 gives +2, 60 gives -4, and 64 gives 0.
        int a = 0;
        int t;
        if ((t = ms.getData2()) != 64) {
            a = t - 64;
        }
        return a;
    }

    @Override
    protected void _jogwheel() {
        put(UMMidiActions.ACTION_SP_JOGWHEEL, new MidiAction() {
            @Override
            public void actionPerformed(MidiStroke ms, int playerID) {
                int a = getValueFromMidiStrokeForJogwheel(ms);
                SoundPlayer c = getSoundPlayerPanel(playerID);
                
                // pp stays null when no player panel exists, and the branches below treat that
                // case explicitly.
                PlayButton pp = c != null ? c.playButton : null;
                
                // In vinyl mode with a touch-sensitive wheel, the step scratches when the wheel is
                // touched, there is no play button, or the play state is 2. Otherwise a nonzero
                // state pitches and state 0 scratches. A wheel without touch support always
                // scratches in vinyl mode.
                if (SystemPreferences.getInstance().isVinylMode()) {
                    if (UMMidiActionMap.isJogwheelTouchable()) {
                        Boolean touched = jogwheelPressed.get(playerID);
                        if (touched || pp == null || pp.state == 2) {
                            jogwheelForScratching(playerID, a);
                        } else {
                            if (pp.state != 0) {
                                jogwheelForPitching(playerID, a);
                            } else {
                                jogwheelForScratching(playerID, a);
                            }
                        }
                    } else {
                        jogwheelForScratching(playerID, a);
                    }
                } else {
                    // Outside vinyl mode, a NativePlayer pitches unless it is frame searching, in
                    // which case it frame-searches. Any other player type frame-searches, and a
                    // missing player panel sends the step to pitching.
                    if (c != null && c.player instanceof NativePlayer) {
                        NativePlayer player = c.player;
                        if (!player.frameSearching) {
                            jogwheelForPitching(playerID, a);
                        } else {
                            jogwheelForFrameSearching(playerID, a);
                        }
                    } else if (c != null) {
                        jogwheelForFrameSearching(playerID, a);
                    } else {
                        jogwheelForPitching(playerID, a);
                    }
                }
                // Stores the current direction as the last one after every message, whichever
                // branch ran, including a zero step.
                jogwheelLastDirection = currentJogwheelDirection;
            }
        });
    }

    @Override
    protected synchronized void _jogwheelForPitching() {
        // Unlike the main jogwheel handler, a zero step returns here, so data2 64 never reaches
        // jogwheelForPitching.
        put(UMMidiActions.ACTION_SP_JOGWHEEL_PITCHBEND, new MidiAction() {
            @Override
            public void actionPerformed(MidiStroke ms, int playerID) {
                int a = 0;
                if ((a = getValueFromMidiStrokeForJogwheel(ms)) == 0) {
                    return;
                }
                jogwheelForPitching(playerID, a);
            }
        });
    }
    
    @Override
    public void playerStateChangedNew(SearchListener l) {
    }

    /**
     * Registers ACTION_MIXER_MONITOR_ONOFF with the same toggle as _monitorSwitch. It runs from
     * createDefaultActions after the base defaults.
     */
    protected void _monitorOnOff() {
        put(UMMidiActions.ACTION_MIXER_MONITOR_ONOFF, new MidiAction() {
            @Override
            public void actionPerformed(MidiStroke ms, int playerID) {
                // Only data2 above 0 toggles, so a release sending 0 leaves the monitor state as
                // it is.
                if (ms.getData2() > 0) {
                    MonitorButton but;
                    if (playerID == 1) {
                        MainMixerPanel mixer = MainMixerPanel.getInstance();
                        but = mixer.crossfader.leftCrossfadeSlider;
                    } else {
                        MainMixerPanel mixer = MainMixerPanel.getInstance();
                        but = mixer.crossfader.rightCrossfadeSlider;
                    }
                    but.setSelected(!but.isSelected());
                }
            }
        });
    }
}
