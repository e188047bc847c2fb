package com.solvato.midi;

import com.solvato.preferences.SystemPreferences;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeListener;
import javax.sound.midi.Receiver;
import javax.swing.Action;
import javax.swing.ActionMap;
import solvato.AbstractTrackTable;
import solvato.ControlFocusPolicy;
import solvato.FileArchiveTable;
import solvato.FileArchiveTree2;
import solvato.LoopBeatButton;
import solvato.LoopRange;
import solvato.MainMixerPanel;
import solvato.PitchConfigPanel;
import solvato.PlayerController2;
import solvato.PlayerStateListener;
import solvato.SoundPlayer;
import solvato.SwingInvoker;

/**
 * Base for the MIDI action tables: each _xxx method registers one MidiAction under its
 * UMMidiActions key in the ActionMap am, which must be assigned before any of them runs. Player
 * IDs used here are 1 and 2, and -1 is read as player 1 by getJogwheelMode.
 */
public abstract class UMMidiActionMap implements PreferenceChangeListener, PlayerStateListener {

    public Logger logger = Logger.getLogger(getClass().getName());

    public MidiStroke mo_p1_isVinyl = null;
    public MidiStroke mo_p2_isVinyl = null;
    public MidiStroke mo_p1_jogwheelEnable = null;
    public MidiStroke mo_p2_jogwheelEnable = null;

    public Receiver receiver;
    public ActionMap am;
    public int data2PressedValue = 127;
    public int data2CenterValue = 64;
    public javax.swing.Timer[] searchForwardTimer;
    public javax.swing.Timer[] searchBackwardTimer;
    public javax.swing.Timer[] frameSearchBackwardTimer;
    private javax.swing.Timer[] selectNextRowTimer;
    private javax.swing.Timer[] selectPreviousRowTimer;
    public boolean jogwheelEnable = true;

    /**
     * Shared by all instances and keyed by player ID. It stays null until the first
     * setJogwheelMode call, so getJogwheelMode throws a NullPointerException before that. The same
     * happens for an ID that was never set, because the Integer lookup returns null and unboxing
     * it fails.
     */
    public static HashMap<Integer, Integer> jogwheelMode;

    private long startTimeADJ_Next = 0;

    /**
     * If cue save mode is on for the player, the point is stored and save mode is switched off, so
     * only one point is saved per arming. Otherwise the player seeks to the existing cue point.
     */
    private void _loadOrSaveCuePoint(int playerID, int cuePointNumber) {
        SoundPlayer p = PlayerController2.getInstance().getPlayer(playerID);
        if (SystemPreferences.getInstance().sp_isCueSaveModeEnabled(playerID)) {
            p.addCuePoint2(cuePointNumber);
            SystemPreferences.getInstance().sp_setCueSaveModeEnabled(playerID, false);
        } else {
            p.seekToCuePoint(cuePointNumber, false);
        }
    }

    /**
     * A press toggles between mode 0 and mode 2, and any other stored value falls back to 0. The
     * controller's vinyl LED for the player is then lit exactly when the new mode is 2. Player IDs
     * other than 1 drive the player 2 LED.
     */
    private void actionSwitchJogMode() {
        put(UMMidiActions.ACTION_MIDI_JOG_MODE, new MidiAction() {

            @Override
            public void actionPerformed(MidiStroke stroke, int playerID) {
                if ((stroke.getData2() >= data2PressedValue)) {
                    int mode = getJogwheelMode(playerID);
                    int nextMode;
                    switch (mode) {
                        case 0:
                            nextMode = 2;
                            break;

                        case 2:
                            nextMode = 0;
                            break;
                        default:
                            nextMode = 0;
                    }
                    setJogwheelMode(nextMode, playerID);
                    if (playerID == 1) {
                        sendMidiOut(mo_p1_isVinyl, getJogwheelMode(playerID) == 2);
                    } else {
                        sendMidiOut(mo_p2_isVinyl, getJogwheelMode(playerID) == 2);
                    }
                }
            }
        });
    }

    public static void setJogwheelMode(int m, int playerID) {
        if (jogwheelMode == null) {
            jogwheelMode = new HashMap<Integer, Integer>();
        }
        jogwheelMode.put(playerID, m);
    }

    /**
     * Unboxes the stored Integer, so the player's mode must have been set first; otherwise a
     * NullPointerException is thrown.
     */
    public static int getJogwheelMode(int playerID) {
        // -1 falls back to the mode of player 1
        if (playerID == -1) {
            return jogwheelMode.get(1);
        } else {
            return jogwheelMode.get(playerID);
        }
    }

    /**
     * Acts as a crossfader for the PFL mix. With data2 from 0 to 127 the two levels always sum to
     * 127, so data2 = 100 gives left 27 and right 100. Every value is applied, not just presses.
     */
    public void _pflMix() {
        put(UMMidiActions.ACTION_MIXER_PFL_MIX, new MidiAction() {

            @Override
            public void actionPerformed(MidiStroke stroke, int playerID) {
                int data = stroke.getData2();

                MainMixerPanel mmp = MainMixerPanel.getInstance();
                mmp.leftMixer.getPflControl().setLevel(127 - data);
                mmp = MainMixerPanel.getInstance();
                mmp.rightMixer.getPflControl().setLevel(data);
            }
        });
    }

    /**
     * "Next" steps the range down and "previous" steps it up. Toggle steps down with a second flag
     * of false. The meaning of both flags is left to PitchConfigPanel.
     */
    public void _useNextPitchRange() {
        put(UMMidiActions.ACTION_SP_USE_NEXT_PITCHRANGE, new MidiAction() {

            @Override
            public void actionPerformed(MidiStroke stroke, int playerID) {
                if (stroke.getData2() >= data2PressedValue) {
                    PitchConfigPanel.getInstanceForIndex(playerID).stepRangeDown(true, true);
                }
            }
        });
    }

    public void _usePreviousPitchRange() {
        put(UMMidiActions.ACTION_SP_USE_PREVIOUS_PITCHRANGE, new MidiAction() {

            @Override
            public void actionPerformed(MidiStroke stroke, int playerID) {
                if (stroke.getData2() >= data2PressedValue) {
                    PitchConfigPanel.getInstanceForIndex(playerID).stepRangeUp(true, true);
                }
            }
        });
    }

    public void _togglePitchRange() {
        put(UMMidiActions.ACTION_SP_TOGGLE_PITCHRANGE, new MidiAction() {

            @Override
            public void actionPerformed(MidiStroke stroke, int playerID) {
                if (stroke.getData2() >= data2PressedValue) {
                    PitchConfigPanel.getInstanceForIndex(playerID).stepRangeDown(true, false);
                }
            }
        });
    }

    public void _autoFading() {
        put(UMMidiActions.ACTION_MIXER_AUTODJ_AND_NEXT, new MidiAction() {

            @Override
            public void actionPerformed(final MidiStroke stroke, int playerID) {
                SwingInvoker.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        // Press and release are told apart by the center value. A press stores its
                        // time, and the release compares against it. Releasing more than 500 ms
                        // after the press toggles auto DJ, while a shorter tap skips to the next
                        // track. Both branches run on the invoker thread, so the timestamp is
                        // written and read from the same side.
                        if (stroke.getData2() >= data2CenterValue) {
                            startTimeADJ_Next = System.currentTimeMillis();
                        } else {
                            if ((System.currentTimeMillis() - startTimeADJ_Next) > 500) {
                                MainMixerPanel.getInstance().crossfader.skinConfig.toggleAutoDj();
                            } else {
                                MainMixerPanel.getInstance().crossfader.skinConfig.skipToNext();
                            }
                        }
                    }
                });
            }
        });
    }

    public void _setLoopIn() {
        put(UMMidiActions.ACTION_SP_SET_LOOP_IN, new MidiAction() {

            @Override
            public void actionPerformed(MidiStroke stroke, final int playerID) {
                if (stroke.getData2() >= data2PressedValue) {
                    SwingInvoker.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            SoundPlayer p = getSoundPlayerPanel(playerID);
                            p.loopInButton.toggle();
                        }
                    });
                }
            }
        });
    }

    public void _setLoopOut() {
        _setLoopOut(true);
    }

    public void _setLoopActive() {
        put(UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE, new MidiAction() {

            @Override
            public void actionPerformed(MidiStroke stroke, final int playerID) {
                if (stroke.getData2() >= data2PressedValue) {
                    SwingInvoker.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            SoundPlayer p = getSoundPlayerPanel(playerID);
                            p.cueSetButton.toggle();
                        }
                    });
                }
            }
        });
    }

    /**
     * Runs the loop clear button, then updates the loop range LED through the registered action if
     * one exists. The same stroke is passed on, so the LED action's own press check still passes.
     */
    public void _setLoopRangeIncrease() {
        put(UMMidiActions.ACTION_SP_SET_LOOP_RANGE_INCREASE, new MidiAction() {

            @Override
            public void actionPerformed(final MidiStroke stroke, final int playerID) {
                if (stroke.getData2() >= data2PressedValue) {
                    SwingInvoker.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            SoundPlayer p = getSoundPlayerPanel(playerID);
                            p.loopClearButton.doClick();
                            MidiAction mAction = (MidiAction) getActionMap().get(UMMidiActions.ACTION_SP_SET_LOOP_RANGE_LED);
                            if (mAction != null) {
                                mAction.actionPerformed(stroke, playerID);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Runs the loop mark button, then updates the LED in the same way as the increase action.
     */
    public void _setLoopRangeDecrease() {
        put(UMMidiActions.ACTION_SP_SET_LOOP_RANGE_DECREASE, new MidiAction() {

            @Override
            public void actionPerformed(final MidiStroke stroke, final int playerID) {
                if (stroke.getData2() >= data2PressedValue) {
                    SwingInvoker.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            SoundPlayer p = getSoundPlayerPanel(playerID);
                            p.loopMarkButton.doClick();
                            MidiAction mAction = (MidiAction) getActionMap().get(UMMidiActions.ACTION_SP_SET_LOOP_RANGE_LED);
                            if (mAction != null) {
                                mAction.actionPerformed(stroke, playerID);
                            }
                        }
                    });
                }
            }
        });
    }

    public void _setLoopRangeLED() {
        put(UMMidiActions.ACTION_SP_SET_LOOP_RANGE_LED, new MidiAction() {

            @Override
            public void actionPerformed(MidiStroke stroke, final int playerID) {
                if (stroke.getData2() >= data2PressedValue) {
                    SwingInvoker.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            // no LED output is sent
                        }
                    });
                }
            }
        });
    }

    /**
     * No press check here, so any data2 value, including a release, triggers the action. If a loop
     * with a different range is active, it is toggled off first. The new range is then set and the
     * loop toggled. If the loop is already active with this same range, the final toggle turns it
     * off.
     */
    public void _setLoopRange1() {
        put(UMMidiActions.ACTION_SP_SET_LOOP_RANGE_1, new MidiAction() {

            @Override
            public void actionPerformed(MidiStroke stroke, int playerID) {
                SoundPlayer p = getSoundPlayerPanel(playerID);
                LoopBeatButton cueSetButton = p.cueSetButton;
                if (cueSetButton.isSelected() && cueSetButton.initialize() != LoopRange.LOOP_RANGE_1) {
                    cueSetButton.toggle();
                }
                cueSetButton.setRange(LoopRange.LOOP_RANGE_1);
                cueSetButton.toggle();
            }
        });
    }

    public void _setLoopRange2() {
        put(UMMidiActions.ACTION_SP_SET_LOOP_RANGE_2, new MidiAction() {

            @Override
            public void actionPerformed(MidiStroke stroke, int playerID) {
                SoundPlayer p = getSoundPlayerPanel(playerID);
                LoopBeatButton cueSetButton = p.cueSetButton;
                if (cueSetButton.isSelected() && cueSetButton.initialize() != LoopRange.LOOP_RANGE_2) {
                    cueSetButton.toggle();
                }
                cueSetButton.setRange(LoopRange.LOOP_RANGE_2);
                cueSetButton.toggle();
            }
        });
    }

    public void _setLoopRange4() {
        put(UMMidiActions.ACTION_SP_SET_LOOP_RANGE_4, new MidiAction() {

            @Override
            public void actionPerformed(MidiStroke stroke, int playerID) {
                SoundPlayer p = getSoundPlayerPanel(playerID);
                LoopBeatButton cueSetButton = p.cueSetButton;
                if (cueSetButton.isSelected() && cueSetButton.initialize() != LoopRange.LOOP_RANGE_4) {
                    cueSetButton.toggle();
                }
                cueSetButton.setRange(LoopRange.LOOP_RANGE_4);
                cueSetButton.toggle();
            }
        });
    }

    public void _setLoopRange8() {
        put(UMMidiActions.ACTION_SP_SET_LOOP_RANGE_8, new MidiAction() {

            @Override
            public void actionPerformed(MidiStroke stroke, int playerID) {
                SoundPlayer p = getSoundPlayerPanel(playerID);
                LoopBeatButton cueSetButton = p.cueSetButton;
                if (cueSetButton.isSelected() && cueSetButton.initialize() != LoopRange.LOOP_RANGE_8) {
                    cueSetButton.toggle();
                }
                cueSetButton.setRange(LoopRange.LOOP_RANGE_8);
                cueSetButton.toggle();
            }
        });
    }

    public void _setLoopRange1_16() {
        put(UMMidiActions.ACTION_SP_SET_LOOP_RANGE_1_16, new MidiAction() {

            @Override
            public void actionPerformed(MidiStroke stroke, int playerID) {
                SoundPlayer p = getSoundPlayerPanel(playerID);
                LoopBeatButton cueSetButton = p.cueSetButton;
                if (cueSetButton.isSelected() && cueSetButton.initialize() != LoopRange.LOOP_RANGE_1_16) {
                    cueSetButton.toggle();
                }
                cueSetButton.setRange(LoopRange.LOOP_RANGE_1_16);
                cueSetButton.toggle();
            }
        });
    }

    public void _setLoopRange1_2() {
        put(UMMidiActions.ACTION_SP_SET_LOOP_RANGE_1_2, new MidiAction() {

            @Override
            public void actionPerformed(MidiStroke stroke, int playerID) {
                SoundPlayer p = getSoundPlayerPanel(playerID);
                LoopBeatButton cueSetButton = p.cueSetButton;
                if (cueSetButton.isSelected() && cueSetButton.initialize() != LoopRange.LOOP_RANGE_1_2) {
                    cueSetButton.toggle();
                }
                cueSetButton.setRange(LoopRange.LOOP_RANGE_1_2);
                cueSetButton.toggle();
            }
        });
    }

    public void _setLoopRange1_4() {
        put(UMMidiActions.ACTION_SP_SET_LOOP_RANGE_1_4, new MidiAction() {

            @Override
            public void actionPerformed(MidiStroke stroke, int playerID) {
                SoundPlayer p = getSoundPlayerPanel(playerID);
                LoopBeatButton cueSetButton = p.cueSetButton;
                if (cueSetButton.isSelected() && cueSetButton.initialize() != LoopRange.LOOP_RANGE_1_4) {
                    cueSetButton.toggle();
                }
                cueSetButton.setRange(LoopRange.LOOP_RANGE_1_4);
                cueSetButton.toggle();
            }
        });
    }

    public void _setLoopRange1_8() {
        put(UMMidiActions.ACTION_SP_SET_LOOP_RANGE_1_8, new MidiAction() {

            @Override
            public void actionPerformed(MidiStroke stroke, int playerID) {
                SoundPlayer p = getSoundPlayerPanel(playerID);
                LoopBeatButton cueSetButton = p.cueSetButton;
                if (cueSetButton.isSelected() && cueSetButton.initialize() != LoopRange.LOOP_RANGE_1_8) {
                    cueSetButton.toggle();
                }
                cueSetButton.setRange(LoopRange.LOOP_RANGE_1_8);
                cueSetButton.toggle();
            }
        });
    }

    /**
     * Only registers when the action map has no parent, so a map that inherits from another one
     * leaves this action to its parent. It reacts only to data2 exactly equal to the pressed
     * value, not to anything greater.
     */
    private void _manualTalkOver() {
        if (getActionMap().getParent() != null) {
            return;
        }
        MidiAction mAction = new MidiAction() {

            @Override
            public void actionPerformed(MidiStroke stroke, int playerID) {
                if (stroke.getData2() == data2PressedValue) {
                    MainMixerPanel mmp = MainMixerPanel.getInstance();
                    mmp.crossfader.skinConfig.getTalkOverButton().toggle();
                }
            }
        };
        put(UMMidiActions.ACTION_MIXER_MANUAL_TALKOVER, mAction);
    }

    public void _enableJogwheel() {
        put(UMMidiActions.ACTION_MIDI_JOGWHEEL_ENABLE, new MidiAction() {

            @Override
            public void actionPerformed(MidiStroke stroke, int playerID) {
                // The flag is toggled only for values strictly above center, so a release at 0
                // does nothing. It is shared by both decks, and that is why both enable LEDs are
                // updated together.
                if (stroke.getData2() > data2CenterValue) {
                    jogwheelEnable = !jogwheelEnable;

                    sendMidiOut(mo_p1_jogwheelEnable, jogwheelEnable);
                    sendMidiOut(mo_p2_jogwheelEnable, jogwheelEnable);
                }
            }
        });
    }

    public void put(UMMidiActions_IF key, Action action) {
        am.put(key, action);
    }

    /**
     * Silently does nothing when there is no receiver, the output port is missing or closed, or
     * the stroke is null. The stroke's data2 is overwritten with 127 for on or 0 for off, which
     * mutates the shared MidiStroke before sending. A send failure is only logged.
     */
    public void sendMidiOut(MidiStroke ms, boolean isOn) {
        if ((receiver == null)
                || (MidiControllerOldWay.getInstance().getMidiReceiverAC() == null)
                || (MidiControllerOldWay.getInstance().getMidiReceiverAC().midiOut == null)
                || (!MidiControllerOldWay.getInstance().getMidiReceiverAC().midiOut.isOpen())
                || (ms == null)
                ) {
            return;
        }
        if (isOn) {
            ms.setData2(127);
        } else {
            ms.setData2(0);
        }
        try {
            receiver.send(ms.getShortMessage(), getNextTimeStamp());
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
        }
    }

    /**
     * A single timer that repeats every 200 ms and fires its first tick immediately, so a held
     * control keeps moving the selection. It has to be started and stopped elsewhere.
     */
    protected void createSelectNextRowInFocusedComponentTimers() {
        this.selectNextRowTimer = new javax.swing.Timer[1];

        this.selectNextRowTimer[0] = new javax.swing.Timer(200, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                selectNextRow();
            }
        });
        this.selectNextRowTimer[0].setInitialDelay(0);
    }

    protected void createSelectPreviousRowInFocusedComponentTimers() {
        this.selectPreviousRowTimer = new javax.swing.Timer[1];

        this.selectPreviousRowTimer[0] = new javax.swing.Timer(200, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                selectPreviousRow();
            }
        });
        this.selectPreviousRowTimer[0].setInitialDelay(0);
    }

    /**
     * Acts only when the focused component is a track table. moveUp clears rows, and any other
     * value unlocks rows.
     */
    private void moveSelectedFileInPlaylist(final boolean moveUp) {
        ControlFocusPolicy cfp = ControlFocusPolicy.getInstance();
        final Component focused = cfp.focusedComponent;
        if (focused instanceof AbstractTrackTable) {
            SwingInvoker.invokeLater(new Runnable() {

                @Override
                public void run() {
                    if (moveUp) {
                        ((AbstractTrackTable) focused).clearRows();
                    } else {
                        ((AbstractTrackTable) focused).unlockRows();
                    }
                }
            });

        }
    }

    /**
     * Dispatches on the type of the focused component at the time of the call, and the work is
     * queued to the invoker. Any other focus type is ignored.
     */
    private void selectNextRow() {
        ControlFocusPolicy cfp = ControlFocusPolicy.getInstance();
        final Component focused = cfp.focusedComponent;
        if (focused instanceof AbstractTrackTable) {
            SwingInvoker.invokeLater(new Runnable() {

                @Override
                public void run() {
                    ((AbstractTrackTable) focused).selectNextRow(true);
                }
            });

        } else if (focused instanceof FileArchiveTable) {
            SwingInvoker.invokeLater(new Runnable() {

                @Override
                public void run() {
                    ((FileArchiveTable) focused).selectNextRow(true);
                }
            });
        } else if (focused instanceof FileArchiveTree2) {
            SwingInvoker.invokeLater(new Runnable() {

                @Override
                public void run() {
                    ((FileArchiveTree2) focused).selectNextRow(true);
                }
            });
        }
    }

    private void selectPreviousRow() {
        ControlFocusPolicy cfp = ControlFocusPolicy.getInstance();
        final Component focused = cfp.focusedComponent;
        if (focused instanceof AbstractTrackTable) {
            SwingInvoker.invokeLater(new Runnable() {

                @Override
                public void run() {
                    ((AbstractTrackTable) focused).selectPreviousRow(true);
                }
            });

        } else if (focused instanceof FileArchiveTable) {
            SwingInvoker.invokeLater(new Runnable() {

                @Override
                public void run() {
                    ((FileArchiveTable) focused).selectPreviousRow(true);
                }
            });
        } else if (focused instanceof FileArchiveTree2) {
            SwingInvoker.invokeLater(new Runnable() {

                @Override
                public void run() {
                    ((FileArchiveTree2) focused).selectPreviousRow(true);
                }
            });
        }
    }

    /**
     * Seek step per timer tick, passed to seekBy. It is static, so both decks share it; its unit
     * is whatever seekBy uses.
     */
    public static float searchDistance = 3.0f;

    /**
     * Index 0 drives player 1 and index 1 drives player 2. Each timer seeks by searchDistance
     * every 200 ms starting immediately, which is 15 seeks per second at 3.0.
     */
    protected void createSearchForwardTimers() {

        this.searchForwardTimer = new javax.swing.Timer[2];
        searchForwardTimer[0] = new javax.swing.Timer(200, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                SoundPlayer p = getSoundPlayerPanel(1);
                p.progressSlider.seekBy(searchDistance);
            }
        });
        searchForwardTimer[0].setInitialDelay(0);

        searchForwardTimer[1] = new javax.swing.Timer(200, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                SoundPlayer p = getSoundPlayerPanel(2);
                p.progressSlider.seekBy(searchDistance);
            }
        });
        searchForwardTimer[1].setInitialDelay(0);
    }

    /**
     * Mirrors the forward timers with a negated distance, for example -3.0 per tick.
     */
    protected void createSearchBackwardTimers() {

        this.searchBackwardTimer = new javax.swing.Timer[2];
        searchBackwardTimer[0] = new javax.swing.Timer(200, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                SoundPlayer p = getSoundPlayerPanel(1);
                p.progressSlider.seekBy(-1f * searchDistance);
            }
        });
        searchBackwardTimer[0].setInitialDelay(0);

        searchBackwardTimer[1] = new javax.swing.Timer(200, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                SoundPlayer p = getSoundPlayerPanel(2);
                p.progressSlider.seekBy(-1f * searchDistance);
            }
        });
        searchBackwardTimer[1].setInitialDelay(0);
    }

    /**
     * Per deck: index 0 is player 1 and index 1 is player 2. Each tick calls stepBackward on the
     * filter button.
     */
    protected void createFrameSearchBackwardTimers() {

        this.frameSearchBackwardTimer = new javax.swing.Timer[2];
        frameSearchBackwardTimer[0] = new javax.swing.Timer(200, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                SoundPlayer p = getSoundPlayerPanel(1);
                p.filterButton.stepBackward();
            }
        });
        frameSearchBackwardTimer[0].setInitialDelay(0);

        frameSearchBackwardTimer[1] = new javax.swing.Timer(200, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                SoundPlayer p = getSoundPlayerPanel(2);
                p.filterButton.stepBackward();
            }
        });
        frameSearchBackwardTimer[1].setInitialDelay(0);
    }

}
