/*
 * Turns incoming MIDI strokes from a controller into actions on two decks, the mixer, the file
 * archive and the playlists, and sends UI state back to the controller as MIDI-out strokes. The
 * constructor seeds the per-deck jog state and creates the action table. It fills the table
 * through createDefaultActions, then builds the Swing timers that repeat searches and row
 * selection while a button is held. Actions find decks by number through getSoundPlayerPanel. Jog
 * events are routed by the static consoleMode and the vinyl preference to pitch bending,
 * scratching, frame searching or list scrolling, and pitchTimer and blockingPitchTimer keep bends
 * and scratches apart. initListeners attaches a listener to each UI control whose mo_ stroke is
 * set; sendMidiOut writes those strokes to the receiver, and close detaches the listeners, clears
 * the LEDs and drops the receiver.
 */
package com.solvato.midi;

import com.solvato.midi.hercules.mk1.ActionMap_HerculesDJConsole;
import com.solvato.midi.hercules.mk1.MidiPreferences_HerculesConsole;
import com.solvato.preferences.SystemPreferences;
import com.solvato.preferences.midi.MidiPreferences;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import javax.swing.Timer;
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
import solvato.MixerChannelPanel;
import solvato.RightMixerPanel;
import solvato.TalkOverButton;
import solvato.CutoffButton;
import solvato.EqKillButton;
import solvato.FlangerButton;
import solvato.MonitorButton;
import solvato.MuteButton;
import solvato.FxResonanceToggle;
import solvato.SkinnedButton;
import com.solvato.widgets.filearchive.FileArchivePanel;
import java.awt.Component;
import java.util.ArrayList;
import java.util.TimerTask;
import javax.swing.tree.TreePath;
import solvato.AbstractTrackTable;
import solvato.ControlFocusPolicy;
import solvato.FileArchiveTable;
import solvato.FileArchiveGroupTree;
import solvato.KaraokeSinger;
import solvato.MainFrame;
import solvato.PlayListTable;
import solvato.DualPlayerController;
import solvato.SwingInvoker;
import solvato.WaitListTable;
import solvato.WidgetRegistry;
import solvato.WishListTable;
import solvato.PlayerItemListener;
import solvato.CrossfaderPanel;
import solvato.MainMixerPanel;
import solvato.FaderControl;
import javax.swing.JTable;
import solvato.ToolSwitchPanel;
import solvato.MasterEffectsPanel;
import solvato.MasterVolumeGainPanel;
import solvato.SearchTable;
import solvato.SwingInvoker;
import solvato.VolumeFader;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import solvato.SampleDropPosition;
import solvato.PlayerEvent;
import solvato.PlayerEventDispatcher;
import solvato.PlaylistPanel;
import solvato.PreviewPlayerPanel;
import solvato.PreviewPlayerVolumeSlider;
import solvato.VideoMixWidget;
import java.util.logging.Level;
import javax.swing.Action;
import solvato.LoopRange;
import solvato.PitchConfigPanel;
import com.solvato.midi.denon.hc4500.LCD_HC;
import com.solvato.midi.denon.Denon_MidiActions;
import java.awt.AWTException;
import java.awt.MouseInfo;
import java.awt.Point;
import java.util.prefs.PreferenceChangeEvent;
import solvato.ActionType;
import solvato.KeyBindingManager;
import solvato.SearchListener;
import solvato.ObservableSkinButton;
import java.util.Iterator;
import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.SysexMessage;
import javax.swing.JProgressBar;
import javax.swing.event.ChangeListener;
import solvato.ObservableButton;
import solvato.ThemedCheckBox;
import solvato.MainMode;
import solvato.FadingControlPanel;
import solvato.SkinnableButton;
import javax.swing.event.ChangeEvent;
import solvato.ButtonState;
import solvato.PrioException;
import java.util.Arrays;
import java.lang.reflect.InvocationTargetException;
import javax.swing.JComponent;
import javax.swing.SwingWorker;
import solvato.VirtualVelocityException;

/**
 * Base mapping from MIDI controller input to the two decks and mixer. It listens for preference
 * changes and player state changes. Mode, direction and touch settings are static, so every
 * instance and subclass shares them.
 *
 * Base for the MIDI action tables: each _xxx method registers one MidiAction under its
 * UMMidiActions key in the ActionMap am, which must be assigned before any of them runs. Player
 * IDs used here are 1 and 2, and -1 is read as player 1 by getJogwheelMode.
 *
 * Base for device action maps: it registers MIDI actions for both decks, keeps the LCD blinking in
 * step with player state and follows pitch slider and vinyl mode preferences.
 *
 * Base for mapping MIDI controller messages to mixer actions for two decks. Subclasses supply the
 * deck lookups, timestamps, LED handling and the put registration.
 *
 * Abstract MIDI mapping between the available controls and MIDI commands.
 */
public abstract class UMMidiActionMap implements PreferenceChangeListener, PlayerStateListener {

    public static final long continuousFireDelay = 500;

    /**
     * consoleMode cycles through these three values: _changeConsoleMode steps it with (consoleMode
     * + 1) % 3, so the playlist mode wraps back to the player mode.
     */
    public static final int CONSOLE_MODE_PLAYER = 0;
    public static final int CONSOLE_MODE_FILEARCHIVE = 1;
    public static final int CONSOLE_MODE_PLAYLIST = 2;

    /**
     * _eq and _threeButtons compare threeButtonMode with the literals 0 and 1, which match these
     * two constants. Any other value selects the effect knobs in _eq and does nothing at all in
     * _threeButtons.
     */
    public static final int MIXER_BUTTON_MODE_EQ = 0;
    public static final int MIXER_BUTTON_MODE_EFFECTS = 1;

    /**
     * calcJogwheelDirection and the file archive and playlist jog handlers write the literals 1
     * and 2, which match FORWARD and BACKWARD. UNSPECIFIED is only the starting value, so the
     * first turn after start-up never counts as a reversal.
     */
    public static final int JOGWHEEL_DIRECTION_UNSPECIFIED = 0;
    public static final int JOGWHEEL_DIRECTION_FORWARD = 1;
    public static final int JOGWHEEL_DIRECTION_BACKWARD = 2;

    /**
     * actionSwitchJogMode only toggles between PITCH and SCRATCH. A stored SEARCH, or any other
     * value, becomes PITCH on the next press.
     */
    public static final int JOG_MODE_PITCH = 0;
    public static final int JOG_MODE_SEARCH = 1;
    public static final int JOG_MODE_SCRATCH = 2;

    /**
     * Used by the frame search timers; it is static, so a change applies to every instance.
     *
	 * This is the number of accumulated jog ticks needed before frame searching triggers a single
	 * button press.
     */
    public static int jogwheelSensityFrameSearching = 30;

    // delay in ms before the player is set back to the pitch slider's rate
    protected static final int joghweelPitchingReleaseDelay = 150;
    /**
     * This is the initial delay of the blockingPitchTimer pair. While one of those timers runs,
     * jogwheelForPitching returns at once, so pitch nudges are dropped for 500 ms after the last
     * scratch move or vinyl detouch. It is read only in createBlockingPitchBendTimer, so a later
     * change affects only timers created afterwards.
     */
    public static int joghweelBlockPitchingDelay = 500;

    // current mode is CONSOLE_MODE_PLAYER, CONSOLE_MODE_FILEARCHIVE or CONSOLE_MODE_PLAYLIST
	/**
	 * 0 is the player, 1 the file archive and 2 the playlist. The value is static, so all
	 * instances share it.
	 *
     * Selects what the combined search/add buttons do: 0 searches in the
     * sound player, 1 adds the file archive selection, 2 loads the selected
     * playlist file.
	 */
    public static int consoleMode = CONSOLE_MODE_PLAYER;

    /**
     * The field is public and static, so assigning it directly skips the preference write that
     * setMixerButtonMode performs. Every instance reads the new value on its next EQ or kill
     * message.
     */
    public static int threeButtonMode = MIXER_BUTTON_MODE_EQ;

    protected static final int searchDelay = 200;
    protected static final int vinylSearchDelay = 20;
    /**
     * Step size used when searching; a static field shared by every instance.
     *
     * Seek step per timer tick, passed to nudgeByFraction. It is static, so both decks share it; its unit
     * is percent of the track.
     */
    public static float searchDistance = 3f;

    protected static float vinylSearchDistance = 0.0f;

    // current jogwheel dragging direction, either JOGWHEEL_DIRECTION_FORWARD or
    // JOGWHEEL_DIRECTION_BACKWARD
	// jogwheel direction: 1 = forward, 2 = backward
	/**
	 * 1 = last value at or above the center value, 2 = below it.
	 */
    public static int currentJogwheelDirection = JOGWHEEL_DIRECTION_UNSPECIFIED;
    /**
     * When false, jogwheelForScratching simulates touch with a per-deck timer. The vinyl branch of
     * _jogwheel then always scratches instead of checking jogwheelPressed.
     */
    public static boolean jogwheelTouchable = false;

    /**
     * Shared by all instances and keyed by player ID. It stays null until the first
     * setJogwheelMode call, so getJogwheelMode throws a NullPointerException before that. The same
     * happens for an ID that was never set, because the Integer lookup returns null and unboxing
     * it fails.
     *
	 * Shared by all instances; the vinyl mode handling in preferenceChange skips the jogwheel
	 * reset while it is null.
     */
    public static HashMap<Integer, Integer> jogwheelMode;

    private static long timestamp = 0L;

    // *******************************************************************
    // * sets the jogwheel direction that is currently being turned
    // *******************************************************************
    public static void setCurrentJogwheelDirection(int currentJogwheelDirection) {
        // The field is static, so every map sees the value. The next jog event recomputes it in
        // calcJogwheelDirection anyway.
        UMMidiActionMap.currentJogwheelDirection = currentJogwheelDirection;
    }

    // *******************************************************************
    // * sets the current console mode of the hercules controller
    // *******************************************************************
    public static void setConsoleMode(int consoleMode) {
        // Stores the mode in the console preferences, then assigns consoleMode as reached through
        // the console action map class. If that class declares no field of its own, the name
        // resolves to this class's static consoleMode.
        MidiPreferences_HerculesConsole.getInstance().setMidiMode(consoleMode);
        ActionMap_HerculesDJConsole.consoleMode = consoleMode;
    }

    // *******************************************************************
    // * returns the current console mode of the hercules controller
    // *******************************************************************
    public static int getConsoleMode() {
        // Reloads consoleMode, reached through the console action map class, from the stored
        // preference, then returns this class's field. The two are the same value only when that
        // name resolves to the inherited static field.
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
        // The preference keeps only a boolean, true for MIXER_BUTTON_MODE_EQ. Any other value,
        // such as MIXER_BUTTON_MODE_EFFECTS, is stored as false and then assigned to the static
        // mode.
        MidiPreferences.getInstance().setEqMode(threeButtonMode == MIXER_BUTTON_MODE_EQ);
        UMMidiActionMap.threeButtonMode = threeButtonMode;
    }

    /**
     * Fetched once from the MidiPreferences singleton when the map is constructed.
     */
    public MidiPreferences prefs = MidiPreferences.getInstance();

    /**
     * The MIDI-out strokes for the console LEDs all start null. sendMidiOut ignores a null stroke,
     * and initListeners attaches a state listener only for controls whose stroke is non-null, so
     * any stroke must be assigned before initListeners runs or its LED never follows the UI.
     */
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

    /**
     * Sent by the ACTION_MIXER_SOURCE action: the chosen deck's stroke goes out with 127 and the
     * other deck's with 0.
     */
    public MidiStroke mo_p1_source = null;
    public MidiStroke mo_p2_source = null;

    /**
     * The deck the source buttons chose last (ACTION_MIXER_SOURCE).
     */
    protected int currentSourcePlayer = 1;

    public MidiStroke mo_p1_mon = null;
    public MidiStroke mo_p2_mon = null;

    public MidiStroke mo_p1_mute = null;
    public MidiStroke mo_p2_mute = null;

    public MidiStroke mo_p1_gain_on = null;
    public MidiStroke mo_p2_gain_on = null;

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
     * The autoDJ listener sends this stroke with the automix button's isSelected value rather than
     * with the ButtonState it is handed.
     */
    public MidiStroke mo_autoDJ = null;
    public MidiStroke mo_next = null;

    public MidiStroke mo_talkover = null;
    /**
     * Slot strokes 1 to 16 pair with slotButtons[0] to slotButtons[15] in
     * initSamplePlayerButtonListener.
     */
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

    /**
     * The suffix is the deck: 1 follows the left mixer's kill button and 2 the right mixer's.
     */
    public MidiStroke mo_killEQHigh1 = null;
    public MidiStroke mo_killEQHigh2 = null;
    public MidiStroke mo_killEQMid1 = null;
    public MidiStroke mo_killEQMid2 = null;
    public MidiStroke mo_killEQLow1 = null;
    public MidiStroke mo_killEQLow2 = null;

    /**
     * In initListeners the resonance strokes follow each mixer half's reverb control, the flanger
     * strokes its filter control and the cutoff strokes its echo control.
     */
    public MidiStroke mo_p1_resonance_onoff = null;
    public MidiStroke mo_p2_resonance_onoff = null;

    public MidiStroke mo_p1_flanger_onoff = null;
    public MidiStroke mo_p2_flanger_onoff = null;

    public MidiStroke mo_p1_cutoff_onoff = null;
    public MidiStroke mo_p2_cutoff_onoff = null;

    public MidiStroke mo_folders = null;
    public MidiStroke mo_files = null;

    /**
     * _enableJogwheel sends both strokes with the toggled jogwheelEnable value, so both decks'
     * LEDs always show the same state.
     */
    public MidiStroke mo_p1_jogwheelEnable = null;
    public MidiStroke mo_p2_jogwheelEnable = null;

    /**
     * Maps the action names to their midi actions.
     */
    public ActionMap am;

    /**
     * The map that built each action table. A receiver keeps only the table, and closes the map
     * through it (close(ActionMap)).
     */
    private static final Map<ActionMap, UMMidiActionMap> mapsByTable = Collections.synchronizedMap(new HashMap<ActionMap, UMMidiActionMap>());

    protected RmsBuffer avg;

    /**
     * initListeners fills b_cue1 and b_cue2 with each deck's stopButton, and b_cue_start1 and
     * b_cue_start2 with its cueButton.
     */
    public CueButton b_cue1;
    public CueButton b_cue2;
    protected CueStartButton b_cue_start1;
    protected CueStartButton b_cue_start2;
    public PitchSlider f_pitch1;
    public PitchSlider f_pitch2;
    /**
     * Filled by initListeners: the sync buttons from each deck's syncControl and the pitch reset
     * controls from its bpmControl.
     */
    protected SyncButton b_sync1;
    protected SyncButton b_sync2;
    protected BpmControl b_pitchReset1;
    protected BpmControl b_pitchReset2;

    /**
     * Set to the deck's cueSetButton in initListeners; the loop range actions toggle the same
     * button.
     */
    public LoopBeatButton b_loopBeat1;
    public LoopBeatButton b_loopBeat2;

    public LoopInButton b_loopIn1;
    public LoopInButton b_loopIn2;

    public LoopOutButton b_loopOut1;
    public LoopOutButton b_loopOut2;

    /**
     * Bound to the deck's syncMode control, which _changePitchMode clicks.
     */
    public PitchSwitch b_pitchSwitch1;
    public PitchSwitch b_pitchSwitch2;

    /**
     * initListeners takes the automix button from the crossfader skin configuration; b_next is
     * that configuration's fader panel.
     */
    public AutoDjButton b_autoDJ;
    protected NextButton b_next;

    /**
     * Set from WidgetRegistry's slotButtons in initSamplePlayerButtonListener, one field per array
     * index.
     */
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

    /**
     * Taken from each mixer half's echo control. The flanger buttons come from the filter control
     * and the resonance toggles from the reverb control.
     */
    public CutoffButton b_cutoffOnOff1;
    public CutoffButton b_cutoffOnOff2;

    /**
     * Taken from the high, mid and low EQ kill sliders of the left (1) and right (2) mixer halves.
     */
    public EqKillButton b_eq_high_kill1;
    public EqKillButton b_eq_high_kill2;
    public EqKillButton b_eq_low_kill1;
    public EqKillButton b_eq_low_kill2;
    public EqKillButton b_eq_mid_kill1;
    public EqKillButton b_eq_mid_kill2;

    public FlangerButton b_flangerOnOff1;
    public FlangerButton b_flangerOnOff2;

    /**
     * The monitor buttons are the crossfader's leftCrossfadeSlider and rightCrossfadeSlider, which
     * _monitorSwitch toggles.
     */
    public MonitorButton b_mon1;
    public MonitorButton b_mon2;

    /**
     * The mute buttons are the crossfader's left and right crossfade knobs, which _mute sets.
     */
    public MuteButton b_mute1;
    public MuteButton b_mute2;

    public PlayButton b_play1;
    public PlayButton b_play2;

    /**
     * Pitch bend up is each deck's pitchDial and pitch bend down its pitchSlider, the controls
     * that _pitchBendUp and _pitchBendDown repeat.
     */
    protected PitchBendUpButton b_pitchBendUp1;
    protected PitchBendUpButton b_pitchBendUp2;
    protected PitchBendDownButton b_pitchBendDown1;
    protected PitchBendDownButton b_pitchBendDown2;

    public FxResonanceToggle b_resonanceOnOff1;
    public FxResonanceToggle b_resonanceOnOff2;

    /**
     * When true, jogwheelForPitching scales its step by how quickly events arrive, through
     * calcSpeedsetByTime. When false, it uses the absolute size of the jog value.
     */
    public boolean calcJogwheelPitchingSpeedOffsetByTime = true;

    /**
     * Filled by initListeners from MainMixerPanel's left and right mixers.
     */
    public MixerChannelPanel channelMixerPart1;
    public RightMixerPanel channelMixerPart2;

    /**
     * MIDI data2 values run from 0 to 127. A pressed button sends 127, and 64 is the centre of a
     * relative or centred control.
     *
	 * The threshold used for press detection with >=. The kill and mute actions compare against
	 * 127 directly instead.
     *
	 * MIDI data bytes run 0..127. A button counts as pressed only at full value 127, so lower
	 * values such as a release are ignored by the checks that use this.
     */
    // controller values: pressed button, center position and maximum
	// data2 values (velocity/pressure): threshold for pressed buttons and maximum of control changes
    public int data2PressedValue = 127;
	/**
	 * The jogwheel resting value. Data2 values below it mean direction 2, and values at or above
	 * it mean direction 1.
	 *
     * Values above this count as forward or next; this value and below count as backward or
     * previous.
	 *
	 * Midpoint of the 0..127 range. Data2 values above it mean one direction and values at or
	 * below it mean the other.
	 */
    public int data2CenterValue = 64;
    /**
     * Used to rescale 0..127 onto other ranges (preview volume, video crossfader, sampler volume),
     * and as the value written into strokes by the focus and row actions so that their press
     * checks pass.
     */
    public int data2MaxValue = 127;

    /**
     * There are two slots: index 0 for deck 1 and index 1 for deck 2. Each timer fires at once and
     * then every 200 ms while the search button is held.
     */
    public javax.swing.Timer[] frameSearchBackwardTimer;
    public javax.swing.Timer[] frameSearchForwardTimer;

    /**
     * Each array has a single timer, so the multi-fire row actions of both decks share one timer.
     */
    private javax.swing.Timer[] selectNextRowTimer;
    private javax.swing.Timer[] selectPreviousRowTimer;

    /**
     * One java.util.Timer per deck. _loadSelectedFile creates a new one on each press, so the slot
     * holds only the timer of the latest press, and its task runs on that timer's own thread.
     */
    public java.util.Timer[] loadSelectedPlayListFileTimer = new java.util.Timer[2];

    /**
     * Set by the delayed load task so that the following release knows the long press already
     * loaded the file.
     */
    public boolean[] lastLoadClick;

    /**
     * True when the deck's pitch slider mode is 0. updatePitchMode refreshes it at construction
     * and when a matching preference changes.
     */
    protected boolean isPitchMode1;
    protected boolean isPitchMode2;

    /**
     * Multiplier applied to the centred jog value by the MidiStroke overloads. A value of -1
     * reverses the wheel.
     */
    public int jogwheelDirectionValue = 1;
    /**
     * Shared accumulator. Frame searching adds signed values here and jogwheelForSearching counts
     * events here, and each resets it to 0 when it acts.
     */
    public int jogwheelDistance = 0;
	/**
	 * Integer distance value for FA mode
	 */
    public int jogwheelFAModeDistance = 0;
    // direction taken with last jogwheel movement
    public int jogwheelLastDirection = JOGWHEEL_DIRECTION_UNSPECIFIED;
    /**
     * Added to the speed offset on every pitching step; at 0, the step is the speed offset alone.
     */
    public double jogwheelPitchingOffset = 0d;
    /**
     * Upper bound, in percent of rate, on the step that calcSpeedsetByTime returns. Events
     * arriving close together get steps near this value.
     */
    public int jogwheelPitchingSpeedOffset = 10;
    // moving average of the jogwheel pitching speed
    protected RmsBuffer jogwheelPitchingSpeedOffsetAvg;
    /**
     * System.nanoTime of the previous pitching event. While it is 0, calcSpeedsetByTime returns 0
     * and only records the time.
     */
    protected long jogwheelPitchingSpeedOffsetLastTime = 0L;
    /**
     * Upper bound on the time between jogwheel events that is still counted when speed offsets are
     * computed from timing.
     *
	 * This is the duration, in nanoseconds, at or beyond which the time-based speed offset drops
	 * to its minimum.
     */
    public long jogwheelPitchingSpeedOffsetMaxDuration = 20000000L;

    public long lastJogwheelTime = -1;

    /**
     * Set by the cue-press action and cleared by the cue-release action, so repeated press
     * messages before a release click play only once. The flag is shared by both decks.
     */
    public boolean locked = false;
    public Logger logger = Logger.getLogger(getClass().getName());

    /**
     * Indexed by deck minus 1. A flag is set when a bend repeat starts and cleared on release, so
     * repeated press messages start the repeat only once. Bend up and bend down share the flag of
     * each deck.
     */
    public boolean[] pitchBendLocked = new boolean[2];

    /**
     * Same scheme as pitchBendLocked for the key and tempo repeat buttons; the up and down actions
     * of a deck share one flag.
     */
    public boolean[] pitchValueLocked = new boolean[2];

    //when false, the row actions move the selected playlist file instead
    public boolean moveFileLocked = true;

    // set the player back to the pitch slider's rate once jogwheel pitching stops
    public javax.swing.Timer[] pitchTimer;

    protected boolean pitched = false;

    // midi output receiver
    public Receiver receiver;

    /**
     * Created on first use by getRobot and used by the mouse move actions.
     */
    protected Robot robot;

    public javax.swing.Timer[] searchBackwardTimer;
    public javax.swing.Timer[] searchForwardTimer;

    /**
     * When false, each pitching step is just jogwheelPitchingOffset, so with the default offset of
     * 0 the jog leaves the rate unchanged.
     */
    public boolean useJogwheelPitchingSpeedOffset = true;

    /**
     * Filled only by createVinylSearchForwardTimers, which the constructor does not call.
     */
    protected javax.swing.Timer[] vinylSearchForwardTimer;

    public double normDuration = 8000d;
    /**
     * Ticks per wheel turn. jogwheelForScratching uses it to turn a tick count into a virtual
     * offset.
     */
    public double rotaryMaxValue = 400d;
    /**
     * Virtual touch timers for a wheel without touch sensing. jogwheelForScratching creates them
     * lazily, one per deck.
     */
    public javax.swing.Timer scratchTimer1;
    public javax.swing.Timer scratchTimer2;

    /**
     * Milliseconds without jog movement after which a virtual touch timer calls jogwheelDetouched.
     * It is read when the timer is created.
     */
    public int joghwheelTouchDelay = 200;
    /**
     * The file archive and playlist jog modes count events from 0 up to this value before acting.
     * At 5, one row step fires on every sixth event in the same direction.
     */
    public int jogwheelScrollSensitivity = 5;

    /**
     * Per-deck maps keyed by 1 and 2, seeded in the constructor. offsetcounterMap sums the scratch
     * ticks since the last touch.
     */
    public HashMap<Integer, Integer> offsetcounterMap;
    /**
     * True between jogwheelTouched and jogwheelDetouched. jogwheelForScratching only moves the
     * player while it is true.
     */
    public HashMap<Integer, Boolean> jogwheelDraggingMap;
    /**
     * Playback position recorded by jogwheelTouched when a vinyl drag starts.
     */
    public HashMap<Integer, Long> vinylpositionMS;
    /**
     * Pressed state of the wheel, real or simulated. Scratch offsets are applied to the player
     * only while it is true.
     */
    public HashMap<Integer, Boolean> jogwheelPressed;
    /**
     * Divides the scratch offset, so 2.0 halves how far each tick moves the player.
     */
    public double scratchSensitivityValue = 1.0;
    /**
     * System.nanoTime of each deck's previous scratch event. A value of -1 means there is none,
     * which gives the next event a time difference of 0.
     */
    public HashMap<Integer, Long> lastTime;

    /**
     * Toggled by _enableJogwheel. _jogwheel returns at once while it is false, but the dedicated
     * scratch and pitch keys still work.
     */
    public boolean jogwheelEnable = true;

    /**
     * Builds the per-deck release timers for jogwheelForPitching. Every pitching step restarts the
     * deck's timer, so the player keeps the nudged rate until 150 ms pass without a jog event and
     * then falls back to the slider value. The timers are one-shot and coalesced.
     */
    public void createPitchTimer() {
        pitchTimer = new javax.swing.Timer[2];

        // Deck 1 release handler: it puts the player back on the pitch slider's value plus 100.
        // With the slider at -4 the player gets 96. In slider mode 1 the value goes through
        // setTempoPercent, otherwise through setPitchPercent.
        pitchTimer[0] = new javax.swing.Timer(0, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                SoundPlayer soundPlayer = getSoundPlayerPanel(1);
                double newRate = soundPlayer.pitchControl.getDoubleValue() + 100;
                if (SystemPreferences.getInstance().sp_getPitchSliderMode(1) == 1) {
                    soundPlayer.player.setTempoPercent(newRate);
                } else {
                    soundPlayer.player.setPitchPercent(newRate);
                }
                // The speed averaging buffer is shared by both decks. This deck 1 release clears
                // it, so the next pitching burst averages fresh samples.
                jogwheelPitchingSpeedOffsetAvg.clear();
            }
        });

        // With repeats off, only the initial delay matters: each restart() moves the single firing
        // to 150 ms after the latest jog event.
        pitchTimer[0].setCoalesce(true);
        pitchTimer[0].setInitialDelay(joghweelPitchingReleaseDelay);
        pitchTimer[0].setRepeats(false);

        // Same as the deck 1 timer, reading deck 2's slider mode, but it leaves the averaging
        // buffer alone.
        pitchTimer[1] = new javax.swing.Timer(0, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                SoundPlayer soundPlayer = getSoundPlayerPanel(2);
                double newRate = soundPlayer.pitchControl.getDoubleValue() + 100;
                if (SystemPreferences.getInstance().sp_getPitchSliderMode(2) == 1) {
                    soundPlayer.player.setTempoPercent(newRate);
                } else {
                    soundPlayer.player.setPitchPercent(newRate);
                }
            }
        });

        pitchTimer[1].setCoalesce(true);
        pitchTimer[1].setInitialDelay(joghweelPitchingReleaseDelay);
        pitchTimer[1].setRepeats(false);
    }

    /**
     * Maps deck numbers 1 and 2 to the cached players. Any other value, including -1, returns
     * null, and callers that use the result at once then fail with a NullPointerException.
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
     * Creates one-shot timers without a listener, so firing does nothing. They only act as a
     * recently scratched flag: jogwheelForPitching checks isRunning, and scratch and detouch
     * restart them.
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
    /**
     * Cached by getSoundPlayerPanel1 and getSoundPlayerPanel2. The LCD position listeners in
     * initListeners read these fields directly.
     */
    private SoundPlayer soundPlayerPanel1;
    private SoundPlayer soundPlayerPanel2;
    private javax.swing.Timer[] vinylSearchForwardResetTimer;

    private long endtime;
    /**
     * Time, in milliseconds, of the last auto-fade press. _autoFading uses it to tell a long hold
     * of over 500 ms from a short press.
     */
    private long startTimeADJ_Next = 0;
    /**
     * Written by the shift action from _shiftOnOff and read by the two-button cue action.
     */
    public boolean shiftPressed = false;

    public ButtonListener p1_playButtonListener;
    public ButtonListener p2_playButtonListener;

    protected ButtonListener p1_cueButtonListener;
    protected ButtonListener p2_cueButtonListener;

    /**
     * Maps each component to the listener attached to it, filled by putObservableComponent. The
     * map holds one listener per component, so a second registration for the same component keeps
     * only the newer listener.
     */
    protected HashMap<Object, Object> observableComponents;

    /**
     * The order matters here. The per-deck maps exist before any action can run, am is created
     * before createDefaultActions calls put, and the timers are built before MIDI arrives. Because
     * createDefaultActions runs inside this constructor, subclass overrides of the _xxx methods
     * execute before the subclass's own field initializers.
     */
    public UMMidiActionMap(Receiver receiver, int currentChannel) {
        if (offsetcounterMap == null) {
            offsetcounterMap = new HashMap<>();
        }
        // Only decks 1 and 2 are seeded. A lookup for any other deck returns null, and unboxing it
        // throws.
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
        // The jogwheelMode map is static and is reseeded from each deck's stored jog mode whenever
        // a map is constructed, so a new instance overwrites modes switched at runtime.
        if (jogwheelMode == null) {
            jogwheelMode = new HashMap<>();
        }
        jogwheelMode.put(1, MidiPreferences.getInstance().getJogMode(1));
        jogwheelMode.put(2, MidiPreferences.getInstance().getJogMode(2));
        if (lastTime == null) {
            lastTime = new HashMap<>();
        }
        // -1 marks no previous scratch event, so the first event after construction gets a time
        // difference of 0.
        lastTime.put(1, -1L);
        lastTime.put(2, -1L);
        lastLoadClick = new boolean[]{false, false};

        // Registers with the system preferences, so preferenceChange hears about pitch slider and
        // vinyl mode changes.
        SystemPreferences.getInstance().addPreferencesChangeListener(this);

        this.receiver = receiver;
        // A fresh table with no parent. _manualTalkOver checks for that before registering its
        // action.
        this.am = new ActionMap();
        // Records the table so that close(ActionMap) can find this map from the table alone.
        mapsByTable.put(am, this);

        // Ten-slot history that calcSpeedsetByTime sorts and averages.
        jogwheelPitchingSpeedOffsetAvg = new RmsBuffer(10);

        createPitchTimer();
        createBlockingPitchBendTimer();
        createDefaultActions();
        createSearchForwardTimers();
        createSearchBackwardTimers();
        createFrameSearchBackwardTimers();
        createFrameSearchForwardTimers();
        createSelectNextRowInFocusedComponentTimers();
        createSelectPreviousRowInFocusedComponentTimers();

        updatePitchMode();

    }


    /**
     * Registers the base actions in a fixed order. A later put under the same key replaces an
     * earlier one, and subclasses can register more actions afterwards to override these. Not
     * every _xxx method is called here; _shiftOnOff, _next, _pause and _sampler, for example, must
     * be called separately.
     */
    protected void createDefaultActions() {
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
        // Registers ACTION_SP_PITCH_RESET, which resets the pitch when data2 is above 64.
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
        // Despite the name, this loads the file archive selection into a deck.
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

    /**
     * A full press clicks the deck's play button on the EDT; releases and partial values are
     * ignored. The deck is looked up inside the runnable, so an unknown channel fails on the EDT
     * rather than in the MIDI callback.
     */
    protected void _play() {
        put(UMMidiActions.ACTION_SP_PLAY, new MidiAction() {
            public void actionPerformed(MidiStroke ms, final int channel) {
                if (ms.getData2() >= data2PressedValue) {
                    javax.swing.SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            SoundPlayer trackPanel = getSoundPlayerPanel(channel);
                            trackPanel.playButton.doClick(0);
                        }
                    });
                }
            }
        });
    }

    /**
     * Registered under ACTION_SP_CUE: a full press clicks the deck's stop button on the EDT.
     */
    protected void _stop() {
        put(UMMidiActions.ACTION_SP_CUE, new MidiAction() {
            public void actionPerformed(MidiStroke ms, final int channel) {
                if (ms.getData2() >= data2PressedValue) {
                    javax.swing.SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            SoundPlayer trackPanel = getSoundPlayerPanel(channel);
                            trackPanel.stopButton.doClick(0);
                        }
                    });
                }
            }
        });
    }

    /**
     * Cue logic for a three-button layout, run on the MIDI thread. While the deck is playing
     * without manual sync, a press jumps back to the cue point, and a release stops the deck if
     * this button started playback. Otherwise, in manual sync a press stops the deck and ends
     * manual sync; when stopped, a press starts play and arms cuePressed.
     */
    public void _cueVDJ_3Buttons() {
        put(UMMidiActions.ACTION_SP_CUE_VDJ_3BUTTON, new MidiAction() {
            // Belongs to this action object: true once this button started playback, so the next
            // release stops the deck again.
            boolean cuePressed = false;

            public void actionPerformed(MidiStroke ms, int channel) {
                boolean pressed = ms.getData2() >= data2PressedValue;
                SoundPlayer trackPanel = getSoundPlayerPanel(channel);
                SoundPlayer thisPanel = trackPanel;
                NativePlayer player = trackPanel.player;
                /* Ready Mode */
                if (thisPanel.player.isPlaying() && !thisPanel.manualSync) {
                    // A press while playing moves the playback position to the deck's stored
                    // cuePoint and disarms, so the release that follows does not stop the deck.
                    if (pressed) {
                        long currentFrame = player.cuePoint;
                        thisPanel.player.setPlaybackPosition(currentFrame);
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
                        thisPanel.playButton.doClick();
                        cuePressed = true;
                    }
                }
            }
        });
    }

    /**
     * Records the shift button's state and nothing else. It shares its key with _cueVDJ_2Buttons,
     * so whichever of the two is registered last owns the key.
     */
    protected void _shiftOnOff() {
        put(UMMidiActions.ACTION_SP_CUE_VDJ_2BUTTON, new MidiAction() {
            boolean cuePressed = false;

            public void actionPerformed(MidiStroke ms, int channel) {
                boolean pressed = ms.getData2() >= data2PressedValue;
                shiftPressed = pressed;
            }
        });
    }

    /**
     * Two-button variant. While the deck is playing, a press with shift held jumps to the cue
     * point and a press without shift clicks stop. A release after this button started playback
     * also stops, and manual sync and the stopped state are handled as in the three-button
     * version.
     */
    public void _cueVDJ_2Buttons() {
        put(UMMidiActions.ACTION_SP_CUE_VDJ_2BUTTON, new MidiAction() {
            boolean cuePressed = false;

            public void actionPerformed(MidiStroke ms, int channel) {
                boolean pressed = ms.getData2() >= data2PressedValue;
                SoundPlayer trackPanel = getSoundPlayerPanel(channel);
                SoundPlayer thisPanel = trackPanel;
                NativePlayer player = trackPanel.player;
                /* Ready Mode */
                if (thisPanel.player.isPlaying() && !thisPanel.manualSync) {
                    if (pressed) {
                        if (shiftPressed) {
                            long currentFrame = player.cuePoint;
                            thisPanel.player.setPlaybackPosition(currentFrame);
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
                        thisPanel.playButton.doClick();
                        cuePressed = true;
                    }
                }
            }
        });
    }

    /**
     * A press clicks play once; the shared locked flag swallows further press messages until a
     * release message clicks stop and unlocks. data2 is not checked, so the device must send
     * distinct press and release keys.
     */
    protected void _cue() {
        put(UMMidiActions.ACTION_SP_CUE_PRESSED, new MidiAction() {
            public void actionPerformed(MidiStroke ms, final int channel) {
                if (locked == false) {
                    javax.swing.SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            SoundPlayer trackPanel = getSoundPlayerPanel(channel);
                            trackPanel.playButton.doClick(0);
                        }
                    });
                    // Set right after queueing the click, on the MIDI thread, so a second press
                    // arriving before the EDT runs the first is already blocked.
                    locked = true;
                }
            }
        });
        // Clears locked unconditionally, so a release from either deck unlocks both.
        put(UMMidiActions.ACTION_SP_CUE_RELEASED, new MidiAction() {
            public void actionPerformed(MidiStroke ms, final int channel) {
                javax.swing.SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        SoundPlayer trackPanel = getSoundPlayerPanel(channel);
                        trackPanel.stopButton.doClick(0);
                    }
                });
                locked = false;
            }
        });
    }

    /**
     * A full press sets the cue at the current position, calling the player directly on the MIDI
     * thread instead of the EDT.
     */
    protected void _encue() {
        put(UMMidiActions.ACTION_SP_ENCUE, new MidiAction() {
            public void actionPerformed(MidiStroke ms, int channel) {
                if (ms.getData2() >= data2PressedValue) {
                    SoundPlayer trackPanel = getSoundPlayerPanel(channel);
                    trackPanel.cueAtCurrentPosition();
                }
            }
        });
    }

    /**
     * Makes the cue button follow the physical button: selected while the stroke is at full value,
     * deselected otherwise. The stroke is read inside the runnable, so the value is taken when the
     * EDT runs it.
     */
    protected void _directPlay() {
        put(UMMidiActions.ACTION_SP_DIRECT_PLAY, new MidiAction() {
            public void actionPerformed(MidiStroke ms, final int channel) {
                javax.swing.SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        SoundPlayer trackPanel = getSoundPlayerPanel(channel);
                        trackPanel.cueButton.setSelected(ms.getData2() >= data2PressedValue);
                    }
                });
            }
        });
    }

    /**
     * In console mode 1 a press expands the selected file archive group. In every other mode it
     * clicks the deck's searchField control on the EDT.
     */
    public void _trackForward() {
        put(UMMidiActions.ACTION_SP_TRACK_FORWARD, new MidiAction() {
            public void actionPerformed(MidiStroke ms, final int channel) {
                if (ms.getData2() >= data2PressedValue) {
                    if (consoleMode == 1) {
                        openSelectedFileArchiveGroup();
                    } else {
                        javax.swing.SwingUtilities.invokeLater(new Runnable() {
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

    /**
     * Expands the tree's current selection path. openOrCloseSelectedFileArchiveGroup is the
     * variant that checks for a missing tree or an empty selection first.
     */
    public void openSelectedFileArchiveGroup() {
        FileArchiveGroupTree tree = FileArchivePanel.getInstance().getFileArchiveGroupsTree();
        TreePath path = tree.getSelectionPath();
        tree.expandPath(path);
    }

    public void _trackBackward() {
        put(UMMidiActions.ACTION_SP_TRACK_BACKWARD, new MidiAction() {
            public void actionPerformed(MidiStroke ms, final int channel) {
                if (ms.getData2() >= data2PressedValue) {
                    if (consoleMode == 1) {
                        closeSelectedFileArchiveGroup();
                    } else if (consoleMode == 0) {
                        javax.swing.SwingUtilities.invokeLater(new Runnable() {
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

    /**
     * Collapses the tree's current selection path, the counterpart of
     * openSelectedFileArchiveGroup.
     */
    public void closeSelectedFileArchiveGroup() {
        FileArchiveGroupTree tree = FileArchivePanel.getInstance().getFileArchiveGroupsTree();
        TreePath path = tree.getSelectionPath();
        tree.collapsePath(path);
    }

    /**
     * Tells a long press from a short one with a 500 ms timer per deck, indexed by channel minus
     * 1, so channel must be 1 or 2.
     */
    protected void _loadSelectedFile() {
        put(UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE, new MidiAction() {
            public void actionPerformed(MidiStroke ms, final int channel) {
                // Holding the button loads the selection into the player; a short press adds it to a list instead.
                if (ms.getData2() >= data2PressedValue) {
                    // Runs 500 ms after the press on the timer's thread. Setting lastLoadClick
                    // first tells the release that the load has already been triggered.
                    TimerTask timerTask = new TimerTask() {
                        public void run() {
                            lastLoadClick[channel - 1] = true;
                            loadSelectedFileFromFocusedTableIntoPlayer(channel);
                        }
                    };
                    // A new Timer is created for each press and stored in the deck's slot, where
                    // the release finds and cancels it.
                    loadSelectedPlayListFileTimer[channel - 1] = new java.util.Timer();
                    loadSelectedPlayListFileTimer[channel - 1].schedule(timerTask, 500);
                } else {
                    // Released within 500 ms: the pending load is cancelled, and the result
                    // depends on what has focus. A file archive table adds its selection to the
                    // wait list or to this deck's playlist. A wish list table copies the selected
                    // singers. Anything else loads the focused selection into the deck at once.
                    if (lastLoadClick[channel - 1] == false) {
                        loadSelectedPlayListFileTimer[channel - 1].cancel();
                        loadSelectedPlayListFileTimer[channel - 1].purge();
                        ControlFocusPolicy s = ControlFocusPolicy.getInstance();
                        Component component = s.focusedComponent;
                        if (component instanceof FileArchiveTable) {
                            javax.swing.SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    if(SystemPreferences.getInstance().isWaitlistMode()) {
                                        FileArchivePanel.getInstance().addSelectedFilesToWaitList();
                                    } else {
                                        FileArchivePanel.getInstance().addSelectedFilesToPlaylist(channel);
                                    }
                                }
                            });
                        } else if (component instanceof WishListTable) {
                            javax.swing.SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    WishListTable wishListTable = WidgetRegistry.getInstance().wishListWidget.getWishListView().getTable();
                                    ArrayList<KaraokeSinger> selectedTrackList = new ArrayList<KaraokeSinger>(Arrays.asList(wishListTable.getSelectedTracks()));
                                    // Nothing is selected, so the runnable returns before touching
                                    // any list.
                                    if (selectedTrackList.size() <= 0) return;
                                    if(SystemPreferences.getInstance().isWaitlistMode()) {
                                        WaitListTable toTable = WidgetRegistry.getInstance().waitListWidget.waitListView.playlistTable;
                                        if (toTable != null) {
                                            toTable.addFiles(selectedTrackList);
                                            toTable.refreshModel();
                                        }
                                    } else {
                                        // Outside wait-list mode, the tracks go into the table of
                                        // the workspace player with this channel number.
                                        SoundPlayer toPlayer;
                                        toPlayer = MainFrame.getInstance().getWorkspace().getPlayer(channel);
                                        if (toPlayer != null) {
                                            ((AbstractTrackTable) toPlayer.controller.table).addFiles(selectedTrackList);
                                            ((AbstractTrackTable) toPlayer.controller.table).refreshModel();
                                        }
                                    }
                                    // Once copied to the wait list or the player's table, the
                                    // tracks are removed from the wish list.
                                    wishListTable.setTracksFlag(selectedTrackList, false);
                                    wishListTable.refreshModel();
                                }
                            });
                        } else {
                            loadSelectedFileFromFocusedTableIntoPlayer(channel);
                        }
                    } else {
                        // Released after the long-press task ran: the load already happened, so
                        // only the timer is cancelled.
                        loadSelectedPlayListFileTimer[channel - 1].cancel();
                    }
                    // Reset on both release paths, ready for the next press.
                    lastLoadClick[channel - 1] = false;
                }
            }
        });
    }

    /**
     * Runs on the EDT and branches on the component that ControlFocusPolicy reports as focused. A
     * wish list plays its entry via playEntryAt. Other track tables load their selection into the
     * deck, with special handling for another deck's playlist and for the wait list. A file
     * archive table hands the deck number to its panel.
     */
    public void loadSelectedFileFromFocusedTableIntoPlayer(final int channel) {
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                ControlFocusPolicy s = ControlFocusPolicy.getInstance();
                Component component = s.focusedComponent;
                if (component instanceof AbstractTrackTable) {
                    if (component instanceof WishListTable) {
                        ((WishListTable)component).playEntryAt(channel, true);
                    } else {
                        AbstractTrackTable table = (AbstractTrackTable) component;
                        // -1 means no deck was chosen, so the table's own loadTrack picks the
                        // target.
                        if (channel == -1) {
                            ((AbstractTrackTable) component).loadTrack(((AbstractTrackTable) component).getSelectedTrack(), true);
                        } else {
                            KaraokeSinger file = ((AbstractTrackTable) component).getSelectedTrack();
                            SoundPlayer thisPlayer0;
                            // A playlist owned by another deck: its selected track is converted
                            // with KaraokeSinger.fromArchiveFile and queued to this deck. This is
                            // skipped when the deck other than channel already has that same file
                            // loaded.
                            if ((table instanceof PlayListTable) && (thisPlayer0 = table.getPlayerModel()).player.getPlayerId() != channel) {
                                ArrayList<KaraokeSinger> f = new ArrayList<KaraokeSinger>();
                                KaraokeSinger f2 = KaraokeSinger.fromArchiveFile(file);
                                f.add(f2);
                                SoundPlayer otherPlayer = DualPlayerController.getInstance().getOtherPlayer(DualPlayerController.getInstance().getPlayer(channel));
                                if(otherPlayer.currentFile == null || !otherPlayer.currentFile.equals(file)) {
                                    DualPlayerController.getInstance().loadTracksToPlayer(channel, f);
                                }
                            } else {
                                SoundPlayer thisPlayer = DualPlayerController.getInstance().getPlayer(channel);
                                // Wait list: if another deck already holds the file, this deck
                                // loads it only when canReplaceTrack allows, which is checked only
                                // while that deck is playing. After the load, lastAction frees the
                                // other deck if this deck now holds the file.
                                if (table instanceof WaitListTable) {
                                    if (DualPlayerController.getInstance().getPlayerForTrack(file) != null && !DualPlayerController.getInstance().getPlayerForTrack(file).equals(thisPlayer)) {
                                        final DualPlayerController controller = DualPlayerController.getInstance();
                                        boolean canReplace = true;
                                        final SoundPlayer otherPlayer = controller.getPlayerForTrack(file);
                                        if (otherPlayer.player.isPlaying()) {
                                            canReplace = controller.canReplaceTrack(otherPlayer, file, false);
                                        }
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
                                    // Any other track table: channel 1 loads into the cached deck
                                    // 1, and every other value loads into deck 2.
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
                // Checked on its own, not as an else branch, after the track table handling above.
                if (component instanceof FileArchiveTable) {
                    FileArchiveTable archiveTable = (FileArchiveTable) component;
                    FileArchivePanel panel = archiveTable.archivePanel;
                    panel.loadSelectedFilesIntoPlayer(channel);
                }
            }
        });
    }


    /**
     * While the deck plays and is not frame searching, the button drives the seek timer, which
     * nudges by searchDistance every 200 ms; for example, a one second hold gives six nudges of 3.
     * Otherwise it drives the frame search timer.
     */
    protected void _searchForward() {
        put(UMMidiActions.ACTION_SP_SEARCH_FORWARD, new MidiAction() {
            public void actionPerformed(MidiStroke ms, final int channel) {
                int data2 = ms.getData2();
                SoundPlayer trackPanel = getSoundPlayerPanel(channel);
                if (trackPanel.player.isPlaying()) {
                    NativePlayer player = trackPanel.player;
                    if (!player.frameSearching && searchForwardTimer[channel - 1] != null) { /* Normal Search */
                        if (data2 >= data2PressedValue) {
                            if (!searchForwardTimer[channel - 1].isRunning()) {
                                searchForwardTimer[channel - 1].start();
                            }
                        } else {
                            if (searchForwardTimer[channel - 1].isRunning()) {
                                searchForwardTimer[channel - 1].stop();
                            }
                        }
                        return;
                    }
                }
                // Reached when the deck is stopped or frame searching: a release still stops the
                // seek timer, which may have been started while the deck was playing.
                if (data2 < data2PressedValue && searchForwardTimer[channel - 1] != null) {
                    searchForwardTimer[channel - 1].stop();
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

  
  /**
   * Same scheme as forward, but the branch tests the player's type instead of isPlaying. The
   * instanceof check holds for any non-null player, so a stopped deck also uses the seek timer,
   * and only frame searching or a null player reaches the frame search timer.
   */
  protected void _searchBackward()
  {
    put(UMMidiActions.ACTION_SP_SEARCH_BACKWARD, new MidiAction() { 
      @Override public void actionPerformed(MidiStroke ms, final int playerId) {
	int data2 = ms.getData2();
	SoundPlayer spl = getSoundPlayerPanel(playerId);
	if(spl.player instanceof NativePlayer) {
	  NativePlayer p = spl.player;
	  if(!p.frameSearching) {
	    if(searchBackwardTimer[playerId-1] != null) {
	      if(data2 >= data2PressedValue) {
		  if(!searchBackwardTimer[playerId-1].isRunning()) {
		    searchBackwardTimer[playerId-1].start();
		  }
	      } else {
		if(searchBackwardTimer[playerId-1].isRunning()) {
		  searchBackwardTimer[playerId-1].stop();
		}
	      }
	      return;
	    }
	  }
	} 
	// Reached when frame searching, so press and release start and stop the deck's backward frame
	// search timer.
	if(frameSearchBackwardTimer[playerId-1] != null)
	{
	  if(data2 >= data2PressedValue) {
	    if(!frameSearchBackwardTimer[playerId-1].isRunning()) {
	      frameSearchBackwardTimer[playerId-1].start();
	    }
	  } else {
	    if(frameSearchBackwardTimer[playerId-1].isRunning()) {
	      frameSearchBackwardTimer[playerId-1].stop();
	    }
	  }
	}
      }
    });
  }
  
  public void _search()
  {
    // Registers ACTION_SP_SEARCH with a step of 5 percent per message.
    _search(5.0);
  }
  
  /**
   * A press starts the deck's pitchDial repeat once per hold, guarded by pitchBendLocked. Any
   * lower value releases the dial and unlocks. Up and down share the lock, so while one is held
   * the other cannot start.
   */
  protected void _pitchBendUp()
  {
    put(UMMidiActions.ACTION_SP_PITCH_BEND_UP, new MidiAction() {
	@Override public void actionPerformed(MidiStroke ms, final int playerId) {
	  if(ms.getData2() >= data2PressedValue) {
	    if(!pitchBendLocked[playerId-1]) {
	      SwingInvoker.runOnEdt(new Runnable() {
		  public void run() {
		    getSoundPlayerPanel(playerId).pitchDial.startRepeat();
		  }
		});
	      pitchBendLocked[playerId-1] = true;
	    }
	  } else {
	    SwingInvoker.runOnEdt(new Runnable() {
		public void run() {
		  getSoundPlayerPanel(playerId).pitchDial.release();
		}
	      });
	    pitchBendLocked[playerId-1] = false;
	  }
	}
      });
  }
  /**
   * Same as bend up, but it repeats the deck's pitchSlider control.
   */
  protected void _pitchBendDown()
  {
    put(UMMidiActions.ACTION_SP_PITCH_BEND_DOWN, new MidiAction() {
	@Override public void actionPerformed(MidiStroke ms, final int playerId) {
	  if(ms.getData2() >= data2PressedValue) {
	    if(!pitchBendLocked[playerId-1]) {
	      SwingInvoker.runOnEdt(new Runnable() {
		  public void run() {
		    getSoundPlayerPanel(playerId).pitchSlider.startRepeat();
		  }
		});
	      pitchBendLocked[playerId-1] = true;
	    }
	  } else {
	    SwingInvoker.runOnEdt(new Runnable() {
		public void run() {
		  getSoundPlayerPanel(playerId).pitchSlider.release();
		}
	      });
	    pitchBendLocked[playerId-1] = false;
	  }
	}
      });
  }
  /**
   * A press starts the keyControl repeat once per hold and a lower value stops it. This shares
   * pitchValueLocked with the tempoSlider actions for the same deck.
   */
  protected void _pitchValueFineUp()
  {
    put(UMMidiActions.ACTION_SP_PITCH_VALUE_UP, new MidiAction() {
	@Override public void actionPerformed(MidiStroke ms, final int playerId) {
	  if(ms.getData2() >= data2PressedValue) {
	    if(!pitchValueLocked[playerId-1]) {
	      SwingInvoker.runOnEdt(new Runnable() {
		  public void run() {
		    getSoundPlayerPanel(playerId).keyControl.startRepeat(false);
		  }
		});
	      pitchValueLocked[playerId-1] = true;
	    }
	  } else {
	    SwingInvoker.runOnEdt(new Runnable() {
		public void run() {
		  getSoundPlayerPanel(playerId).keyControl.stopRepeat();
		}
	      });
	    pitchValueLocked[playerId-1] = false;
	  }
	}
      });
  }
  
  /**
   * For devices that send separate on and off keys: starts the keyControl repeat without looking
   * at data2, still guarded by the lock.
   */
  public void _pitchValueFineUpOn()
  {
    put(UMMidiActions.ACTION_SP_PITCH_VALUE_UP_ON, new MidiAction() {
	@Override public void actionPerformed(MidiStroke ms, final int playerId) {
	  if(!pitchValueLocked[playerId-1]) {
	    SwingInvoker.runOnEdt(new Runnable() {
		public void run() {
		  getSoundPlayerPanel(playerId).keyControl.startRepeat(false);
		}
	      });
	    pitchValueLocked[playerId-1] = true;
	  }
	}
      });
  }
  
  /**
   * Stops the keyControl repeat and unlocks on every message.
   */
  public void _pitchValueFineUpOff()
  {
    put(UMMidiActions.ACTION_SP_PITCH_VALUE_UP_OFF, new MidiAction() {
	@Override public void actionPerformed(MidiStroke ms, final int playerId) {
	  SwingInvoker.runOnEdt(new Runnable() {
	      public void run() {
		getSoundPlayerPanel(playerId).keyControl.stopRepeat();
	      }
	    });
	  pitchValueLocked[playerId-1] = false;
	}
      });
  }
  
  /**
   * Same as the fine up action, but it repeats the deck's tempoSlider control.
   */
  protected void _pitchValueFineDown()
  {
    put(UMMidiActions.ACTION_SP_PITCH_VALUE_DOWN, new MidiAction() {
	@Override public void actionPerformed(MidiStroke ms, final int playerId) {
	  if(ms.getData2() >= data2PressedValue) {
	    if(!pitchValueLocked[playerId-1]) {
	      SwingInvoker.runOnEdt(new Runnable() {
		  public void run() {
		    getSoundPlayerPanel(playerId).tempoSlider.startRepeat(false);
		  }
		});
	      pitchValueLocked[playerId-1] = true;
	    }
	  } else {
	    SwingInvoker.runOnEdt(new Runnable() {
		public void run() {
		  getSoundPlayerPanel(playerId).tempoSlider.stopRepeat();
		}
	      });
	    pitchValueLocked[playerId-1] = false;
	  }
	}
      });
  }
  
  /**
   * Separate-key start for the tempoSlider repeat; data2 is ignored.
   */
  public void _pitchValueFineDownOn()
  {
    put(UMMidiActions.ACTION_SP_PITCH_VALUE_DOWN_ON, new MidiAction() {
	@Override public void actionPerformed(MidiStroke ms, final int playerId) {
	  if(!pitchValueLocked[playerId-1]) {
	    SwingInvoker.runOnEdt(new Runnable() {
		public void run() {
		  getSoundPlayerPanel(playerId).tempoSlider.startRepeat(false);
		}
	      });
	    pitchValueLocked[playerId-1] = true;
	  }
	}
      });
  }
  
  /**
   * Separate-key stop for the tempoSlider repeat; it always unlocks.
   */
  public void _pitchValueFineDownOff()
  {
    put(UMMidiActions.ACTION_SP_PITCH_VALUE_DOWN_OFF, new MidiAction() {
	@Override public void actionPerformed(MidiStroke ms, final int playerId) {
	  SwingInvoker.runOnEdt(new Runnable() {
	      public void run() {
		getSoundPlayerPanel(playerId).tempoSlider.stopRepeat();
	      }
	    });
	  pitchValueLocked[playerId-1] = false;
	}
      });
  }
  

  /**
   * Absolute fader: hands the raw value and data2CenterValue to the deck's pitch control on the
   * EDT, and setFromMidiRange does the scaling.
   */
  protected void _pitch()
  {
    put(UMMidiActions.ACTION_SP_PITCH_FADER, new MidiAction() { 
      @Override public void actionPerformed(final MidiStroke ms, final int playerId) 
      {
	SwingInvoker.runOnEdt(new Runnable()
	  {
	    public void run() 
	    {
	      SoundPlayer spl = getSoundPlayerPanel(playerId);
	      spl.pitchControl.setFromMidiRange(ms.getData2(), data2CenterValue);
	    }
	  });
      }
    });
  }
  
  protected void actionPitchFaderReset()
  {
      put(UMMidiActions.ACTION_SP_PITCH_RESET, new MidiAction() {
	  @Override public void actionPerformed(MidiStroke ms, final int playerId) {
	      // Only values above the centre reset the pitch, so a press at 127 resets it and a
	      // release at 0 does nothing.
	      if(ms.getData2() > data2CenterValue) {
		  SwingInvoker.runOnEdt(new Runnable() {
		      @Override public void run() {
			  getSoundPlayerPanel(playerId).pitchControl.resetPitch(false, false);
		      }
		  });
	      }
	  }
      });
  }
  
  protected void _pitchFine()
  {
    put(UMMidiActions.ACTION_SP_PITCH_INCREMENTAL, new MidiAction() { 
      @Override public void actionPerformed(MidiStroke ms, final int playerId) 
      {
	// Relative encoder: values below 64 lower the pitch by one step, and 64 and above raise it.
	// The size of the value is ignored, so every message is exactly one step.
	if(ms.getData2() < data2CenterValue) {
	  SwingInvoker.runOnEdt(new Runnable()
	    {
	      public void run() 
	      {
		getSoundPlayerPanel(playerId).pitchControl.decrease();
	      }
	    });
	} else {
	  SwingInvoker.runOnEdt(new Runnable()
	    {
	      public void run() 
	      {
		getSoundPlayerPanel(playerId).pitchControl.increase();
	      }
	    });
	}
      }
    });
  }
  
  /**
   * Registers two keys. For data2 at or above 64, ACTION_MIXER_NEXT clicks the crossfader's fader
   * panel and ACTION_MIXER_AUTODJ toggles automix, both on the EDT, so a release at 0 is ignored.
   * _next later re-registers ACTION_MIXER_NEXT with a 127 threshold.
   */
  protected void _fade() {
    put(UMMidiActions.ACTION_MIXER_NEXT, new MidiAction() { 
	@Override public void actionPerformed(final MidiStroke ms, final int playerId) 
	{
	  SwingInvoker.runOnEdt(new Runnable()
	  {
	    public void run() 
	    {
	      if(ms.getData2() >= data2CenterValue) {
		CrossfaderPanel f = MainMixerPanel.getInstance().crossfader;
		f.skinConfig.getFaderPanel().doClick();
	      }
	    }
	  });
	}
      });
    put(UMMidiActions.ACTION_MIXER_AUTODJ, new MidiAction() {
	@Override public void actionPerformed(final MidiStroke ms, final int playerId) 
	{
	  SwingInvoker.runOnEdt(new Runnable()
	  {
	    public void run() 
	    {
	      if(ms.getData2() >= data2CenterValue) {
		CrossfaderPanel f = MainMixerPanel.getInstance().crossfader;
		f.skinConfig.toggleAutomix();
	      }
	    }
	  });
	}
      });
  }

  /**
   * Each message triggers one startSearch, forward on the deck's searchButton or backward on its
   * filterButton, whatever data2 is.
   */
  public void _frameSearching()
  {
    put(UMMidiActions.ACTION_SP_FRAMESEARCH_FORWARD, new MidiAction() { 
       @Override public void actionPerformed(MidiStroke ms, final int playerId) 
       {
	 SwingInvoker.runOnEdt(new Runnable()
	   {
	     public void run() 
	     {
	       getSoundPlayerPanel(playerId).searchButton.startSearch();
	     }
	   });
       }
    });
    put(UMMidiActions.ACTION_SP_FRAMESEARCH_BACKWARD, new MidiAction() { 
	@Override public void actionPerformed(MidiStroke ms, final int playerId) 
	{
	  SwingInvoker.runOnEdt(new Runnable()
	    {
	      public void run() 
	      {
		getSoundPlayerPanel(playerId).filterButton.startSearch();
	      }
	    });
	}
      });
  }
  // In three-button mode the EQ controls drive the effect knobs instead.
  protected void _eq()
  {
    put(UMMidiActions.ACTION_MIXER_EQ_HIGH, new MidiAction() { 
      @Override public void actionPerformed(final MidiStroke ms, final int playerId) 
      {
	// Mode 0 picks the high EQ knob and any other threeButtonMode picks send knob D. Deck 1 is the
	// left mixer half and every other deck the right half.
	final FaderControl poti;
	if(playerId == 1) {
	  if(threeButtonMode == 0) {
	    poti = MainMixerPanel.getInstance().leftMixer.getHighEqKnob();
	  } else {
	    poti = MainMixerPanel.getInstance().leftMixer.getSendKnobD();
	  }
	} else {
	  if(threeButtonMode == 0) {
	    poti = MainMixerPanel.getInstance().rightMixer.getHighEqKnob();
	  } else {
	    poti = MainMixerPanel.getInstance().rightMixer.getSendKnobD();
	  }
	}
	// The knob is chosen on the MIDI thread, only setValue runs on the EDT, and data2 is passed
	// unscaled.
	SwingInvoker.runOnEdt(new Runnable() { public void run() { poti.setValue(ms.getData2()); } });
      }
    });
    // Same scheme as the high EQ: the mid EQ knob in mode 0, send knob B otherwise.
    put(UMMidiActions.ACTION_MIXER_EQ_MID, new MidiAction() { 
       @Override public void actionPerformed(final MidiStroke ms, final int playerId) 
       {
	 final FaderControl poti;
	 if(playerId == 1) {
	   if(threeButtonMode == 0) {
	     poti = MainMixerPanel.getInstance().leftMixer.getMidEqKnob();
	   } else {
	     poti = MainMixerPanel.getInstance().leftMixer.getSendKnobB();
	   }
	 } else {
	   if(threeButtonMode == 0) {
	     poti = MainMixerPanel.getInstance().rightMixer.getMidEqKnob();
	   } else {
	     poti = MainMixerPanel.getInstance().rightMixer.getSendKnobB();
	   }
	 }
	 SwingInvoker.runOnEdt(new Runnable() { public void run() { poti.setValue(ms.getData2()); } });
       }
    });
    // Same scheme: the low EQ knob in mode 0, send knob C otherwise.
    put(UMMidiActions.ACTION_MIXER_EQ_LOW, new MidiAction() { 
      @Override public void actionPerformed(final MidiStroke ms, final int playerId) 
      {
	final FaderControl poti;
	if(playerId == 1) {
	  if(threeButtonMode == 0) {
	    poti = MainMixerPanel.getInstance().leftMixer.getLowEqKnob();
	  } else {
	    poti = MainMixerPanel.getInstance().leftMixer.getSendKnobC();
	  }
	} else {
	  if(threeButtonMode == 0) {
	    poti = MainMixerPanel.getInstance().rightMixer.getLowEqKnob();
	  } else {
	    poti = MainMixerPanel.getInstance().rightMixer.getSendKnobC();
	  }
	}
	SwingInvoker.runOnEdt(new Runnable() { public void run() { poti.setValue(ms.getData2()); } });
      }
    });
  }
  
  /**
   * Passes data2 unscaled to send knob A of the deck's mixer half, on the calling thread.
   */
  protected void _panning()
  {
    put(UMMidiActions.ACTION_MIXER_PAN, new MidiAction() { 
       @Override public void actionPerformed(MidiStroke ms, int playerId) 
       {
	 FaderControl fader;
	 if(1 == playerId) {
	   fader = MainMixerPanel.getInstance().leftMixer.getSendKnobA();
	 } else {
	   fader = MainMixerPanel.getInstance().rightMixer.getSendKnobA();
	 }
	 fader.setValue(ms.getData2());
       }
    });
  }
  /**
   * Drives send knob D, the knob the high EQ control drives in effects mode. Null knobs are
   * skipped.
   */
  protected void _flanger()
  {
    put(UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER, new MidiAction() { 
       @Override public void actionPerformed(MidiStroke ms, int playerId) 
       {
	 FaderControl fader;
	 if(playerId == 1) {
	   fader = MainMixerPanel.getInstance().leftMixer.getSendKnobD();
	 } else {
	   fader = MainMixerPanel.getInstance().rightMixer.getSendKnobD();
	 }
	 if(fader != null) {
	   fader.setValue(ms.getData2());
	 }
       }
    });
  }
  
  /**
   * Drives send knob B, shared with the mid EQ control in effects mode.
   */
  protected void _cutoff()
  {
    put(UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF, new MidiAction() { 
      @Override public void actionPerformed(MidiStroke ms, int playerId) 
      {
	FaderControl fader;
	if(playerId == 1) {
	  fader = MainMixerPanel.getInstance().leftMixer.getSendKnobB();
	} else {
	  fader = MainMixerPanel.getInstance().rightMixer.getSendKnobB();
	}
	if(fader != null) {
	  fader.setValue(ms.getData2());
	}
      }
    });
  }
  
  /**
   * Drives send knob C, shared with the low EQ control in effects mode.
   */
  protected void _resonance()
  {
    put(UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE, new MidiAction() { 
      @Override public void actionPerformed(MidiStroke ms, int playerId) 
      {
	FaderControl fader;
	if(playerId == 1) {
	  fader = MainMixerPanel.getInstance().leftMixer.getSendKnobC();
	} else {
	  fader = MainMixerPanel.getInstance().rightMixer.getSendKnobC();
	}
	if(fader != null) {
	  fader.setValue(ms.getData2());
	}
      }
    });
  }
  
  /**
   * Each full press toggles the deck's filter control. The flanger LED follows through the filter
   * control listener set up in initListeners.
   */
  protected void _flanger_onoff()
  {
    put(UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER_ONOFF, new MidiAction() { 
      @Override public void actionPerformed(MidiStroke ms, int playerId) 
       {
	 if(ms.getData2() >= data2PressedValue) {
	   PlayerItemListener button;
	   if(playerId == 1) {
	     button = MainMixerPanel.getInstance().leftMixer.getFilterControl();
	   } else {
	     button = MainMixerPanel.getInstance().rightMixer.getFilterControl();
	   }
	   if(button != null) {
	     button.setSelected(!button.isSelected());
	   }
	 }
       }
    });
  }
  
  /**
   * Each full press toggles the deck's reverb control, which is the resonance LED's source.
   */
  protected void _resonance_onoff()
  {
    put(UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF, new MidiAction() { 
      @Override public void actionPerformed(MidiStroke ms, int playerId) 
      {
	if(ms.getData2() >= data2PressedValue) {
	  PlayerItemListener button;
	  if(playerId == 1) {
	    button = MainMixerPanel.getInstance().leftMixer.getReverbControl();
	  } else {
	    button = MainMixerPanel.getInstance().rightMixer.getReverbControl();
	  }
	  if(button != null) {
	    button.setSelected(!button.isSelected());
	  }
	}
      }
    });
  }
  
  /**
   * Each full press toggles the deck's echo control, which is the cutoff LED's source.
   */
  protected void _cutoff_onoff()
  {
    put(UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF, new MidiAction() { 
       @Override public void actionPerformed(MidiStroke ms, int playerId) 
       {
	 if(ms.getData2() >= data2PressedValue) {
	   PlayerItemListener button;
	   if(playerId == 1) {
	     button = MainMixerPanel.getInstance().leftMixer.getEchoControl();
	   } else {
	     button = MainMixerPanel.getInstance().rightMixer.getEchoControl();
	   }
	   if(button != null) {
	     button.setSelected(!button.isSelected());
	   }
	 }
       }
    });
  }

	
	/**
	 * Three button mode 0 follows the button state, mode 1 toggles on press.
	 */
	protected void _threeButtons()
	{		
		put(UMMidiActions.ACTION_MIXER_EQ_HIGH_KILL, new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke ms, int deck)
			{
				int data2 = ms.getData2(); 
				
				if (deck == 1)
				{
					// Any threeButtonMode other than 0 or 1 leaves the kill buttons alone.
					if (threeButtonMode == 0)
					{
						EqKillButton eq = MainMixerPanel.getInstance().leftMixer.getHighEqSlider();
						// The kill follows the button: 127 engages it and anything else, such as a
						// release at 0, disengages it.
						eq.setSelected(data2 == 127);
					}
					else if (threeButtonMode == 1)
					{
						PlayerItemListener eq = MainMixerPanel.getInstance().leftMixer.getHighEqSlider();
						// Toggles only on 127, so the release message leaves the state as it is.
						if (data2 == 127)
						{
							eq.setSelected(!eq.isSelected());
						}
					}
				}
				else
				{
					if (threeButtonMode == 0)
					{
						EqKillButton eq = MainMixerPanel.getInstance().rightMixer.getHighEqSlider();
						eq.setSelected(data2 == 127);
					}
					else if (threeButtonMode == 1)
					{
						PlayerItemListener eq = MainMixerPanel.getInstance().rightMixer.getHighEqSlider();
						if (data2 == 127)
						{
							eq.setSelected(!eq.isSelected());
						}
					}
				}
			}
		});
		
		// Same logic as the high kill, applied to the mid EQ kill buttons.
		put(UMMidiActions.ACTION_MIXER_EQ_MID_KILL, new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke ms, int deck)
			{
				int data2 = ms.getData2(); 
				
				if (deck == 1)
				{
					if (threeButtonMode == 0)
					{
						EqKillButton eq = MainMixerPanel.getInstance().leftMixer.getMidEqSlider();
						eq.setSelected(data2 == 127);
					}
					else if (threeButtonMode == 1)
					{
						PlayerItemListener eq = MainMixerPanel.getInstance().leftMixer.getMidEqSlider();
						if (data2 == 127)
						{
							eq.setSelected(!eq.isSelected());
						}
					}
				}
				else
				{
					if (threeButtonMode == 0)
					{
						EqKillButton eq = MainMixerPanel.getInstance().rightMixer.getMidEqSlider();
						eq.setSelected(data2 == 127);
					}
					else if (threeButtonMode == 1)
					{
						PlayerItemListener eq = MainMixerPanel.getInstance().rightMixer.getMidEqSlider();
						if (data2 == 127)
						{
							eq.setSelected(!eq.isSelected());
						}
					}
				}
			}
		});
		
		// Same logic as the high kill, applied to the low EQ kill buttons.
		put(UMMidiActions.ACTION_MIXER_EQ_LOW_KILL, new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke ms, int deck)
			{
				int data2 = ms.getData2(); 
				
				if (deck == 1)
				{
					if (threeButtonMode == 0)
					{
						EqKillButton eq = MainMixerPanel.getInstance().leftMixer.getLowEqSlider();
						eq.setSelected(data2 == 127);
					}
					else if (threeButtonMode == 1)
					{
						PlayerItemListener eq = MainMixerPanel.getInstance().leftMixer.getLowEqSlider();
						if (data2 == 127)
						{
							eq.setSelected(!eq.isSelected());
						}
					}
				}
				else
				{
					if (threeButtonMode == 0)
					{
						EqKillButton eq = MainMixerPanel.getInstance().rightMixer.getLowEqSlider();
						eq.setSelected(data2 == 127);
					}
					else if (threeButtonMode == 1)
					{
						PlayerItemListener eq = MainMixerPanel.getInstance().rightMixer.getLowEqSlider();
						if (data2 == 127)
						{
							eq.setSelected(!eq.isSelected());
						}
					}
				}
			}
		});
	}
	
	protected void actionVolume()
	{
		put(UMMidiActions.ACTION_MIXER_VOLUME, new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke ms, int deck)
			{
				// The fader is the mixer half's getFxSlider control.
				VolumeFader volume;
				if (deck == 1)
				{
				    volume	= MainMixerPanel.getInstance().leftMixer.getFxSlider();
				}
				else
				{
					volume	= MainMixerPanel.getInstance().rightMixer.getFxSlider();
				}
				
				// Scales 0..127 onto volume units: 64 gives 5000.0 and 127 gives 127 * 10000 / 128
				// = 9921.875, so the top value never reaches exactly 10000.
				double volumeValue	= ms.getData2() * 10000.0 / 128.0;
				
				SwingInvoker.runOnEdt(new Runnable() {
					@Override
					public void run() {
						volume.setVolume(volumeValue);
				    }
				});
			}
		});
	}
	
	/**
	 * Passes data2 straight to the crossfader's applyMidiValue on the calling thread, so the
	 * scaling lives in the fader control.
	 */
	protected void _crossfader()
	{
		put(UMMidiActions.ACTION_MIXER_CROSSFADER, new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke ms, int deck)
			{
				CrossfaderPanel crossfader = MainMixerPanel.getInstance().crossfader;
				crossfader.faderControl.applyMidiValue(ms.getData2());
			}
		});
	}
	
	/**
	 * Each full press toggles the deck's cue monitor button, which is the crossfader's left or
	 * right crossfade slider, on the EDT.
	 */
	protected void _monitorSwitch()
	{
		put(UMMidiActions.ACTION_MIXER_MONITOR_ONOFF, new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke ms, int deck)
			{
				int data2 = ms.getData2();
				
				if (data2 >= data2PressedValue)
				{
					final MonitorButton monitorButton;
					
					if (deck == 1)
					{
						monitorButton = MainMixerPanel.getInstance().crossfader.leftCrossfadeSlider;
					}
					else
					{
						monitorButton = MainMixerPanel.getInstance().crossfader.rightCrossfadeSlider;
					}
					SwingInvoker.runOnEdt(new Runnable()
					{
						@Override
						public void run()
						{
							monitorButton.setSelected(!monitorButton.isSelected());
						}
					});
				}				
			}
		});
	}
	
	/**
	 * Sets the deck's volume knob from the raw MIDI value through setMidiValue on the EDT.
	 */
	protected void _monitor()
	{
		put(UMMidiActions.ACTION_MIXER_MONITOR, new MidiAction()
		{
			@Override
			public void actionPerformed(final MidiStroke ms, int deck)
			{
				final FaderControl monitorKnob;
				
				if (deck == 1)
				{
					monitorKnob = MainMixerPanel.getInstance().leftMixer.getVolumeKnob();
				}
				else
				{
					monitorKnob = MainMixerPanel.getInstance().rightMixer.getVolumeKnob();
				}
				SwingInvoker.runOnEdt(new Runnable()
				{
					@Override
					public void run()
					{
						monitorKnob.setMidiValue(ms.getData2());						
					}
				});
				
			}
		});
	}

	/**
	 * Sets the deck's normalization knob from the raw MIDI value, on the calling thread.
	 */
	protected void _gain()
	{
		put(UMMidiActions.ACTION_MIXER_GAIN, new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke ms, int deck)
			{
				FaderControl gainKnob;
				
				if (deck == 1)
				{
					gainKnob = MainMixerPanel.getInstance().leftMixer.getNormalizationKnob();
				}
				else
				{
					gainKnob = MainMixerPanel.getInstance().rightMixer.getNormalizationKnob();
				}
				gainKnob.setMidiValue(ms.getData2());				
			}
		});
	}

	/**
	 * Console mode 0 drives the player, 1 the file archive, 2 the playlist.
	 */
	protected void _jogwheel()
	{
		put(UMMidiActions.ACTION_SP_JOGWHEEL, new MidiAction()
		{
			@Override
			public void actionPerformed(final MidiStroke ms, final int deck)
			{
				// A disabled wheel drops the event before direction tracking, so
				// jogwheelLastDirection stays as it was.
				if (!jogwheelEnable)
				{
					return;
				}				
				// The direction is updated before routing, for every console mode.
				calcJogwheelDirection(ms.getData2());
				
				if (consoleMode == 0)
				{
					PlayButton playButton = null;
					SoundPlayer player = getSoundPlayerPanel(deck);
					if (player != null)
					{
						playButton = player.playButton;
					}
					
					// Vinyl mode with a touch-sensitive wheel that is not pressed: a deck whose
					// play button state is neither 0 nor 2 is pitch-bent and any other deck
					// scratches. A pressed wheel, or one without touch sensing, always scratches.
					if (SystemPreferences.getInstance().isVinylMode())
					{
						if (isJogwheelTouchable())
						{
							if (!jogwheelPressed.get(deck))
							{
								if (playButton != null && playButton.state != 2 && playButton.state != 0)
								{
									jogwheelForPitching(deck, ms);
								}
								else
								{
									jogwheelForScratching(ms, deck);									
								}
							}
							else
							{
								jogwheelForScratching(ms, deck);
							}
						}
						else
						{
							jogwheelForScratching(ms, deck);
						}
					}
					else
					if (player != null)
					{
						// CD mode: a playing deck is pitch-bent unless it is frame searching, and
						// a stopped deck frame-searches.
						if (player.player.isPlaying())
						{
							NativePlayer nativePlayer = player.player;
							if (!nativePlayer.frameSearching)
							{
								jogwheelForPitching(deck, ms);
							}
							else
							{
								jogwheelForFrameSearching(deck, ms);
							}
						}
						else
						{
							jogwheelForFrameSearching(deck, ms);
						}
					}
					else
					{
						jogwheelForPitching(deck, ms);
					}
				}
				else if (consoleMode == 1)
				{	
					jogwheelForFAMode(deck, ms);
				}
				else if (consoleMode == 2)
				{
					jogwheelForPlaylistMode(deck, ms);
				}
				
				// Stored after routing, so calcSpeedsetByTime on the next event compares the new
				// direction with this one.
				jogwheelLastDirection = currentJogwheelDirection;
			}
		});
	}
	
	/**
	 * Updates the jogwheel direction and resets the FA mode distance when it reverses.
	 * @param data2
	 */
	public void calcJogwheelDirection(int data2)
	{
		// A value equal to the center counts as direction 1. The FA mode distance is reset only on
		// a real reversal, never on the first event after the direction was 0.
		if (data2 < data2CenterValue)
		{
			// Example: after a 65 left the direction at 1, a following 63 zeroes
			// jogwheelFAModeDistance and sets the direction to 2.
			if (currentJogwheelDirection == 1)
			{
				jogwheelFAModeDistance = 0;
			}
			currentJogwheelDirection = 2;
		}
		else
		{
			if (currentJogwheelDirection == 2)
			{
				jogwheelFAModeDistance = 0;
			}
			currentJogwheelDirection = 1;
		}
	}
	
	@Deprecated
	protected void jogwheelForScratching(MidiStroke ms, int deck)
	{
		// Centres the value into a signed tick count, so 70 becomes +6 and 58 becomes -6, before
		// the direction multiplier is applied.
		int data2 = (ms.getData2() - data2CenterValue);
		jogwheelForScratching(deck, data2 * jogwheelDirectionValue);
	}

	@Deprecated
	protected void jogwheelForFrameSearching(int deck, MidiStroke ms)
	{
		// values above the center count as negative steps
		int data2 = (ms.getData2() > data2CenterValue) ? ms.getData2() - 128: ms.getData2();
		// For example, 127 arrives as -1 and 65 as -63, while 0 to 64 pass through unchanged,
		// before the direction multiplier.
		jogwheelForFrameSearching(deck, data2 * jogwheelDirectionValue);
	}

	@Deprecated
	protected synchronized void jogwheelForPitching(int deck, MidiStroke ms)
	{
		// Centred as for scratching: 66 gives +2 ticks and 62 gives -2.
		int data2 = (ms.getData2() - data2CenterValue);
		jogwheelForPitching(deck, data2 * jogwheelDirectionValue);
	}
	
	@Deprecated
	protected void jogwheelForFAMode(int deck, MidiStroke ms)
	{
		// Only the sign matters downstream; 64 gives 0, which counts as forward.
		jogwheelForFAMode(deck, ms.getData2() - data2CenterValue);
	}

	@Deprecated
	protected void jogwheelForPlaylistMode(int deck, MidiStroke ms)
	{
		// Same centring as the file archive mode; the playlist handler uses only the sign.
		jogwheelForPlaylistMode(deck, ms.getData2() - data2CenterValue);
	}
	
	/**
	 * Routes the dedicated scratch key straight to scratching, without the enable, console mode
	 * and vinyl checks in _jogwheel.
	 */
	protected void _jogwheelForScratching()
	{
		put(UMMidiActions.ACTION_SP_JOGWHEEL_SCRATCHING, new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke ms, int deck)
			{
				jogwheelForScratching(ms, deck);
			}
		});
	}
	
	/**
	 * Routes the dedicated pitch bend key straight to pitching, without the enable and mode checks
	 * in _jogwheel.
	 */
	protected synchronized void _jogwheelForPitching()
	{
		put(UMMidiActions.ACTION_SP_JOGWHEEL_PITCHBEND, new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke ms, int deck)
			{
				jogwheelForPitching(deck, ms);
			}
		});
	}

	/**
	 * Detouching first ends any drag left over from a missed touch-off, so every touch message
	 * starts a fresh scratch and records a new start position.
	 */
	public void _jogwheelTouched()
	{
		put(UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_ON, new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke ms, int deck)
			{
				jogwheelDetouched(deck);
				jogwheelTouched(deck);
			}
		});
	}
	
	/**
	 * Ends the drag and clears the pressed state, whatever data2 is.
	 */
	public void _jogwheelDeTouched()
	{
		put(UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_OFF, new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke ms, int deck)
			{
				jogwheelDetouched(deck);
			}
		});
	}
	
	protected void _mute()
	{
		put(UMMidiActions.ACTION_MIXER_MUTE, new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke ms, int deck)
			{
				// Exactly 127 mutes and anything else unmutes. The mute buttons are the
				// crossfader's left and right crossfade knobs, set on the calling thread.
				boolean selected = (ms.getData2() == 127);
				CrossfaderPanel crossfader;
				if (deck == 1)
				{
					crossfader = MainMixerPanel.getInstance().crossfader;
					crossfader.leftCrossfadeKnob.setSelected(selected);
				}
				else
				{
					crossfader = MainMixerPanel.getInstance().crossfader;
					crossfader.rightCrossfadeKnob.setSelected(selected);
				}
			}
		});
	}
	
	/**
	 * Moves keyboard focus between the two decks' playlist tables; when neither has focus, deck
	 * 1's table gets it. data2 is not checked, so a press and its release each switch the focus.
	 */
	protected void _setPlaylistFocus()
	{
		put(UMMidiActions.ACTION_GUI_CHANGE_PLAYER_FOCUS, new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke ms, int deck)
			{
				JTable playlistTable1 = getSoundPlayerPanel1().controller.table;
				JTable playlistTable2 = getSoundPlayerPanel2().controller.table;
				
				if (playlistTable1.hasFocus())
				{
					playlistTable2.requestFocus();
				}
				else
				{
					playlistTable1.requestFocus();
				}
			}
		});
	}
	
	/**
	 * Set focus to fa tree view.
	 */
	protected void _setFocusToFATree()
	{
		// On a full press, focuses the file archive group tree through ControlFocusPolicy on the
		// EDT.
		put(UMMidiActions.ACTION_GUI_SET_FOCUS_TO_FATREE, new MidiAction()
		{			
			@Override
			public void actionPerformed(MidiStroke ms, int deck)
			{
				int data2 = ms.getData2();
				if (data2 >= data2PressedValue)
				{
					SwingInvoker.runOnEdt(new Runnable()
					{					
						@Override
						public void run()
						{
							FileArchiveGroupTree tree = FileArchivePanel.getInstance().getFileArchiveGroupsTree();
							ControlFocusPolicy.getInstance().focusComponent(tree);
						}
					});
				}
			}
		});
	}

	/**
	 * Set focus to fa table view.
	 */	
	protected void _setFocusToFATable()
	{
		put(UMMidiActions.ACTION_GUI_SET_FOCUS_TO_FATABLE, new MidiAction()
		{			
			@Override
			public void actionPerformed(MidiStroke ms, int deck)
			{
				int data2 = ms.getData2();
				if (data2 >= data2PressedValue)
				{
					SwingInvoker.runOnEdt(new Runnable()
					{					
						@Override
						public void run()
						{
							FileArchiveTable table = FileArchivePanel.getInstance().getFileArchiveTable();
							// Selects the first row when nothing is selected and the table has
							// rows, so the row actions that follow have a starting point.
							if (table.getSelectedRow() < 0 && table.getRowCount() > 0)
							{
								((SearchTable) table).selectRow(0);
							}
							ControlFocusPolicy.getInstance().focusComponent(table);
						}
					});
				}				
			}
		});
	}
	
	/**
	 * A press advances consoleMode on a new thread and tells the MIDI info panel which mode is now
	 * active. The field is static, so every map switches at once.
	 */
	public void _changeConsoleMode()
	{
		put(UMMidiActions.ACTION_MIDI_CHANGE_CONSOLE_MODE, new MidiAction()
		{			
			@Override
			public void actionPerformed(MidiStroke ms, int deck)
			{
				int data2 = ms.getData2();
				if (data2 >= data2PressedValue)
				{
					new Thread(new Runnable()
					{					
						@Override
						public void run()
						{
							// Example: from the playlist mode 2, (2 + 1) % 3 gives 0, the player
							// mode.
							consoleMode = (consoleMode + 1) % 3;
							switch (consoleMode)
							{
							case 0:
								MidiControllerOldWay.getInstance().getMidiInfoPanel().selectConsoleModePlayer();
								break;
							case 1:
								MidiControllerOldWay.getInstance().getMidiInfoPanel().selectConsoleModeFileArchive();
								break;
							case 2:
								MidiControllerOldWay.getInstance().getMidiInfoPanel().selectConsoleModePlaylist();
								break;
							}
						}
					}).start();
				}				
			}
		});
	}
	
	/**
	 * A press toggles the archive view of the tool switch panel on a new thread.
	 */
	public void _changeToolSwitchPanel()
	{
		put(UMMidiActions.ACTION_GUI_CHANGE_TOOLSWITCHPANEL, new MidiAction()
		{			
			@Override
			public void actionPerformed(MidiStroke ms, int deck)
			{
				int data2 = ms.getData2();
				if (data2 >= data2PressedValue)
				{
					new Thread(new Runnable()
					{					
						@Override
						public void run()
						{
							ToolSwitchPanel.getInstance().toggleArchive();
						}
					}).start();
				}								
			}
		});
	}
	
	/**
	 * A press clicks the deck's syncMode control on the calling thread.
	 */
	protected void _changePitchMode()
	{
		put(UMMidiActions.ACTION_SP_SWITCH_PITCH_TIME, new MidiAction()
		{			
			@Override
			public void actionPerformed(MidiStroke ms, int deck)
			{
				int data2 = ms.getData2();
				if (data2 >= data2PressedValue)
				{
					SoundPlayer player = getSoundPlayerPanel(deck);
					player.syncMode.doClick(0);
				}				
			}
		});
	}
	
	/**
	 * Registers two keys that expand or collapse the selected file archive group on a full press.
	 */
	public void _openAndCloseTree()
	{
		put(UMMidiActions.ACTION_FA_OPEN_SELECTED_GROUP, new MidiAction()
		{			
			@Override
			public void actionPerformed(MidiStroke ms, int deck)
			{
				int data2 = ms.getData2();
				if (data2 >= data2PressedValue)
				{
					openSelectedFileArchiveGroup();
				}				
			}
		});
		put(UMMidiActions.ACTION_FA_CLOSE_SELECTED_GROUP, new MidiAction()
		{			
			@Override
			public void actionPerformed(MidiStroke ms, int deck)
			{
				int data2 = ms.getData2();
				if (data2 >= data2PressedValue)
				{
					closeSelectedFileArchiveGroup();
				}				
			}
		});
	}
	
	/**
	 * Mode 0 forwards to the search action for the same deck, and mode 1 to the open group action.
	 * Mode 2 loads the selected playlist file into deck 2, while the backward twin uses deck 1, so
	 * the pair of buttons chooses the deck in playlist mode.
	 */
	public void _searchForwardAndOpenTree()
	{
		put(UMMidiActions.ACTION_SPECIAL_SEARCH_FORWARD_AND_OPEN_TREE, new MidiAction()
		{			
			@Override
			public void actionPerformed(MidiStroke ms, int deck)
			{
				if (consoleMode == 0)
				{
					// The action is looked up at call time, so this runs whatever was registered
					// under that key last.
					MidiAction action = (MidiAction) am.get(UMMidiActions.ACTION_SP_SEARCH_FORWARD);
					action.actionPerformed(ms, deck);
				}
				else if (consoleMode == 1)
				{
					MidiAction action = (MidiAction) am.get(UMMidiActions.ACTION_FA_OPEN_SELECTED_GROUP);
					action.actionPerformed(ms, deck);
				}
				else if (consoleMode == 2)
				{
					MidiAction action = (MidiAction) am.get(UMMidiActions.ACTION_PL_LOAD_SELECTED_PLAYLIST_FILE);
					action.actionPerformed(ms, 2);
				}
			}	
		});
	}
	
	/**
	 * Backward twin of _searchForwardAndOpenTree: search backward, close the group, or load into
	 * deck 1.
	 */
	public void _searchBackwardAndCloseTree()
	{
		put(UMMidiActions.ACTION_SPECIAL_SEARCH_BACKWARD_AND_CLOSE_TREE, new MidiAction()
		{			
			@Override
			public void actionPerformed(MidiStroke ms, int deck)
			{
				if (consoleMode == 0)
				{
					MidiAction action = (MidiAction) am.get(UMMidiActions.ACTION_SP_SEARCH_BACKWARD);
					action.actionPerformed(ms, deck);
				}
				else if (consoleMode == 1)
				{
					MidiAction action = (MidiAction) am.get(UMMidiActions.ACTION_FA_CLOSE_SELECTED_GROUP);
					action.actionPerformed(ms, deck);
				}
				else if (consoleMode == 2)
				{
					MidiAction action = (MidiAction) am.get(UMMidiActions.ACTION_PL_LOAD_SELECTED_PLAYLIST_FILE);
					action.actionPerformed(ms, 1);
				}
			}	
		});
	}
	
	/**
	 * Loads the deck's selected playlist file on a full press.
	 */
	public void _loadSelectedPlaylistFile()
	{
		put(UMMidiActions.ACTION_PL_LOAD_SELECTED_PLAYLIST_FILE, new MidiAction()
		{			
			@Override
			public void actionPerformed(MidiStroke ms, int deck)
			{
				int data2 = ms.getData2();
				if (data2 >= data2PressedValue)
				{
					loadSelectedPlaylistFile(deck);
				}				
			}
		});
	}
	
	/**
	 * @param deck
	 */
	public void loadSelectedPlaylistFile(int deck)
	{
		// Asks the deck to load its own selected playlist file, with no follow-up runnables.
		SoundPlayer player = getSoundPlayerPanel(deck);
		player.loadSelectedFile(new Runnable[0]);
	}


    /**
     * Depending on {@link #consoleMode}, searches forward, adds the file
     * archive selection or loads the selected playlist file.
     */
    public void _searchForwardAndAddToPlaylist() {
        put(UMMidiActions.ACTION_SPECIAL_SEARCH_FORWARD_AND_ADD_FILE_TO_PLAYLIST, new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int id) {
                // In mode 1 the deck number is passed on, while the backward twin always passes
                // deck 1.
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
                    // Always deck 1 here, whatever deck the message came from.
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
        // Only the first selected file is used. The player lookup and the load run on the EDT,
        // where the playlist table updates its entry for the file before the load and refreshes
        // afterwards.
        final UMFileArchiveFile[] files = FileArchivePanel.getInstance().getFileArchiveTable().getSelectedFiles().toArray(new UMFileArchiveFile[0]);
        if (files != null && files.length > 0) {
            final UMFileArchiveFile file = files[0];
            if (null != file) {
                SwingInvoker.runOnEdt(new Runnable() {
                    public void run() {
                        SoundPlayer player = getSoundPlayerPanel(playerID);
                        PlaylistPanel controller = player.controller;
                        AbstractTrackTable table = controller.table;
                        table.updateFile(file);
                        player.loadFile(file, new Runnable[0]);
                        table.refreshModel();
                    }
                });
            }
        }
    }

    /**
     * A full press clicks the deck's syncControl on the EDT.
     */
    public void _syncBPM() {
        put(UMMidiActions.ACTION_SP_SYNC_BPM, new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int id) {
                int pressed = stroke.getData2();
                if (pressed >= data2PressedValue) {
                    SwingInvoker.runOnEdt(new Runnable() {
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
    protected void _switchVinylCDMode() {
        put(UMMidiActions.ACTION_SP_SWITCH_VINYL_CD_MODE, new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int id) {
                int pressed = stroke.getData2();
                if (pressed >= data2PressedValue) {
                    boolean isVinyl = SystemPreferences.getInstance().isVinylMode();
                    boolean newValue = !isVinyl;
                    // Leaving vinyl mode: a deck in the middle of a scratch is detouched and put
                    // back into normal play before the preference flips.
                    if (isVinyl) {//switch to Cd mode from vinyl mode
                        DualPlayerController pctrl = DualPlayerController.getInstance();
                        SoundPlayer player1 = pctrl.player1;
                        DualPlayerController pctrl2 = DualPlayerController.getInstance();
                        SoundPlayer player2 = pctrl2.player2;
                        // stop syncing in the first channel
                        if (player1.syncing) {
                            // Detouching first clears the drag state and lastTime, so a late jog
                            // event cannot continue the scratch after resetAndPlay.
                            jogwheelDetouched(player1.player.getPlayerId());
                            player1.resetAndPlay();
                        }
                        // stop syncing in the second channel
                        if (player2.syncing) {
                            jogwheelDetouched(player2.player.getPlayerId());
                            player2.resetAndPlay();
                        }
                    }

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
    protected void _changeFocus() {
        // A value above 64 moves focus forward and 64 or below moves it backward; afterwards the
        // newly focused list is given a selection if it has none.
        put(UMMidiActions.ACTION_CHANGE_FOCUS, new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int id) {
                ControlFocusPolicy focusPolicy = ControlFocusPolicy.getInstance();
                Component focusedComponent = focusPolicy.focusedComponent;
                if (stroke.getData2() > data2CenterValue) {
                    focusedComponent.transferFocus();
                } else {
                    focusedComponent.transferFocusBackward();
                }
                // Reads the focused component again inside the check, so it sees what the policy
                // reports after the transfer.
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
        // The component is captured before the check is queued, so a later focus change does not
        // redirect it.
        if (focusedComponent instanceof AbstractTrackTable) {
            SwingInvoker.runOnEdt(new Runnable() {
                public void run() {
                    if (((AbstractTrackTable) focusedComponent).getSelectedRow() < 0) {
                        ((SearchTable) focusedComponent).selectRow(0);
                    }
                }
            });
        } else if (focusedComponent instanceof FileArchiveTable) {
            SwingInvoker.runOnEdt(new Runnable() {
                public void run() {
                    if (((FileArchiveTable) focusedComponent).getSelectedRow() < 0) {
                        ((SearchTable) focusedComponent).selectRow(0);
                    }
                }
            });
        } else if (focusedComponent instanceof FileArchiveGroupTree) {
            SwingInvoker.runOnEdt(new Runnable() {
                public void run() {
                    if (((FileArchiveGroupTree) focusedComponent).getSelectedItem() == null) {
                        ((FileArchiveGroupTree) focusedComponent).selectRoot();
                    }
                }
            });
        }
    }

    /**
     * Rewrites the stroke's data2 to 0 and reuses ACTION_CHANGE_FOCUS, which then moves backward
     * because 0 is not above 64. The stroke object itself is changed, so the caller sees data2 0
     * afterwards.
     */
    protected void _setFocusPrevious() {
        put(UMMidiActions.ACTION_FOCUS_PREVIOUS, new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int id) {
                int pressed = stroke.getData2();
                if (pressed >= data2PressedValue) {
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

    /**
     * Rewrites data2 to 127 so ACTION_CHANGE_FOCUS moves forward; like the previous action, it
     * changes the caller's stroke.
     */
    protected void _setFocusNext() {
        put(UMMidiActions.ACTION_FOCUS_NEXT, new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int id) {
                int pressed = stroke.getData2();
                if (pressed >= data2PressedValue) {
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
                    // moveFileLocked is true unless the move button is held; while it is held, the
                    // row buttons call moveSelectedFileInPlaylist instead.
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
        // While moving is locked, a press starts the shared 200 ms timer, whose first step is
        // immediate, and a release stops it. While unlocked, every message, press or release,
        // calls moveSelectedFileInPlaylist.
        put(UMMidiActions.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE, new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int id) {
                int pressed = stroke.getData2();
                if (moveFileLocked) {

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
        // Mirror of the next-row action: a full press selects the previous row, or moves up when
        // moving is unlocked.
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
        // Mirror of the multi-fire next action, using the shared previous-row timer.
        put(UMMidiActions.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE, new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int id) {
                int pressed = stroke.getData2();
                if (moveFileLocked) {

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
    protected void _moveSelectedFileInPlaylist() {
        // Only exactly 127 unlocks; any lower value, such as the release, locks again.
        put(UMMidiActions.ACTION_PL_MOVE_SELECTED_FILES_IN_PLAYLIST, new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int id) {
                int valueData2 = stroke.getData2();
                moveFileLocked = valueData2 < data2MaxValue;
            }
        });
    }

    /**
     * Selects the next or the previous row, depending on the controller value.
     */
    protected void _changeRowInFocusedComponent() {
        // Turns a relative value into one press of the single-fire row actions: above 64 means
        // next row, 64 or below means previous row. data2 is set to 127 first so the target's
        // press check passes; the caller's stroke keeps that value.
        put(UMMidiActions.ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT, new MidiAction() {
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
     * multifire action for changing a row in focused component.
     */
    protected void _changeRowInFocusedComponent_MultiFire() {
        // Same as _changeRowInFocusedComponent, delegating to the same single-fire actions.
        // createDefaultActions does not register it.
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
        // On a full press, sends the first selected entry of the focused track table or file
        // archive table to the preview player as player event 24, with the entry's row as the drop
        // position. Both type checks run, not else-if.
        put(UMMidiActions.ACTION_PL_PREVIEWPLAYER, new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int id) {
                int pressed = stroke.getData2();
                if (pressed >= data2PressedValue) {
                    ControlFocusPolicy focusPolicy = ControlFocusPolicy.getInstance();
                    Component focusedComponent = focusPolicy.focusedComponent;

                    if (focusedComponent instanceof AbstractTrackTable) {
                        KaraokeSinger file = ((AbstractTrackTable) focusedComponent).getSelectedTracks()[0];
                        PlayerEventDispatcher.getInstance().dispatchPlayerEvent(new PlayerEvent(24, new SampleDropPosition(file, (AbstractTrackTable) focusedComponent, ((AbstractTrackTable) focusedComponent).getRowOf(file))));
                    }

                    if (focusedComponent instanceof FileArchiveTable) {
                        UMFileArchiveFile file = ((FileArchiveTable) focusedComponent).getSelectedFiles().get(0);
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
                // Integer scaling onto the slider range: with a maximum of 100, data2 64 gives
                // 6400 / 127 = 50 and 127 gives exactly 100.
                int volumeValue = stroke.getData2() * volSlider.getMaximum() / data2MaxValue;
                volSlider.setValueSilently(volumeValue, false);

            }
        });
    }

    /**
     * Moves the video crossfader; only available in the Pro Entertain edition.
     */
    protected void _videoCrossfader() {
        put(UMMidiActions.ACTION_VIDEO_CROSSFADER, new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int id) {
                // Acts only when the edition check in SystemPreferences is true. The position is
                // data2 * maximum / 127 in integer math, so 127 reaches the maximum exactly.
                if(SystemPreferences.getInstance().isSolvaToProEntertain()) {
                    WidgetRegistry.getInstance();
                    VideoMixWidget.CrossfaderSlider cfs = VideoMixWidget.getCrossfader();
                    int newPos = stroke.getData2() * cfs.getMaximum() / data2MaxValue;
                    cfs.setValueSilently(newPos, false);
                }
            }
        });
    }

    /**
     * Toggles the single track mode of the player.
     */
    private void actionSwitchSingleTracks() {
        // Toggles the deck's single-tracks control on every message, press or release. It is
        // registered through am.put rather than put, so a subclass override of put never sees it.
        MidiAction midiAction = new MidiAction() {
            public void actionPerformed(MidiStroke stroke, int id) {
                DualPlayerController pctrl = DualPlayerController.getInstance();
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
    protected void _loadCuePoint() {
        // Every message, press or release, loads or saves a cue point; pads 1 to 6 map to indices
        // 0 to 5. Registered through am.put directly.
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

    /**
     * Both keys call loadOrSaveLoopRange with index 0 or 1, on every message.
     */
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
        // Returns quietly for an unknown deck or an empty deck. The stored ranges come back as a
        // raw map keyed by index, and the int index is boxed to Integer for the lookup; a missing
        // entry leaves the loop unchanged.
        DualPlayerController pctlr = DualPlayerController.getInstance();
        SoundPlayer player = pctlr.getPlayer(id);
        if (player == null) {
            return;
        }

        KaraokeSinger file = player.currentFile;

        if (file != null) {
            FileArchive archive = FileArchive.getInstance();
            HashMap map = archive.lazyLoadLoopRanges(player.currentFile);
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
        // Reads getFileLength into position and getCuePoint into duration and stores them under
        // the index. A negative index stores nothing and switches off whichever of the loop set or
        // loop out buttons is on, checking loop set first. In both cases an event of type 34
        // carries the index and the file.
        long position = player.player.getFileLength();
        long duration = player.player.getCuePoint();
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


    /**
     * In cue save mode the pad stores the current position as that cue point and leaves save mode,
     * so each save needs the mode enabled again. Otherwise the pad jumps to the stored cue point.
     */
    private void _loadOrSaveCuePoint(int playerID, int cuePointNumber) {
        SoundPlayer p = DualPlayerController.getInstance().getPlayer(playerID);
        if (SystemPreferences.getInstance().sp_isCueSaveModeEnabled(playerID)) {
            p.addCuePoint(cuePointNumber);
            SystemPreferences.getInstance().sp_setCueSaveModeEnabled(playerID, false);
        } else {
            p.loadCuePoint(cuePointNumber, false);
        }
    }

    private void actionSwitchJogMode() {
        put(UMMidiActions.ACTION_MIDI_JOG_MODE, new MidiAction() {

            @Override
            public void actionPerformed(MidiStroke stroke, int playerID) {
                if ((stroke.getData2() >= data2PressedValue)) {
                    // Example: mode 0 goes to 2, mode 2 goes to 0, and mode 1 or any other value
                    // goes to 0.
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
                    // The vinyl LED shows the new jog mode: on for scratch, off for pitch. Every
                    // deck other than 1 uses deck 2's LED.
                    if (playerID == 1) {
                        sendMidiOut(mo_p1_isVinyl, getJogwheelMode(playerID) == UMMidiActionMap.JOG_MODE_SCRATCH);
                    } else {
                        sendMidiOut(mo_p2_isVinyl, getJogwheelMode(playerID) == UMMidiActionMap.JOG_MODE_SCRATCH);
                    }
                }
            }
        });
    }

    /**
     * Creates the shared map on first use. Any later constructor reseeds decks 1 and 2 from the
     * stored preferences.
     */
    public static void setJogwheelMode(int m, int playerID) {
        if (jogwheelMode == null) {
            jogwheelMode = new HashMap<Integer, Integer>();
        }
        jogwheelMode.put(playerID, m);
    }

    public static int getJogwheelMode(int playerID) {
        // -1 falls back to the mode of player 1
        if (playerID == -1) {
            return jogwheelMode.get(1);
        } else {
            return jogwheelMode.get(playerID);
        }
    }

    protected void _pflMix() {
        put(UMMidiActions.ACTION_MIXER_PFL_MIX, new MidiAction() {

            @Override
            public void actionPerformed(MidiStroke stroke, int playerID) {
                int data = stroke.getData2();

                MainMixerPanel mmp = MainMixerPanel.getInstance();
                // One control crossfades the two monitor volume knobs: a value d sets the left
                // knob to 127 - d and the right knob to d, so 100 gives 27 and 100.
                mmp.leftMixer.getVolumeKnob().setMidiValue(127 - data);
                mmp = MainMixerPanel.getInstance();
                mmp.rightMixer.getVolumeKnob().setMidiValue(data);
            }
        });
    }

    /**
     * A full press calls stepRangeDown(true, true) on the deck's pitch config panel, looked up by
     * deck number.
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

    /**
     * A full press calls stepRangeUp(true, true) on the deck's pitch config panel.
     */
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

    /**
     * A full press calls stepRangeDown with false as the second argument.
     */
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
                javax.swing.SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        // A press (64 or more) stamps the time and the release decides. A hold of
                        // over 500 ms toggles automix and a shorter press clicks the fader panel;
                        // for example, releasing 600 ms after the press toggles automix. Both
                        // steps run on the EDT in message order.
                        if (stroke.getData2() >= data2CenterValue) {
                            startTimeADJ_Next = System.currentTimeMillis();
                        } else {
                            if ((System.currentTimeMillis() - startTimeADJ_Next) > 500) {
                                MainMixerPanel.getInstance().crossfader.skinConfig.toggleAutomix();
                            } else {
                                MainMixerPanel.getInstance().crossfader.skinConfig.getFaderPanel().doClick();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * A full press toggles the deck's loopInButton on the EDT.
     */
    protected void _setLoopIn() {
        put(UMMidiActions.ACTION_SP_SET_LOOP_IN, new MidiAction() {

            @Override
            public void actionPerformed(MidiStroke stroke, final int playerID) {
                if (stroke.getData2() >= data2PressedValue) {
                    javax.swing.SwingUtilities.invokeLater(new Runnable() {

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

    protected void _setLoopOut() {
        // Registers ACTION_SP_SET_LOOP_OUT through the overload, which clicks loop out on a full
        // press.
        _setLoopOut(true);
    }

    /**
     * A full press toggles the deck's cueSetButton, the beat loop, on the EDT.
     */
    public void _setLoopActive() {
        put(UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE, new MidiAction() {

            @Override
            public void actionPerformed(MidiStroke stroke, final int playerID) {
                if (stroke.getData2() >= data2PressedValue) {
                    javax.swing.SwingUtilities.invokeLater(new Runnable() {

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
     * A full press clicks loopClearButton and then runs the LED action with the same stroke, if
     * one is registered under that key.
     */
    public void _setLoopRangeIncrease() {
        put(UMMidiActions.ACTION_SP_SET_LOOP_RANGE_INCREASE, new MidiAction() {

            @Override
            public void actionPerformed(final MidiStroke stroke, final int playerID) {
                if (stroke.getData2() >= data2PressedValue) {
                    javax.swing.SwingUtilities.invokeLater(new Runnable() {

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
     * Like the increase action, but it clicks loopMarkButton.
     */
    protected void _setLoopRangeDecrease() {
        put(UMMidiActions.ACTION_SP_SET_LOOP_RANGE_DECREASE, new MidiAction() {

            @Override
            public void actionPerformed(final MidiStroke stroke, final int playerID) {
                if (stroke.getData2() >= data2PressedValue) {
                    javax.swing.SwingUtilities.invokeLater(new Runnable() {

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

    /**
     * A press here only queues a runnable that does nothing. A subclass can register its own
     * action under this key, which both loop range change actions call.
     */
    protected void _setLoopRangeLED() {
        put(UMMidiActions.ACTION_SP_SET_LOOP_RANGE_LED, new MidiAction() {

            @Override
            public void actionPerformed(MidiStroke stroke, final int playerID) {
                if (stroke.getData2() >= data2PressedValue) {
                    javax.swing.SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            // no LED output is sent
                        }
                    });
                }
            }
        });
    }

    public void _setLoopRange1() {
        put(UMMidiActions.ACTION_SP_SET_LOOP_RANGE_1, new MidiAction() {

            @Override
            public void actionPerformed(MidiStroke stroke, int playerID) {
                SoundPlayer p = getSoundPlayerPanel(playerID);
                LoopBeatButton cueSetButton = p.cueSetButton;
                // data2 is not checked, so a press and its release each run this on the calling
                // thread. A loop running at another length is switched off first, then the length
                // is set and the button toggled. For example, an active 4-beat loop is turned off
                // and restarted at 1 beat, while an active 1-beat loop is simply turned off.
                if (cueSetButton.isSelected() && cueSetButton.getRange() != LoopRange.LOOP_RANGE_1) {
                    cueSetButton.toggle();
                }
                cueSetButton.setRange(LoopRange.LOOP_RANGE_1);
                cueSetButton.toggle();
            }
        });
    }

    /**
     * Same logic as _setLoopRange1, with a 2-beat length.
     */
    public void _setLoopRange2() {
        put(UMMidiActions.ACTION_SP_SET_LOOP_RANGE_2, new MidiAction() {

            @Override
            public void actionPerformed(MidiStroke stroke, int playerID) {
                SoundPlayer p = getSoundPlayerPanel(playerID);
                LoopBeatButton cueSetButton = p.cueSetButton;
                if (cueSetButton.isSelected() && cueSetButton.getRange() != LoopRange.LOOP_RANGE_2) {
                    cueSetButton.toggle();
                }
                cueSetButton.setRange(LoopRange.LOOP_RANGE_2);
                cueSetButton.toggle();
            }
        });
    }

    /**
     * Same logic as _setLoopRange1, with a 4-beat length.
     */
    public void _setLoopRange4() {
        put(UMMidiActions.ACTION_SP_SET_LOOP_RANGE_4, new MidiAction() {

            @Override
            public void actionPerformed(MidiStroke stroke, int playerID) {
                SoundPlayer p = getSoundPlayerPanel(playerID);
                LoopBeatButton cueSetButton = p.cueSetButton;
                if (cueSetButton.isSelected() && cueSetButton.getRange() != LoopRange.LOOP_RANGE_4) {
                    cueSetButton.toggle();
                }
                cueSetButton.setRange(LoopRange.LOOP_RANGE_4);
                cueSetButton.toggle();
            }
        });
    }

    /**
     * Same logic as _setLoopRange1, with an 8-beat length.
     */
    public void _setLoopRange8() {
        put(UMMidiActions.ACTION_SP_SET_LOOP_RANGE_8, new MidiAction() {

            @Override
            public void actionPerformed(MidiStroke stroke, int playerID) {
                SoundPlayer p = getSoundPlayerPanel(playerID);
                LoopBeatButton cueSetButton = p.cueSetButton;
                if (cueSetButton.isSelected() && cueSetButton.getRange() != LoopRange.LOOP_RANGE_8) {
                    cueSetButton.toggle();
                }
                cueSetButton.setRange(LoopRange.LOOP_RANGE_8);
                cueSetButton.toggle();
            }
        });
    }

    /**
     * Same logic as _setLoopRange1, with a 1/16-beat length.
     */
    public void _setLoopRange1_16() {
        put(UMMidiActions.ACTION_SP_SET_LOOP_RANGE_1_16, new MidiAction() {

            @Override
            public void actionPerformed(MidiStroke stroke, int playerID) {
                SoundPlayer p = getSoundPlayerPanel(playerID);
                LoopBeatButton cueSetButton = p.cueSetButton;
                if (cueSetButton.isSelected() && cueSetButton.getRange() != LoopRange.LOOP_RANGE_1_16) {
                    cueSetButton.toggle();
                }
                cueSetButton.setRange(LoopRange.LOOP_RANGE_1_16);
                cueSetButton.toggle();
            }
        });
    }

    /**
     * Same logic as _setLoopRange1, with a 1/2-beat length.
     */
    public void _setLoopRange1_2() {
        put(UMMidiActions.ACTION_SP_SET_LOOP_RANGE_1_2, new MidiAction() {

            @Override
            public void actionPerformed(MidiStroke stroke, int playerID) {
                SoundPlayer p = getSoundPlayerPanel(playerID);
                LoopBeatButton cueSetButton = p.cueSetButton;
                if (cueSetButton.isSelected() && cueSetButton.getRange() != LoopRange.LOOP_RANGE_1_2) {
                    cueSetButton.toggle();
                }
                cueSetButton.setRange(LoopRange.LOOP_RANGE_1_2);
                cueSetButton.toggle();
            }
        });
    }

    /**
     * Same logic as _setLoopRange1, with a 1/4-beat length.
     */
    public void _setLoopRange1_4() {
        put(UMMidiActions.ACTION_SP_SET_LOOP_RANGE_1_4, new MidiAction() {

            @Override
            public void actionPerformed(MidiStroke stroke, int playerID) {
                SoundPlayer p = getSoundPlayerPanel(playerID);
                LoopBeatButton cueSetButton = p.cueSetButton;
                if (cueSetButton.isSelected() && cueSetButton.getRange() != LoopRange.LOOP_RANGE_1_4) {
                    cueSetButton.toggle();
                }
                cueSetButton.setRange(LoopRange.LOOP_RANGE_1_4);
                cueSetButton.toggle();
            }
        });
    }

    /**
     * Same logic as _setLoopRange1, with a 1/8-beat length.
     */
    public void _setLoopRange1_8() {
        put(UMMidiActions.ACTION_SP_SET_LOOP_RANGE_1_8, new MidiAction() {

            @Override
            public void actionPerformed(MidiStroke stroke, int playerID) {
                SoundPlayer p = getSoundPlayerPanel(playerID);
                LoopBeatButton cueSetButton = p.cueSetButton;
                if (cueSetButton.isSelected() && cueSetButton.getRange() != LoopRange.LOOP_RANGE_1_8) {
                    cueSetButton.toggle();
                }
                cueSetButton.setRange(LoopRange.LOOP_RANGE_1_8);
                cueSetButton.toggle();
            }
        });
    }

    private void _manualTalkOver() {
        // Skipped when the table has a parent ActionMap, which leaves that key to the parent.
        if (getActionMap().getParent() != null) {
            return;
        }
        MidiAction mAction = new MidiAction() {

            @Override
            public void actionPerformed(MidiStroke stroke, int playerID) {
                // Only exactly data2PressedValue toggles the talk-over panel, so a release at 0
                // does nothing.
                if (stroke.getData2() == data2PressedValue) {
                    MainMixerPanel mmp = MainMixerPanel.getInstance();
                    mmp.crossfader.skinConfig.getFadingMixPanel().toggle();
                }
            }
        };
        put(UMMidiActions.ACTION_MIXER_MANUAL_TALKOVER, mAction);
    }

    protected void _enableJogwheel() {
        put(UMMidiActions.ACTION_MIDI_JOGWHEEL_ENABLE, new MidiAction() {

            @Override
            public void actionPerformed(MidiStroke stroke, int playerID) {
                // A value above 64 flips jogwheelEnable for this map and lights both decks' enable
                // LEDs to match; _jogwheel drops events while it is false.
                if (stroke.getData2() > data2CenterValue) {
                    jogwheelEnable = !jogwheelEnable;

                    sendMidiOut(mo_p1_jogwheelEnable, jogwheelEnable);
                    sendMidiOut(mo_p2_jogwheelEnable, jogwheelEnable);
                }
            }
        });
    }

    /**
     * Most registrations go through here, so a subclass can override it to intercept them. A later
     * put under the same key replaces the earlier action.
     */
    public void put(UMMidiActions_IF key, Action action) {
        am.put(key, action);
    }

    protected void sendMidiOut(MidiStroke ms, boolean isOn) {
        // Nothing is sent unless a receiver, the controller's receiver object and its open MIDI
        // output all exist and the stroke is non-null.
        if ((receiver == null)
                || (MidiControllerOldWay.getInstance().getMidiReceiverAC() == null)
                || (MidiControllerOldWay.getInstance().getMidiReceiverAC().midiOut == null)
                || (!MidiControllerOldWay.getInstance().getMidiReceiverAC().midiOut.isOpen())
                || (ms == null)
                ) {
            return;
        }
        // Overwrites the stroke's data2 with 127 or 0 before sending, so the shared stroke object
        // keeps the last state sent.
        if (isOn) {
            ms.setData2(127);
        } else {
            ms.setData2(0);
        }
        try {
            // Send failures are logged and not passed on, so one failing LED does not stop the
            // listener that called this.
            receiver.send(ms.getShortMessage(), getNextTimeStamp());
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
        }
    }

    /**
     * A single timer whose first tick is immediate and then every 200 ms, selecting the next row
     * of whatever has focus at each tick.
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

    /**
     * Mirror of the next-row timer, selecting the previous row.
     */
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
     * For a focused track table, calls clearRows on the EDT when moveUp is true and unlockRows
     * otherwise; other components are ignored.
     */
    private void moveSelectedFileInPlaylist(final boolean moveUp) {
        ControlFocusPolicy cfp = ControlFocusPolicy.getInstance();
        final Component focused = cfp.focusedComponent;
        if (focused instanceof AbstractTrackTable) {
            javax.swing.SwingUtilities.invokeLater(new Runnable() {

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
     * Branches on the focused component type: track table, file archive table or group tree; any
     * other type is ignored. The component is captured before queueing, so the EDT acts on it even
     * if focus moves in between.
     */
    private void selectNextRow() {
        ControlFocusPolicy cfp = ControlFocusPolicy.getInstance();
        final Component focused = cfp.focusedComponent;
        if (focused instanceof AbstractTrackTable) {
            javax.swing.SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    ((AbstractTrackTable) focused).selectNextRow(true);
                }
            });

        } else if (focused instanceof FileArchiveTable) {
            javax.swing.SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    ((FileArchiveTable) focused).selectNextRow(true);
                }
            });
        } else if (focused instanceof FileArchiveGroupTree) {
            javax.swing.SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    ((FileArchiveGroupTree) focused).selectNextRow(true);
                }
            });
        }
    }

    /**
     * Mirror of selectNextRow for the previous row.
     */
    private void selectPreviousRow() {
        ControlFocusPolicy cfp = ControlFocusPolicy.getInstance();
        final Component focused = cfp.focusedComponent;
        if (focused instanceof AbstractTrackTable) {
            javax.swing.SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    ((AbstractTrackTable) focused).selectPreviousRow(true);
                }
            });

        } else if (focused instanceof FileArchiveTable) {
            javax.swing.SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    ((FileArchiveTable) focused).selectPreviousRow(true);
                }
            });
        } else if (focused instanceof FileArchiveGroupTree) {
            javax.swing.SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    ((FileArchiveGroupTree) focused).selectPreviousRow(true);
                }
            });
        }
    }

    /**
     * Per-deck repeating timers that nudge the progress slider by +searchDistance on each 200 ms
     * tick, with the first tick immediate. searchDistance is read at every tick, so a change takes
     * effect while the button is held.
     */
    protected void createSearchForwardTimers() {

        this.searchForwardTimer = new javax.swing.Timer[2];
        searchForwardTimer[0] = new javax.swing.Timer(200, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                SoundPlayer p = getSoundPlayerPanel(1);
                p.progressSlider.nudgeByFraction(searchDistance);
            }
        });
        searchForwardTimer[0].setInitialDelay(0);

        searchForwardTimer[1] = new javax.swing.Timer(200, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                SoundPlayer p = getSoundPlayerPanel(2);
                p.progressSlider.nudgeByFraction(searchDistance);
            }
        });
        searchForwardTimer[1].setInitialDelay(0);
    }

    /**
     * Same as the forward timers, with the nudge negated.
     */
    protected void createSearchBackwardTimers() {

        this.searchBackwardTimer = new javax.swing.Timer[2];
        searchBackwardTimer[0] = new javax.swing.Timer(200, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                SoundPlayer p = getSoundPlayerPanel(1);
                p.progressSlider.nudgeByFraction(-1f * searchDistance);
            }
        });
        searchBackwardTimer[0].setInitialDelay(0);

        searchBackwardTimer[1] = new javax.swing.Timer(200, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                SoundPlayer p = getSoundPlayerPanel(2);
                p.progressSlider.nudgeByFraction(-1f * searchDistance);
            }
        });
        searchBackwardTimer[1].setInitialDelay(0);
    }

    /**
     * Per-deck 200 ms timers that call the deck's filterButton startSearch once per tick, the
     * first at once.
     */
    protected void createFrameSearchBackwardTimers() {

        this.frameSearchBackwardTimer = new javax.swing.Timer[2];
        frameSearchBackwardTimer[0] = new javax.swing.Timer(200, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                SoundPlayer p = getSoundPlayerPanel(1);
                p.filterButton.startSearch();
            }
        });
        frameSearchBackwardTimer[0].setInitialDelay(0);

        frameSearchBackwardTimer[1] = new javax.swing.Timer(200, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                SoundPlayer p = getSoundPlayerPanel(2);
                p.filterButton.startSearch();
            }
        });
        frameSearchBackwardTimer[1].setInitialDelay(0);
    }


	/**
	 * Per-deck 200 ms timers that call the deck's searchButton startSearch once per tick, the
	 * first at once.
	 */
	protected void createFrameSearchForwardTimers() {

		frameSearchForwardTimer = new Timer[2];
		frameSearchForwardTimer[0] = new Timer(200, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				final SoundPlayer p = getSoundPlayerPanel(1);
				p.searchButton.startSearch();
			}
		});
		frameSearchForwardTimer[0].setInitialDelay(0);
		frameSearchForwardTimer[1] = new Timer(200, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				final SoundPlayer p = getSoundPlayerPanel(2);
				p.searchButton.startSearch();
			}
		});
		frameSearchForwardTimer[1].setInitialDelay(0);
	}

	private void updatePitchMode() {
		// Mode 0 counts as pitch mode; any other slider mode, such as 1 for tempo, sets the flag
		// false.
		isPitchMode1 = SystemPreferences.getInstance().sp_getPitchSliderMode(1) == 0;
		isPitchMode2 = SystemPreferences.getInstance().sp_getPitchSliderMode(2) == 0;
	}

	/**
	 * Creates the AWT Robot on first use. If creation fails, the error is logged, null is
	 * returned, and the next call tries again.
	 */
	protected Robot getRobot() {
		if (robot == null)
			try {
				robot = new Robot();
			} catch (final AWTException e) {
				logger.log(Level.WARNING, "", e);
			}
		return robot;
	}

	public double getScratchSensitivityValue() {
		return scratchSensitivityValue;
	}

	public void setScratchSensitivityValue(final double scratchSensitivityValue) {
		this.scratchSensitivityValue = scratchSensitivityValue;
	}

	public SoundPlayer getSoundPlayerPanel1() {
		// Cached after the first lookup, so a player replaced later in DualPlayerController is not
		// picked up here.
		if (soundPlayerPanel1 == null)
			soundPlayerPanel1 = DualPlayerController.getInstance().player1;
		return soundPlayerPanel1;
	}

	/**
	 * Cached the same way as deck 1, from DualPlayerController's player2.
	 */
	public SoundPlayer getSoundPlayerPanel2() {
		if (soundPlayerPanel2 == null)
			soundPlayerPanel2 = DualPlayerController.getInstance().player2;
		return soundPlayerPanel2;
	}

	@SuppressWarnings("static-access")
	@Override
	public void playerStateChanged(final PlayerEvent e) {
		final SoundPlayer soundPlayerPanel;
		// Events without a deck are ignored.
		if ( (soundPlayerPanel = e.deck) == null)
			return;
		final int playerIndex = soundPlayerPanel.player.getPlayerId();
		// Event types 18 and 19 switch blinking of the deck's LCD position on and off; every other
		// type is ignored.
		switch (e.type) {
			case 18:
				LCD_HC.getInstance().setLCDPositionBlinking(playerIndex, true);
				break;
			case 19:
				LCD_HC.getInstance().setLCDPositionBlinking(playerIndex, false);
				break;
		}
	}

	@Override
	public void playerStateChangedNew(final SearchListener e) {
	}

	@Override
	public void preferenceChange(final PreferenceChangeEvent evt) {
		// A key containing the pitch slider mode prefix refreshes both isPitchMode flags.
		if (evt.getKey().contains("soundplayerpitchslider_mode."))
			updatePitchMode();
		else if (evt.getKey().equals("sp.change_vinyl_mode")) {
			// Vinyl mode sets both decks to scratch, and CD mode sets both to pitch and also
			// detouches and restarts both decks. All of this is skipped until the static jog mode
			// map exists.
			if (jogwheelMode != null) {
				if (SystemPreferences.getInstance().isVinylMode()) {
					setJogwheelMode(UMMidiActionMap.JOG_MODE_SCRATCH, 1);
					setJogwheelMode(UMMidiActionMap.JOG_MODE_SCRATCH, 2);
				} else {
					// reset jogwheel mode
					setJogwheelMode(UMMidiActionMap.JOG_MODE_PITCH, 1);
					setJogwheelMode(UMMidiActionMap.JOG_MODE_PITCH, 2);
					jogwheelDetouched(1);
					DualPlayerController.getInstance().player1.resetAndPlay();
					jogwheelDetouched(2);
					DualPlayerController.getInstance().player2.resetAndPlay();
				}
			}
			// The vinyl LEDs are sent for every vinyl mode change, even when jogwheelMode is still
			// null.
			sendMidiOut(mo_p1_isVinyl, SystemPreferences.getInstance().isVinylMode());
			sendMidiOut(mo_p2_isVinyl, SystemPreferences.getInstance().isVinylMode());
		}
	}

	/**
	 * Moves the mouse pointer relative to its current position by data2 pixels; data2 is 0..127,
	 * so the pointer only ever moves right or down. Not registered by default.
	 */
	protected void _mouse() {
		put(UMMidiActions.ACTION_GUI_MOUSE_X, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final Point p = MouseInfo.getPointerInfo().getLocation();
				getRobot().mouseMove(p.x + ms.getData2(), p.y);
			}
		});
		put(UMMidiActions.ACTION_GUI_MOUSE_Y, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final Point p = MouseInfo.getPointerInfo().getLocation();
				getRobot().mouseMove(p.x, p.y + ms.getData2());
			}
		});
	}

	/**
	 * Replaces the ACTION_MIXER_NEXT action from _fade with one that needs a full press instead of
	 * 64.
	 */
	public void _next() {
		put(UMMidiActions.ACTION_MIXER_NEXT, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int soundplayerIndex) {
				if (ms.getData2() >= data2PressedValue) {
					final MainMixerPanel mixerPanel = MainMixerPanel.getInstance();
					final CrossfaderPanel crossfaderPanel = mixerPanel.crossfader;
					crossfaderPanel.skinConfig.getFaderPanel().doClick();
				}
			}
		});
	}

	// pause sound player
	public void _pause() {
		// On a full press, a looping deck is paused through stopAndPause(true); otherwise the play
		// button is clicked, on the calling thread.
		put(UMMidiActions.ACTION_SP_PAUSE, new MidiAction() {
			@SuppressWarnings("static-access")
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				if (ms.getData2() >= data2PressedValue) {
					final SoundPlayer p = getSoundPlayerPanel(playerIndex);
					final PlayButton b = p.playButton;
					final SoundPlayer d = b.getDeck();
					if (d.player.isLooping())
						b.stopAndPause(true);
					else
						b.doClick(0);
				}
			}
		});
	}

	/**
	 * Registered under ACTION_SP_PITCH_BEND_DOWN, so calling it replaces the press and release
	 * action of _pitchBendDown with one that releases on every message. Whichever registration
	 * runs last owns the key.
	 */
	public void _pitchBendDownOff() {
		put(UMMidiActions.ACTION_SP_PITCH_BEND_DOWN, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				javax.swing.SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						final SoundPlayer p = getSoundPlayerPanel(playerIndex);
						p.pitchSlider.release();
					}
				});
				pitchBendLocked[playerIndex - 1] = false;
			}
		});
	}

	/**
	 * Same key again, with a press-only start. For separate on and off messages, a device would
	 * need two different keys, which this key cannot provide.
	 */
	public void _pitchBendDownOn() {
		put(UMMidiActions.ACTION_SP_PITCH_BEND_DOWN, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				if (!pitchBendLocked[playerIndex - 1]) {
					javax.swing.SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							final SoundPlayer p = getSoundPlayerPanel(playerIndex);
							p.pitchSlider.startRepeat();
						}
					});
					pitchBendLocked[playerIndex - 1] = true;
				}
			}
		});
	}

	// play or stop the given sound player
	public void _play2() {
		// A full press clicks play and any other value clicks stop, so the button plays while held
		// and stops on release.
		put(UMMidiActions.ACTION_SP_PLAY, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				javax.swing.SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						ObservableSkinButton b;
						if (ms.getData2() >= data2PressedValue) {
							final SoundPlayer s = getSoundPlayerPanel(playerIndex);
							b = s.playButton;
						} else {
							final SoundPlayer s = getSoundPlayerPanel(playerIndex);
							b = s.stopButton;
						}
						b.doClick(0);
					}
				});
			}
		});
	}

	/**
	 * Each slot key forwards to the keyboard binding action of the same slot with a null event,
	 * ignoring data2 and the deck number. Not registered by default.
	 */
	public void _sampler() {
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT1_ON, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT1_ON.actionKey);
				a_on.actionPerformed(null);
			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT1_OFF, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT1_OFF.actionKey);
				a_on.actionPerformed(null);
			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT2_ON, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT2_ON.actionKey);
				a_on.actionPerformed(null);
			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT2_OFF, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT2_OFF.actionKey);
				a_on.actionPerformed(null);
			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT3_ON, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT3_ON.actionKey);
				a_on.actionPerformed(null);
			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT3_OFF, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT3_OFF.actionKey);
				a_on.actionPerformed(null);
			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT4_ON, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT4_ON.actionKey);
				a_on.actionPerformed(null);
			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT4_OFF, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT4_OFF.actionKey);
				a_on.actionPerformed(null);
			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT5_ON, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT5_ON.actionKey);
				a_on.actionPerformed(null);
			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT5_OFF, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT5_OFF.actionKey);
				a_on.actionPerformed(null);
			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT6_ON, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT6_ON.actionKey);
				a_on.actionPerformed(null);
			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT6_OFF, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT6_OFF.actionKey);
				a_on.actionPerformed(null);
			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT7_ON, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT7_ON.actionKey);
				a_on.actionPerformed(null);
			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT7_OFF, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT7_OFF.actionKey);
				a_on.actionPerformed(null);
			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT8_ON, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT8_ON.actionKey);
				a_on.actionPerformed(null);
			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT8_OFF, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT8_OFF.actionKey);
				a_on.actionPerformed(null);
			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT9_ON, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT9_ON.actionKey);
				a_on.actionPerformed(null);
			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT9_OFF, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT9_OFF.actionKey);
				a_on.actionPerformed(null);
			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT10_ON, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT10_ON.actionKey);
				a_on.actionPerformed(null);
			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT10_OFF, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT10_OFF.actionKey);
				a_on.actionPerformed(null);
			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT11_ON, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT11_ON.actionKey);
				a_on.actionPerformed(null);
			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT11_OFF, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT11_OFF.actionKey);
				a_on.actionPerformed(null);
			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT12_ON, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT12_ON.actionKey);
				a_on.actionPerformed(null);
			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT12_OFF, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT12_OFF.actionKey);
				a_on.actionPerformed(null);
			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT13_ON, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT13_ON.actionKey);
				a_on.actionPerformed(null);
			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT13_OFF, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT13_OFF.actionKey);
				a_on.actionPerformed(null);
			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT14_ON, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT14_ON.actionKey);
				a_on.actionPerformed(null);
			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT14_OFF, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT14_OFF.actionKey);
				a_on.actionPerformed(null);
			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT15_ON, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT15_ON.actionKey);
				a_on.actionPerformed(null);
			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT15_OFF, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT15_OFF.actionKey);
				a_on.actionPerformed(null);
			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT16_ON, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT16_ON.actionKey);
				a_on.actionPerformed(null);
			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT16_OFF, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT16_OFF.actionKey);
				a_on.actionPerformed(null);
			}
		});

		put(UMMidiActions.ACTION_SAMPLEPLAYER_VOLUME, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int soundplayerIndex) {
				// Scales data2 onto the mixer volume slider's maximum in double math and then
				// truncates: a maximum of 100 with data2 64 gives 50.39, stored as 50.
				final double newValue = ((double) ms.getData2() * WidgetRegistry.getInstance().mixerWidget.controls.volumeSlider.getMaximum()
						/ data2MaxValue);
				WidgetRegistry.getInstance().mixerWidget.controls.volumeSlider.setValueSilently((int) newValue, false);
			}
		});

	}


	/**
	 * A value above 64 nudges the deck's progress slider forward by v percent, and 64 or below by
	 * -v; each message is one step, on the EDT.
	 */
	protected void _search(double v) {
		MidiAction ac = new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke stroke, final int playerID) {
				if (stroke.getData2() > data2CenterValue) {
					SwingInvoker.runOnEdt(new Runnable() {
						@Override
						public void run() {
							getSoundPlayerPanel(playerID).progressSlider.nudgeByPercent(v);
						}
					});
				} else {
					SwingInvoker.runOnEdt(new Runnable() {
						@Override
						public void run() {
							getSoundPlayerPanel(playerID).progressSlider.nudgeByPercent(-v);
						}
					});
				}
			}
		};
		put(UMMidiActions.ACTION_SP_SEARCH, ac);
	}

	/**
	 * A full press clicks the deck's loopOutButton on the EDT.
	 */
	protected void _setLoopOut(final boolean enableLoopOnLoopOut) {
		final MidiAction ac = new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke stroke, final int playerID) {
				if (stroke.getData2() >= data2PressedValue) {
					SwingInvoker.runOnEdt(new Runnable() {
						@Override
						public void run() {
							SoundPlayer soundPlayer = getSoundPlayerPanel(playerID);
							soundPlayer.loopOutButton.doClick();
						}
					});
				}
			}
		};
		put(UMMidiActions.ACTION_SP_SET_LOOP_OUT, ac);
	}

	/**
	 * Same logic as _setLoopRange1, with a 16-beat length. Not registered by default.
	 */
	public void _setLoopRange16() {
		MidiAction ac = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke stroke, int playerID) {
				SoundPlayer soundPlayer = getSoundPlayerPanel(playerID);
				LoopBeatButton loopSetButton = soundPlayer.cueSetButton;
				if (loopSetButton.isSelected()) {
					if (loopSetButton.getRange() != LoopRange.LOOP_RANGE_16) {
						loopSetButton.toggle();
					}
				}
				loopSetButton.setRange(LoopRange.LOOP_RANGE_16);
				loopSetButton.toggle();
			}
		};
		put(UMMidiActions.ACTION_SP_SET_LOOP_RANGE_16, ac);
	}

	/**
	 * A full press flips the tool switch panel's preferences checkbox.
	 */
	public void _showMenu() {
		MidiAction ac = new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke stroke, int playerID) {
				if (stroke.getData2() >= data2PressedValue) {
					ToolSwitchPanel tsp = ToolSwitchPanel.getInstance();
					ThemedCheckBox prefButton = tsp.preferencesButton;
					prefButton.setSelected( !prefButton.isSelected());
				}
			}
		};
		put(UMMidiActions.ACTION_GUI_SHOW_MENU, ac);
	}

	/**
	 * A full press shows the deck's pitch popup when the shared pitch config dialog is hidden, and
	 * hides it when the dialog is visible.
	 */
	public void _showPitchConfigDialog() {
		final MidiAction ac = new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke stroke, int playerID) {
				if (stroke.getData2() >= data2PressedValue) {
					PitchConfigPanel dlg = PitchConfigPanel.getInstance();
					if (dlg.dialog.isVisible()) {
						getSoundPlayerPanel(playerID).showPopup(false);
					} else {
						getSoundPlayerPanel(playerID).showPopup(true);
					}
				}
			}
		};
		put(UMMidiActions.ACTION_SP_PITCH_SHOW_CONFIG_DIALOG, ac);
	}

	/**
	 * Every message clicks crossfadeButtonB; the left and right variants below click buttons A and
	 * C. None checks data2.
	 */
	public void actionMoveCrossfaderToCenter() {
		final MidiAction ac = new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke stroke, int playerID) {
				MainMixerPanel panel = MainMixerPanel.getInstance();
				CrossfaderPanel crossfader = panel.crossfader;
				crossfader.crossfadeButtonB.doClick(0);
			}
		};
		put(UMMidiActions.ACTION_MIXER_MOVE_CROSSFADER_TO_CENTER, ac);
	}

	public void actionMoveCrossfaderToLeft() {
		final MidiAction ac = new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke stroke, int playerID) {
				MainMixerPanel panel = MainMixerPanel.getInstance();
				CrossfaderPanel crossfader = panel.crossfader;
				crossfader.crossfadeButtonA.doClick(0);
			}
		};
		put(UMMidiActions.ACTION_MIXER_MOVE_CROSSFADER_TO_LEFT, ac);
	}

	public void actionMoveCrossfaderToRight() {
		final MidiAction ac = new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke stroke, int playerID) {
				MainMixerPanel panel = MainMixerPanel.getInstance();
				CrossfaderPanel crossfader = panel.crossfader;
				crossfader.crossfadeButtonC.doClick(0);
			}
		};
		put(UMMidiActions.ACTION_MIXER_MOVE_CROSSFADER_TO_RIGHT, ac);
	}

	/**
	 * Acts only on note-on commands, whatever data2 is. The selected track of this deck's playlist
	 * is flagged off there and inserted after the last track of the other deck's playlist.
	 */
	public void actionMoveSelectedFileToOtherPlaylist() {
		final MidiAction ac = new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke stroke, int playerID) {
				if (stroke.getComand() == UMMidiInputMap_AC.MIDI_NOTE_ON) {
					SoundPlayer player1 = getSoundPlayerPanel(playerID);
					SoundPlayer player2 = DualPlayerController.getInstance().getOtherPlayer(player1);

					PlaylistPanel ps1 = player1.controller;
					PlaylistPanel ps2 = player2.controller;

					AbstractTrackTable table1 = ps1.table;
					AbstractTrackTable table2 = ps2.table;

					final KaraokeSinger track = table1.getSelectedTrack();
					if (track != null) {

						boolean wasEmpty = (table2.getRowCount() == 0);

						int p1 = table1.getSelectedRow();
						int p2 = table2.getSelectedRow();

						table1.setTrackFlag(track, false);
						table2.insertTrack(track, table2.getTrackCount() + 1);

						// If the other list was empty, the other deck loads the track, unless the
						// stopped-players-only preference is on and that deck is playing.
						if( wasEmpty) {
							if (SystemPreferences.getInstance().sp_isLoadTracksOnlyIfPlayerIsStopped()) {
								if ( !table2.getPlayerModel().player.isPlaying()) {
									table2.getPlayerModel().loadFileAsync(track, true);
								}
							} else {
								table2.getPlayerModel().loadFileAsync(track, true);
							}
						}

						table1.refreshModel();
						table2.refreshModel();

						// Restores the previously selected row indices in both tables after the
						// refresh.
						table1.selectRow(p1);
						table2.selectRow(p2);
					}
				}
			}
		};
		put(UMMidiActions.ACTION_PL_MOVE_SELECTED_FILES_TO_OTHER_PLAYLIST, ac);
	}

	/**
	 * Alternative to _pitch under the same key, passing data2 alone to setFromMidiValue. Calling
	 * it replaces _pitch's registration.
	 */
	protected void actionPitchFader() {
		final MidiAction ac = new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke ms, final int playerID) {
				SwingInvoker.runOnEdt(new Runnable() {

					@Override
					public void run() {
						getSoundPlayerPanel(playerID).pitchControl.setFromMidiValue(ms.getData2());
					}
				});
			}
		};
		put(UMMidiActions.ACTION_SP_PITCH_FADER, ac);
	}

	/**
	 * Every message moves the fading control panel to its next mode.
	 */
	public void actionSwitchFadingModes() {
		final MidiAction ac = new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke stroke, int playerID) {
				FadingControlPanel.getInstance().cycleMode();
			}
		};
		put(UMMidiActions.ACTION_MIXER_SWITCH_FADINGMODES, ac);
	}

	/**
	 * Creates the map on first use; a second call for the same component replaces the stored
	 * listener.
	 */
	private void putObservableComponent(Object ob, Object li) {
		if (observableComponents == null) {
			observableComponents = new HashMap<>();
		}
		observableComponents.put(ob, li);
	}

	public HashMap<Object, Object> getObservableComponents() {
		return observableComponents;
	}

	/**
	 * Detaches each recorded listener with the removal method that fits the component: observable
	 * buttons lose their ButtonListener, and LoopInButton and JProgressBar keys lose their
	 * ChangeListener. Pairs of any other kind stay attached. The map keeps its entries afterwards.
	 */
	public void removeListenersFromAllObservableComponents() {
		if (observableComponents == null) {
			return;
		}
		for (Iterator<Object> it = observableComponents.keySet().iterator(); it.hasNext();) {
			Object key = it.next();
			Object li = observableComponents.get(key);

			if (key instanceof ObservableButton) {
				if (li instanceof ButtonListener) {
					ObservableButton button = (ObservableButton) key;
					button.removeObservableButtonListener((ButtonListener) li);
				}
			} else if (key instanceof LoopInButton) {
				if (li instanceof ChangeListener) {
					SkinnableButton b = (SkinnableButton) key;
					b.removeChangeListener((ChangeListener) li);
				}
			} else if (key instanceof JProgressBar) {
				if (li instanceof ChangeListener) {
					JProgressBar prog = (JProgressBar) key;
					prog.removeChangeListener((ChangeListener) li);
				}
			}
		}
	}

	/**
	 * Listeners are detached before the LEDs are turned off, so the listeners are gone before the
	 * LEDs are cleared. Afterwards the map has no receiver: the port is closed with it, and
	 * whatever still reaches the map sends nothing more.
	 */
	public void close() {
		// Removed first, so a later close(ActionMap) for this table finds nothing and does
		// nothing.
		mapsByTable.remove(am);
		PlayerEventDispatcher.getInstance().removeListener(this);
		removeListenersFromAllObservableComponents();
		// turnOffAllLED sends through the receiver, so it has to run before the receiver is
		// cleared.
		turnOffAllLED();
		receiver = null;
	}

	/**
	 * Closes the map that built the given action table, unless it is closed already.
	 */
	public static void close(ActionMap table) {
		// A null table, or a table whose map is already closed, does nothing.
		UMMidiActionMap map = table == null ? null : mapsByTable.get(table);
		if (map != null) {
			map.close();
		}
	}

	public void resetLEDs() {
	}

	/**
	 * Passes raw data2 to the master volume slider's setMidiValue on every message.
	 */
	protected void _masterVolumePlayer() {
		MidiAction midiAction = new MidiAction() {
			public void actionPerformed(MidiStroke midiStroke, int playerId) {
				MasterVolumeGainPanel volumeMuteButton = MasterEffectsPanel.getInstance().volumePanel;
				volumeMuteButton.volumeSlider.setMidiValue(midiStroke.getData2());
			}
		};
		this.put(UMMidiActions.ACTION_MIXER_MASTER_VOLUME, midiAction);
	}

	/**
	 * Remembers the deck that sent the message and lights its source LED while switching the other
	 * one off. Registered through am.put directly.
	 */
	protected void _switchSources() {
		MidiAction midiAction = new MidiAction() {
			public void actionPerformed(MidiStroke midiStroke, int playerId) {

				currentSourcePlayer = playerId;
				if (currentSourcePlayer == 1) {
					sendMidiOut(mo_p1_source, true);
					sendMidiOut(mo_p2_source, false);
				}
				else {
					sendMidiOut(mo_p1_source, false);
					sendMidiOut(mo_p2_source, true);
				}
			}
		};
		am.put(UMMidiActions.ACTION_MIXER_SOURCE, midiAction);

	}

	/**
	 * Built but not registered here; the caller must put the returned action under a key itself.
	 */
	public Action createActionGUIShowFileArchive() {
		MidiAction ac = new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke stroke, int playerID) {
				if (stroke.getData2() >= data2PressedValue) {
					ToolSwitchPanel tsp = ToolSwitchPanel.getInstance();
					tsp.setMainMode(MainMode.MAINMODE_FILEARCHIVE);
				}
			}
		};
		return ac;
	}

	/**
	 * Built but not registered; a full press shows the mixer.
	 */
	public Action createActionGUIShowMixer() {
		MidiAction ac = new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke stroke, int playerID) {
				if (stroke.getData2() >= data2PressedValue) {
					ToolSwitchPanel tsp = ToolSwitchPanel.getInstance();
					tsp.showMixer();
				}
			}
		};
		return ac;
	}

	/**
	 * Built but not registered; a full press shows the master section.
	 */
	public Action createActionGUIShowMaster() {
		MidiAction ac = new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke stroke, int playerID) {
				if (stroke.getData2() >= data2PressedValue) {
					ToolSwitchPanel tsp = ToolSwitchPanel.getInstance();
					tsp.showMaster();
				}
			}
		};
		return ac;
	}

	/**
	 * Switches a deck's cue-point pads (Denon_MidiActions.ACTION_SP_CUEPOINT_1 to 4) between its
	 * cue points and the sampler: each press of ACTION_SWITCH_CUE_SAMPLER flips the deck. On the
	 * sampler the pads press and release sampler slots 1 to 4 (deck 1) or 9 to 12 (deck 2), the
	 * slots of the decks' sampler pads. Registered after the cue-point actions, which the pads keep
	 * on the cue points.
	 */
	protected void _switchCueSampler() {
		// Per-deck flag held only by the actions created in this call; a missing entry counts as
		// cue-point mode.
		final HashMap<Integer, Boolean> samplerMode = new HashMap<>();
		put(Denon_MidiActions.ACTION_SWITCH_CUE_SAMPLER, new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke stroke, int playerID) {
				if (stroke.getData2() >= data2PressedValue) {
					// Flips on a full press only, so the first press switches the deck to the
					// sampler.
					samplerMode.put(playerID, !Boolean.TRUE.equals(samplerMode.get(playerID)));
				}
			}
		});
		UMMidiActions_IF[] pads = { Denon_MidiActions.ACTION_SP_CUEPOINT_1, Denon_MidiActions.ACTION_SP_CUEPOINT_2,
				Denon_MidiActions.ACTION_SP_CUEPOINT_3, Denon_MidiActions.ACTION_SP_CUEPOINT_4 };
		ActionType[][] slots = {
				{ ActionType.ACTION_SAMPLEPLAYER_SLOT1_ON, ActionType.ACTION_SAMPLEPLAYER_SLOT1_OFF,
						ActionType.ACTION_SAMPLEPLAYER_SLOT9_ON, ActionType.ACTION_SAMPLEPLAYER_SLOT9_OFF },
				{ ActionType.ACTION_SAMPLEPLAYER_SLOT2_ON, ActionType.ACTION_SAMPLEPLAYER_SLOT2_OFF,
						ActionType.ACTION_SAMPLEPLAYER_SLOT10_ON, ActionType.ACTION_SAMPLEPLAYER_SLOT10_OFF },
				{ ActionType.ACTION_SAMPLEPLAYER_SLOT3_ON, ActionType.ACTION_SAMPLEPLAYER_SLOT3_OFF,
						ActionType.ACTION_SAMPLEPLAYER_SLOT11_ON, ActionType.ACTION_SAMPLEPLAYER_SLOT11_OFF },
				{ ActionType.ACTION_SAMPLEPLAYER_SLOT4_ON, ActionType.ACTION_SAMPLEPLAYER_SLOT4_OFF,
						ActionType.ACTION_SAMPLEPLAYER_SLOT12_ON, ActionType.ACTION_SAMPLEPLAYER_SLOT12_OFF } };
		for (int i = 0; i < pads.length; i++) {
			// Reads the action already registered under the pad key, so the cue-point actions must
			// be in the table before this runs; a missing one is captured as null.
			final Action cuePoint = am.get(pads[i]);
			final ActionType[] slot = slots[i];
			put(pads[i], new MidiAction() {
				@Override
				public void actionPerformed(MidiStroke stroke, int playerID) {
					if (!Boolean.TRUE.equals(samplerMode.get(playerID))) {
						((MidiAction) cuePoint).actionPerformed(stroke, playerID);
					} else {
						// on, off of deck 1, then on, off of deck 2
						int key = (playerID == 2 ? 2 : 0) + (stroke.getData2() >= data2PressedValue ? 0 : 1);
						// Example: deck 2 releasing pad 3 gives index 2 + 1 = 3, the fourth entry
						// of the third row, which is the slot 11 off action.
						KeyBindingManager.getInstance().getActionMap().get(slot[key].actionKey).actionPerformed(null);
					}
				}
			});
		}
	}

	/**
	 * Built but not registered: keeps the cue button selected while pressed and clears it on any
	 * lower value.
	 */
	public Action createDirectPlay2Action() {
		MidiAction ac = new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke stroke, int playerID) {
				SoundPlayer panel = getSoundPlayerPanel(playerID);
				CueStartButton cueStart = panel.cueButton;
				if (stroke.getData2() >= data2PressedValue) {
					cueStart.setSelected(true);
				} else {
					cueStart.setSelected(false);
				}
			}
		};

		return ac;
	}

	/**
	 * Built but not registered: a full press selects and at once deselects the cue button, a
	 * momentary tap, and a release does nothing.
	 */
	public Action createDirectPlayAction() {
		MidiAction ac = new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke stroke, int playerID) {
				if (stroke.getData2() >= data2PressedValue) {
					SoundPlayer panel = getSoundPlayerPanel(playerID);
					CueStartButton cueStart = panel.cueButton;
					cueStart.setSelected(true);
					cueStart.setSelected(false);
				}
			}
		};

		return ac;
	}

	/**
	 * Not called by the constructor. Deck 1's timer repeats, moving back 10 position units per
	 * tick outside sync mode 1, and stops once the position drops below zero. Deck 2's timer fires
	 * once: in mode 1 it zeroes vinyl velocity, otherwise it steps back 1.
	 */
	protected void createVinylSearchForwardResetTimers() {
		vinylSearchForwardResetTimer = new Timer[2];

		vinylSearchForwardResetTimer[0] = new Timer(0, new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				SoundPlayer player1 = getSoundPlayerPanel(1);
				PitchSwitch syncMode = player1.syncMode;
				int numOfMode = syncMode.mode;
				if (numOfMode != 1) {
					double pos = player1.player.getPlaybackPosition();
					pos = pos - 10;
					if (pos < 0) {
						vinylSearchForwardResetTimer[0].stop();
					}
					player1.player.setPlaybackPosition((long) pos);
				}
			}
		});
		vinylSearchForwardResetTimer[0].setInitialDelay(0);
		vinylSearchForwardResetTimer[0].setCoalesce(true);
		vinylSearchForwardResetTimer[0].setRepeats(true);

		vinylSearchForwardResetTimer[1] = new Timer(1, new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				SoundPlayer player = getSoundPlayerPanel(2);
				PitchSwitch syncMode = player.syncMode;
				int numOfMode = syncMode.mode;
				if (numOfMode == 1) {
					player.player.setVinylVelocity(0);
				} else {
					double pos = player.player.getPlaybackPosition();
					pos = pos - 1;
					player.player.setPlaybackPosition((long) pos);
				}
			}
		});
		vinylSearchForwardResetTimer[1].setInitialDelay(0);
		vinylSearchForwardResetTimer[1].setCoalesce(true);
		vinylSearchForwardResetTimer[1].setRepeats(false);
	}

	/**
	 * Deck 1's one-shot timer stops its reset timer and, outside sync mode 1, starts it again; in
	 * mode 1 it zeroes vinyl velocity instead. This needs createVinylSearchForwardResetTimers to
	 * have run first. Deck 2's timer rewinds to 0 outside mode 1.
	 */
	protected void createVinylSearchForwardTimers() {
		vinylSearchForwardTimer = new Timer[2];

		vinylSearchForwardTimer[0] = new Timer(20, new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				vinylSearchForwardResetTimer[0].stop();
				SoundPlayer player1 = getSoundPlayerPanel(1);
				PitchSwitch syncMode = player1.syncMode;
				int numOfMode = syncMode.mode;
				if (numOfMode == 1) {
					player1.player.setVinylVelocity(0);
					return;
				}
				vinylSearchForwardResetTimer[0].start();
			}
		});
		vinylSearchForwardTimer[0].setInitialDelay(0);
		vinylSearchForwardTimer[0].setCoalesce(true);
		vinylSearchForwardTimer[0].setRepeats(false);

		vinylSearchForwardTimer[1] = new Timer(200, new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				SoundPlayer player = getSoundPlayerPanel(2);
				PitchSwitch syncMode = player.syncMode;
				int numOfMode = syncMode.mode;
				if (numOfMode == 1) {
					player.player.setVinylVelocity(0);
					return;
				}
				player.player.setPlaybackPosition(0);
			}
		});
		vinylSearchForwardTimer[1].setInitialDelay(0);
		vinylSearchForwardTimer[1].setCoalesce(true);
		vinylSearchForwardTimer[1].setRepeats(false);
	}

	public ActionMap getActionMap() {
		return am;
	}

	/**
	 * Returns deck 2 only when its playlist table owns focus; in every other case, including no
	 * focus at all, it returns deck 1.
	 */
	public SoundPlayer getFocusedSoundPlayerPanel() {
		SoundPlayer soundPlayer = getSoundPlayerPanel2();
		PlaylistPanel ps2 = soundPlayer.controller;
		if (ps2.table.isFocusOwner()) {
			return soundPlayer;
		}
		return getSoundPlayerPanel1();
	}

	/**
	 * Sends a SysEx request through the receiver and returns an empty string; any reply is not
	 * read here. Invalid data is logged.
	 */
	public String getVendorID() {
		// universal SysEx identity request
		byte[] sysex = new byte[] { (byte) 0xF0, (byte) 0x7E, (byte) 0x7F, (byte) 0x06, (byte) 0x01, (byte) 0xF7 };
		SysexMessage me = new SysexMessage();
		try {
			me.setMessage(sysex, sysex.length);
			receiver.send(me, getNextTimeStamp());
		} catch (InvalidMidiDataException e1) {
			logger.log(Level.WARNING, "", e1);
		}
		return "";
	}

	/**
	 * Makes each bound button report its current state to its listeners, so the console LEDs match
	 * the UI. Buttons that are still null, before initListeners, are skipped.
	 */
	public void initConsoleButtons() {
		logger.info("initMidiChoice Console Button Lights");
		if (b_mon1 != null) {
			b_mon1.notifyObservableButtonListeners();
		}
		if (b_mon2 != null) {
			b_mon2.notifyObservableButtonListeners();
		}
		if (b_play1 != null) {
			b_play1.notifyObservableButtonListeners();
		}
		if (b_play2 != null) {
			b_play2.notifyObservableButtonListeners();
		}
		if (b_cue1 != null) {
			b_cue1.notifyObservableButtonListeners();
		}
		if (b_cue2 != null) {
			b_cue2.notifyObservableButtonListeners();
		}
		if (b_eq_high_kill1 != null) {
			b_eq_high_kill1.notifyObservableButtonListeners();
		}
		if (b_eq_high_kill2 != null) {
			b_eq_high_kill2.notifyObservableButtonListeners();
		}
		if (b_eq_mid_kill1 != null) {
			b_eq_mid_kill1.notifyObservableButtonListeners();
		}
		if (b_eq_mid_kill2 != null) {
			b_eq_mid_kill2.notifyObservableButtonListeners();
		}
		if (b_eq_low_kill1 != null) {
			b_eq_low_kill1.notifyObservableButtonListeners();
		}
		if (b_eq_low_kill2 != null) {
			b_eq_low_kill2.notifyObservableButtonListeners();
		}
		if (b_cutoffOnOff1 != null) {
			b_cutoffOnOff1.notifyObservableButtonListeners();
		}
		if (b_cutoffOnOff2 != null) {
			b_cutoffOnOff2.notifyObservableButtonListeners();
		}
		if (b_resonanceOnOff1 != null) {
			b_resonanceOnOff1.notifyObservableButtonListeners();
		}
		if (b_resonanceOnOff2 != null) {
			b_resonanceOnOff2.notifyObservableButtonListeners();
		}
		if (b_flangerOnOff1 != null) {
			b_flangerOnOff1.notifyObservableButtonListeners();
		}
		if (b_flangerOnOff2 != null) {
			b_flangerOnOff2.notifyObservableButtonListeners();
		}
		if (b_pitchSwitch1 != null) {
			b_pitchSwitch1.notifyObservableButtonListeners();
		}
		if (b_pitchSwitch2 != null) {
			b_pitchSwitch2.notifyObservableButtonListeners();
		}
		if (b_sync1 != null) {
			b_sync1.notifyObservableButtonListeners();
		}
		if (b_sync2 != null) {
			b_sync2.notifyObservableButtonListeners();
		}
		if (b_autoDJ != null) {
			b_autoDJ.notifyObservableButtonListeners();
		}
		if (b_next != null) {
			b_next.notifyObservableButtonListeners();
		}
		if (b_cue_start1 != null) {
			b_cue_start1.notifyObservableButtonListeners();
		}
		if (b_cue_start2 != null) {
			b_cue_start2.notifyObservableButtonListeners();
		}
	}


	protected void initListeners() {
		// Register as player state listener
		try {
			PlayerEventDispatcher dispatcher = PlayerEventDispatcher.getInstance();
			// Registers with priority 0; a PrioException is printed and setup continues without
			// player events.
			dispatcher.addListener(this, 0, false);

		} catch (PrioException e) {
			e.printStackTrace();
		}

		// Local references; the LCD listeners at the end read the fields instead
		SoundPlayer soundPlayerPanel1 = getSoundPlayerPanel1();
		SoundPlayer soundPlayerPanel2 = getSoundPlayerPanel2();

		// Play - Deck 1
		b_play1 = soundPlayerPanel1.playButton;
		// The listener is added if either stroke exists; sendMidiOut skips whichever of the two is
		// null.
		if (mo_p1_play != null || mo_p1_pause != null) {
			p1_playButtonListener = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					if (mode.equals(ButtonState.STATE_ON)) {
						sendMidiOut(mo_p1_pause, false);
						sendMidiOut(mo_p1_play, true);
					} else if (mode.equals(ButtonState.STATE_OFF)) {
						sendMidiOut(mo_p1_pause, false);
						sendMidiOut(mo_p1_play, false);
					} else if (mode.equals(ButtonState.STATE_PAUSE)) {
						// Pause: with no pause stroke, the play LED stays on to show the paused
						// deck; otherwise play goes off and pause comes on.
						sendMidiOut(mo_p1_play, mo_p1_pause == null ? true
								: false);
						sendMidiOut(mo_p1_pause, true);
					}
				}
			};

			b_play1.addObservableButtonListener(p1_playButtonListener);
			putObservableComponent(b_play1, p1_playButtonListener);
		}

		// Play - Deck 2
		b_play2 = soundPlayerPanel2.playButton;
		if (mo_p2_play != null || mo_p2_pause != null) {
			p2_playButtonListener = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					if (mode.equals(ButtonState.STATE_ON)) {
						sendMidiOut(mo_p2_pause, false);
						sendMidiOut(mo_p2_play, true);
					} else if (mode.equals(ButtonState.STATE_OFF)) {
						sendMidiOut(mo_p2_pause, false);
						sendMidiOut(mo_p2_play, false);
					} else if (mode.equals(ButtonState.STATE_PAUSE)) {
						sendMidiOut(mo_p2_play, mo_p2_pause == null ? true
								: false);
						sendMidiOut(mo_p2_pause, true);
					}
				}
			};

			b_play2.addObservableButtonListener(p2_playButtonListener);
			putObservableComponent(b_play2, p2_playButtonListener);
		}

		// Stop - Deck 1
		b_cue1 = soundPlayerPanel1.stopButton;
		// b_cue1 is the deck's stop button, and its LED is driven by mo_p1_cue.
		if (mo_p1_cue != null) {
			p1_cueButtonListener = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_p1_cue, mode.equals(ButtonState.STATE_ON));
				}
			};

			b_cue1.addObservableButtonListener(p1_cueButtonListener);
			putObservableComponent(b_cue1, p1_cueButtonListener);
		}

		// Stop - Deck 2
		b_cue2 = soundPlayerPanel2.stopButton;
		if (mo_p2_cue != null) {
			p2_cueButtonListener = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_p2_cue, mode.equals(ButtonState.STATE_ON));
				}
			};

			b_cue2.addObservableButtonListener(p2_cueButtonListener);
			putObservableComponent(b_cue2, p2_cueButtonListener);
		}

		// Cue - Deck 1
		b_cue_start1 = soundPlayerPanel1.cueButton;
		if (mo_p1_cue_start != null) {
			final ButtonListener cue_l1 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_p1_cue_start, mode.equals(ButtonState.STATE_ON));
				}
			};
			b_cue_start1.addObservableButtonListener(cue_l1);
			putObservableComponent(b_cue_start1, cue_l1);
		}

		// Cue - Deck 2
		b_cue_start2 = soundPlayerPanel2.cueButton;
		if (mo_p2_cue_start != null) {
			final ButtonListener cue_l2 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_p2_cue_start, mode.equals(ButtonState.STATE_ON));
				}
			};
			b_cue_start2.addObservableButtonListener(cue_l2);
			putObservableComponent(b_cue_start2, cue_l2);
		}

		// Loop Beat - Deck 1
		b_loopBeat1 = soundPlayerPanel1.cueSetButton;
		if (mo_p1_loop_beat != null) {
			final ButtonListener loopBeat_l1 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_p1_loop_beat,
							mode.equals(ButtonState.STATE_ON));
				}
			};
			b_loopBeat1.addObservableButtonListener(loopBeat_l1);
			putObservableComponent(b_loopBeat1, loopBeat_l1);
		}

		// Loop Beat - Deck 2
		b_loopBeat2 = soundPlayerPanel2.cueSetButton;
		if (mo_p2_loop_beat != null) {
			final ButtonListener loopBeat_l2 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_p2_loop_beat,
							mode.equals(ButtonState.STATE_ON));
				}
			};
			b_loopBeat2.addObservableButtonListener(loopBeat_l2);
			putObservableComponent(b_loopBeat2, loopBeat_l2);
		}

		// Loop In - Deck 1
		b_loopIn1 = soundPlayerPanel1.loopInButton;
		if (mo_p1_loop_in != null) {
			final ChangeListener loopIn_l1 = new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					// Reports the model's pressed state, so the loop in LED is lit only while the
					// UI button is held down.
					sendMidiOut(mo_p1_loop_in,
							b_loopIn1.getModel().isPressed());
				}
			};
			b_loopIn1.addChangeListener(loopIn_l1);
			putObservableComponent(b_loopIn1, loopIn_l1);
		}

		// Loop In - Deck 2
		b_loopIn2 = soundPlayerPanel2.loopInButton;
		if (mo_p2_loop_in != null) {
			final ChangeListener loopIn_l2 = new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					sendMidiOut(mo_p2_loop_in,
							b_loopIn2.getModel().isPressed());
				}
			};
			b_loopIn2.addChangeListener(loopIn_l2);
			putObservableComponent(b_loopIn2, loopIn_l2);
		}

		// Loop Out - Deck 1
		b_loopOut1 = soundPlayerPanel1.loopOutButton;
		if (mo_p1_loop_out != null) {
			final ButtonListener loopOut_l1 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_p1_loop_out, mode.equals(ButtonState.STATE_ON));
				}
			};
			b_loopOut1.addObservableButtonListener(loopOut_l1);
			putObservableComponent(b_loopOut1, loopOut_l1);
		}

		// Loop Out - Deck 2
		b_loopOut2 = soundPlayerPanel2.loopOutButton;
		if (mo_p2_loop_out != null) {
			final ButtonListener loopOut_l2 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_p2_loop_out, mode.equals(ButtonState.STATE_ON));
				}
			};
			b_loopOut2.addObservableButtonListener(loopOut_l2);
			putObservableComponent(b_loopOut2, loopOut_l2);
		}

		// Mixer
		channelMixerPart1 = MainMixerPanel.getInstance().leftMixer;
		channelMixerPart2 = MainMixerPanel.getInstance().rightMixer;

		// Pitch Mode - Deck 1
		b_pitchSwitch1 = soundPlayerPanel1.syncMode;
		if (mo_p1_key != null) {
			final ButtonListener pitch_l1 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_p1_key, mode.equals(ButtonState.STATE_ON));
				}
			};
			b_pitchSwitch1.addObservableButtonListener(pitch_l1);
			putObservableComponent(b_pitchSwitch1, pitch_l1);
		}

		// Pitch Mode - Deck 2
		b_pitchSwitch2 = soundPlayerPanel2.syncMode;
		if (mo_p2_key != null) {
			final ButtonListener pitch_l2 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_p2_key, mode.equals(ButtonState.STATE_ON));
				}
			};
			b_pitchSwitch2.addObservableButtonListener(pitch_l2);
			putObservableComponent(b_pitchSwitch2, pitch_l2);
		}

		// Pitch Reset - Deck 1
		b_pitchReset1 = soundPlayerPanel1.bpmControl;
		if (mo_p1_pitch_reset != null) {
			final ButtonListener reset_l1 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_p1_pitch_reset,
							mode.equals(ButtonState.STATE_ON));
				}
			};
			b_pitchReset1.addObservableButtonListener(reset_l1);
			putObservableComponent(b_pitchReset1, reset_l1);
		}

		// Pitch Reset - Deck 2
		b_pitchReset2 = soundPlayerPanel2.bpmControl;
		if (mo_p2_pitch_reset != null) {
			final ButtonListener reset_l2 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_p2_pitch_reset,
							mode.equals(ButtonState.STATE_ON));
				}
			};
			b_pitchReset2.addObservableButtonListener(reset_l2);
			putObservableComponent(b_pitchReset2, reset_l2);
		}

		// Sync - Deck 1
		b_sync1 = soundPlayerPanel1.syncControl;
		if (mo_p1_sync != null) {
			final ButtonListener sync_l1 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_p1_sync, mode.equals(ButtonState.STATE_ON));
				}
			};
			b_sync1.addObservableButtonListener(sync_l1);
			putObservableComponent(b_sync1, sync_l1);
		}

		// Sync - Deck 2
		b_sync2 = soundPlayerPanel2.syncControl;
		if (mo_p2_sync != null) {
			final ButtonListener sync_l2 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_p2_sync, mode.equals(ButtonState.STATE_ON));
				}
			};
			b_sync2.addObservableButtonListener(sync_l2);
			putObservableComponent(b_sync2, sync_l2);
		}

		// PitchBend Up - Deck 1
		b_pitchBendUp1 = soundPlayerPanel1.pitchDial;
		if (mo_p1_pitchbend_up != null) {
			final ButtonListener pitchbend_up_l1 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_p1_pitchbend_up,
							mode.equals(ButtonState.STATE_ON));
				}
			};
			b_pitchBendUp1.addObservableButtonListener(pitchbend_up_l1);
			putObservableComponent(b_pitchBendUp1, pitchbend_up_l1);
		}

		// PitchBend Up - Deck 2
		b_pitchBendUp2 = soundPlayerPanel2.pitchDial;
		if (mo_p2_pitchbend_up != null) {
			final ButtonListener pitchbend_up_l2 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_p2_pitchbend_up,
							mode.equals(ButtonState.STATE_ON));
				}
			};
			b_pitchBendUp2.addObservableButtonListener(pitchbend_up_l2);
			putObservableComponent(b_pitchBendUp2, pitchbend_up_l2);
		}

		// PitchBend Down - Deck 1
		b_pitchBendDown1 = soundPlayerPanel1.pitchSlider;
		if (mo_p1_pitchbend_down != null) {
			final ButtonListener pitchbend_down_l1 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_p1_pitchbend_down,
							mode.equals(ButtonState.STATE_ON));
				}
			};
			b_pitchBendDown1.addObservableButtonListener(pitchbend_down_l1);
			putObservableComponent(b_pitchBendDown1, pitchbend_down_l1);
		}

		// PitchBend Down - Deck 2
		b_pitchBendDown2 = soundPlayerPanel2.pitchSlider;
		if (mo_p2_pitchbend_down != null) {
			final ButtonListener pitchbend_down_l2 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_p2_pitchbend_down,
							mode.equals(ButtonState.STATE_ON));
				}
			};
			b_pitchBendDown2.addObservableButtonListener(pitchbend_down_l2);
			putObservableComponent(b_pitchBendDown2, pitchbend_down_l2);
		}

		// PitchValue Up - Deck 1
		b_pitchValueUp1 = soundPlayerPanel1.keyControl;
		if (mo_p1_pitchvalue_up != null) {
			final ButtonListener pitchvalue_up_l1 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_p1_pitchvalue_up,
							mode.equals(ButtonState.STATE_ON));
				}
			};
			b_pitchValueUp1.addObservableButtonListener(pitchvalue_up_l1);
			putObservableComponent(b_pitchValueUp1, pitchvalue_up_l1);
		}

		// PitchValue Up - Deck 2
		b_pitchValueUp2 = soundPlayerPanel2.keyControl;
		if (mo_p2_pitchvalue_up != null) {
			final ButtonListener pitchvalue_up_l2 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_p2_pitchvalue_up,
							mode.equals(ButtonState.STATE_ON));
				}
			};
			b_pitchValueUp2.addObservableButtonListener(pitchvalue_up_l2);
			putObservableComponent(b_pitchValueUp2, pitchvalue_up_l2);
		}

		// PitchValue Down - Deck 1
		b_pitchValueDown1 = soundPlayerPanel1.tempoSlider;
		if (mo_p1_pitchvalue_down != null) {
			final ButtonListener pitchvalue_down_l1 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_p1_pitchvalue_down,
							mode.equals(ButtonState.STATE_ON));
				}
			};
			b_pitchValueDown1.addObservableButtonListener(pitchvalue_down_l1);
			putObservableComponent(b_pitchValueDown1, pitchvalue_down_l1);
		}

		// PitchValue Down - Deck 2
		b_pitchValueDown2 = soundPlayerPanel2.tempoSlider;
		if (mo_p2_pitchvalue_down != null) {
			final ButtonListener pitchvalue_down_l2 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_p2_pitchvalue_down,
							mode.equals(ButtonState.STATE_ON));
				}
			};
			b_pitchValueDown2.addObservableButtonListener(pitchvalue_down_l2);
			putObservableComponent(b_pitchValueDown2, pitchvalue_down_l2);
		}

		//************* EQ Kill **********************************
		// High Kill - Deck 1
		b_eq_high_kill1 = MainMixerPanel.getInstance().leftMixer.getHighEqSlider();
		if (mo_killEQHigh1 != null) {
			final ButtonListener high_kill_l1 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_killEQHigh1, mode.equals(ButtonState.STATE_ON));
				}
			};
			b_eq_high_kill1.addObservableButtonListener(high_kill_l1);
			putObservableComponent(b_eq_high_kill1, high_kill_l1);
		}

		// High Kill - Deck 2
		b_eq_high_kill2 = MainMixerPanel.getInstance().rightMixer.getHighEqSlider();
		if (mo_killEQHigh2 != null) {
			final ButtonListener high_kill_l2 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_killEQHigh2, mode.equals(ButtonState.STATE_ON));
				}
			};
			b_eq_high_kill2.addObservableButtonListener(high_kill_l2);
			putObservableComponent(b_eq_high_kill2, high_kill_l2);
		}

		// Mid Kill - Deck 1
		b_eq_mid_kill1 = MainMixerPanel.getInstance().leftMixer.getMidEqSlider();
		if (mo_killEQMid1 != null) {
			final ButtonListener mid_kill_l1 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_killEQMid1, mode.equals(ButtonState.STATE_ON));
				}
			};
			b_eq_mid_kill1.addObservableButtonListener(mid_kill_l1);
			putObservableComponent(b_eq_mid_kill1, mid_kill_l1);
		}

		// Mid Kill - Deck 2
		b_eq_mid_kill2 = MainMixerPanel.getInstance().rightMixer.getMidEqSlider();
		if (mo_killEQMid2 != null) {
			final ButtonListener mid_kill_l2 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_killEQMid2, mode.equals(ButtonState.STATE_ON));
				}
			};
			b_eq_mid_kill2.addObservableButtonListener(mid_kill_l2);
			putObservableComponent(b_eq_mid_kill2, mid_kill_l2);
		}

		// Low Kill - Deck 1
		b_eq_low_kill1 = MainMixerPanel.getInstance().leftMixer.getLowEqSlider();
		if (mo_killEQLow1 != null) {
			final ButtonListener low_kill_l1 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_killEQLow1, mode.equals(ButtonState.STATE_ON));
				}
			};
			b_eq_low_kill1.addObservableButtonListener(low_kill_l1);
			putObservableComponent(b_eq_low_kill1, low_kill_l1);
		}

		// Low Kill - Deck 2
		b_eq_low_kill2 = MainMixerPanel.getInstance().rightMixer.getLowEqSlider();
		if (mo_killEQLow2 != null) {
			final ButtonListener low_kill_l2 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_killEQLow2, mode.equals(ButtonState.STATE_ON));
				}
			};
			b_eq_low_kill2.addObservableButtonListener(low_kill_l2);
			putObservableComponent(b_eq_low_kill2, low_kill_l2);
		}

		//************* Effects: Resonance On/Off ****************
		// Resonance On/Off - Deck 1
		b_resonanceOnOff1 = MainMixerPanel.getInstance().leftMixer.getReverbControl();
		if (mo_p1_resonance_onoff != null) {
			final ButtonListener resonance_l2 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_p1_resonance_onoff, mode.equals(ButtonState.STATE_ON));
				}
			};
			b_resonanceOnOff1.addObservableButtonListener(resonance_l2);
			putObservableComponent(b_resonanceOnOff1, resonance_l2);
		}

		// Resonance  On/Off - Deck 2
		b_resonanceOnOff2 = MainMixerPanel.getInstance().rightMixer.getReverbControl();
		if (mo_p2_resonance_onoff != null) {
			final ButtonListener resonance_l2 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_p2_resonance_onoff, mode.equals(ButtonState.STATE_ON));
				}
			};
			b_resonanceOnOff2.addObservableButtonListener(resonance_l2);
			putObservableComponent(b_resonanceOnOff2, resonance_l2);
		}

		//************* Effects: Flanger On/Off ****************
		// flanger On/Off - Deck 1
		b_flangerOnOff1 = MainMixerPanel.getInstance().leftMixer.getFilterControl();
		if (mo_p1_flanger_onoff != null) {
			final ButtonListener flanger_l1 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_p1_flanger_onoff,
							mode.equals(ButtonState.STATE_ON));
				}
			};
			b_flangerOnOff1.addObservableButtonListener(flanger_l1);
		}

		// Flanger  On/Off - Deck 2
		b_flangerOnOff2 = MainMixerPanel.getInstance().rightMixer.getFilterControl();
		if (mo_p2_flanger_onoff != null) {
			final ButtonListener flanger_l2 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_p2_flanger_onoff,
							mode.equals(ButtonState.STATE_ON));
				}
			};
			b_flangerOnOff2.addObservableButtonListener(flanger_l2);
			putObservableComponent(b_flangerOnOff2, flanger_l2);
		}

		//************* Effects: Cutoff On/Off ****************
		// Cutoff On/Off - Deck 1
		b_cutoffOnOff1 = MainMixerPanel.getInstance().leftMixer.getEchoControl();
		if (mo_p1_cutoff_onoff != null) {
			final ButtonListener cutoff_l1 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_p1_cutoff_onoff,
							mode.equals(ButtonState.STATE_ON));
				}
			};
			b_cutoffOnOff1.addObservableButtonListener(cutoff_l1);
			putObservableComponent(b_cutoffOnOff1, cutoff_l1);
		}

		// Cutoff  On/Off - Deck 2
		b_cutoffOnOff2 = MainMixerPanel.getInstance().rightMixer.getEchoControl();
		if (mo_p2_cutoff_onoff != null) {
			final ButtonListener cutoff_l2 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_p2_cutoff_onoff,
							mode.equals(ButtonState.STATE_ON));
				}
			};
			b_cutoffOnOff2.addObservableButtonListener(cutoff_l2);
			putObservableComponent(b_cutoffOnOff2, cutoff_l2);
		}

		// Mon - Deck 1
		b_mon1 = MainMixerPanel.getInstance().crossfader.leftCrossfadeSlider;
		if (mo_p1_mon != null) {
			final ButtonListener mon_l1 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_p1_mon, mode.equals(ButtonState.STATE_ON));
				}
			};
			b_mon1.addObservableButtonListener(mon_l1);
			putObservableComponent(b_mon1, mon_l1);
		}

		// Mon - Deck 2
		b_mon2 = MainMixerPanel.getInstance().crossfader.rightCrossfadeSlider;
		if (mo_p2_mon != null) {
			final ButtonListener mon_l2 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_p2_mon, mode.equals(ButtonState.STATE_ON));
				}
			};
			b_mon2.addObservableButtonListener(mon_l2);
			putObservableComponent(b_mon2, mon_l2);
		}

		// Mute - Deck 1
		b_mute1 = MainMixerPanel.getInstance().crossfader.leftCrossfadeKnob;
		if (mo_p1_mute != null) {
			final ButtonListener mute_l1 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_p1_mute, mode.equals(ButtonState.STATE_ON));
				}
			};
			b_mute1.addObservableButtonListener(mute_l1);
			putObservableComponent(b_mute1, mute_l1);
		}

		// Mute - Deck 2
		b_mute2 =MainMixerPanel.getInstance().crossfader.rightCrossfadeKnob;
		if (mo_p2_mute != null) {
			final ButtonListener mute_l2 = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_p2_mute, mode.equals(ButtonState.STATE_ON));
				}
			};
			b_mute2.addObservableButtonListener(mute_l2);
			putObservableComponent(b_mute2, mute_l2);
		}

		// AutoDJ
		b_autoDJ = MainMixerPanel.getInstance().crossfader.skinConfig.getAutomix();
		if (mo_autoDJ != null) {
			b_autoDJButtonListener = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					// Sends the automix button's selected state rather than comparing the reported
					// mode.
					sendMidiOut(mo_autoDJ, b_autoDJ.isSelected());
				}
			};
			b_autoDJ.addObservableButtonListener(b_autoDJButtonListener);
			putObservableComponent(b_autoDJ, b_autoDJButtonListener);
		}
		// Next
		b_next = MainMixerPanel.getInstance().crossfader.skinConfig.getFaderPanel();
		if (mo_next != null) {
			final ButtonListener next_l = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_next, mode.equals(ButtonState.STATE_ON));
				}
			};
			b_next.addObservableButtonListener(next_l);
			putObservableComponent(b_next, next_l);
		}
		// Mic
		b_talkover = MainMixerPanel.getInstance().crossfader.skinConfig.getFadingMixPanel();
		if (mo_talkover != null) {
			ButtonListener talkover_l = new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton obs,
						ButtonState mode) {
					sendMidiOut(mo_talkover, mode.equals(ButtonState.STATE_ON));
				}
			};
			b_talkover.addObservableButtonListener(talkover_l);
			putObservableComponent(b_talkover, talkover_l);
		}

		// LCD position updates
		ChangeListener lcdProgress1 = new ChangeListener() {
			// The last percent value sent, so the LCD is only written when the position changes.
			// The comparison uses the double, so a change within the same whole percent sends the
			// same integer again.
			double oldPosition = 0;
			@Override
			public void stateChanged(ChangeEvent e) {
				// Reads the cached field through the outer instance; the call to
				// getSoundPlayerPanel1 above has already filled it.
				double newPosition = UMMidiActionMap.this.soundPlayerPanel1.progressSlider.getPositionPercent();
				if (newPosition != oldPosition) {
					LCD_HC.getInstance().setLCDPosition(1, (int)newPosition);
				}
				oldPosition = newPosition;
			}
		};
		soundPlayerPanel1.progressSlider.addChangeListener(lcdProgress1);
		putObservableComponent(soundPlayerPanel1.progressSlider, lcdProgress1);

		ChangeListener lcdProgress2 = new ChangeListener() {
			public double oldPosition = 0;
			@Override
			public void stateChanged(ChangeEvent e) {
				double newPosition = UMMidiActionMap.this.soundPlayerPanel2.progressSlider.getPositionPercent();
				if (newPosition != oldPosition) {
					LCD_HC.getInstance().setLCDPosition(2, (int)newPosition);
				}
				oldPosition = newPosition;
			}
		};
		soundPlayerPanel2.progressSlider.addChangeListener(lcdProgress2);
		putObservableComponent(soundPlayerPanel2.progressSlider, lcdProgress2);

		// Sample buttons are bound before the state push, so their LEDs are included in it.
		initSamplePlayerButtonListener();
		// Runs last, once every listener is attached, so the console starts in step with the UI.
		setConsoleButtonsState();

	}


	
	/**
	 * Every recorded ObservableButton notifies its listeners, so each bound LED is sent its
	 * current state once; components with only a ChangeListener are skipped.
	 */
	private void setConsoleButtonsState() {
		if (observableComponents == null) return;
		
		for (Iterator iter = observableComponents.keySet().iterator(); iter.hasNext();) {
			Object button;
			if((button = iter.next()) instanceof ObservableButton) {
				((ObservableButton)button).notifyObservableButtonListeners();
			}						
		}
	}
	
	private void initSamplePlayerButtonListener() {
		// The array must have at least 16 entries, one per slot field.
		SkinnedButton[] slotButtons = WidgetRegistry.getInstance().mixerWidget.controls.slotButtons;

		//Listener Button 1
		samplePlayerButton_1 = slotButtons[0];
		if (mo_samplePlayerButton_1 != null) {
			ButtonListener listener = new ButtonListener() {
				@Override
				public void buttonModeChanged(final ObservableButton button, final ButtonState state) {
					sendMidiOut(mo_samplePlayerButton_1, state.equals(ButtonState.STATE_ON));
				}
			};
			samplePlayerButton_1.addObservableButtonListener(listener);
			putObservableComponent(samplePlayerButton_1, listener);
		}

		//Listener Button 2
		samplePlayerButton_2 = slotButtons[1];
		if (mo_samplePlayerButton_2 != null) {
			ButtonListener listener = new ButtonListener() {
				@Override
				public void buttonModeChanged(final ObservableButton button, final ButtonState state) {
					sendMidiOut(mo_samplePlayerButton_2, state.equals(ButtonState.STATE_ON));
				}
			};
			samplePlayerButton_2.addObservableButtonListener(listener);
			putObservableComponent(samplePlayerButton_2, listener);
		}

		//Listener Button 3
		samplePlayerButton_3 = slotButtons[2];
		if (mo_samplePlayerButton_3 != null) {
			ButtonListener listener = new ButtonListener() {
				@Override
				public void buttonModeChanged(final ObservableButton button, final ButtonState state) {
					sendMidiOut(mo_samplePlayerButton_3, state.equals(ButtonState.STATE_ON));
				}
			};
			samplePlayerButton_3.addObservableButtonListener(listener);
			putObservableComponent(samplePlayerButton_3, listener);
		}
			
		//Listener Button 4
		samplePlayerButton_4 = slotButtons[3];
		if (mo_samplePlayerButton_4 != null) {
			ButtonListener listener = new ButtonListener() {
				@Override
				public void buttonModeChanged(final ObservableButton button, final ButtonState state) {
					sendMidiOut(mo_samplePlayerButton_4, state.equals(ButtonState.STATE_ON));
				}
			};
			samplePlayerButton_4.addObservableButtonListener(listener);
			putObservableComponent(samplePlayerButton_4, listener);
		}
			
		//Listener Button 5
		samplePlayerButton_5 = slotButtons[4];
		if (mo_samplePlayerButton_5 != null) {
			ButtonListener listener = new ButtonListener() {
				@Override
				public void buttonModeChanged(final ObservableButton button, final ButtonState state) {
					sendMidiOut(mo_samplePlayerButton_5, state.equals(ButtonState.STATE_ON));
				}
			};
			samplePlayerButton_5.addObservableButtonListener(listener);
			putObservableComponent(samplePlayerButton_5, listener);
		}
			
		//Listener Button 6
		samplePlayerButton_6 = slotButtons[5];
		if (mo_samplePlayerButton_6 != null) {
			ButtonListener listener = new ButtonListener() {
				@Override
				public void buttonModeChanged(final ObservableButton button, final ButtonState state) {
					sendMidiOut(mo_samplePlayerButton_6, state.equals(ButtonState.STATE_ON));
				}
			};
			samplePlayerButton_6.addObservableButtonListener(listener);
			putObservableComponent(samplePlayerButton_6, listener);
		}
			
		//Listener Button 7
		samplePlayerButton_7 = slotButtons[6];
		if (mo_samplePlayerButton_7 != null) {
			ButtonListener listener = new ButtonListener() {
				@Override
				public void buttonModeChanged(final ObservableButton button, final ButtonState state) {
					sendMidiOut(mo_samplePlayerButton_7, state.equals(ButtonState.STATE_ON));
				}
			};
			samplePlayerButton_7.addObservableButtonListener(listener);
			putObservableComponent(samplePlayerButton_7, listener);
		}
			
		//Listener Button 8
		samplePlayerButton_8 = slotButtons[7];
		if (mo_samplePlayerButton_8 != null) {
			ButtonListener listener = new ButtonListener() {
				@Override
				public void buttonModeChanged(final ObservableButton button, final ButtonState state) {
					sendMidiOut(mo_samplePlayerButton_8, state.equals(ButtonState.STATE_ON));
				}
			};
			samplePlayerButton_8.addObservableButtonListener(listener);
			putObservableComponent(samplePlayerButton_8, listener);
		}
			
		//Listener Button 9
		samplePlayerButton_9 = slotButtons[8];
		if (mo_samplePlayerButton_9 != null) {
			ButtonListener listener = new ButtonListener() {
				@Override
				public void buttonModeChanged(final ObservableButton button, final ButtonState state) {
					sendMidiOut(mo_samplePlayerButton_9, state.equals(ButtonState.STATE_ON));
				}
			};
			samplePlayerButton_9.addObservableButtonListener(listener);
			putObservableComponent(samplePlayerButton_9, listener);
		}
			
		//Listener Button 10
		samplePlayerButton_10 = slotButtons[9];
		if (mo_samplePlayerButton_10 != null) {
			ButtonListener listener = new ButtonListener() {
				@Override
				public void buttonModeChanged(final ObservableButton button, final ButtonState state) {
					sendMidiOut(mo_samplePlayerButton_10, state.equals(ButtonState.STATE_ON));
				}
			};
			samplePlayerButton_10.addObservableButtonListener(listener);
			putObservableComponent(samplePlayerButton_10, listener);
		}
			
		//Listener Button 11
		samplePlayerButton_11 = slotButtons[10];
		if (mo_samplePlayerButton_11 != null) {
			ButtonListener listener = new ButtonListener() {
				@Override
				public void buttonModeChanged(final ObservableButton button, final ButtonState state) {
					sendMidiOut(mo_samplePlayerButton_11, state.equals(ButtonState.STATE_ON));
				}
			};
			samplePlayerButton_11.addObservableButtonListener(listener);
			putObservableComponent(samplePlayerButton_11, listener);
		}
			
		//Listener Button 12
		samplePlayerButton_12 = slotButtons[11];
		if (mo_samplePlayerButton_12 != null) {
			ButtonListener listener = new ButtonListener() {
				@Override
				public void buttonModeChanged(final ObservableButton button, final ButtonState state) {
					sendMidiOut(mo_samplePlayerButton_12, state.equals(ButtonState.STATE_ON));
				}
			};
			samplePlayerButton_12.addObservableButtonListener(listener);
			putObservableComponent(samplePlayerButton_12, listener);
		}
			
		//Listener Button 13
		samplePlayerButton_13 = slotButtons[12];
		if (mo_samplePlayerButton_13 != null) {
			ButtonListener listener = new ButtonListener() {
				@Override
				public void buttonModeChanged(final ObservableButton button, final ButtonState state) {
					sendMidiOut(mo_samplePlayerButton_13, state.equals(ButtonState.STATE_ON));
				}
			};
			samplePlayerButton_13.addObservableButtonListener(listener);
			putObservableComponent(samplePlayerButton_13, listener);
		}

		//Listener Button 14
		samplePlayerButton_14 = slotButtons[13];
		if (mo_samplePlayerButton_14 != null) {
			ButtonListener listener = new ButtonListener() {
				@Override
				public void buttonModeChanged(final ObservableButton button, final ButtonState state) {
					sendMidiOut(mo_samplePlayerButton_14, state.equals(ButtonState.STATE_ON));
				}
			};
			samplePlayerButton_14.addObservableButtonListener(listener);
			putObservableComponent(samplePlayerButton_14, listener);
		}

		//Listener Button 15
		samplePlayerButton_15 = slotButtons[14];
		if (mo_samplePlayerButton_15 != null) {
			ButtonListener listener = new ButtonListener() {
				@Override
				public void buttonModeChanged(final ObservableButton button, final ButtonState state) {
					sendMidiOut(mo_samplePlayerButton_15, state.equals(ButtonState.STATE_ON));
				}
			};
			samplePlayerButton_15.addObservableButtonListener(listener);
			putObservableComponent(samplePlayerButton_15, listener);
		}

		//Listener Button 16
		samplePlayerButton_16 = slotButtons[15];
		if (mo_samplePlayerButton_16 != null) {
			ButtonListener listener = new ButtonListener() {
				@Override
				public void buttonModeChanged(final ObservableButton button, final ButtonState state) {
					sendMidiOut(mo_samplePlayerButton_16, state.equals(ButtonState.STATE_ON));
				}
			};
			samplePlayerButton_16.addObservableButtonListener(listener);
			putObservableComponent(samplePlayerButton_16, listener);
		}
			
	}
		
	protected void jogwheelForFAMode(int panel, int value) {
		
		// The direction is recomputed from the sign; it agrees with calcJogwheelDirection, since
		// 64 gives 0 and counts as forward in both.
		if(value<0) {
			if(currentJogwheelDirection==1) {
				jogwheelFAModeDistance=0;
			}
			currentJogwheelDirection = 2;
		} else {
			if(currentJogwheelDirection==2) {
				jogwheelFAModeDistance=0;
			}
			currentJogwheelDirection = 1;
		}
		
		// With a sensitivity of 5, the counter climbs 0 to 5 over five events and the sixth event
		// in the same direction moves one row and resets the counter.
		if(jogwheelFAModeDistance <jogwheelScrollSensitivity) {
			jogwheelFAModeDistance++;	
		} else {		
		
			jogwheelFAModeDistance=0;
						
			// Panel -1 moves in the focused component, 1 in the group tree and 2 in the file
			// table; the last two take focus first, and any other panel moves nothing.
			if(panel<0) {
				if(currentJogwheelDirection==1) {
					selectNextRow();
				} else {
					selectPreviousRow();				
				}
				
			} else if(panel == 1) {
				FileArchiveGroupTree groupsTree = FileArchivePanel.getInstance().getFileArchiveGroupsTree();
				if(groupsTree==null)return;
				
				if(!groupsTree.hasFocus()) {
					groupsTree.requestFocus();
				}
									
				if(currentJogwheelDirection == 1) {
					groupsTree.selectNextRow(true);
				} else {
					groupsTree.selectPreviousRow(true);
				}
										
			} else if(panel == 2) {
				FileArchiveTable table = FileArchivePanel.getInstance().getFileArchiveTable();
				if(table==null) return;
				
				if(!table.hasFocus()) {
					table.requestFocus();
				}
				
					
				if(currentJogwheelDirection == 1) {
					((SearchTable)table).selectNextRow(true);
				} else {
					((SearchTable)table).selectPreviousRow(true);
				}
				
			}
		}
		
	
	}
	
	/**
	 * Adds the signed value to jogwheelDistance. Once the total reaches 30 in either direction, it
	 * resets and runs one search step in the direction of this last value. For example, three
	 * values of +10 trigger a forward search on the third.
	 */
	public void jogwheelForFrameSearching(int oscIndex, int value) {	
	    jogwheelDistance += value;
	    
	    if((jogwheelDistance<=-jogwheelSensityFrameSearching)||(jogwheelDistance>=jogwheelSensityFrameSearching)) {
	    	jogwheelDistance = 0;
	    	
		    if (value > 0) {
		    	getSoundPlayerPanel(oscIndex).searchButton.startSearch();
		    } else {
		    	getSoundPlayerPanel(oscIndex).filterButton.startSearch();
		    }		    
	    } 	
	}
	
	public synchronized void jogwheelForPitching(int oscIndex, int value) {
		// Skipped while the deck's blocking timer runs, that is shortly after scratching or a
		// vinyl detouch.
		if(this.blockingPitchTimer[oscIndex-1].isRunning()) {
			return;
		}
				
		if(pitchTimer[oscIndex-1].isRunning()) {
			pitchTimer[oscIndex-1].stop();
		}
	    SoundPlayer soundPlayerPanel = getSoundPlayerPanel(oscIndex);
		SoundPlayer soundPlayerPanelCopy = soundPlayerPanel;
		double pitchRate = soundPlayerPanelCopy.pitchControl.getDoubleValue()+100.0D;
	    
		// Stays 0 when speed offsets are disabled, so the step is just jogwheelPitchingOffset.
		int speedSetOffset = 0;
		if(useJogwheelPitchingSpeedOffset) {
			if(calcJogwheelPitchingSpeedOffsetByTime) {
				speedSetOffset = this.calcSpeedsetByTime(value);
			} else {
				speedSetOffset = Math.abs(value);
			}
		} 
		
	    // Example: slider at +2, a speed offset of 4 and a forward event give 100 + 2 + 4 = 106
	    // percent.
	    if (value > 0) {
	    	pitchRate = pitchRate + (speedSetOffset+jogwheelPitchingOffset);
	    } else {
	    	pitchRate = pitchRate - (speedSetOffset+jogwheelPitchingOffset);		    	
	    }
		
		// Restarting pushes the fall back to the slider rate to 150 ms after this event.
		this.pitchTimer[oscIndex-1].restart();
		// Clamped to 0..200 percent of normal rate, so a large bend cannot stop or reverse the
		// deck.
		pitchRate = Math.min(200, Math.max(0, pitchRate));
		
		
		// Pitch slider mode 1 applies the value through setTempoPercent. Every other mode applies it
		// through setPitchPercent.
		if (SystemPreferences.getInstance().sp_getPitchSliderMode(oscIndex) ==1)
		{
			soundPlayerPanelCopy.player.setTempoPercent(pitchRate);
		} else
		{
			soundPlayerPanelCopy.player.setPitchPercent(pitchRate);
		}
	}
	
	/**
	 * Turns the time since the previous pitching event into a step size, then smooths it with a
	 * trimmed average of recent steps. The first call only records the time and returns 0.
	 */
	private int calcSpeedsetByTime(int value) {
		long now = System.nanoTime();
		long timeDistance = now-jogwheelPitchingSpeedOffsetLastTime;		
		int retValue = 0;		
		
		if(jogwheelPitchingSpeedOffsetLastTime!=0L) {
			// Gaps longer than 20 ms count as 20 ms, which gives the smallest step.
			if(timeDistance > jogwheelPitchingSpeedOffsetMaxDuration) {
				timeDistance = jogwheelPitchingSpeedOffsetMaxDuration; 
			}
									
			// Example with offset 10: a 5 ms gap gives 10 - 5000000 * 10 / 20000000 = 10 - 2 = 8,
			// and a gap of 20 ms or more gives 0, which is raised to 1.
			retValue = jogwheelPitchingSpeedOffset-(int)(timeDistance*jogwheelPitchingSpeedOffset/jogwheelPitchingSpeedOffsetMaxDuration);
			if(retValue <= 0) retValue = 1;
			
			// A direction change throws away the history, so a reversal starts its average fresh.
			if(currentJogwheelDirection != jogwheelLastDirection) {
				jogwheelPitchingSpeedOffsetAvg.clear();
			} 
			
			jogwheelPitchingSpeedOffsetAvg.push(retValue);			
			// Sorts the buffer's backing array in place; the loop then averages the entries from
			// position up to length minus position, counting only nonzero ones.
			Arrays.sort(jogwheelPitchingSpeedOffsetAvg.history.values);						
			
			double avg = 0d;
			int div = 0;
			for (int i=jogwheelPitchingSpeedOffsetAvg.position; 
					i < (jogwheelPitchingSpeedOffsetAvg.history.values.length-jogwheelPitchingSpeedOffsetAvg.position); 
					i++) {				
				double val = jogwheelPitchingSpeedOffsetAvg.history.values[i].doubleValue();
				if(val == 0.0D) continue;
				
				div++;
				avg+= val;
			}
			
			if(div>0) {
				avg=(avg/(double)div);
			}
					
			// The average is truncated and capped at jogwheelPitchingSpeedOffset; with no nonzero
			// entries it stays 0.
			retValue = (int)avg;
			if(retValue > jogwheelPitchingSpeedOffset) retValue = jogwheelPitchingSpeedOffset;
		}
		
		jogwheelPitchingSpeedOffsetLastTime = now;
		
		return retValue;
	}
	
	/**
	 * Fixed-step variant: raw data2 below 65 raises the rate by jogwheelPitchingOffset and 65 and
	 * above lowers it. It always uses setPitchPercent and skips the blocking timer and the
	 * clamping.
	 */
	protected synchronized void jogwheelForPitchingOld(int oscIndex, MidiStroke mo) {
	    int value = mo.getShortMessage().getData2();
		
		if(pitchTimer[oscIndex-1].isRunning()) {
			pitchTimer[oscIndex-1].stop();
		}
	    SoundPlayer soundPlayerPanel = getSoundPlayerPanel(oscIndex);
		double pitchRate = soundPlayerPanel.pitchControl.getDoubleValue()+100.0D;
	    
	    if (value < 65) {
	    	pitchRate = pitchRate + jogwheelPitchingOffset;
	    } else {
	    	pitchRate = pitchRate - jogwheelPitchingOffset;		    	
	    }
		this.pitchTimer[oscIndex-1].start();
	    
		SoundPlayer soundPlayerPanelCopy2 = getSoundPlayerPanel(oscIndex);
		soundPlayerPanelCopy2.player.setPitchPercent(pitchRate);
	}
	
	/**
	 * Counts events like the file archive mode. Panel -1 moves in the focused component; any other
	 * deck moves in the wait list table in wait-list mode, otherwise in that deck's playlist
	 * table, requesting focus first.
	 */
	protected void jogwheelForPlaylistMode(int panel, int value) {
		if(value<0) {
			if(currentJogwheelDirection==1) {
				jogwheelFAModeDistance=0;
			}
			currentJogwheelDirection = 2;
		} else {
			if(currentJogwheelDirection==2) {
				jogwheelFAModeDistance=0;
			}
			currentJogwheelDirection = 1;
		}
		
		if(jogwheelFAModeDistance <jogwheelScrollSensitivity) {
			jogwheelFAModeDistance++;	
		} else {		
		
			jogwheelFAModeDistance=0;
						
			if(panel<0) {
				if(currentJogwheelDirection==1) {
					selectNextRow();
				} else {
					selectPreviousRow();				
				}
				
			} else {
				AbstractTrackTable table;
				if(SystemPreferences.getInstance().isWaitlistMode()) {
					table = WidgetRegistry.getInstance().waitListWidget.waitListView.playlistTable;
				} else {
					PlaylistPanel panelComponent = getSoundPlayerPanel(panel).controller;
					table = panelComponent.table;
				}
				
				if(!table.hasFocus()) {
					table.requestFocus();
				}
								
				if(currentJogwheelDirection == 1) {
					((SearchTable)table).selectNextRow(true);
				} else {
					((SearchTable)table).selectPreviousRow(true);
				}
			}
		}		
	}	


	@Deprecated
	synchronized protected void jogwheelForSearching(int deckNo, MidiStroke stroke) {
		int data2 = stroke.getData2();
		// Centred and multiplied by the direction value as in the other MIDI overloads; only its
		// sign is used afterwards.
		data2 = (data2 - data2CenterValue) * jogwheelDirectionValue;
		jogwheelForSearching(deckNo, data2);
	}
	
	/**
	 * Without touch sensing, the first movement simulates a touch and each later movement pushes
	 * the virtual release joghwheelTouchDelay ms further. Ticks move the player only while a drag
	 * is active.
	 */
	public void jogwheelForScratching(final int deckNo, int data2) {
			
		boolean isChannelp1= false;
		if (deckNo == 1)
			isChannelp1 = true;
		
		// without a touch sensitive jogwheel, touching is simulated by a timer
		if (!jogwheelTouchable) {
			if (isChannelp1) {

				if (scratchTimer1 == null)
					scratchTimer1 = createJogwheelVirtualTouchTimer(deckNo);
				
				if (!scratchTimer1.isRunning())	jogwheelTouched(deckNo);
				scratchTimer1.restart();
				
			} else {

				if (scratchTimer2 == null)
					scratchTimer2 = createJogwheelVirtualTouchTimer(deckNo);

				if (!scratchTimer2.isRunning()) jogwheelTouched(deckNo);
				scratchTimer2.restart();
				
			}
		}
		
		
		// During a drag, the time since the previous event is measured in milliseconds and the
		// ticks are added to the deck's total.
		if (jogwheelDraggingMap.get(deckNo)) {

			long currentTime = System.nanoTime();
			Long lTime = lastTime.get(deckNo);
			double deltaTime = (currentTime - lTime ) / (double) 1000000 ; // in ms 
			// The first event after a touch, with lastTime at -1, gets a time of 0 and only
			// records its time.
			if (lTime < 0)
				deltaTime = 0;
			if (deltaTime > 0) {
				
				int offsetcounter = offsetcounterMap.get(deckNo);
				offsetcounter = offsetcounter  + data2 ;
				offsetcounterMap.put(deckNo, offsetcounter);
				
				// Example: 10 ticks with rotaryMaxValue 400 and sensitivity 1 give 10 / 400 * 60 /
				// 33 * 1000000 = 45454.5, truncated to 45454.
				final int msec = (int) (data2 / rotaryMaxValue * 60.0 / 33.0 * 1000000.0 / scratchSensitivityValue);
				
				if (deltaTime > 0) {
								
								// The offset reaches the player only while the wheel counts as
								// pressed; a VirtualVelocityException is logged and the event is
								// dropped.
								if (jogwheelPressed.get(deckNo)) {
									try {
										SoundPlayer controlPanel = getSoundPlayerPanel(deckNo);
										NativePlayer p = controlPanel.player;
										p.addVirtualOffset(msec, deltaTime);
										
									} catch (VirtualVelocityException e) {
										logger.log(Level.WARNING,"", e);
									}
								}	
								// Restarted on every moving event, so pitching stays blocked until
								// joghweelBlockPitchingDelay ms after the last scratch tick.
								blockingPitchTimer[deckNo-1].restart();
					}
			}
			
			// Stored even when the time was 0, so the next event measures from here.
			lastTime.put(deckNo, currentTime);

		}

	}
	
	/**
	 * One-shot timer that detouches the deck joghwheelTouchDelay ms after its last restart; the 0
	 * delay only matters for repeats, which are off.
	 */
	private javax.swing.Timer createJogwheelVirtualTouchTimer(final int deckNo){
		javax.swing.Timer timer = new javax.swing.Timer(0, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				jogwheelDetouched(deckNo);
			}});
		timer.setDelay(0);
		timer.setInitialDelay(joghwheelTouchDelay);
		timer.setRepeats(false);
		return timer;
	}

	public void jogwheelDetouched(int deckNo){
		
		if (jogwheelDraggingMap.get(deckNo)) {
			
			// Ending a vinyl drag puts the deck back into normal play, clears lastTime and starts
			// the blocking timer, so the wheel does not pitch-bend for the next 500 ms.
			if (SystemPreferences.getInstance().isVinylMode()){
				
				SoundPlayer ctrlPanel = getSoundPlayerPanel(deckNo);
				ctrlPanel.resetAndPlay();
	
	
				lastTime.put(deckNo, (long) -1);
				blockingPitchTimer[deckNo - 1].restart();
			}
			
			jogwheelDraggingMap.put(deckNo, false);
		}
		// Cleared even when no drag was active, so a stray touch-off always leaves the wheel
		// unpressed.
		jogwheelPressed.put(deckNo, false);
	}

	public void jogwheelTouched(final int deckNo){
		// Only the first touch of a drag does the setup; repeated touch messages just keep
		// jogwheelPressed true.
		if (!jogwheelDraggingMap.get(deckNo)) {

			if (SystemPreferences.getInstance().isVinylMode()){
				
				final SoundPlayer ctrlPanel = getSoundPlayerPanel(deckNo);
				
				ctrlPanel.startScratch();
				
				// waits until the events queued so far have been processed
				try {
					// Waits until the EDT has handled everything queued so far, including what
					// startScratch queued, before reading the playback position.
					SwingInvoker.runOnEdtAndWait( new Runnable() {
						
						@Override
						public void run() {
						}
					});
				} catch (InterruptedException e) {
					logger.log(Level.WARNING,"", e);
				} catch (InvocationTargetException e) {
					logger.log(Level.WARNING,"", e);
				}
				
				// The tick total restarts at 0 and the start position is recorded for this drag.
				offsetcounterMap.put(deckNo, 0);
				NativePlayer p = ctrlPanel.player;
				long startTime = p.getPlaybackPosition();
				vinylpositionMS.put(deckNo, startTime);
			}

			jogwheelDraggingMap.put(deckNo, true);

		}
		
		jogwheelPressed.put(deckNo, true);
		
	}
	
	synchronized protected void jogwheelForSearching(final int deckNo, int data2) {
		// Acts on every tenth call; the nine calls before it return at once, so ten quick ticks
		// give one nudge. This counter is shared with frame searching.
		jogwheelDistance = jogwheelDistance+1;
		if (jogwheelDistance < 10) {
			return;
		} else {
			jogwheelDistance = 0;
		}
		// Only the sign of data2 matters; each acting call moves the position by a fixed 0.2 percent.
		final double speedOffset = data2 > 0 ? 0.2 : -0.2;
		
			// The worker's background thread only queues the nudge onto the EDT and returns.
			SwingWorker worker = new SwingWorker() {
				protected Object doInBackground() throws Exception {
					javax.swing.SwingUtilities.invokeLater(new Runnable() {
						
						@Override
						public void run() {
							SoundPlayer ctrPanel = getSoundPlayerPanel(deckNo);
							ctrPanel.progressSlider.nudgeByPercent(speedOffset);
							
						}
					});
					return true;
				}
			};
			worker.execute();
		
	}

	/**
	 * Installs this map's table as the component's ActionMap, replacing whatever table the
	 * component had.
	 */
	public void loadActionMap(JComponent component) {
		component.setActionMap(am);
	}

	public void openOrCloseSelectedFileArchiveGroup() {
		FileArchiveGroupTree tree = FileArchivePanel.getInstance().getFileArchiveGroupsTree();
		if (tree == null) return;
		TreePath selectionPath = tree.getSelectionPath();
		if (selectionPath == null) return;
		// Collapses an expanded group and expands a collapsed one; a missing tree or empty
		// selection returns without a change.
		if (tree.isExpanded(selectionPath)) {
			closeSelectedFileArchiveGroup();
		} else {
			openSelectedFileArchiveGroup();
		}
	}
	
	public void refreshVinylLED() {
		
			boolean vinylMode = SystemPreferences.getInstance()
					.isVinylMode();
			// Sends the current vinyl preference to both decks' vinyl LEDs, for example after the
			// device reconnects or a mapping is loaded.
			sendMidiOut(mo_p1_isVinyl, vinylMode);
			sendMidiOut(mo_p2_isVinyl, vinylMode);
	}
	
	synchronized public void sendMidiOut(MidiStroke midiStroke){
		// Sends the stroke unchanged, without the output port checks of the two-argument overload;
		// it is skipped once the controller has been cleaned up. The method is synchronized on
		// this map.
		if (receiver != null && !MidiControllerOldWay.isCleanUped() && midiStroke != null) {
			try {
				receiver.send(midiStroke.getShortMessage(), getNextTimeStamp());
			} catch (Exception e) {
				logger.log(Level.WARNING, "", e);
			}
		}
	}
	
	synchronized public static long getNextTimeStamp() {
		// Callers are serialised on the class lock. The returned timestamp is the current
		// wall-clock time in milliseconds, not the counter.
		timestamp++;
		return System.currentTimeMillis();
		
	}

	public void turnOffAllLED() {
		// Sends value 0 for every data1 from 0 to 127 on three strokes per controller type (first
		// constructor argument 0 to 2), 384 messages per type. It goes through the checked
		// sendMidiOut, so nothing is sent without an open output.
		for (CONTROLLER_TYPES type : CONTROLLER_TYPES.values()) {
			for (int i = 0; i < 3; i++) {
				MidiStroke midiStroke = new MidiStroke(i, type.type);
				for (int j = 0; j <= 127; j++) {
					midiStroke.setData1(j);
					sendMidiOut(midiStroke, false);
				}
			}
		}

	}
}
