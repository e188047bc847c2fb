package com.solvato.midi;

import com.solvato.midi.hercules.mk1.ActionMap_HerculesDJConsole;
import com.solvato.midi.hercules.mk1.MidiPreferences_HerculesConsole;
import com.solvato.preferences.SystemPreferences;
import com.solvato.preferences.midi.MidiPreferences;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Timer;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeListener;
import javax.sound.midi.Receiver;
import javax.swing.ActionMap;
import solvato.ButtonListener;
import solvato.NativePlayer;
import solvato.RmsBuffer;
import solvato.CueButton;
import solvato.CueStartButton;
import solvato.LoopBeatButton;
import solvato.LoopInButton;
import solvato.LoopOutButton;
import solvato.PitchBendDownButton;
import solvato.PitchBendUpButton;
import solvato.BpmControl;
import solvato.PitchSwitch;
import solvato.PitchValueDownButton;
import solvato.PitchValueUpButton;
import solvato.PlayButton;
import solvato.SyncButton;
import solvato.AutoDjButton;
import solvato.NextButton;
import solvato.PlayerStateListener;
import solvato.PitchSlider;
import solvato.SoundPlayer;
import solvato.MixerPanel2;
import solvato.RightMixerPanel;
import solvato.TalkOverButton;
import solvato.CutoffButton;
import solvato.EqKillButton;
import solvato.FlangerButton;
import solvato.MonitorButton;
import solvato.MuteButton;
import solvato.FxResonanceToggle;
import solvato.SkinnedButton;

/**
 * Base mapping from MIDI controller input to the two decks and mixer. It listens for preference
 * changes and player state changes. Mode, direction and touch settings are static, so every
 * instance and subclass shares them.
 */
public abstract class UMMidiActionMap implements PreferenceChangeListener, PlayerStateListener {

    /**
     * Delay in ms used for repeating input when a control is held down.
     */
    public static final long continuousFireDelay = 500;

    public static final int CONSOLE_MODE_PLAYER = 0;
    public static final int CONSOLE_MODE_FILEARCHIVE = 1;
    public static final int CONSOLE_MODE_PLAYLIST = 2;

    public static final int MIXER_BUTTON_MODE_EQ = 0;
    public static final int MIXER_BUTTON_MODE_EFFECTS = 1;

    public static final int JOGWHEEL_DIRECTION_UNSPECIFIED = 0;
    public static final int JOGWHEEL_DIRECTION_FORWARD = 1;
    public static final int JOGWHEEL_DIRECTION_BACKWARD = 2;

    public static final int JOG_MODE_PITCH = 0;
    public static final int JOG_MODE_SEARCH = 1;
    public static final int JOG_MODE_SCRATCH = 2;

    /**
     * Used by the frame search timers; it is static, so a change applies to every instance.
     */
    public static int jogwheelSensityFrameSearching = 30;

    // delay in ms before the player is set back to the pitch slider's rate
    protected static final int joghweelPitchingReleaseDelay = 150;
    /**
     * Initial delay in ms of the per-deck blocking timers. It is read only when those timers are
     * created, so later changes do not reach timers that already exist.
     */
    public static int joghweelBlockPitchingDelay = 500;

    // current mode is CONSOLE_MODE_PLAYER, CONSOLE_MODE_FILEARCHIVE or CONSOLE_MODE_PLAYLIST
    public static int consoleMode = CONSOLE_MODE_PLAYER;

    public static int threeButtonMode = MIXER_BUTTON_MODE_EQ;

    protected static final int searchDelay = 200;
    protected static final int vinylSearchDelay = 20;
    /**
     * Step size used when searching; a static field shared by every instance.
     */
    public static float searchDistance = 3f;

    protected static float vinylSearchDistance = 0.0f;

    // current jogwheel dragging direction, either JOGWHEEL_DIRECTION_FORWARD or
    // JOGWHEEL_DIRECTION_BACKWARD
    public static int currentJogwheelDirection = JOGWHEEL_DIRECTION_UNSPECIFIED;
    public static boolean jogwheelTouchable = false;

    public static HashMap<Integer, Integer> jogwheelMode;

    private static long timestamp = 0L;

    // *******************************************************************
    // * sets the jogwheel direction that is currently being turned
    // *******************************************************************
    public static void setCurrentJogwheelDirection(int currentJogwheelDirection) {
        // Stores the new direction without checking it; the expected values are the
        // JOGWHEEL_DIRECTION_* constants.
        UMMidiActionMap.currentJogwheelDirection = currentJogwheelDirection;
    }

    // *******************************************************************
    // * sets the current console mode of the hercules controller
    // *******************************************************************
    public static void setConsoleMode(int consoleMode) {
        // The mode is persisted in the console preferences first, and then mirrored into the
        // static field that consoleMode names through the console subclass.
        MidiPreferences_HerculesConsole.getInstance().setMidiMode(consoleMode);
        ActionMap_HerculesDJConsole.consoleMode = consoleMode;
    }

    // *******************************************************************
    // * returns the current console mode of the hercules controller
    // *******************************************************************
    public static int getConsoleMode() {
        // Refreshes the shared static field from the stored preference before it is returned. The
        // stored value always wins over any value set directly on the field.
        ActionMap_HerculesDJConsole.consoleMode = MidiPreferences_HerculesConsole.getInstance().getMidiMode();
        return consoleMode;
    }

    // *******************************************************************
    // * returns if the jogwheel is touchable
    // *******************************************************************
    public static boolean isJogwheelTouchable() {
        return jogwheelTouchable;
    }

    // *******************************************************************
    // * sets if the jogwheel is touchable
    // *******************************************************************
    public static void setJogwheelTouchable(boolean jogwheelTouchable) {
        UMMidiActionMap.jogwheelTouchable = jogwheelTouchable;
    }

    // *******************************************************************
    // * sets the current *3 button mode of the hercules controller
    // * either for eq or for effects control
    // *******************************************************************
    public static void setMixerButtonMode(int threeButtonMode) {
        // Persisted as a boolean: any mode other than MIXER_BUTTON_MODE_EQ is stored as not EQ.
        MidiPreferences.getInstance().setEqMode(threeButtonMode == MIXER_BUTTON_MODE_EQ);
        UMMidiActionMap.threeButtonMode = threeButtonMode;
    }

    public MidiPreferences prefs = MidiPreferences.getInstance();

    public MidiStroke mo_p1_cue = null;
    public MidiStroke mo_p2_cue = null;

    public MidiStroke mo_p1_cue_start = null;
    public MidiStroke mo_p2_cue_start = null;

    public MidiStroke mo_p1_pause = null;
    public MidiStroke mo_p2_pause = null;

    public MidiStroke mo_p1_pitchbend_up = null;
    public MidiStroke mo_p2_pitchbend_up = null;

    public MidiStroke mo_p1_pitchbend_down = null;
    public MidiStroke mo_p2_pitchbend_down = null;

    public MidiStroke mo_p1_pitchvalue_up = null;
    public MidiStroke mo_p2_pitchvalue_up = null;

    public MidiStroke mo_p1_pitchvalue_down = null;
    public MidiStroke mo_p2_pitchvalue_down = null;

    public MidiStroke mo_p1_pitch_reset = null;
    public MidiStroke mo_p2_pitch_reset = null;

    public MidiStroke mo_p1_loop_beat = null;
    public MidiStroke mo_p2_loop_beat = null;

    public MidiStroke mo_p1_loop_in = null;
    public MidiStroke mo_p2_loop_in = null;

    public MidiStroke mo_p1_loop_out = null;
    public MidiStroke mo_p2_loop_out = null;

    public MidiStroke mo_p1_loop_beat_led = null;
    public MidiStroke mo_p2_loop_beat_led = null;

    public MidiStroke mo_p1_loop1 = null;
    protected MidiStroke mo_p1_loop1_off = null;
    public MidiStroke mo_p1_loop2 = null;
    protected MidiStroke mo_p1_loop2_off = null;
    public MidiStroke mo_p1_loop4 = null;
    protected MidiStroke mo_p1_loop4_off = null;
    public MidiStroke mo_p1_loop8 = null;
    protected MidiStroke mo_p1_loop8_off = null;
    public MidiStroke mo_p2_loop1 = null;
    protected MidiStroke mo_p2_loop1_off = null;
    public MidiStroke mo_p2_loop2 = null;
    protected MidiStroke mo_p2_loop2_off = null;
    public MidiStroke mo_p2_loop4 = null;
    protected MidiStroke mo_p2_loop4_off = null;
    public MidiStroke mo_p2_loop8 = null;
    protected MidiStroke mo_p2_loop8_off = null;

    protected MidiStroke mo_p1_loop_range_1 = null;
    protected MidiStroke mo_p1_loop_range_2 = null;
    protected MidiStroke mo_p2_loop_range_1 = null;
    protected MidiStroke mo_p2_loop_range_2 = null;

    public MidiStroke mo_p1_sync = null;
    public MidiStroke mo_p2_sync = null;

    public MidiStroke mo_p1_key = null;
    public MidiStroke mo_p2_key = null;

    public MidiStroke mo_p1_knob_on = null;
    public MidiStroke mo_p1_knob_off = null;
    public MidiStroke mo_p2_knob_on = null;
    public MidiStroke mo_p2_knob_off = null;

    public MidiStroke mo_p1_play = null;
    public MidiStroke mo_p2_play = null;

    public MidiStroke mo_p1_encue = null;
    public MidiStroke mo_p2_encue = null;

    public MidiStroke mo_p1_source = null;
    public MidiStroke mo_p2_source = null;

    public MidiStroke mo_p1_mon = null;
    public MidiStroke mo_p2_mon = null;

    public MidiStroke mo_p1_mute = null;
    public MidiStroke mo_p2_mute = null;

    public MidiStroke mo_p1_gain_on = null;
    public MidiStroke mo_p2_gain_on = null;

    public MidiStroke mo_p1_isVinyl = null;
    public MidiStroke mo_p2_isVinyl = null;

    public MidiStroke mo_autoDJ = null;
    public MidiStroke mo_next = null;

    public MidiStroke mo_talkover = null;
    public MidiStroke mo_samplePlayerButton_1 = null;
    public MidiStroke mo_samplePlayerButton_2 = null;
    public MidiStroke mo_samplePlayerButton_3 = null;
    public MidiStroke mo_samplePlayerButton_4 = null;
    public MidiStroke mo_samplePlayerButton_5 = null;
    public MidiStroke mo_samplePlayerButton_6 = null;
    public MidiStroke mo_samplePlayerButton_7 = null;
    public MidiStroke mo_samplePlayerButton_8 = null;
    public MidiStroke mo_samplePlayerButton_9 = null;
    public MidiStroke mo_samplePlayerButton_10 = null;
    public MidiStroke mo_samplePlayerButton_11 = null;
    public MidiStroke mo_samplePlayerButton_12 = null;
    public MidiStroke mo_samplePlayerButton_13 = null;
    public MidiStroke mo_samplePlayerButton_14 = null;
    public MidiStroke mo_samplePlayerButton_15 = null;
    public MidiStroke mo_samplePlayerButton_16 = null;

    public MidiStroke mo_killEQHigh1 = null;
    public MidiStroke mo_killEQHigh2 = null;
    public MidiStroke mo_killEQMid1 = null;
    public MidiStroke mo_killEQMid2 = null;
    public MidiStroke mo_killEQLow1 = null;
    public MidiStroke mo_killEQLow2 = null;

    public MidiStroke mo_p1_resonance_onoff = null;
    public MidiStroke mo_p2_resonance_onoff = null;

    public MidiStroke mo_p1_flanger_onoff = null;
    public MidiStroke mo_p2_flanger_onoff = null;

    public MidiStroke mo_p1_cutoff_onoff = null;
    public MidiStroke mo_p2_cutoff_onoff = null;

    public MidiStroke mo_folders = null;
    public MidiStroke mo_files = null;

    public MidiStroke mo_p1_jogwheelEnable = null;
    public MidiStroke mo_p2_jogwheelEnable = null;

    public ActionMap am;
    protected RmsBuffer avg;

    public CueButton b_cue1;
    public CueButton b_cue2;
    protected CueStartButton b_cue_start1;
    protected CueStartButton b_cue_start2;
    public PitchSlider f_pitch1;
    public PitchSlider f_pitch2;
    protected SyncButton b_sync1;
    protected SyncButton b_sync2;
    protected BpmControl b_pitchReset1;
    protected BpmControl b_pitchReset2;

    public LoopBeatButton b_loopBeat1;
    public LoopBeatButton b_loopBeat2;

    public LoopInButton b_loopIn1;
    public LoopInButton b_loopIn2;

    public LoopOutButton b_loopOut1;
    public LoopOutButton b_loopOut2;

    public PitchSwitch b_pitchSwitch1;
    public PitchSwitch b_pitchSwitch2;

    public AutoDjButton b_autoDJ;
    protected NextButton b_next;

    public SkinnedButton samplePlayerButton_1;
    public SkinnedButton samplePlayerButton_2;
    public SkinnedButton samplePlayerButton_3;
    public SkinnedButton samplePlayerButton_4;
    public SkinnedButton samplePlayerButton_5;
    public SkinnedButton samplePlayerButton_6;
    public SkinnedButton samplePlayerButton_7;
    public SkinnedButton samplePlayerButton_8;
    public SkinnedButton samplePlayerButton_9;
    public SkinnedButton samplePlayerButton_10;
    public SkinnedButton samplePlayerButton_11;
    public SkinnedButton samplePlayerButton_12;
    public SkinnedButton samplePlayerButton_13;
    public SkinnedButton samplePlayerButton_14;
    public SkinnedButton samplePlayerButton_15;
    public SkinnedButton samplePlayerButton_16;

    public CutoffButton b_cutoffOnOff1;
    public CutoffButton b_cutoffOnOff2;

    public EqKillButton b_eq_high_kill1;
    public EqKillButton b_eq_high_kill2;
    public EqKillButton b_eq_low_kill1;
    public EqKillButton b_eq_low_kill2;
    public EqKillButton b_eq_mid_kill1;
    public EqKillButton b_eq_mid_kill2;

    public FlangerButton b_flangerOnOff1;
    public FlangerButton b_flangerOnOff2;

    public MonitorButton b_mon1;
    public MonitorButton b_mon2;

    public MuteButton b_mute1;
    public MuteButton b_mute2;

    public PlayButton b_play1;
    public PlayButton b_play2;

    protected PitchBendUpButton b_pitchBendUp1;
    protected PitchBendUpButton b_pitchBendUp2;
    protected PitchBendDownButton b_pitchBendDown1;
    protected PitchBendDownButton b_pitchBendDown2;

    public FxResonanceToggle b_resonanceOnOff1;
    public FxResonanceToggle b_resonanceOnOff2;

    public boolean calcJogwheelPitchingSpeedOffsetByTime = true;

    public MixerPanel2 channelMixerPart1;
    public RightMixerPanel channelMixerPart2;

    /**
     * MIDI data2 values run from 0 to 127. A pressed button sends 127, and 64 is the centre of a
     * relative or centred control.
     */
    public int data2PressedValue = 127;
    public int data2CenterValue = 64;
    public int data2MaxValue = 127;

    public javax.swing.Timer[] frameSearchBackwardTimer;
    public javax.swing.Timer[] frameSearchForwardTimer;

    private javax.swing.Timer[] selectNextRowTimer;
    private javax.swing.Timer[] selectPreviousRowTimer;

    /**
     * java.util.Timer, unlike the Swing timers in this class, so its tasks run off the event
     * dispatch thread. There is one per deck.
     */
    public Timer[] loadSelectedPlayListFileTimer = new Timer[2];

    public boolean[] lastLoadClick;

    protected boolean isPitchMode1;
    protected boolean isPitchMode2;

    public int jogwheelDirectionValue = 1;
    public int jogwheelDistance = 0;
    public int jogwheelFAModeDistance = 0;
    // direction taken with last jogwheel movement
    public int jogwheelLastDirection = JOGWHEEL_DIRECTION_UNSPECIFIED;
    public double jogwheelPitchingOffset = 0d;
    public int jogwheelPitchingSpeedOffset = 10;
    // moving average of the jogwheel pitching speed
    protected RmsBuffer jogwheelPitchingSpeedOffsetAvg;
    protected long jogwheelPitchingSpeedOffsetLastTime = 0L;
    /**
     * Upper bound on the time between jogwheel events that is still counted when speed offsets are
     * computed from timing.
     */
    public long jogwheelPitchingSpeedOffsetMaxDuration = 20000000L;

    public long lastJogwheelTime = -1;

    public boolean locked = false;
    public Logger logger = Logger.getLogger(getClass().getName());

    public boolean[] pitchBendLocked = new boolean[2];

    public boolean[] pitchValueLocked = new boolean[2];

    public boolean moveFileLocked = true;

    // set the player back to the pitch slider's rate once jogwheel pitching stops
    public javax.swing.Timer[] pitchTimer;

    protected boolean pitched = false;

    // midi output receiver
    public Receiver receiver;

    protected Robot robot;

    public javax.swing.Timer[] searchBackwardTimer;
    public javax.swing.Timer[] searchForwardTimer;

    public boolean useJogwheelPitchingSpeedOffset = true;

    protected javax.swing.Timer[] vinylSearchForwardTimer;

    /**
     * Scaling values for the scratch calculation: a normalised duration of 8000 and a rotary range
     * of 400 steps.
     */
    public double normDuration = 8000d;
    public double rotaryMaxValue = 400d;
    public javax.swing.Timer scratchTimer1;
    public javax.swing.Timer scratchTimer2;

    /**
     * Delay in ms applied to jogwheel touch handling.
     */
    public int joghwheelTouchDelay = 200;
    public int jogwheelScrollSensitivity = 5;

    public HashMap<Integer, Integer> offsetcounterMap;
    public HashMap<Integer, Boolean> jogwheelDraggingMap;
    public HashMap<Integer, Long> vinylpositionMS;
    public HashMap<Integer, Boolean> jogwheelPressed;
    public double scratchSensitivityValue = 1.0;
    public HashMap<Integer, Long> lastTime;

    public boolean jogwheelEnable = true;

    public void createPitchTimer() {
        pitchTimer = new javax.swing.Timer[2];

        // Deck 1 release handler: it puts the player back on the pitch slider's value plus 100.
        // With the slider at -4 the player gets 96. In slider mode 1 the value goes through
        // setOffset, otherwise through setRate.
        pitchTimer[0] = new javax.swing.Timer(0, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                SoundPlayer soundPlayer = getSoundPlayerPanel(1);
                double newRate = soundPlayer.pitchControl.getDoubleValue() + 100;
                if (SystemPreferences.getInstance().sp_getPitchSliderMode(1) == 1) {
                    ((NativePlayer) soundPlayer.player).setOffset(newRate);
                } else {
                    ((NativePlayer) soundPlayer.player).setRate(newRate);
                }
                // Only deck 1 clears the pitching speed average here. Deck 2's handler does not,
                // so any averaged speed is carried over on that deck.
                jogwheelPitchingSpeedOffsetAvg.clear();
            }
        });

        // Runs once, joghweelPitchingReleaseDelay ms after start(). Restarting the timer while the
        // jogwheel keeps turning pushes the reset back, so the rate is restored only after 150 ms
        // without movement.
        pitchTimer[0].setCoalesce(true);
        pitchTimer[0].setInitialDelay(joghweelPitchingReleaseDelay);
        pitchTimer[0].setRepeats(false);

        // Deck 2 counterpart of the handler above, using the slider mode of player 2.
        pitchTimer[1] = new javax.swing.Timer(0, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                SoundPlayer soundPlayer = getSoundPlayerPanel(2);
                double newRate = soundPlayer.pitchControl.getDoubleValue() + 100;
                if (SystemPreferences.getInstance().sp_getPitchSliderMode(2) == 1) {
                    ((NativePlayer) soundPlayer.player).setOffset(newRate);
                } else {
                    ((NativePlayer) soundPlayer.player).setRate(newRate);
                }
            }
        });

        pitchTimer[1].setCoalesce(true);
        pitchTimer[1].setInitialDelay(joghweelPitchingReleaseDelay);
        pitchTimer[1].setRepeats(false);
    }

    /**
     * Maps a player number to its panel: 1 gives the first panel, 2 the second. Any other number
     * returns null, and callers such as the pitch timers would then fail on dereference.
     */
    public SoundPlayer getSoundPlayerPanel(int player) {
        switch (player) {
            case 1:
                return getSoundPlayerPanel1();
            case 2:
                return getSoundPlayerPanel2();
        }
        return null;
    }

    /**
     * One-shot timers with no listener, one per deck. They fire nothing themselves, so they can
     * only serve as a running-or-not marker that lasts joghweelBlockPitchingDelay ms after each
     * start.
     */
    public void createBlockingPitchBendTimer() {
        blockingPitchTimer = new javax.swing.Timer[2];

        blockingPitchTimer[0] = new javax.swing.Timer(0, null);

        blockingPitchTimer[0].setCoalesce(true);
        blockingPitchTimer[0].setInitialDelay(joghweelBlockPitchingDelay);
        blockingPitchTimer[0].setRepeats(false);

        blockingPitchTimer[1] = new javax.swing.Timer(0, null);

        blockingPitchTimer[1].setCoalesce(true);
        blockingPitchTimer[1].setInitialDelay(joghweelBlockPitchingDelay);
        blockingPitchTimer[1].setRepeats(false);
    }

    public ButtonListener b_autoDJButtonListener;

    private TalkOverButton b_talkover;
    private javax.swing.Timer[] blockingPitchTimer;

    private PitchValueUpButton b_pitchValueUp1;
    private PitchValueUpButton b_pitchValueUp2;
    private PitchValueDownButton b_pitchValueDown1;
    private PitchValueDownButton b_pitchValueDown2;
    private SoundPlayer soundPlayerPanel1;
    private SoundPlayer soundPlayerPanel2;
    private javax.swing.Timer[] vinylSearchForwardResetTimer;

    private long endtime;
    private long startTimeADJ_Next = 0;
    public boolean shiftPressed = false;

    public ButtonListener p1_playButtonListener;
    public ButtonListener p2_playButtonListener;

    protected ButtonListener p1_cueButtonListener;
    protected ButtonListener p2_cueButtonListener;

    protected HashMap<Object, Object> observableComponents;

    /**
     * Shared maps are keyed by deck number 1 and 2. jogwheelMode is static, so each new instance
     * overwrites both entries with the stored jog modes. The other maps are instance fields and
     * start out null, so they are always created here.
     */
    public UMMidiActionMap(Receiver receiver, int currentChannel) {
        if (offsetcounterMap == null) {
            offsetcounterMap = new HashMap<>();
        }
        offsetcounterMap.put(1, 0);
        offsetcounterMap.put(2, 0);
        if (jogwheelDraggingMap == null) {
            jogwheelDraggingMap = new HashMap<>();
        }
        jogwheelDraggingMap.put(1, false);
        jogwheelDraggingMap.put(2, false);
        if (vinylpositionMS == null) {
            vinylpositionMS = new HashMap<>();
        }
        vinylpositionMS.put(1, 0L);
        vinylpositionMS.put(2, 0L);
        if (jogwheelPressed == null) {
            jogwheelPressed = new HashMap<>();
        }
        jogwheelPressed.put(1, false);
        jogwheelPressed.put(2, false);
        if (jogwheelMode == null) {
            jogwheelMode = new HashMap<>();
        }
        jogwheelMode.put(1, MidiPreferences.getInstance().getJogMode(1));
        jogwheelMode.put(2, MidiPreferences.getInstance().getJogMode(2));
        if (lastTime == null) {
            lastTime = new HashMap<>();
        }
        // -1 marks that no jogwheel event has been timed yet for that deck.
        lastTime.put(1, -1L);
        lastTime.put(2, -1L);
        lastLoadClick = new boolean[]{false, false};

        // Registers this map with the system preferences before its timers and actions exist. A
        // change event that arrives during construction would see those fields still null.
        SystemPreferences.getInstance().addPreferencesChangeListener(this);

        this.receiver = receiver;
        this.am = new ActionMap();

        // Moving average over 10 samples of jogwheel pitching speed. It must exist before the
        // pitch timers can fire, because deck 1's timer clears it.
        jogwheelPitchingSpeedOffsetAvg = new RmsBuffer(10);

        // The timers are built before createDefaultActions, so actions created there can refer to
        // them.
        createPitchTimer();
        createBlockingPitchBendTimer();
        createDefaultActions();
        createSearchForwardTimers();
        createSearchBackwardTimers();
        createFrameSearchBackwardTimers();
        createFrameSearchForwardTimers();
        createSelectNextRowInFocusedComponentTimers();
        createSelectPreviousRowInFocusedComponentTimers();

        // Runs last, once timers and actions exist, so the pitch mode is computed from the fully
        // built state.
        updatePitchMode();

    }
}
