/*
 * Turns MIDI controller input into player, file-archive and playlist behaviour by registering
 * MidiAction handlers under action keys in the inherited map. The constructor sets the jogwheel
 * tuning fields used by the inherited jogwheel helpers. createDefaultActions adds this
 * controller's loop-range, file-archive and playlist handlers on top of the base set. Each handler
 * reads data2 from the stroke. Buttons count as pressed at data2CenterValue or above, and encoders
 * are read relative to 64. The jogwheel handler picks pitching, scratching, frame searching or
 * list navigation from consoleMode, the vinyl-mode preference, touch state and playback state.
 */
package com.solvato.midi.eksotus;

import com.solvato.midi.MidiAction;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActionMap;
import com.solvato.midi.UMMidiActions;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchivePanel;

import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.sound.midi.Receiver;
import javax.swing.ActionMap;

import solvato.SearchListener;
import solvato.AbstractTrackTable;
import solvato.FileArchiveTable;
import solvato.KaraokeSinger;
import solvato.MainMixerPanel;
import solvato.NativePlayer;
import solvato.PlayButton;
import solvato.DualPlayerController;
import solvato.PlaylistPanel;
import solvato.WaitListPanel;
import solvato.SoundPlayer;
import solvato.SwingInvoker;
import solvato.VolumeFader;
import solvato.WaitListWidget;
import solvato.WidgetRegistry;

public class ActionMap_EKSOtus extends UMMidiActionMap implements PreferenceChangeListener
{
    public boolean isBreaking;
    /**
     * Counts non-zero pitch-bend strokes so only some of them reach jogwheelForPitching; one
     * counter is shared by all player ids.
     */
    private int jogwheelPitchDistance = 0;

    public ActionMap_EKSOtus(Receiver receiverForTimer, int channelForGlobalMidiActions) {
        super(receiverForTimer, channelForGlobalMidiActions);

        // jogwheel
        setJogwheelTouchable(true);
        setScratchSensitivityValue(1);

        // Tuning values for the inherited jogwheel logic; centre 63 and maximum 127 fit the 7-bit
        // MIDI data byte.
        jogwheelPitchingOffset = 5;
        data2CenterValue = 63;
        data2MaxValue = 127;

        rotaryMaxValue = 340.0;

        normDuration = 1018.0;

        joghweelBlockPitchingDelay = 500;

        jogwheelScrollSensitivity = 2;

        calcJogwheelPitchingSpeedOffsetByTime = false;

        createBlockingPitchBendTimer();

        init();
    }

    @Override
    protected void createDefaultActions() {
            // Base defaults are registered first, then the EKSOtus-specific handlers are added to
            // the same map.
            super.createDefaultActions();

            // loop ranges
            _setLoopRange1_8();
            _setLoopRange1_4();
            _setLoopRange1_2();
            _setLoopRange1();

            // file archive
            scrollFA();
            scrollFA_Tree();
            expandOrCollapseFATree();
            loadSelectedTrack_FA();

            // playlist
            scrollPlaylist();
            loadSelectedFileFromPlaylist();
    }


    private void init() {
    }

    protected synchronized void _jogwheelForPitching() {
        /*
            * perform a pitchbend via jogwheel
            * data2 represents the speed how much to bend the pitch rate
            */
        put(UMMidiActions.ACTION_SP_JOGWHEEL_PITCHBEND, new MidiAction() {

            public void actionPerformed(MidiStroke stroke, final int playerId) {
                int data2;
                if((data2 = getValueFromMidiStrokeForJogwheel(stroke)) == 0)
                    return;

                // Trace: strokes 1 to 29 only raise the counter. Stroke 30 pitches, and stroke 31
                // (counter 31) pitches too. Stroke 32 resets and counts as 1, so 2 of every 31
                // non-zero strokes pitch. Centre strokes (data2 64) return earlier and are not
                // counted.
                if(jogwheelPitchDistance > 30) {
                    jogwheelPitchDistance = 0;
                }

                jogwheelPitchDistance++;

                if(jogwheelPitchDistance < 30)
                    return;

                jogwheelForPitching(playerId, data2);
            }
        });
    }

    private AbstractTrackTable getPlaylistTable(int playerId) {
        // In waitlist mode the wait list's table is returned whatever playerId is. Otherwise it is
        // the playlist table of that player's panel.
        if(SystemPreferences.getInstance().isWaitlistMode()) {
            WidgetRegistry wr = WidgetRegistry.getInstance();
            WaitListWidget wd = wr.waitListWidget;
            WaitListPanel p2 = wd.waitListView;

            return p2.playlistTable;
        } else {
            SoundPlayer sp = DualPlayerController.getInstance().getPlayer(playerId);
            PlaylistPanel pp = sp.controller;
            return pp.table;
        }
    }

    private void loadSelectedFileFromPlaylist() {
        put(EKSOtus_MidiActions.ACTION_MIDI_LOAD_SELECTED_FILE_INTO_PLAYER, new MidiAction() {
           public void actionPerformed(MidiStroke stroke, final int playerId) {
               final AbstractTrackTable table = getPlaylistTable(playerId);
               if(table == null)
                   return;

               // Acts only as a button press: data2 63 or above loads, lower values such as a
               // release at 0 do nothing.
               if(stroke.getData2() >= data2CenterValue)  {
                   // Focus is requested before the selection is read, so the table that receives
                   // the load is also the focused one.
                   if(!table.hasFocus())
                       table.requestFocus();

                   final KaraokeSinger track = table.getSelectedTrack();
                   if(track == null)
                       return;

                   table.loadTrack(track, true);
               }
           }
       });
    }

    private void scrollPlaylist() {
        put(EKSOtus_MidiActions.ACTION_MIDI_SCROLL_PLAYLIST, new MidiAction() {
           public void actionPerformed(MidiStroke stroke, final int playerId) {
               // Relative encoder around 64. For example, 63 gives -1 and moves up one row, and 65
               // gives +1 and moves down one row. The magnitude is ignored, so each stroke moves
               // exactly one row.
               final int data2 = stroke.getData2() - 64;
               if(data2 == 0)
                   return;
               final AbstractTrackTable table = getPlaylistTable(playerId);
               if(table == null)
                  return;

               if(!table.hasFocus())
                   table.requestFocus();

               if(data2 < 0) {
                   table.selectPreviousRow(true);
               }
               else if(data2 > 0) {
                   table.selectNextRow(true);
               }
           }
       });
    }

    private void loadSelectedTrack_FA() {
        put(EKSOtus_MidiActions.ACTION_MIDI_LOAD_SELECTED_TRACK_FA, new MidiAction() {
           public void actionPerformed(MidiStroke stroke, final int playerId) {
               if(stroke.getData2() >= data2CenterValue)  {
                   FileArchivePanel fp = FileArchivePanel.getInstance();
                   final FileArchiveTable fa = fp.getFileArchiveTable();
                   if(fa == null)
                       return;

                   // A hidden file-archive table is left alone, so a press does nothing unless the
                   // archive is on screen.
                   if(!fa.isShowing()) {
                       return;
                   }

                   if(!fa.hasFocus()) {
                       fa.requestFocus();
                   }

                   // Delegates to the handler stored under ACTION_SP_LOAD_SELECTED_FILE in this
                   // same map, passing the same stroke and player. That key must already be
                   // registered, because a missing entry would give null here.
                   MidiAction loadTrackAction = (MidiAction)getActionMap().get(UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE);
                   loadTrackAction.actionPerformed(stroke, playerId);
               }
           }
       });
    }

    private void expandOrCollapseFATree() {
        put(EKSOtus_MidiActions.ACTION_MIDI_EXPAND_OR_COLLAPSE_FA_TREE, new MidiAction() {
           public void actionPerformed(MidiStroke stroke, final int playerId) {
               if(stroke.getData2() >= data2CenterValue)
                   openOrCloseSelectedFileArchiveGroup();
           }
       });
    }

    private void scrollFA() {
        put(EKSOtus_MidiActions.ACTION_MIDI_SCROLL_FA, new MidiAction() {
           public void actionPerformed(MidiStroke stroke, final int playerId) {
               final int data2 = stroke.getData2() - 64;
               if(data2 != 0) {
                   // jogwheelForFAMode gets a fixed 2 as its first argument here, where the
                   // jogwheel handler passes playerId; scrollFA_Tree passes 1.
                   jogwheelForFAMode(2, data2);
               }
           }
       });
    }

    private void scrollFA_Tree() {
        put(EKSOtus_MidiActions.ACTION_MIDI_SCROLL_FA_TREE, new MidiAction() {
           public void actionPerformed(MidiStroke stroke, final int playerId) {
               final int data2 = stroke.getData2() - 64;
               if(data2 != 0) {
                   jogwheelForFAMode(1, data2);
               }
           }
       });
    }

    private int getValueFromMidiStrokeForJogwheel(MidiStroke stroke) {
        final int data2 = stroke.getData2();
        // Returns the signed offset from the resting value 64. For example, 66 gives 2, 60 gives
        // -4 and 64 gives 0, which callers treat as no movement.
        if(data2 == 64) {
            return 0;
        } else {
            return data2 - 64;
        }
    }

    protected void _jogwheel() {
        put(UMMidiActions.ACTION_SP_JOGWHEEL, new MidiAction() {

            public void actionPerformed(MidiStroke stroke, final int playerId) {
                final int data2 = getValueFromMidiStrokeForJogwheel(stroke);

                // Mode 0 drives the player itself; modes 1 and 2 below navigate lists instead.
                if(consoleMode == 0) {
                        SoundPlayer sp = getSoundPlayerPanel(playerId);
                        PlayButton pb = null;

                        if(sp != null) {
                            pb = sp.playButton;
                        }

                        // In vinyl mode an untouchable wheel always scratches. A touchable wheel
                        // pitches only when it is not pressed and a play button exists with a
                        // state other than 0 or 2. Every other case scratches, including when
                        // there is no player panel.
                        if (SystemPreferences.getInstance().isVinylMode()) {
                            // vinyl mode

                        	if(!isJogwheelTouchable()) {
                        		// force scratching mode
                        		jogwheelForScratching(playerId, data2);
                        	} else {
                                // wenn Scratching nicht getriggert wird, bzw nicht sollte
                                if(!jogwheelPressed.get(playerId) && pb != null && pb.state != 2 && pb.state != 0) {
                                    jogwheelForPitching(playerId, data2);
                                } else {
                                	jogwheelForScratching(playerId, data2);
                                }
                        	}
                        } else {
                            // Without vinyl mode, a playing track is pitched unless frame
                            // searching is already active or the wheel is touched and pressed. A
                            // stopped track is always frame-searched, and with no player panel the
                            // wheel pitches.
                            if(sp != null) {
                                if(sp.player.isPlaying()) {
                                    NativePlayer p = sp.player;
                                    if(p.frameSearching || (isJogwheelTouchable() && jogwheelPressed.get(playerId))) {
                                        jogwheelForFrameSearching(playerId, data2);
                                    }
                                    else {
                                        jogwheelForPitching(playerId, data2);
                                    }
                                }
                                else {
                                    jogwheelForFrameSearching(playerId, data2);
                                }
                            }
                            else {
                                jogwheelForPitching(playerId, data2);
                            }
                        }

                }

                if (consoleMode == 1) {
                    // The static touchable flag is cleared around navigation and then set back to
                    // true, not to its earlier value, so the class-wide setting is true
                    // afterwards.
                    UMMidiActionMap.setJogwheelTouchable(false);
                    jogwheelForFAMode(playerId, data2);
                    UMMidiActionMap.setJogwheelTouchable(true);
                } else if (consoleMode == 2) {
                    UMMidiActionMap.setJogwheelTouchable(false);
                    jogwheelForPlaylistMode(playerId, data2);
                    UMMidiActionMap.setJogwheelTouchable(true);
                }

                // der letzte Wert ist der aktuelle
                jogwheelLastDirection = currentJogwheelDirection;
            }
        });
    }

    public void preferenceChange(PreferenceChangeEvent pce) {
    	// the key is only compared, no setting is applied here
    	pce.getKey().equals("jw.pitchoffset");
    }

    @Override
    public ActionMap getActionMap() {
        // Returns the inherited am map; loadSelectedTrack_FA looks up other handlers through it.
        return am;
    }

    /**
     * Player state events are ignored by this map.
     */
    @Override
    public void playerStateChangedNew(SearchListener event) {
    }

    private void actionVolumeFader() {
        MidiAction volumeAction = new MidiAction() {
            public void actionPerformed(final MidiStroke stroke, final int playerID) {
                SwingInvoker.runOnEdt(new Runnable() {
                    public void run() {
                        int data2 = stroke.getData2();
                        VolumeFader f;
                        if(playerID == 1) {
                            f = MainMixerPanel.getInstance().leftMixer.getFxSlider();
                        } else {
                            f = MainMixerPanel.getInstance().rightMixer.getFxSlider();
                        }

                        double volValue = (10000 * data2) / 128.0;
                        f.setVolume(volValue);

                    }
                });
            }
        };

        put(UMMidiActions.ACTION_MIXER_VOLUME, volumeAction);
    }
}
