/*
 * Turns MIDI strokes from a two-deck controller into player, mixer, playlist and file-archive
 * actions, and drives the controller's LEDs and two-deck LCD in return. The constructor sets the
 * initial effect focus, hands the MIDI receiver to the LCD_HC singleton and listens to the
 * controller preferences. It then lights the console and starts two 100 ms LCD time refreshes.
 * createDefaultActions registers MidiAction handlers under action keys, and several handlers fetch
 * others from the action map at run time so they can forward a stroke. Player ids 1 and 2 index
 * per-deck arrays as id minus one and map to output channels 0 and 1, and buttons with two
 * meanings start a 500 ms java.util.Timer on NOTE_ON so that NOTE_OFF can tell a short press from
 * a long one.
 */
package com.solvato.midi.denon.hc4500;

import com.solvato.midi.CONTROLLER_TYPES;
import com.solvato.midi.MidiAction;
import com.solvato.midi.MidiControllerOldWay;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActionMap;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.UMMidiInputMap_AC;
import com.solvato.midi.maudio.xponent.MidiPreferences_xponent;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.sound.midi.Receiver;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import solvato.SwingInvoker;
import solvato.SystemInfo;
import solvato.ControlFocusPolicy;
import solvato.SearchListener;
import solvato.NativePlayer;
import solvato.PitchSwitch;
import solvato.PlayButton;
import solvato.DualPlayerController;
import solvato.PlayerEvent;
import solvato.PlayerStateListener;
import solvato.KaraokeSinger;
import solvato.PlayListTable;
import solvato.WaitListPanel;
import solvato.WaitListTable;
import solvato.PitchSlider;
import solvato.SoundPlayer;
import solvato.PlayerItemListener;
import solvato.TextChangeListener;
import solvato.FileArchiveGroupTree;
import solvato.FileArchiveTable;
import solvato.WidgetRegistry;
import solvato.MainMixerPanel;
import solvato.WishListTable;
import solvato.MasterEffectsPanel;
import solvato.MasterVolumeGainPanel;
import solvato.FadingControlPanel;
import solvato.FaderControl;
import solvato.FxCutoffKnob;
import solvato.FlangerKnob;
import solvato.ResonanceKnob;

/**
 * ActionMap for Denon DN-HC 4500 Controller
 */
public class ActionMap_DenonHC4500 extends UMMidiActionMap implements PlayerStateListener {

    public static final int STATE_OFF = 0;
    public static final int BUTTON_MODE_GREEN = 1;
    public static final int BUTTON_MODE_ORANGE = 2;
    /**
     * Refresh period in milliseconds passed to both java.util.Timer schedules in startTimeTimer,
     * so each deck's LCD time is recomputed and rewritten ten times per second.
     */
    public static final int lcdTimeRefreshDelay = 100;
    protected FaderControl potiMonLeft;
    protected FaderControl potiMonRight;
    /**
     * Per-deck flag, indexed by player id minus one. The 500 ms long-press task of the knob click
     * sets it in knob mode 0 after loading the file; the matching NOTE_OFF reads it to skip the
     * short-press action and then clears it.
     */
    private boolean[] lastKnobClick;
    /**
     * Per-deck flag set once the 500 ms task of the pitch time/range button has toggled the pitch
     * range. On NOTE_OFF a set flag suppresses the pitch/time switch, and every release clears it.
     */
    private boolean[] spPitchTimeRangeLock;
    /**
     * Per-deck flag set once the 500 ms task of the time button has toggled the BPM display. While
     * it is set, the release does not also flip the elapsed/remaining time mode; every release
     * clears it.
     */
    private boolean[] spTimeButtonLock;
    /**
     * Controller preference singleton that holds knob, jog, function-key, time and display modes
     * per deck. The constructor registers a listener on it that redraws LEDs when those keys
     * change.
     */
    protected MidiPreferences_DenonHC4500 prefs;
    /**
     * LCD_HC singleton that takes track, time, pitch and text output. It writes through the
     * receiver given in the constructor until close detaches it.
     */
    private LCD_HC lcd_hc;
    /**
     * Knob that the effects rotary adjusts for deck 1. It starts as the left mixer's send knob D,
     * and the flanger, cutoff and resonance focus actions swap it; its runtime class alone decides
     * which effect LED refreshEffectLEDs lights.
     */
    private FaderControl focusedEffectPoti1;
    /**
     * Deck 2 counterpart of focusedEffectPoti1, taken from the right mixer.
     */
    private FaderControl focusedEffectPoti2;
    /**
     * On/off control that the effects on/off action toggles for deck 1. Each focus action replaces
     * it together with focusedEffectPoti1, so the rotary and the button act on the same effect.
     */
    private PlayerItemListener focusedEffectOnOffButton1;
    private PlayerItemListener focusedEffectOnOffButton2;
    /**
     * Timer thread that reruns showTimeInDisplay(1). startTimeTimer cancels it before building a
     * new one, so one refresh thread per deck is left running.
     */
    private Timer displayTimeTimer1;
    private Timer displayTimeTimer2;
    public static long continuousfireThreshold = 2000;
    protected long lastTime;
    protected boolean oldJogwheelDirectionForward;
    public boolean isBreaking;
    /**
     * Time of the previous stroke handled by jogwheelForPitching2. It starts at 0, so the first
     * stroke measures a huge gap, is clamped to the maximum delay and gets no extra step.
     */
    private long lastPitchTime;
    /**
     * Ceiling for the delay in jogwheelForPitching2 after one second has been subtracted; at this
     * ceiling the time-based bonus drops to zero.
     */
    private long jogwheelPitchingMaxSpeed = 5000;
    private javax.swing.Timer rangeButtonTimer;
    private boolean rangeButtomTimerActive = false;
    private boolean rangeButtomTimerInterrupted = false;
    /**
     * Timer for the knob click's long press in knob mode 0. A fresh one is created on every
     * NOTE_ON and cancelled on release, which also ends its thread.
     */
    private Timer faLoadSelectedPlayListFileTimer;
    /**
     * Timer for the long press of the pitch time/range button. It is recreated on each NOTE_ON and
     * shared by both decks.
     */
    private Timer spPitchTimeRangeTimer;
    /**
     * Timer for the long press of the time button. It is recreated on each NOTE_ON and shared by
     * both decks.
     */
    private Timer spTimeButtonTimer;
    private TimerTask showTimeInDisplayTask1;
    private TimerTask showTimeInDisplayTask2;

    /**
     * LED enable / disable commands
     */
    private MidiStroke mo_p1_fx1 = new MidiStroke(
            1, 0, 176, 74, 17); // p1 fx1
    /**
     * These strokes are sent only from enableDimmedLED. Player 1 strokes use the constructor pair
     * 1, 0 and player 2 strokes use 2, 1, the same pairs that initListeners uses for each deck's
     * play, cue and pause strokes.
     */
    private MidiStroke mo_p1_fx2 = new MidiStroke(
            1, 0, 176, 74, 19); // p1 fx2
    private MidiStroke mo_p1_fx3 = new MidiStroke(
            1, 0, 176, 74, 21); // p1 fx3
    private MidiStroke mo_p1_fx4 = new MidiStroke(
            1, 0, 176, 74, 23); // p1 fx4
    private MidiStroke mo_p1_fx5 = new MidiStroke(
            1, 0, 176, 74, 17); // p1 fx5
    private MidiStroke mo_p2_fx1 = new MidiStroke(
            2, 1, 176, 74, 19); // p2 fx1
    private MidiStroke mo_p2_fx2 = new MidiStroke(
            2, 1, 176, 74, 21); // p2 fx2
    private MidiStroke mo_p2_fx3 = new MidiStroke(
            2, 1, 176, 74, 23); // p2 fx3
    private MidiStroke mo_p2_fx4 = new MidiStroke(
            2, 1, 176, 74, 19); // p2 fx4
    private MidiStroke mo_p2_fx5 = new MidiStroke(
            2, 1, 176, 74, 21); // p2 fx5
    /**
     * Task currently scheduled on displayTimeTimer1, kept so startTimeTimer can cancel it before
     * scheduling its replacement.
     */
    private TimerTask lastTimeTimerTask1;
    private TimerTask lastTimeTimerTask2;

    /**
     * Reacts to deck events after the base class has handled them. Type 0 refreshes the track text
     * and the time, and refreshes the cue LEDs when the function keys are in cue-point mode. Type
     * 11 refreshes only those cue LEDs, under the same condition. Type 14 rewrites the track text,
     * sets the time to 0 and relights cue points whatever the function-key mode. Types 1, 2 and 3,
     * and any other type, change nothing here.
     */
    @Override
    public void playerStateChanged(final PlayerEvent pe) {
        super.playerStateChanged(pe);
        final SoundPlayer player;
        // The base class has already seen the event; only this class's LCD and LED work needs a
        // deck, and it is skipped when there is none.
        if (pe.deck == null) {
            return;
        }
        player = pe.deck;
        // The id comes from the native player, so output goes to the deck that raised the event,
        // numbered 1 or 2 like every other per-deck call in this class.
        final int id = player.player.getPlayerId();

        switch (pe.type) {
            case 0:
                showTrackAndArtist(id);
                showTimeInDisplay(id);
                // check if function keys are in cue point reminder mode
                if (MidiPreferences_DenonHC4500.getInstance().
                        getFunctionKeysMode(id) == MidiPreferences_DenonHC4500.FUNCTION_KEYS_MODE_CUE_POINTS) {
                    showCuePointsForActualSoundFile(id);
                }
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 11:
                // check if function keys are in cue point reminder mode
                if (MidiPreferences_DenonHC4500.getInstance().
                        getFunctionKeysMode(id) == MidiPreferences_DenonHC4500.FUNCTION_KEYS_MODE_CUE_POINTS) {
                    showCuePointsForActualSoundFile(id);
                }
                break;
            case 14:
                showTrackAndArtist(id);
                // Zero is written directly rather than through showTimeInDisplay, which skips any
                // time that is not positive and would leave the previous file's time on the LCD.
                lcd_hc.setTime(id, 0);
                showCuePointsForActualSoundFile(id);
        }

    }

    /**
     * Creates a new instance of ActionMap
     *
     * @param receiver
     * @param userDefinedDeviceNumber The deviceNumber from the preferences.
     */
    public ActionMap_DenonHC4500(Receiver receiver, int userDefinedDeviceNumber) {
        // Setup order matters. Fields read by the LED helpers are filled first, and the LCD gets
        // its receiver before any output. Only then are listeners attached, the console lit and
        // the time refresh started.
        super(receiver, userDefinedDeviceNumber);

        // The initial focus matches setFocusToFlanger: send knob D and the filter control on each
        // mixer side. The rotary and on/off actions therefore have targets before any focus button
        // is pressed.
        this.focusedEffectPoti1 = MainMixerPanel.getInstance().leftMixer.getSendKnobD();
        this.focusedEffectPoti2 = MainMixerPanel.getInstance().rightMixer.getSendKnobD();
        this.focusedEffectOnOffButton1 = MainMixerPanel.getInstance().leftMixer.getFilterControl();
        this.focusedEffectOnOffButton2 = MainMixerPanel.getInstance().rightMixer.getFilterControl();
        // 64 serves both as the rest value of relative controls and as the press threshold.
        // Handlers treat data2 below center as backward or previous, and data2 at or above the
        // pressed value as a press.
        this.data2CenterValue = 64;
        this.data2PressedValue = 64;

        // The LCD singleton receives the receiver before initConsoleButtons, further down, writes
        // the welcome text and LED states.
        this.lcd_hc = LCD_HC.getInstance();
        this.lcd_hc.setReceiver(receiver);

        // Each flag array has one slot per deck, indexed by player id minus one, and both slots
        // start cleared.
        this.lastKnobClick = new boolean[2];
        this.lastKnobClick[0] = false;
        this.lastKnobClick[1] = false;
        this.spPitchTimeRangeLock = new boolean[2];
        this.spPitchTimeRangeLock[0] = false;
        this.spPitchTimeRangeLock[1] = false;
        this.spTimeButtonLock = new boolean[2];
        this.spTimeButtonLock[0] = false;
        this.spTimeButtonLock[1] = false;

        // Jogwheel tuning read by the helpers below. A speed offset of 5 caps the time-based extra
        // step in jogwheelForPitching_ and jogwheelForPitching2, and 200 is the accumulated
        // rotation that jogwheelForFrameSearching needs per search step.
        this.jogwheelPitchingSpeedOffset = 5;
        this.jogwheelSensityFrameSearching = 20 * 10;
        this.calcJogwheelPitchingSpeedOffsetByTime = true;
        setJogwheelTouchable(true);
        setScratchSensitivityValue(1.0);
        this.rotaryMaxValue = 620;

        this.prefs = MidiPreferences_DenonHC4500.getInstance();

        // apply Preferences Changes to LED and Display
        this.prefs.addPreferencesChangeListener(new PreferenceChangeListener() {

            public void preferenceChange(PreferenceChangeEvent evt) {
                String prefName = evt.getKey();
                if (prefName.equals("knob_mode.1")) {
                    showKnobMode(1);
                } else if (prefName.equals("knob_mode.2")) {
                    showKnobMode(2);
                } else if (prefName.equals("function_keys_mode.1")) {
                    showFunctionKeysMode(1);
                } else if (prefName.equals("function_keys_mode.2")) {
                    showFunctionKeysMode(2);
                } else if (prefName.equals("jogmode.1")) {
                    showJogMode(1);
                } else if (prefName.equals("jogmode.2")) {
                    showJogMode(2);
                }
            }
        });


        // The pitch timers are created here, before the console is lit; the jogwheel pitching
        // helpers stop and restart pitchTimer entries on their strokes.
        createPitchTimer();

        // Initialize all Listeners
        initListeners();
        // Initialize console Button Lights
        initConsoleButtons();
        // Both LCD time refreshes start only after the console setup has finished, including its
        // one-second welcome pause.
        startTimeTimer(true, true);
    }

    /**
     * When flag is true, the loop sends all ten effect LED strokes twice; when it is false,
     * nothing is sent.
     */
    private void enableDimmedLED(boolean flag) {
        for (int i = 0; i < 2; i++) {
            if (flag) {
                sendMidiOut(mo_p1_fx1);
                sendMidiOut(mo_p1_fx2);
                sendMidiOut(mo_p1_fx3);
                sendMidiOut(mo_p1_fx4);
                sendMidiOut(mo_p1_fx5);
                sendMidiOut(mo_p2_fx1);
                sendMidiOut(mo_p2_fx2);
                sendMidiOut(mo_p2_fx3);
                sendMidiOut(mo_p2_fx4);
                sendMidiOut(mo_p2_fx5);
            }
        }
    }

    /**
     * Shows the selected knob mode in LEDs
     *
     * @param playerId the internal player id
     */
    private void showKnobMode(int playerId) {
        // Lights the knob LED and the playlist button LED from the deck's knob mode. Mode 0 (file
        // archive scroll) lights both, 1 (playlist scroll) only the playlist LED, and 2 (effect
        // control) only the knob LED. Ids other than 1 or 2, and unknown modes, send nothing.
        if (playerId == 1) {
            int actualMode = prefs.getKnobMode(playerId);
            if (actualMode == 0) {
                enableKnobLED(1, true);
                enablePlayListButtonLED(1, true);
            } else if (actualMode == 1) {
                enablePlayListButtonLED(1, true);
                enableKnobLED(1, false);
            } else if (actualMode == 2) {
                enableKnobLED(1, true);
                enablePlayListButtonLED(1, false);
            }
        } else if (playerId == 2) {
            int actualMode = prefs.getKnobMode(playerId);
            if (actualMode == 0) {
                enableKnobLED(2, true);
                enablePlayListButtonLED(2, true);
            } else if (actualMode == 1) {
                enablePlayListButtonLED(2, true);
                enableKnobLED(2, false);
            } else if (actualMode == 2) {
                enableKnobLED(2, true);
                enablePlayListButtonLED(2, false);
            }
        }
    }

    /**
     * Channel 0 for deck 1 and 1 for any other id. The value 74 turns the LED on and 75 turns it
     * off, and 30 addresses the knob LED.
     */
    private void enableKnobLED(final int id, boolean on) {
        MidiStroke ms = new MidiStroke();
        ms.setMidiValues((id == 1) ? 0 : 1, CONTROLLER_TYPES.CONTROL_CHANGE.type, on ? 74 : 75, 30);
        sendMidiOut(ms);
    }

    /**
     * Same encoding as enableKnobLED, addressing 2, the playlist button LED.
     */
    private void enablePlayListButtonLED(final int id, boolean on) {
        MidiStroke ms = new MidiStroke();
        ms.setMidiValues((id == 1) ? 0 : 1, CONTROLLER_TYPES.CONTROL_CHANGE.type, on ? 74 : 75, 2);
        sendMidiOut(ms);
    }

    /**
     * Shows the FUNCTION Keys Mode in LEDs
     *
     * @param id the internal player id
     */
    private void showFunctionKeysMode(final int id) {

        // Mode 1 lights all five function keys bright. Mode 0 switches all five off and then
        // relights those that hold saved cue points. Other modes send nothing.
        int mode = prefs.getFunctionKeysMode(id);
        if (mode == 1) {
            // enable all LEDs
            this.enableFunctionKeyLED(id, 1, true, false);
            this.enableFunctionKeyLED(id, 2, true, false);
            this.enableFunctionKeyLED(id, 3, true, false);
            this.enableFunctionKeyLED(id, 4, true, false);
            this.enableFunctionKeyLED(id, 5, true, false);
        } else if (mode == 0) {
            // disable all LEDs
            this.enableFunctionKeyLED(id, 1, false, false);
            this.enableFunctionKeyLED(id, 2, false, false);
            this.enableFunctionKeyLED(id, 3, false, false);
            this.enableFunctionKeyLED(id, 4, false, false);
            this.enableFunctionKeyLED(id, 5, false, false);
            // activate the LEDs for the saved cue points
            showCuePointsForActualSoundFile(id);
        }
    }

    /**
     * Function keys 1 to 5 use odd addresses for the bright LED and the next even address for the
     * dim one. For example, key 1 bright gives 0x11, key 5 bright gives 0x19 and key 3 dim gives
     * 0x16.
     */
    private void enableFunctionKeyLED(final int id, final int key, boolean on, boolean dim) {
        MidiStroke ms = new MidiStroke();
        int number;
        if (dim == true) {
            number = 0x12 + 2 * (key - 1); // activate LED dim
        } else {
            number = 0x11 + 2 * (key - 1); // activate LED bright
        }

        ms.setMidiValues((id == 1) ? 0 : 1, CONTROLLER_TYPES.CONTROL_CHANGE.type, on ? 74 : 75, number);
        sendMidiOut(ms);
    }

    /**
     * Show the cue points as reminder for the actual sound file.
     *
     * @param id the internal player id
     */
    public void showCuePointsForActualSoundFile(final int id) {

        // In mode 0 all five keys are cleared first, so only the current file's cue points stay
        // lit. Other modes keep the existing LED states and only add lights. When called from
        // showFunctionKeysMode, the mode-0 clearing is sent a second time.
        int mode = prefs.getFunctionKeysMode(id);
        switch (mode) {
            case 0:
                // disable all LEDs
                enableFunctionKeyLED(id, 1, false, false);
                enableFunctionKeyLED(id, 2, false, false);
                enableFunctionKeyLED(id, 3, false, false);
                enableFunctionKeyLED(id, 4, false, false);
                enableFunctionKeyLED(id, 5, false, false);
        }

        final SoundPlayer player = getSoundPlayerPanel(id);
        final KaraokeSinger uMAFile = player.currentFile;
        // With no file loaded the method stops here, after any clearing above.
        if (uMAFile == null) {
            return;
        }

        // load the cue points from file archive
        final HashMap<Integer, Long> cuePointsMap = FileArchive.getInstance().lazyLoadCuePoints(uMAFile);
        if (cuePointsMap == null) {
            return;
        }

        // turn on lights for all saved cue points
        Set<Integer> keys = cuePointsMap.keySet();
        // Map keys are zero-based cue indexes and become function keys by adding one. A cue at
        // index 2 with position 15000 lights key 3, address 0x15. Entries whose position is 0 or
        // negative stay dark.
        for (Integer key : keys) {
            Long cuePoint = cuePointsMap.get(key);
            if (cuePoint > 0) {
                enableFunctionKeyLED(id, key.intValue() + 1, true, false);
            }
        }

    }

    /**
     * Shows the Jog Mode in LEDs
     *
     * @param id the internal player id
     */
    public void showJogMode(int id) {
        // Turns the stored jog mode into button LED state: mode 0 lights Frame Search, mode 1
        // lights Scratch and mode 2 lights neither. This matches _jogwheel, where mode 1
        // scratches, mode 0 pitches or frame-searches and mode 2 ignores the wheel.
        int mode = prefs.getJogMode(id);
        switch (mode) {
            case 0:
                enableJogModeButton(id, 2);
                break;
            case 1:
                enableJogModeButton(id, 1);
                break;
            case 2:
                enableJogModeButton(id, 0);
                break;
        }
    }

    /**
     * Mode 0 switches both LEDs off. Mode 1 turns Scratch (5) on and Frame Search (6) off, and
     * mode 2 does the reverse. One stroke object is reset and sent twice per mode, and each send
     * carries the values set just before it.
     */
    private void enableJogModeButton(final int id, final int mode) {
        MidiStroke ms = new MidiStroke();
        switch (mode) {
            case 0:
                // Scratch is off
                ms.setMidiValues((id == 1) ? 0 : 1, CONTROLLER_TYPES.CONTROL_CHANGE.type, 75, 5);
                sendMidiOut(ms);
                // Frame Search is off
                ms.setMidiValues((id == 1) ? 0 : 1, CONTROLLER_TYPES.CONTROL_CHANGE.type, 75, 6);
                sendMidiOut(ms);
                break;
            case 1:
                // Frame Search is off
                ms.setMidiValues((id == 1) ? 0 : 1, CONTROLLER_TYPES.CONTROL_CHANGE.type, 75, 6);
                sendMidiOut(ms);
                // Scratch is on
                ms.setMidiValues((id == 1) ? 0 : 1, CONTROLLER_TYPES.CONTROL_CHANGE.type, 74, 5);
                sendMidiOut(ms);
                break;
            case 2:
                // Scratch is off
                ms.setMidiValues((id == 1) ? 0 : 1, CONTROLLER_TYPES.CONTROL_CHANGE.type, 75, 5);
                sendMidiOut(ms);
                // Frame Search is on
                ms.setMidiValues((id == 1) ? 0 : 1, CONTROLLER_TYPES.CONTROL_CHANGE.type, 74, 6);
                sendMidiOut(ms);
                break;
        }
    }

    /**
     * Initialize all Listeners
     */
    @Override
    protected void initListeners() {

        // Output strokes for play, cue, pause, pitch bend, loop out and the knob LEDs are assigned
        // before super.initListeners() runs, so the base listener setup finds these values already
        // in place.
        this.mo_p1_play = new MidiStroke(1, 0, UMMidiInputMap_AC.MIDI_CC, 74, 39);
        this.mo_p2_play = new MidiStroke(2, 1, UMMidiInputMap_AC.MIDI_CC, 74, 39);
        this.mo_p1_cue = new MidiStroke(1, 0, UMMidiInputMap_AC.MIDI_CC, 74, 38);
        this.mo_p2_cue = new MidiStroke(2, 1, UMMidiInputMap_AC.MIDI_CC, 74, 38);
        this.mo_p1_pause = new MidiStroke(1, 0, UMMidiInputMap_AC.MIDI_CC, 76, 39);
        this.mo_p2_pause = new MidiStroke(2, 1, UMMidiInputMap_AC.MIDI_CC, 76, 39);
        this.mo_p1_pitchbend_down = new MidiStroke(1, 0, UMMidiInputMap_AC.MIDI_CC, 56); // p1 pitchbend down
        this.mo_p1_pitchbend_up = new MidiStroke(1, 0, UMMidiInputMap_AC.MIDI_CC, 57); // p1 pitchbend up
        this.mo_p2_pitchbend_down = new MidiStroke(2, 1, UMMidiInputMap_AC.MIDI_CC, 72); // p2 pitchbend down
        this.mo_p2_pitchbend_up = new MidiStroke(2, 1, UMMidiInputMap_AC.MIDI_CC, 73); // p2 pitchbend up
        this.mo_p1_loop_out = new MidiStroke(1, 0, UMMidiInputMap_AC.MIDI_CC, 74, 37);
        this.mo_p2_loop_out = new MidiStroke(2, 1, UMMidiInputMap_AC.MIDI_CC, 74, 37);
        this.mo_p1_knob_on = new MidiStroke(1, 0, UMMidiInputMap_AC.MIDI_CC, 74, 30);
        this.mo_p1_knob_off = new MidiStroke(2, 1, UMMidiInputMap_AC.MIDI_CC, 75, 30);
        this.mo_p2_knob_on = new MidiStroke(1, 0, UMMidiInputMap_AC.MIDI_CC, 74, 30);
        this.mo_p2_knob_off = new MidiStroke(2, 1, UMMidiInputMap_AC.MIDI_CC, 75, 30);

        super.initListeners();

        SoundPlayer sp1 = getSoundPlayerPanel1();
        // Pitch slider changes reach the LCD only while the BPM display is off. With BPM on, the
        // track display listener below takes over, so the LCD shows either pitch or BPM, never
        // both.
        f_pitch1 = sp1.pitchControl;
        f_pitch1.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                if (prefs.isShowBPMInDisplay() == false) {
                    showPitchInLCD(1, f_pitch1.getDoubleValue());
                }
            }
        });
        SoundPlayer sp2 = getSoundPlayerPanel2();
        f_pitch2 = sp2.pitchControl;
        f_pitch2.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                if (prefs.isShowBPMInDisplay() == false) {
                    showPitchInLCD(2, f_pitch2.getDoubleValue());
                }
            }
        });

        // Refreshes the BPM readout whenever the deck's track display text changes, but only while
        // the BPM display preference is on.
        getSoundPlayerPanel1().trackDisplay.setOptions(new TextChangeListener() {

            public void textChanged(String text) {
                if (prefs.isShowBPMInDisplay()) {
                    showBPMInLCD(1);
                }
            }
        });

        getSoundPlayerPanel2().trackDisplay.setOptions(new TextChangeListener() {

            public void textChanged(String text) {
                if (prefs.isShowBPMInDisplay()) {
                    showBPMInLCD(2);
                }
            }
        });


        // The automix toggle drives the A1 LED on deck 1 only: lit while selected and off on
        // deselection.
        FadingControlPanel.getInstance().getAutomix().addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent ie) {
                enableA1LED(1, ie.getStateChange() == ItemEvent.SELECTED);
            }
        });
    }

    /**
     * Show the specified pitch for the specified player in the LCD Display
     *
     * @param playerId the internal player ID
     * @param value the pitch value as Double
     */
    public void showPitchInLCD(final int playerId, double value) {
        // Called from the pitch slider listeners and from showPitchInLCD(int), always with the
        // slider's current double value; LCD_HC does the formatting.
        LCD_HC.getInstance().setLCDPitch(playerId, value);
    }

    /**
     * Show the BPM Value for the specified player in the LCD Display
     *
     * @param id the internal player ID
     */
    public void showBPMInLCD(final int id) {
        // The BPM is read from the deck's track display value, so the LCD shows the same figure as
        // the screen.
        final SoundPlayer player = getSoundPlayerPanel(id);
        double bpm = player.trackDisplay.getValue();
        LCD_HC.getInstance().setLCDBPM(id, bpm);
    }

    /**
     * Address 36, with the usual 74/75 on/off values and channel 0 for deck 1.
     */
    private void enableA1LED(final int id, boolean on) {
        MidiStroke ms = new MidiStroke();
        ms.setMidiValues((id == 1) ? 0 : 1, CONTROLLER_TYPES.CONTROL_CHANGE.type, on ? 74 : 75, 36);
        sendMidiOut(ms);
    }

    /**
     * Initialize console Button Lights
     */
    @Override
    public void initConsoleButtons() {
        // Shows the welcome text and waits one second on the calling thread, so the text stays
        // readable before track, time and LED state overwrite it. An interrupt is logged and the
        // rest of the pause is skipped.
        try {
            showWelcomeDisplay();
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            logger.log(Level.WARNING, "", e);
        }

        logger.info("initMidiChoice Console Button Lights");
        // Each of these buttons is asked to notify its listeners once, before any mode LEDs are
        // set.
        b_loopIn1.notifyObservableButtonListeners();
        b_loopIn2.notifyObservableButtonListeners();
        b_play1.notifyObservableButtonListeners();
        b_play2.notifyObservableButtonListeners();
        b_cue1.notifyObservableButtonListeners();
        b_cue2.notifyObservableButtonListeners();
        b_pitchSwitch1.notifyObservableButtonListeners();
        b_pitchSwitch2.notifyObservableButtonListeners();

        // Mode LEDs and LCD content are rebuilt from the stored preferences for both decks, using
        // the same helpers the change listeners call.
        showKnobMode(1);
        showKnobMode(2);
        showTimeModeInDisplay(1, prefs.getTimeMode(1));
        showTimeModeInDisplay(2, prefs.getTimeMode(2));
        // initialize PlayerPitch/BPM mode
        enableBPMMode(1, prefs.isShowBPMInDisplay());
        enableBPMMode(2, prefs.isShowBPMInDisplay());

        // The KEY ADJ LED and, further down, the PITCH key LED are lit when the deck's pitch
        // slider mode is 1, in the same way preferenceChange handles the pitch slider mode keys.
        enableKeyAdjLED(1, SystemPreferences.getInstance().sp_getPitchSliderMode(1) == 1);
        enableKeyAdjLED(2, SystemPreferences.getInstance().sp_getPitchSliderMode(2) == 1);

        showTrackAndArtist(1);
        showTrackAndArtist(2);
        showTimeInDisplay(1);
        showTimeInDisplay(2);
        showSingleTracksStateInDisplay(1);
        showSingleTracksStateInDisplay(2);
        showFunctionKeysMode(1);
        showFunctionKeysMode(2);
        showJogMode(1);
        showJogMode(2);
        // Effect focus is reset to the flanger on both decks, which also redraws the three effect
        // LEDs.
        setFocusToFlanger(1);
        setFocusToFlanger(2);

        enablePitchKey(1, SystemPreferences.getInstance().sp_getPitchSliderMode(1) == 1);
        enablePitchKey(2, SystemPreferences.getInstance().sp_getPitchSliderMode(2) == 1);

    }

    /**
     * Clears every LCD segment and LED first, so the greeting is not mixed with earlier output,
     * then writes the same two-line greeting on both decks.
     */
    public void showWelcomeDisplay() {

        // clear old Display Info
        cleanupDisplay();

        new SystemInfo();
        LCD_HC.getInstance().setLCDText(1, "Powered by", "SoundDeck");
        LCD_HC.getInstance().setLCDText(2, "Powered by", "SoundDeck");
    }

    /**
     * Shows the selected Display Mode
     *
     * @param id the internal player ID
     * @param mode 0: elapsed time, otherwise remaining time
     */
    public void showTimeModeInDisplay(final int id, int mode) {

        // Mode 0 lights ELAPSED and switches REMAIN off; any other value lights REMAIN and
        // switches ELAPSED off.
        if (mode == 0) {
            enableElapsedLED(id, true);
            enableRemainLED(id, false);
        } else {
            enableRemainLED(id, true);
            enableElapsedLED(id, false);
        }
    }

    /**
     * Enables the REMAIN Time LED
     *
     * @param id the internal player id
     * @param on true: set LED on, false: set LED off
     */
    public void enableRemainLED(final int id, boolean on) {
        // These display LEDs use 77 for on and 78 for off instead of 74/75; address 2 is REMAIN.
        MidiStroke ms = new MidiStroke();
        ms.setMidiValues((id == 1) ? 0 : 1, CONTROLLER_TYPES.CONTROL_CHANGE.type, on ? 77 : 78, 2);
        sendMidiOut(ms);
    }

    /**
     * Enables the ELAPSED TIME LED
     *
     * @param id the internal player id
     * @param on true: set LED on, false: set LED off
     */
    public void enableElapsedLED(final int id, boolean on) {
        // Same 77/78 encoding, with address 3 for ELAPSED.
        MidiStroke ms = new MidiStroke();
        ms.setMidiValues((id == 1) ? 0 : 1, CONTROLLER_TYPES.CONTROL_CHANGE.type, on ? 77 : 78, 3);
        sendMidiOut(ms);
    }

    /**
     * Switch between PITCH and BPM in LCD Display, depending on the preferences
     *
     * @param id the internal player id
     * @param on
     */
    public void enableBPMMode(final int id, boolean on) {
        // The branch follows the stored BPM preference, read again here. In BPM mode the BPM LED
        // and dot are lit, the pitch dot is cleared, the BPM is written and the plus/minus sign is
        // set to 0. Otherwise the reverse happens and the slider's pitch is written.
        if (prefs.isShowBPMInDisplay()) {
            enableBPMLED(id, true);
            enableBPMDot(id, true);
            enablePitchDot(id, false);
            showBPMInLCD(id);
            LCD_HC.getInstance().setPlusMinusChar(id, 0);
        } else {
            enableBPMLED(id, false);
            enableBPMDot(id, false);
            enablePitchDot(id, true);
            showPitchInLCD(id);
        }
    }

    /**
     * Enable the BPM LED
     *
     * @param id the internal player id
     * @param on true: set LED on, false: set LED off
     */
    private void enableBPMLED(final int id, boolean on) {
        // Display LED at address 6 with the 77/78 values. enableBPMMode sets it together with the
        // two dots, so exactly one of the BPM dot and the pitch dot is lit.
        MidiStroke ms = new MidiStroke();
        ms.setMidiValues((id == 1) ? 0 : 1, CONTROLLER_TYPES.CONTROL_CHANGE.type, on ? 77 : 78, 6);
        sendMidiOut(ms);
    }

    /**
     * Enable the BPM Dot in LCD display
     *
     * @param id the internal player id
     * @param on true: set LED on, false: set LED off
     */
    private void enableBPMDot(final int id, boolean on) {
        // LCD dot at address 10, with 77/78 for on and off.
        MidiStroke ms = new MidiStroke();
        ms.setMidiValues((id == 1) ? 0 : 1, CONTROLLER_TYPES.CONTROL_CHANGE.type, on ? 77 : 78, 10);
        sendMidiOut(ms);
    }

    /**
     * Enable the Pitch Dot in LCD display
     *
     * @param id the internal player id
     * @param on true: set LED on, false: set LED off
     */
    private void enablePitchDot(final int id, boolean on) {
        // LCD dot at address 11, the counterpart of the BPM dot at 10.
        MidiStroke ms = new MidiStroke();
        ms.setMidiValues((id == 1) ? 0 : 1, CONTROLLER_TYPES.CONTROL_CHANGE.type, on ? 77 : 78, 11);
        sendMidiOut(ms);
    }

    /**
     * Show the pitch value of the specified player in LCD Display
     *
     * @param id the internal player id
     */
    private void showPitchInLCD(final int id) {
        // Reads the deck's current slider value. On a switch back from BPM mode, this fills the
        // LCD without waiting for the next slider change.
        SoundPlayer sp = getSoundPlayerPanel(id);
        double value = sp.pitchControl.getDoubleValue();
        showPitchInLCD(id, value);
    }

    /**
     * Enables the KEY ADJ LED
     *
     * @param id the internal player ID
     * @param on true: set LED on, false: set LED off
     */
    private void enableKeyAdjLED(final int id, boolean on) {
        // Address 20 with the 77/78 values; lit whenever the deck's pitch slider mode is 1.
        MidiStroke ms = new MidiStroke();
        ms.setMidiValues((id == 1) ? 0 : 1, CONTROLLER_TYPES.CONTROL_CHANGE.type, on ? 77 : 78, 20);
        sendMidiOut(ms);
    }

    /**
     * Shows the track number, artist and title for the specified player
     *
     * @param playerId the internal player ID
     */
    public void showTrackAndArtist(final int playerId) {
        // Returns without output for a deck id that has no player panel.
        final SoundPlayer player = getSoundPlayerPanel(playerId);
        if (player == null) {
            return;
        }
        // get track number
        player.trackDisplay.setCount(player.getListPosition());
        // The list position is pushed into the track display first and then read back, so the LCD
        // number matches the panel. A value of -1 leaves the previous track number on the LCD.
        int trackNumber = player.trackDisplay.getCount();
        // get the current file of the player
        final UMFileArchiveFile uMAFile = player.currentFile;

        // Set "Track" in LCD
        if (trackNumber != -1) {
            lcd_hc.setLUMCDTrack(playerId, trackNumber);
        }

        if (uMAFile != null) {
            lcd_hc.setLCDText(playerId, uMAFile.getArtist(), uMAFile.getTitle());
        } else {
            // Without a file both lines are blanked, so an old artist and title do not remain.
            lcd_hc.setLCDText(playerId, "", "");
        }
    }

    /**
     * Runs ten times a second on each deck's timer thread and also from event handlers. Elapsed
     * mode shows the playback position. Remaining mode subtracts the position from the file's end
     * time, or from the player's file length when there is no end time. For an end of 200000 and a
     * position of 50000, the LCD gets 150000.
     */
    public void showTimeInDisplay(final int playerId) {
        final SoundPlayer player = getSoundPlayerPanel(playerId);
        NativePlayer np = player.player;
        // Only stored mode 1 selects remaining time; every other value shows elapsed time.
        int timeMode = prefs.getTimeMode(playerId) == 1 ? 1 : 0;

        long time = np.getPlaybackPosition();
        // remaining time mode
        if (timeMode != 0) {

            long endTime = -1;
            if (getSoundPlayerPanel(playerId).currentFile != null) {
                endTime = getSoundPlayerPanel(playerId).currentFile.getEndTime();
            }
            // -1 covers both the case of no loaded file and a file whose end time is -1.
            if (endTime == -1) {
                endTime = np.getFileLength();
            }

            time = endTime - time;
        }
        // Zero or negative results, such as position 0 in elapsed mode or a position past the end
        // time, are not written, so the LCD keeps its last value.
        if (time > 0) {
            lcd_hc.setTime(playerId, time);
        }
    }

    /**
     * Shows the LEDs for Continues and SINGLE
     *
     * @param id the internal player ID
     */
    public void showSingleTracksStateInDisplay(final int id) {
        // Exactly one of CONTINUE and SINGLE is lit; CONTINUE is lit while the tracks mode
        // preference is on.
        final boolean tracksModeOn = SystemPreferences.getInstance().sp_isTracksModeOn(id);
        enableContinuesLED(id, tracksModeOn);
        enableSingleLED(id, !tracksModeOn);
    }

    /**
     * Enables the CONTINUE LED
     *
     * @param id the internal player id
     * @param on true: set LED on, false: set LED off
     */
    private void enableContinuesLED(final int id, boolean on) {
        // Address 4 with the 77/78 on/off values.
        MidiStroke ms = new MidiStroke();
        ms.setMidiValues((id == 1) ? 0 : 1, CONTROLLER_TYPES.CONTROL_CHANGE.type, on ? 77 : 78, 4);
        sendMidiOut(ms);
    }

    /**
     * Enables the SINGLE LED
     *
     * @param id the internal player id
     * @param on true: set LED on, false: set LED off
     */
    private void enableSingleLED(final int id, boolean on) {
        // Address 5 with the 77/78 on/off values.
        MidiStroke ms = new MidiStroke();
        ms.setMidiValues((id == 1) ? 0 : 1, CONTROLLER_TYPES.CONTROL_CHANGE.type, on ? 77 : 78, 5);
        sendMidiOut(ms);
    }

    /**
     * Set the focus to Flanger on / off
     */
    public void setFocusToFlanger(final int playerId) {
        // Flanger focus pairs the mixer side's send knob D with its filter control, the pair the
        // constructor starts with. Ids other than 1 and 2 change nothing but still redraw the
        // LEDs.
        if (playerId == 1) {
            this.focusedEffectPoti1 = MainMixerPanel.getInstance().leftMixer.getSendKnobD();
            this.focusedEffectOnOffButton1 = MainMixerPanel.getInstance().leftMixer.getFilterControl();
        } else if (playerId == 2) {
            this.focusedEffectPoti2 = MainMixerPanel.getInstance().rightMixer.getSendKnobD();
            this.focusedEffectOnOffButton2 = MainMixerPanel.getInstance().rightMixer.getFilterControl();
        }
        refreshEffectLEDs(playerId);
    }

    /**
     * Refresh the effect LEDs of the specified player id
     *
     * @param playerId
     */
    public void refreshEffectLEDs(final int playerId) {
        // Switches off the three effect LEDs (12, 14 and 16) and then lights the one matching the
        // focused knob's class: FlangerKnob 12, FxCutoffKnob 14, ResonanceKnob 16. A knob of any
        // other class leaves all three dark. One stroke object is reused, and each send carries
        // the values set just before it.
        MidiStroke ms = new MidiStroke();
        // turn off all LEDs
        ms.setMidiValues((playerId == 1) ? 0 : 1, CONTROLLER_TYPES.CONTROL_CHANGE.type, 75, 12);
        sendMidiOut(ms);
        ms.setMidiValues((playerId == 1) ? 0 : 1, CONTROLLER_TYPES.CONTROL_CHANGE.type, 75, 14);
        sendMidiOut(ms);
        ms.setMidiValues((playerId == 1) ? 0 : 1, CONTROLLER_TYPES.CONTROL_CHANGE.type, 75, 16);
        sendMidiOut(ms);
        // depending on the focused effect, turn on the corresponding LED
        if ((playerId == 1 && focusedEffectPoti1 instanceof FlangerKnob) || (playerId == 2 && focusedEffectPoti2 instanceof FlangerKnob)) {
            ms.setMidiValues((playerId == 1) ? 0 : 1, CONTROLLER_TYPES.CONTROL_CHANGE.type, 74, 12); // flanger
            sendMidiOut(ms);
        } else if ((playerId == 1 && focusedEffectPoti1 instanceof FxCutoffKnob) || (playerId == 2 && focusedEffectPoti2 instanceof FxCutoffKnob)) {
            ms.setMidiValues((playerId == 1) ? 0 : 1, CONTROLLER_TYPES.CONTROL_CHANGE.type, 74, 14); // cutoff
            sendMidiOut(ms);
        } else if ((playerId == 1 && focusedEffectPoti1 instanceof ResonanceKnob) || (playerId == 2 && focusedEffectPoti2 instanceof ResonanceKnob)) {
            ms.setMidiValues((playerId == 1) ? 0 : 1, CONTROLLER_TYPES.CONTROL_CHANGE.type, 74, 16); // resonance
            sendMidiOut(ms);
        }


    }

    /**
     * Enables the PITCH LED
     *
     * @param id the internal player id
     * @param on true: set LED on, false: set LED off
     */
    private void enablePitchKey(final int id, boolean on) {
        // PITCH key LED at address 8 with the 74/75 values, lit together with KEY ADJ when the
        // pitch slider mode is 1.
        MidiStroke ms = new MidiStroke();
        ms.setMidiValues((id == 1) ? 0 : 1, CONTROLLER_TYPES.CONTROL_CHANGE.type, on ? 74 : 75, 8);
        sendMidiOut(ms);
    }

    /**
     * PlayerStateChange Listener
     */
    @Override
    public void playerStateChangedNew(SearchListener ae) {
    }

    @Override
    public void preferenceChange(PreferenceChangeEvent evt) {
        // Handles system preference keys after the base class. Tracks mode keys redraw
        // CONTINUE/SINGLE, pitch slider mode keys redraw KEY ADJ and PITCH, and cue save mode keys
        // redraw MEMO, each for the deck named by the .1 or .2 suffix. Other keys do nothing
        // beyond super.
        final String prefName = evt.getKey();
        super.preferenceChange(evt);
        if (prefName.equals("soundplayer.tracks_mode_on.1")) {
            showSingleTracksStateInDisplay(1);
            return;
        } else if (prefName.equals("soundplayer.tracks_mode_on.2")) {
            showSingleTracksStateInDisplay(2);
            return;
        } else if (prefName.equals("soundplayerpitchslider_mode.1")) {
            final boolean pitchMode = SystemPreferences.getInstance().sp_getPitchSliderMode(1) == 1;
            enableKeyAdjLED(1, pitchMode);
            enablePitchKey(1, pitchMode);
            return;
        } else if (prefName.equals("soundplayerpitchslider_mode.2")) {
            final boolean pitchMode = SystemPreferences.getInstance().sp_getPitchSliderMode(2) == 1;
            enableKeyAdjLED(2, pitchMode);
            enablePitchKey(2, pitchMode);
            return;
        } else if (prefName.equals("soundplayerenable_cue_save_mode.1")) {
            enableMemoED(1, SystemPreferences.getInstance().sp_isCueSaveModeEnabled(1));
            return;
        } else if (prefName.equals("soundplayerenable_cue_save_mode.2")) {
            enableMemoED(2, SystemPreferences.getInstance().sp_isCueSaveModeEnabled(2));
            return;
        } else if (prefName.equals("sp.change_vinyl_mode")) {
            // A vinyl mode change sets both decks to jog mode 1 (scratch) when vinyl is on and to
            // mode 0 when it is off. This is the reverse direction of actionSwitchJogMode, which
            // sets vinyl mode from the jog mode.
            if (SystemPreferences.getInstance().isVinylMode()) {
                MidiPreferences_DenonHC4500.getInstance().setJogMode(1, 1);
                MidiPreferences_DenonHC4500.getInstance().setJogMode(2, 1);
            } else {
                MidiPreferences_DenonHC4500.getInstance().setJogMode(1, 0);
                MidiPreferences_DenonHC4500.getInstance().setJogMode(2, 0);
            }
        }

    }

    /**
     * Any stroke with data2 at or above the pressed value moves the deck's progress slider to 0
     * percent; lower values are ignored.
     */
    protected void _backToTop() {
        put(UMMidiActions.ACTION_SP_BACK_TO_TOP, new MidiAction() {

            public void actionPerformed(MidiStroke ms, final int id) {
                if (ms.getData2() >= data2PressedValue) {
                    final SoundPlayer sp = getSoundPlayerPanel(id);
                    sp.progressSlider.setPositionPercent(0.0);
                }
            }
        });
    }

    @Override
    protected void _crossfader() {
        put(UMMidiActions.ACTION_MIXER_CROSSFADER, new MidiAction() {

            public void actionPerformed(MidiStroke ms, final int id) {
                // The value is mirrored before use: data2 0 becomes 127 and 100 becomes 27.
                int value = 127 - ms.getData2();
                MainMixerPanel.getInstance().crossfader.faderControl.applyMidiValue(value);
            }
        });
    }

    protected void _eq_kill() {
        // Each EQ kill toggles its band's selected state on the left mixer for id 1 and on the
        // right mixer for any other id. Only data2 above 64 counts, so 64 itself and lower release
        // values are ignored, and each press flips the state once.
        put(UMMidiActions.ACTION_MIXER_EQ_HIGH_KILL, new MidiAction() {

            public void actionPerformed(MidiStroke ms, final int id) {
                final int data2 = ms.getData2();

                final PlayerItemListener pil;
                if (id == 1) {
                    pil = MainMixerPanel.getInstance().leftMixer.getHighEqSlider();
                } else {
                    pil = MainMixerPanel.getInstance().rightMixer.getHighEqSlider();
                }
                if (pil != null) {
                    // interpret values above 64 as pressed
                    if (data2 > 64) {
                        pil.setSelected(!pil.isSelected());
                    }
                }
            }
        });

        put(UMMidiActions.ACTION_MIXER_EQ_MID_KILL, new MidiAction() {

            public void actionPerformed(MidiStroke ms, final int id) {
                final int data2 = ms.getData2();

                final PlayerItemListener pil;
                if (id == 1) {
                    pil = MainMixerPanel.getInstance().leftMixer.getMidEqSlider();
                } else {
                    pil = MainMixerPanel.getInstance().rightMixer.getMidEqSlider();
                }
                if (pil != null) {
                    // interpret values above 64 as pressed
                    if (data2 > 64) {
                        pil.setSelected(!pil.isSelected());
                    }
                }
            }
        });

        put(UMMidiActions.ACTION_MIXER_EQ_LOW_KILL, new MidiAction() {

            public void actionPerformed(MidiStroke ms, final int id) {
                final int data2 = ms.getData2();

                final PlayerItemListener pil;
                if (id == 1) {
                    pil = MainMixerPanel.getInstance().leftMixer.getLowEqSlider();
                } else {
                    pil = MainMixerPanel.getInstance().rightMixer.getLowEqSlider();
                }
                if (pil != null) {
                    // interpret values above 64 as pressed
                    if (data2 > 64) {
                        pil.setSelected(!pil.isSelected());
                    }
                }
            }
        });
    }

    private void _master() {
        // Passes the raw data2, 0 to 127, straight to the master volume slider.
        put(UMMidiActions.ACTION_MIXER_MASTER_VOLUME, new MidiAction() {

            public void actionPerformed(MidiStroke ms, final int id) {
                MasterEffectsPanel m = MasterEffectsPanel.getInstance();
                MasterVolumeGainPanel volumePanel = m.volumePanel;
                volumePanel.volumeSlider.setMidiValue(ms.getData2());
            }
        });
    }

    /**
     * FileArchive enable tree mode (Used for DN-HC4500)
     */
    private void actionEnableFATreeMode() {
        // Tree mode follows the button level: it is on while data2 is at or above the pressed
        // value and off otherwise, so a release switches it back.
        put(Denon_MidiActions.ACTION_FA_ENABLE_TREE_MODE, new MidiAction() {

            public void actionPerformed(MidiStroke ms, final int i) {
                final int data2 = ms.getData2();
                if (data2 >= data2PressedValue) {
                    prefs.setEnableFATreeMode(true);
                } else {
                    prefs.setEnableFATreeMode(false);
                }

            }
        });
    }

    /**
     * Switch Playlist / Wishlist Mode
     */
    private void actionSwitchPlaylistWishlistMode() {
        // Each press flips wishlist mode, then focuses the wish list table when the mode is now
        // on, or the wait list table when it is off. Lower values are ignored.
        put(Denon_MidiActions.ACTION_SP_SWITCH_PL_WISHLIST_MODE, new MidiAction() {

            public void actionPerformed(MidiStroke ms, final int i) {
                final int data2 = ms.getData2();
                if (data2 >= data2PressedValue) {
                    prefs.setEnableWishlistMode(!prefs.isEnableWishlistMode());
                    if (prefs.isEnableWishlistMode()) {
                        WishListTable wishListTable = WidgetRegistry.getInstance().wishListWidget.getWishListView().getTable();
                        ControlFocusPolicy.getInstance().focusComponent(wishListTable);
                    } else {
                        WaitListPanel activePlaylistPanel = WidgetRegistry.getInstance().waitListWidget.waitListView;
                        WaitListTable waitListTable = activePlaylistPanel.playlistTable;
                        ControlFocusPolicy.getInstance().focusComponent(waitListTable);
                    }
                }

            }
        });
    }

    /**
     * Squares x. breakAlgYtoX undoes it for non-negative values: 0.5 gives 0.25, and 0.25 gives
     * 0.5 again.
     */
    protected float breakAlgXtoY(float x) {
        return x * x;
    }

    protected float breakAlgYtoX(float y) {
        return (float) Math.sqrt(y);
    }

    /**
     * Registers all DEFAULT Actions.
     */
    @Override
    protected void createDefaultActions() {
        // The base defaults are registered first and these follow. Forwarding actions fetch their
        // targets from the action map when a stroke arrives, so they need every entry registered
        // before strokes come in, but not in any particular order.
        super.createDefaultActions();
        _pitch();
        actionKnob();
        actionKnobClick();
        actionSwitchKnobMode();
        actionSwitchFunctionKeysMode();

        _loadCuePoint();
        _enableCueSaveMode();
        _sampler();

        _switchPitchTimeOrPitchRange();
        _useNextPitchRange();
        actionSwitchFadingModes();
        actionMoveCrossfaderToLeft();
        actionMoveCrossfaderToCenter();
        actionMoveCrossfaderToRight();
        _setFocusToFlanger();
        _setFocusToCutOff();
        _setFocusToResonance();
        _turnOnOffEffects();
        _controlFX();

        actionShowBPMInDisplay();
        _switchPitchTime();
        actionSwitchTimeModeOrPitchBPM();
        actionSwitchTimeMode();

        // Loop
        _setLoopIn();
        _setLoopOut();
        _setLoopActive();

        _scrollInPlaylists();
        _next();
        actionScrollInFileArchive();
        _loadSelectedFileFromFocusedPlaylist();

        _setFocusToPlayer1();
        _setFocusToPlayer2();
        _switchPitchTime();
        _syncBPM();
        put(UMMidiActions.ACTION_SP_DIRECT_PLAY, createDirectPlayAction());
        put(UMMidiActions.ACTION_SP_DIRECT_PLAY2, createDirectPlay2Action());
        actionSwitchTreeTableMode();
        actionFALoadSelectedFileInPlayer();
        actionAddSelectedFilesFromFAToPlaylist();
        actionOpenOrCloseFAGroupInTree();
        actionSwitchJogMode();
        _fade();
        actionMoveSelectedFileToOtherPlaylist();

        actionVolume();
        actionSetBackKeyState();
    }

    @Override
    protected void _pitch() {
        // Builds a fine fader position from data2 plus data1/127 and bends it quadratically around
        // the center 64, so moves near the middle change pitch slowly. For example, data2 96 gives
        // a distance of 32, which becomes 32*32/64 = 16 for a result of 80, sent as 80*10000/128 =
        // 6250. data2 32 maps to 48, sent as 3750, and data2 127 with data1 127 reaches 128, sent
        // as 10000. An exact center with data1 0 resets the pitch instead.
        put(UMMidiActions.ACTION_SP_PITCH_FADER, new MidiAction() {

            public void actionPerformed(MidiStroke ms, final int id) {
                if (ms.getData1() == 0 && ms.getData2() == data2CenterValue) {
                    final SoundPlayer sp = getSoundPlayerPanel(id);
                    sp.pitchControl.resetPitch(false, false);
                } else {
                    double data1 = ms.getData1() / 127.0 + ms.getData2();
                    if (data1 > data2CenterValue) {
                        double diff = data1 - data2CenterValue;
                        diff = (diff * diff) / (data2CenterValue) + data2CenterValue;
                        data1 = diff;
                    } else if (data1 < data2CenterValue) {
                        double diff = data2CenterValue - data1;
                        diff = (diff * diff) / (data2CenterValue);
                        data1 = data2CenterValue - diff;
                    }
                    final SoundPlayer sp = getSoundPlayerPanel(id);
                    sp.pitchControl.setFromController((int) (data1 * 10000 / 128));
                }
            }
        });
    }

    @Override
    protected void _searchForward() {
        // A press starts the deck's forward search timer if it is idle, and a lower value stops it
        // if it exists and is running, so the search runs while the button is held. The timer slot
        // is player id minus one.
        put(UMMidiActions.ACTION_SP_SEARCH_FORWARD, new MidiAction() {

            public void actionPerformed(MidiStroke ms, final int i) {
                final int data2 = ms.getData2();
                if (data2 >= data2PressedValue) {
                    if (!searchForwardTimer[i - 1].isRunning()) {
                        searchForwardTimer[i - 1].start();
                    }
                } else {
                    if (searchForwardTimer[i - 1] != null) {
                        if (searchForwardTimer[i - 1].isRunning()) {
                            searchForwardTimer[i - 1].stop();
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void _searchBackward() {
        // Mirror of the forward search, using the backward timer.
        put(UMMidiActions.ACTION_SP_SEARCH_BACKWARD, new MidiAction() {

            public void actionPerformed(MidiStroke ms, final int i) {
                final int data2 = ms.getData2();
                if (data2 >= data2PressedValue) {
                    if (!searchBackwardTimer[i - 1].isRunning()) {
                        searchBackwardTimer[i - 1].start();
                    }
                } else {
                    if (searchBackwardTimer[i - 1] != null) {
                        if (searchBackwardTimer[i - 1].isRunning()) {
                            searchBackwardTimer[i - 1].stop();
                        }
                    }
                }
            }
        });
    }

    /**
     * Set Jogwheel Touched Action Map
     */
    @Override
    public void _jogwheelTouched() {
        // Jog modes other than 1 drop touch events, so touching the wheel while pitching or
        // frame-searching changes nothing.
        put(UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_ON, new MidiAction() {

            public void actionPerformed(MidiStroke ms, final int i) {
                int mode = MidiPreferences_DenonHC4500.getInstance().getJogMode(i);
                // only in scratch mode
                if (mode != 1) {
                    return;
                }
                jogwheelTouched(i);
            }
        });
    }

    /**
     * Set Jogwheel De-Touched Action Map
     */
    @Override
    public void _jogwheelDeTouched() {
        // The matching release of the wheel top is handled under the same jog mode 1 rule.
        put(UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_OFF, new MidiAction() {

            public void actionPerformed(MidiStroke ms, final int i) {
                int mode = MidiPreferences_DenonHC4500.getInstance().getJogMode(i);
                // only in scratch mode
                if (mode != 1) {
                    return;
                }
                jogwheelDetouched(i);
            }
        });
    }

    /**
     * Set Jogwheel Action Map
     */
    @Override
    protected void _jogwheel() {
        // Dispatches by jog mode: 2 drops the stroke, 1 scratches, and 0 pitches or frame-searches
        // depending on the play button. Without a player panel, pb stays null and mode 0 goes to
        // pitching. Modes other than 0, 1 and 2 do nothing.
        put(UMMidiActions.ACTION_SP_JOGWHEEL, new MidiAction() {

            public void actionPerformed(MidiStroke ms, final int i) {
                int mode = MidiPreferences_DenonHC4500.getInstance().getJogMode(i);

                if (mode == 2) {
                    return;
                }

                final SoundPlayer sp = getSoundPlayerPanel(i);
                PlayButton pb = null;
                if (sp != null) {
                    pb = sp.playButton;
                }

                if (mode == 1) {
                    jogwheelForScratching(ms, i);
                    return;
                } else if (mode == 0) {
                    // pitching only while the play button is in state 1, otherwise frame searching
                    if (pb != null && pb.state != 1) {
                        jogwheelForFrameSearching(i, ms);
                        return;
                    }
                    jogwheelForPitching(i, ms);
                }
            }
        });
    }

    /**
     * Set Jogwheel Action Map _old version
     */
    protected void _jogwheel_old() {

        // Registers under the same key as _jogwheel. In vinyl mode, non-touchable wheels follow
        // the per-deck jogwheelMode (1 search, 2 scratch, 0 pitch while playing, otherwise
        // scratch). Touchable wheels scratch while pressed, with no play button, or in button
        // state 2 or 0, and pitch otherwise. Outside vinyl mode the wheel frame-searches when the
        // player is not looping, is paused or is pressed on a touchable wheel; otherwise it
        // pitches.
        put(UMMidiActions.ACTION_SP_JOGWHEEL, new MidiAction() {

            public void actionPerformed(MidiStroke ms, final int i) {
                final SoundPlayer sp = getSoundPlayerPanel(i);
                PlayButton pb = null;
                if (sp != null) {
                    pb = sp.playButton;
                }
                // Vinyl Mode On
                if (SystemPreferences.getInstance().isVinylMode()) {
                    if (UMMidiActionMap.isJogwheelTouchable() == false) {
                        int mode = jogwheelMode.get(Integer.valueOf(i)).intValue();
                        if (mode == 1) {
                            jogwheelForSearching(i, ms);
                            return;
                        } else if (mode == 2) {
                            jogwheelForScratching(ms, i);
                            return;
                        } else if (mode == 0) {
                            if (pb != null && pb.state != 2 && pb.state != 0) {
                                jogwheelForPitching(i, ms);
                                return;
                            }
                            jogwheelForScratching(ms, i);
                        }
                        return;
                    }
                    // touchable jogwheels: scratch while pressed or while the player is not running
                    if (jogwheelPressed.get(i) || pb == null) {
                        jogwheelForScratching(ms, i);
                        return;
                    }
                    if (pb.state == 2) {
                        jogwheelForScratching(ms, i);
                        return;
                    }
                    if (pb.state == 0) {
                        jogwheelForScratching(ms, i);
                        return;
                    }
                } // Vinyl Mode Off
                else if (sp != null) {
                    // if player is not playing, paused or if jogwheel is pressed, than frame search, otherwise pitch
                    if (sp.player.isLooping() == false) {
                        jogwheelForFrameSearching(i, ms);
                        return;
                    }
                    if (sp.player.paused
                            || (UMMidiActionMap.isJogwheelTouchable() && jogwheelPressed.get(i))) {
                        jogwheelForFrameSearching(i, ms);
                        return;
                    }
                }
                jogwheelForPitching(i, ms);
            }
        });
    }

    /**
     * Jogwheel for searching through the track
     *
     * @param playerNo
     * @param ms
     */
    @Override
    protected synchronized void jogwheelForSearching(final int playerNo, MidiStroke ms) {
        // Acts on every tenth stroke only: the shared jogwheelDistance counter is bumped, and the
        // method returns while it is below 10, then resets it. Each acting stroke nudges the
        // progress slider by 0.2 percent, forward for data2 above 64 and backward otherwise,
        // whatever the rotation speed. The SwingWorker's background step just posts the nudge to
        // the event thread.
        int data2 = ms.getShortMessage().getData2();
        final SoundPlayer sp = getSoundPlayerPanel(playerNo);
        jogwheelDistance++;
        if (jogwheelDistance < 10) {
            return;
        }
        jogwheelDistance = 0;  // start again to count for searching

        final double speedOffset;
        // direction depends on the rotation
        if (data2 > 64) {
            speedOffset = 0.2;
        } else {
            speedOffset = -0.2;
        }

        // Do the following long running task in another thread to avoid blocking the GUI.
        javax.swing.SwingWorker searcher = new javax.swing.SwingWorker() {

            protected Object doInBackground() throws Exception {
                SwingInvoker.runOnEdt(new Runnable() {

                    public void run() {
                        sp.progressSlider.nudgeByPercent(speedOffset);
                    }
                });
                return true;
            }
        };
        searcher.execute();
    }

    /**
     * Jogwheel for frame-searching through the track
     *
     * @param playerNo
     * @param ms
     */
    @Override
    protected void jogwheelForFrameSearching(final int playerNo, MidiStroke ms) {
        // Adds the signed rotation relative to center 64 to jogwheelDistance until the total
        // reaches plus or minus jogwheelSensityFrameSearching (200, set in the constructor). For
        // example, strokes of 70 add 6 each, so the 34th stroke reaches 204, resets the total and
        // starts a forward search. The direction comes from that last stroke, not from the sign of
        // the total.
        int rotaryAmount = ms.getData2();
        jogwheelDistance = jogwheelDistance + (rotaryAmount - data2CenterValue);

        if (jogwheelDistance <= -jogwheelSensityFrameSearching || jogwheelDistance >= jogwheelSensityFrameSearching) {
            jogwheelDistance = 0; // reset distance
            if (rotaryAmount > data2CenterValue) {
                // forward
                SwingInvoker.runOnEdt(new Runnable() {

                    public void run() {
                        getSoundPlayerPanel(playerNo).searchButton.startSearch();
                    }
                });
            } else {
                // backward
                SwingInvoker.runOnEdt(new Runnable() {

                    public void run() {
                        getSoundPlayerPanel(playerNo).filterButton.startSearch();
                    }
                });
            }
        }
    }

    /**
     * Map -50% to +50% to the Jogwheel depending on its rotary speed
     *
     * @param playerNo
     * @param ms
     */
    @Override
    protected synchronized void jogwheelForPitching(final int playerNo, MidiStroke ms) {
        // Turns rotation speed into a temporary pitch around the slider value plus 100. Above 64
        // the step is (data2-65)*50/62 in integer math, so 65 adds 0, 96 adds 25 and 127 adds 50.
        // At or below 64 the step is (64-data2)*50/64, so 0 subtracts 50. jogwheelPitchingOffset
        // is added to or subtracted with the step in both branches. The pitch timer is stopped and
        // restarted, so its delay counts from this stroke.
        int data2 = ms.getShortMessage().getData2();
        javax.swing.Timer tim = pitchTimer[playerNo - 1];
        if (tim.isRunning()) {
            tim.stop();
        }
        final SoundPlayer sp = getSoundPlayerPanel(playerNo);

        PitchSlider p = sp.pitchControl;
        // pitch slider value shifted by 100
        double value = p.getDoubleValue() + 100;

        double v = 0;
        if (data2 > 64) {
            int diff = (data2 - 65) * 50 / 62;

            v = value + jogwheelPitchingOffset + diff;
        } else {
            int diff = (64 - data2) * 50 / 64;
            v = value - jogwheelPitchingOffset - diff;
        }

        tim.start();
        // The isUseAlwaysPitchModeForJogwheels preference forces pitch; otherwise sync mode 1
        // bends the tempo instead of the pitch.
        if (MidiPreferences_xponent.getInstance().isUseAlwaysPitchModeForJogwheels() == true) {
            sp.player.setPitchPercent(v); // pitch mode
        } else {
            if (sp.syncMode.mode == 1) {
                sp.player.setTempoPercent(v);  // bpm mode
            } else {
                sp.player.setPitchPercent(v); // pitch mode
            }
        }
    }

    /**
     * Set Jogwheel Action Map for SCRATCHING
     */
    protected synchronized void jogwheelForPitchingScratch(final int id, MidiStroke ms) {
        // Scratch-style variant that ignores the slider value. Forward rotation becomes
        // (data2-65)*350/64 percent, so 127 gives 339, and backward rotation gives
        // -offset-(64-data2)*50/64. The pitch timer is stopped here and not started again.
        int data2 = ms.getShortMessage().getData2();
        javax.swing.Timer tim = pitchTimer[id - 1];
        if (tim.isRunning()) {
            tim.stop();
        }
        final SoundPlayer sp = getSoundPlayerPanel(id);

        PitchSlider p = sp.pitchControl;

        p.getDoubleValue();

        double v = 0;
        if (data2 > 64) {
            int diff = (data2 - 65) * 350 / 64;

            v = 0 + diff;
        } else {
            int diff = (64 - data2) * 50 / 64;
            v = 0 - jogwheelPitchingOffset - diff;
        }

        if (MidiPreferences_xponent.getInstance().isUseAlwaysPitchModeForJogwheels() == true) {
            sp.player.setPitchPercent(v); // pitch mode
        } else {
            if (sp.syncMode.mode == 1) {
                sp.player.setTempoPercent(v);  // bpm mode
            } else {
                sp.player.setPitchPercent(v); // pitch mode
            }
        }
    }

    /**
     * Jogwheel for pitching, accelerated by the time between two strokes
     *
     * @param playerNo
     * @param ms
     */
    protected synchronized void jogwheelForPitching_(final int playerNo, MidiStroke ms) {
        // Time-accelerated variant. The gap since the previous stroke is clamped to 0..10000,
        // inverted and divided into jogwheelPitchingSpeedOffset steps. With the constructor's
        // offset of 5 the divisor is 2000, so a gap of 0 adds 5, a gap of 3000 adds 3, and 10000
        // or more adds 0. The first stroke measures a zero gap because lastJogwheelTime is
        // initialised from it.
        if (lastJogwheelTime == -1) {
            lastJogwheelTime = ms.getTime();
        }
        javax.swing.Timer tim = pitchTimer[playerNo - 1];
        if (tim.isRunning()) {
            tim.stop();
        }
        int data2 = ms.getData2();
        final SoundPlayer sp = getSoundPlayerPanel(playerNo);
        PitchSlider p = sp.pitchControl;
        // pitch slider value shifted by 100
        double value = p.getDoubleValue() + 100;

        double v = 0;

        long time = ms.getTime();
        long delta = time - lastJogwheelTime;
        if (delta > 10000) {
            delta = 10000;
        }
        if (delta <= 0) {
            delta = 0;
        }

        long anti_delta = 10000 - delta;
        int signum = (int) (anti_delta / (10000 / jogwheelPitchingSpeedOffset));

        if (data2 > 64) {
            v = value + jogwheelPitchingOffset + signum;
        } else {
            v = value - jogwheelPitchingOffset - signum;
        }

        tim.start();
        sp.player.setPitchPercent(v); // pitch mode

        lastJogwheelTime = ms.getTime();
    }

    /**
     * Scroll in Playlist
     */
    private void _scrollInPlaylists() {
        // The rotary scrolls the wait list in waitlist mode and the deck's own playlist table
        // otherwise, focusing that table first. Without the back key, data2 below center selects
        // the previous row and anything else the next row. While the back key is held, below
        // center unlocks rows and anything else clears them. Table changes are posted to the Swing
        // event thread.
        put(UMMidiActions.ACTION_PL_SCROLL, new MidiAction() {

            public void actionPerformed(MidiStroke ms, final int i) {
                final ControlFocusPolicy cpf = ControlFocusPolicy.getInstance();
                final int data2 = ms.getData2();

                final SoundPlayer sp = getSoundPlayerPanel(i);

                if (SystemPreferences.getInstance().isWaitlistMode()) {
                    WaitListPanel activePlaylistPanel = WidgetRegistry.getInstance().waitListWidget.waitListView;
                    WaitListTable waitListTable = activePlaylistPanel.playlistTable;
                    ControlFocusPolicy.getInstance().focusComponent(waitListTable);

                    if (prefs.isBackKeyPressed(i)) {
                        if (data2 < data2CenterValue) {
                            SwingInvoker.runOnEdt(new Runnable() {

                                public void run() {
                                    WidgetRegistry.getInstance().waitListWidget.waitListView.playlistTable.unlockRows();
                                }
                            });
                        } else {
                            SwingInvoker.runOnEdt(new Runnable() {

                                public void run() {
                                    WidgetRegistry.getInstance().waitListWidget.waitListView.playlistTable.clearRows();
                                }
                            });
                        }
                    } else {
                        if (data2 < data2CenterValue) {
                            SwingInvoker.runOnEdt(new Runnable() {

                                public void run() {
                                    WidgetRegistry.getInstance().waitListWidget.waitListView.playlistTable.selectPreviousRow(false);
                                }
                            });
                        } else {
                            SwingInvoker.runOnEdt(new Runnable() {

                                public void run() {
                                    WidgetRegistry.getInstance().waitListWidget.waitListView.playlistTable.selectNextRow(false);
                                }
                            });
                        }
                    }

                } else {

                    cpf.focusComponent(sp.controller.table);

                    if (prefs.isBackKeyPressed(i)) {
                        if (data2 < data2CenterValue) {
                            SwingInvoker.runOnEdt(new Runnable() {

                                public void run() {
                                    sp.controller.table.unlockRows();
                                }
                            });
                        } else {
                            SwingInvoker.runOnEdt(new Runnable() {

                                public void run() {
                                    sp.controller.table.clearRows();
                                }
                            });
                        }
                    } else {
                        if (data2 < data2CenterValue) {
                            SwingInvoker.runOnEdt(new Runnable() {

                                public void run() {
                                    sp.controller.table.selectPreviousRow(false);
                                }
                            });
                        } else {
                            SwingInvoker.runOnEdt(new Runnable() {

                                public void run() {
                                    sp.controller.table.selectNextRow(false);
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Scroll in FileArchive
     */
    private void actionScrollInFileArchive() {
        // Tree mode steps through file archive groups; otherwise the rotary steps through the file
        // table. In both cases data2 below center moves up and center or above moves down, with
        // focus moved to the component first.
        put(Denon_MidiActions.ACTION_FA_SCROLL, new MidiAction() {

            public void actionPerformed(MidiStroke ms, final int i) {
                final int data2 = ms.getData2();

                if (prefs.isEnableFATreeMode()) {
                    final FileArchiveGroupTree tree = FileArchivePanel.getInstance().getFileArchiveGroupsTree();
                    ControlFocusPolicy.getInstance().focusComponent(tree);
                    if (data2 >= data2CenterValue) {
                        SwingInvoker.runOnEdt(new Runnable() {

                            public void run() {
                                tree.selectNextRow(false);
                            }
                        });
                    } else {
                        SwingInvoker.runOnEdt(new Runnable() {

                            public void run() {
                                tree.selectPreviousRow(false);
                            }
                        });
                    }
                } else {
                    final FileArchiveTable faTable = FileArchivePanel.getInstance().getFileArchiveTable();
                    ControlFocusPolicy.getInstance().focusComponent(faTable);
                    if (data2 < data2CenterValue) {
                        SwingInvoker.runOnEdt(new Runnable() {

                            public void run() {
                                faTable.selectPreviousRow(false);
                            }
                        });
                    } else {
                        SwingInvoker.runOnEdt(new Runnable() {

                            public void run() {
                                faTable.selectNextRow(false);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Load selected file (depending on focus) from Playlist into player
     */
    private void _loadSelectedFileFromFocusedPlaylist() {
        // In waitlist mode the selected wait list track goes to this deck, unless this deck is
        // looping and the other is not; then the other deck gets it. For example, with deck 1
        // playing and deck 2 idle, a press on deck 1 loads into deck 2. Outside waitlist mode the
        // deck loads the row selected in its own playlist.
        put(UMMidiActions.ACTION_PL_LOAD_SELECTED_PLAYLIST_FILE, new MidiAction() {

            public void actionPerformed(MidiStroke ms, final int i) {
                final SoundPlayer soundPlayerPanel = getSoundPlayerPanel(i);

                if (SystemPreferences.getInstance().isWaitlistMode()) {

                    SoundPlayer playerPanel = soundPlayerPanel;
                    // load into the other player if this one is playing and the other one is not
                    if (playerPanel.player.isLooping()) {
                        SoundPlayer otherPanel = DualPlayerController.getInstance().getOtherPlayer(playerPanel);
                        if (!otherPanel.player.isLooping()) {
                            playerPanel = DualPlayerController.getInstance().getOtherPlayer(playerPanel);
                        }
                    }


                    WaitListPanel activePlaylistPanel = WidgetRegistry.getInstance().waitListWidget.waitListView;
                    playerPanel.loadFileAsync(activePlaylistPanel.playlistTable.getSelectedTrack(), true, new Runnable[0]);
                } else {
                    soundPlayerPanel.loadSelectedFile(new Runnable[0]);
                }
            }
        });

    }

    /**
     * Sets Focus to Player 1
     */
    private void _setFocusToPlayer1() {
        // A value above 64 calls moveUp on deck 1's playlist table; lower values do nothing.
        put(UMMidiActions.ACTION_GUI_SET_PLAYER_FOCUS_TO_PLAYER1, new MidiAction() {

            public void actionPerformed(MidiStroke ms, final int i) {
                final int data2 = ms.getData2();
                if (data2 > 64) {
                    getSoundPlayerPanel1().controller.table.moveUp();
                }
            }
        });

    }

    /**
     * Sets Focus to Player 2
     */
    private void _setFocusToPlayer2() {
        // Deck 2 counterpart, acting on deck 2's playlist table.
        put(UMMidiActions.ACTION_GUI_SET_PLAYER_FOCUS_TO_PLAYER2, new MidiAction() {

            public void actionPerformed(MidiStroke ms, final int i) {
                final int data2 = ms.getData2();
                if (data2 > 64) {
                    getSoundPlayerPanel2().controller.table.moveUp();
                }
            }
        });
    }

    /**
     * Any stroke, press or release, moves the sending deck's focus back to the flanger.
     */
    private void _setFocusToFlanger() {
        put(UMMidiActions.ACTION_MIXER_SET_FOCUS_TO_FLANGER, new MidiAction() {

            public void actionPerformed(MidiStroke ms, final int playerNo) {
                setFocusToFlanger(playerNo);
            }
        });

    }

    private void _setFocusToCutOff() {
        // Cutoff focus pairs send knob B with the echo control. Ids other than 1 and 2 keep the
        // previous focus but still redraw the LEDs.
        put(UMMidiActions.ACTION_MIXER_SET_FOCUS_TO_CUTOFF, new MidiAction() {

            public void actionPerformed(MidiStroke ms, final int playerNo) {
                if (playerNo == 1) {
                    focusedEffectPoti1 = MainMixerPanel.getInstance().leftMixer.getSendKnobB();
                    focusedEffectOnOffButton1 = MainMixerPanel.getInstance().leftMixer.getEchoControl();
                } else if (playerNo == 2) {
                    focusedEffectPoti2 = MainMixerPanel.getInstance().rightMixer.getSendKnobB();
                    focusedEffectOnOffButton2 = MainMixerPanel.getInstance().rightMixer.getEchoControl();
                }
                refreshEffectLEDs(playerNo);
            }
        });
    }

    private void _setFocusToResonance() {
        // Resonance focus pairs send knob C with the reverb control, under the same id rules as
        // cutoff.
        put(UMMidiActions.ACTION_MIXER_SET_FOCUS_TO_RESONANCE, new MidiAction() {

            public void actionPerformed(MidiStroke ms, final int playerNo) {
                if (playerNo == 1) {
                    focusedEffectPoti1 = MainMixerPanel.getInstance().leftMixer.getSendKnobC();
                    focusedEffectOnOffButton1 = MainMixerPanel.getInstance().leftMixer.getReverbControl();
                } else if (playerNo == 2) {
                    focusedEffectPoti2 = MainMixerPanel.getInstance().rightMixer.getSendKnobC();
                    focusedEffectOnOffButton2 = MainMixerPanel.getInstance().rightMixer.getReverbControl();
                }
                refreshEffectLEDs(playerNo);
            }
        });
    }

    private void _turnOnOffEffects() {
        // Each stroke, press and release alike, toggles the deck's focused on/off control; ids
        // other than 1 and 2 do nothing.
        put(UMMidiActions.ACTION_MIXER_EFFECTS_ONOFF, new MidiAction() {

            public void actionPerformed(MidiStroke ms, final int playerNo) {
                if (playerNo == 1) {
                    focusedEffectOnOffButton1.setSelected(!focusedEffectOnOffButton1.isSelected());
                } else if (playerNo == 2) {
                    focusedEffectOnOffButton2.setSelected(!focusedEffectOnOffButton2.isSelected());
                }
            }
        });
    }

    private void _controlFX() {
        // Each stroke moves the focused knob by a fixed 10, whatever the rotation speed: data2 at
        // or below center adds 10 and above center subtracts 10. Both decks use this mapping,
        // though it is written in opposite order, so 64 and 63 add 10 and 65 subtracts 10.
        put(UMMidiActions.ACTION_MIXER_CONTROL_EFFECTS, new MidiAction() {

            public void actionPerformed(MidiStroke ms, final int playerNo) {
                if (playerNo == 1) {
                    int data2 = ms.getData2();
                    if (data2 <= data2CenterValue) {
                        focusedEffectPoti1.adjustValue(10);
                    } else {
                        focusedEffectPoti1.adjustValue(-10);
                    }
                } else if (playerNo
                        == 2) {
                    int data2 = ms.getData2();
                    if (data2 > data2CenterValue) {
                        focusedEffectPoti2.adjustValue(-10);
                    } else {
                        focusedEffectPoti2.adjustValue(10);
                    }
                }
            }
        }
        );
    }

    //////////////////////////////// DENON-SPECIFIC NEW ACTION MAPPINGS ///////////////////////////////////
    private void actionSwitchTimeMode() {
        // Flips between elapsed (0) and remaining (1), and any other stored value becomes 0. The
        // LEDs and the time are redrawn at once instead of waiting for the next 100 ms refresh.
        put(Denon_MidiActions.ACTION_SP_TIME_MODE, new MidiAction() {

            public void actionPerformed(MidiStroke ms, final int i) {
                int mode = prefs.getTimeMode(i);
                // toggle between elapsed (0) and remaining (1) time
                if (mode == 0) {
                    mode = 1;
                } else {
                    mode = 0;
                }
                prefs.setTimeMode(i, mode);
                showTimeModeInDisplay(i, mode);
                showTimeInDisplay(i);
            }
        });
    }

    /**
     * Load a stored hotcue from the FAFile, or if SAVE Mode is enabled - save a
     * new cuepoint immediately
     */
    @Override
    protected void _loadCuePoint() {
        // Six actions map to the zero-based cue indexes 0 to 5, and each stroke is handled without
        // a press check.
        put(Denon_MidiActions.ACTION_SP_LOAD_CUEPOINT_1, new MidiAction() {

            public void actionPerformed(MidiStroke ms, final int i) {
                _loadOrSaveCuePoint(i, 0);
            }
        });

        put(Denon_MidiActions.ACTION_SP_LOAD_CUEPOINT_2, new MidiAction() {

            public void actionPerformed(MidiStroke ms, final int i) {
                _loadOrSaveCuePoint(i, 1);
            }
        });
        put(Denon_MidiActions.ACTION_SP_LOAD_CUEPOINT_3, new MidiAction() {

            public void actionPerformed(MidiStroke ms, final int i) {
                _loadOrSaveCuePoint(i, 2);
            }
        });
        put(Denon_MidiActions.ACTION_SP_LOAD_CUEPOINT_4, new MidiAction() {

            public void actionPerformed(MidiStroke ms, final int i) {
                _loadOrSaveCuePoint(i, 3);
            }
        });
        put(Denon_MidiActions.ACTION_SP_LOAD_CUEPOINT_5, new MidiAction() {

            public void actionPerformed(MidiStroke ms, final int i) {
                _loadOrSaveCuePoint(i, 4);
            }
        });
        put(Denon_MidiActions.ACTION_SP_LOAD_CUEPOINT_6, new MidiAction() {

            public void actionPerformed(MidiStroke ms, final int i) {
                _loadOrSaveCuePoint(i, 5);
            }
        });
    }

    /**
     * Save mode lasts for one press: a press while it is on stores a cue point at that index and
     * turns save mode off, and the next press loads. With save mode off, the cue at the index is
     * loaded.
     */
    protected void _loadOrSaveCuePoint(int id, int cuePointNumber) {
        final SoundPlayer sp = getSoundPlayerPanel(id);
        // the save mode is turned off again after a cue point was stored
        if (SystemPreferences.getInstance().sp_isCueSaveModeEnabled(id)) {
            sp.addCuePoint(cuePointNumber);
            SystemPreferences.getInstance().sp_setCueSaveModeEnabled(id, false);
        } else {
            sp.loadCuePoint(cuePointNumber, false);
        }
    }

    /**
     * Switch between Pitch and Time of a specified player
     */
    protected void _switchPitchTime() {
        // Any stroke clicks the deck's sync mode switch with zero hold time, which flips pitch and
        // time mode.
        put(UMMidiActions.ACTION_SP_SWITCH_PITCH_TIME, new MidiAction() {

            public void actionPerformed(MidiStroke ms, final int id) {
                final SoundPlayer sp = getSoundPlayerPanel(id);
                final PitchSwitch pi = sp.syncMode;
                pi.doClick(0);
            }
        });
    }

    protected void _enableCueSaveMode() {
        // A press toggles the deck's cue save mode in the system preferences; preferenceChange
        // redraws the MEMO LED when the cue save mode key changes.
        put(UMMidiActions.ACTION_SP_ENABLE_CUE_SAVE_MODE, new MidiAction() {

            public void actionPerformed(MidiStroke ms, final int i) {
                final int data2 = ms.getData2();
                if (data2 >= data2PressedValue) {
                    SystemPreferences.getInstance().sp_setCueSaveModeEnabled(i, !SystemPreferences.getInstance().sp_isCueSaveModeEnabled(i));
                }
            }
        });
    }

    /**
     * Short press switches between PitchMode and TimeMode, long press toggles the pitch range
     */
    protected void _switchPitchTimeOrPitchRange() {
        // NOTE_ON schedules a 500 ms task. If it runs, it sets the deck's lock, rewrites the
        // stroke's data2 to the center value and runs the pitch range toggle. NOTE_OFF before that
        // cancels the timer and runs the pitch/time switch. A 700 ms hold toggles only the range,
        // and a 200 ms press switches only pitch/time. The task runs on the timer's own thread,
        // not the Swing thread.
        put(Denon_MidiActions.ACTION_PITCH_TIME_OR_RANGE, new MidiAction() {

            public void actionPerformed(final MidiStroke ms, final int playerId) {
                if (ms.getComand() == UMMidiInputMap_AC.MIDI_NOTE_ON) {
                    TimerTask task = new TimerTask() {

                        public void run() {
                            spPitchTimeRangeLock[playerId - 1] = true;
                            MidiAction action = (MidiAction) getActionMap().get(UMMidiActions.ACTION_SP_TOGGLE_PITCHRANGE);
                            ms.setData2(data2CenterValue);
                            action.actionPerformed(ms, playerId);
                        }
                    };
                    spPitchTimeRangeTimer = new Timer();
                    spPitchTimeRangeTimer.schedule(task, 500);
                    return;
                } // Button is not pressed, find out how long it was pressed
                else if (ms.getComand() == UMMidiInputMap_AC.MIDI_NOTE_OFF) {
                    if (spPitchTimeRangeLock[playerId - 1] == false) {
                        spPitchTimeRangeTimer.cancel();
                        spPitchTimeRangeTimer.purge();
                        MidiAction action = (MidiAction) getActionMap().get(UMMidiActions.ACTION_SP_SWITCH_PITCH_TIME);
                        action.actionPerformed(ms, playerId);
                    }
                    // Cleared on every release, whichever action ran, so the next press starts
                    // fresh.
                    spPitchTimeRangeLock[playerId - 1] = false;
                }
            }
        });
    }

    private void actionSwitchTreeTableMode() {
        // A press toggles tree mode and focuses the group tree or the file table to match.
        put(Denon_MidiActions.ACTION_FA_SWITCH_TREE_TABLE_MODE, new MidiAction() {

            public void actionPerformed(MidiStroke ms, final int i) {
                final int data2 = ms.getData2();
                if (data2 >= data2PressedValue) {
                    prefs.setEnableFATreeMode(!prefs.isEnableFATreeMode());
                    if (prefs.isEnableFATreeMode()) {
                        final FileArchiveGroupTree tree = FileArchivePanel.getInstance().getFileArchiveGroupsTree();
                        ControlFocusPolicy.getInstance().focusComponent(tree);
                    } else {
                        final FileArchiveTable faTable = FileArchivePanel.getInstance().getFileArchiveTable();
                        ControlFocusPolicy.getInstance().focusComponent(faTable);
                    }
                }
            }
        });
    }

    private void actionSetBackKeyState() {
        // Stores whether the back key is held; the playlist scroll and the knob click read this
        // state. In knob mode 0 the stroke is also forwarded to the tree/table switch, which
        // reacts only to the press, so each back press there flips tree mode.
        put(Denon_MidiActions.ACTION_BACK_KEY_STATE, new MidiAction() {

            public void actionPerformed(MidiStroke ms, final int i) {
                final int data2 = ms.getData2();
                if (data2 >= data2PressedValue) {
                    prefs.setBackKeyPressed(i, true);
                } else {
                    prefs.setBackKeyPressed(i, false);
                }

                int mode = prefs.getKnobMode(i);
                if (mode == 0) {
                    MidiAction action = (MidiAction) getActionMap().get(Denon_MidiActions.ACTION_FA_SWITCH_TREE_TABLE_MODE);
                    action.actionPerformed(ms, i);
                }
            }
        });
    }

    private void actionSwitchKnobMode() {
        // Cycles the deck's knob mode and focuses the component the new mode scrolls. With effects
        // mode 0 the order is 0, 2, 1, 0, and entering 0 focuses the file table. With effects mode
        // 1, mode 0 goes to 1 with the deck's playlist focused, and both 1 and 2 return to 0. In
        // that case mode 2 can be left but is never entered. Other effects modes change nothing.
        put(Denon_MidiActions.ACTION_SP_SWITCH_KNOB_MODE, new MidiAction() {

            public void actionPerformed(MidiStroke ms, final int playerId) {
                int knobMode = prefs.getKnobMode(playerId);
                int effectsMode = prefs.getEffectsMode();
                if (effectsMode == 0) {
                    switch (knobMode) {
                        case 0:
                            prefs.setKnobMode(playerId, 2);
                            break;
                        case 1:
                            FileArchiveTable table = FileArchivePanel.getInstance().getFileArchiveTable();
                            ControlFocusPolicy.getInstance().focusComponent(table);
                            prefs.setKnobMode(playerId, 0);
                            break;
                        case 2:
                            prefs.setKnobMode(playerId, 1);
                            break;
                    }
                } else if (effectsMode == 1) {
                    switch (knobMode) {
                        case 0:
                            final SoundPlayer sp = getSoundPlayerPanel(playerId);
                            ControlFocusPolicy.getInstance().focusComponent(sp.controller.table);
                            prefs.setKnobMode(playerId, 1);
                            break;
                        case 1:
                            ControlFocusPolicy.getInstance().focusComponent(FileArchivePanel.getInstance().getFileArchiveTable());
                            prefs.setKnobMode(playerId, 0);
                            break;
                        case 2:
                            ControlFocusPolicy.getInstance().focusComponent(FileArchivePanel.getInstance().getFileArchiveTable());
                            prefs.setKnobMode(playerId, 0);
                            break;
                    }
                }
            }
        });
    }

    private void actionShowBPMInDisplay() {
        // Flips the BPM display preference, a single setting shared by both decks, but redraws the
        // BPM/pitch LEDs and the LCD value only for the deck that pressed.
        put(Denon_MidiActions.ACTION_SP_SHOW_BPM_IN_DISPLAY, new MidiAction() {

            public void actionPerformed(MidiStroke ms, final int playerId) {
                prefs.showBPMInDisplay((prefs.isShowBPMInDisplay() == false));
                enableBPMMode(playerId, prefs.isShowBPMInDisplay());
            }
        });
    }

    /**
     * Turn knob
     */
    private void actionKnob() {
        // Forwards the rotary stroke to the action for the deck's knob mode: 0 file archive
        // scroll, 1 playlist scroll, 2 effect control. Other modes drop the stroke.
        put(Denon_MidiActions.ACTION_MIDI_KNOB, new MidiAction() {

            public void actionPerformed(MidiStroke ms, final int playerId) {
                MidiAction action = null;
                int knobMode = prefs.getKnobMode(playerId);
                switch (knobMode) {
                    case 0:
                        action = (MidiAction) getActionMap().get(Denon_MidiActions.ACTION_FA_SCROLL);
                        break;
                    case 1:
                        action = (MidiAction) getActionMap().get(UMMidiActions.ACTION_PL_SCROLL);
                        break;
                    case 2:
                        action = (MidiAction) getActionMap().get(UMMidiActions.ACTION_MIXER_CONTROL_EFFECTS);
                        break;
                }
                if (action != null) {
                    action.actionPerformed(ms, playerId);
                }
            }
        });
    }

    /**
     * Click Knob (is dependant on the current BrowseMode)
     */
    private void actionKnobClick() {
        // Knob click behaviour follows the knob mode. Mode 0: a 500 ms hold in table mode loads
        // the selected file into the deck and marks the click as long; a shorter click opens or
        // closes the tree group in tree mode, or adds the selected files in table mode. Mode 1: a
        // press runs the move-to-other-playlist action while back is held, and otherwise loads the
        // selected playlist file. Mode 2: a press toggles the focused effect. Releases in modes 1
        // and 2 do nothing.
        put(Denon_MidiActions.ACTION_MIDI_KNOB_CLICK, new MidiAction() {

            public void actionPerformed(final MidiStroke ms, final int playerId) {
                MidiAction action = null;
                int knobMode = prefs.getKnobMode(playerId);
                switch (knobMode) {
                    case 0:
                        if (ms.getComand() == UMMidiInputMap_AC.MIDI_NOTE_ON) {
                            // a long press loads the selected file into the player
                            TimerTask task = new TimerTask() {

                                public void run() {
                                    // In tree mode the long-press task does nothing and leaves the
                                    // flag clear, so the release still runs the short open/close
                                    // action however long the knob was held.
                                    if (!prefs.isEnableFATreeMode()) {
                                        lastKnobClick[playerId - 1] = true;
                                        MidiAction action = (MidiAction) getActionMap().get(Denon_MidiActions.ACTION_FA_LOAD_SELECTED_PLAYLIST_FILE);
                                        action.actionPerformed(ms, playerId);
                                    }
                                }
                            };
                            faLoadSelectedPlayListFileTimer = new Timer();
                            faLoadSelectedPlayListFileTimer.schedule(task, 500);
                            break;
                        } // Button is not pressed, find out how long it was pressed
                        else if (ms.getComand() == UMMidiInputMap_AC.MIDI_NOTE_OFF) {
                            if (lastKnobClick[playerId - 1] == false) {
                                faLoadSelectedPlayListFileTimer.cancel();
                                faLoadSelectedPlayListFileTimer.purge();
                                if (prefs.isEnableFATreeMode()) {
                                    action = (MidiAction) getActionMap().get(UMMidiActions.ACTION_FA_OPEN_OR_CLOSE_SELECTED_GROUP);
                                } else {
                                    action = (MidiAction) getActionMap().get(UMMidiActions.ACTION_FA_ADD_TO_PLAYLIST);
                                }
                            } else {
                                faLoadSelectedPlayListFileTimer.cancel();
                            }
                            lastKnobClick[playerId - 1] = false;
                        }
                        break;
                    case 1:
                        if (ms.getComand() == UMMidiInputMap_AC.MIDI_NOTE_ON) {
                            if (prefs.isBackKeyPressed(playerId)) {
                                action = (MidiAction) getActionMap().get(UMMidiActions.ACTION_PL_MOVE_SELECTED_FILES_TO_OTHER_PLAYLIST);
                                break;
                            } else {
                                action = (MidiAction) getActionMap().get(UMMidiActions.ACTION_PL_LOAD_SELECTED_PLAYLIST_FILE);
                                break;
                            }
                        }
                        break;
                    case 2:
                        if (ms.getComand() == UMMidiInputMap_AC.MIDI_NOTE_ON) {
                            action = (MidiAction) getActionMap().get(UMMidiActions.ACTION_MIXER_EFFECTS_ONOFF);
                            break;
                        }
                }
                if (action != null) {
                    action.actionPerformed(ms, playerId);
                }
            }
        });
    }

    private void actionFALoadSelectedFileInPlayer() {
        // Acts on a press only. Tree mode opens or closes the selected group; table mode loads the
        // selected archive files into the deck on the Swing thread.
        put(Denon_MidiActions.ACTION_FA_LOAD_SELECTED_PLAYLIST_FILE, new MidiAction() {

            public void actionPerformed(MidiStroke ms, final int playerId) {
                final int data2 = ms.getData2();
                if (data2 >= data2PressedValue) {
                    if (prefs.isEnableFATreeMode()) {
                        openOrCloseSelectedFileArchiveGroup();
                    } else {
                        SwingInvoker.runOnEdt(new Runnable() {

                            public void run() {
                                FileArchivePanel.getInstance().loadSelectedFilesIntoPlayer(playerId);
                            }
                        });
                    }
                }
            }
        });

    }

    private void actionAddSelectedFilesFromFAToPlaylist() {
        // Any stroke adds the selected archive files, on the Swing event thread, to the wait list
        // in waitlist mode or otherwise to this deck's playlist.
        put(UMMidiActions.ACTION_FA_ADD_TO_PLAYLIST, new MidiAction() {

            public void actionPerformed(MidiStroke ms, final int playerId) {
                SwingInvoker.runOnEdt(new Runnable() {

                    public void run() {
                        if (SystemPreferences.getInstance().isWaitlistMode()) {
                            FileArchivePanel.getInstance().addSelectedFilesToWaitList();
                        } else {
                            FileArchivePanel.getInstance().addSelectedFilesToPlaylist(playerId);
                        }
                    }
                });

            }
        });
    }

    private void actionOpenOrCloseFAGroupInTree() {
        // Any stroke, press or release, opens or closes the selected file archive group.
        put(UMMidiActions.ACTION_FA_OPEN_OR_CLOSE_SELECTED_GROUP, new MidiAction() {

            public void actionPerformed(final MidiStroke ms, final int i) {
                openOrCloseSelectedFileArchiveGroup();
            }
        });
    }

    /**
     * Switch Time Mode or BPM Pitch (dependant on press length)
     */
    protected void actionSwitchTimeModeOrPitchBPM() {
        // Same press-length scheme as the pitch time/range button: a 500 ms hold toggles the BPM
        // display through its action, and a shorter press switches elapsed/remaining time on
        // release.
        put(Denon_MidiActions.ACTION_SP_TIME_BUTTON, new MidiAction() {

            public void actionPerformed(final MidiStroke ms, final int playerId) {
                if (ms.getComand() == UMMidiInputMap_AC.MIDI_NOTE_ON) {
                    TimerTask task = new TimerTask() {

                        public void run() {
                            spTimeButtonLock[playerId - 1] = true;
                            MidiAction action = (MidiAction) getActionMap().get(Denon_MidiActions.ACTION_SP_SHOW_BPM_IN_DISPLAY);
                            action.actionPerformed(ms, playerId);
                        }
                    };
                    spTimeButtonTimer = new Timer();
                    spTimeButtonTimer.schedule(task, 500);
                    return;
                } // Button is not pressed, find out how long it was pressed
                else if (ms.getComand() == UMMidiInputMap_AC.MIDI_NOTE_OFF) {
                    if (spTimeButtonLock[playerId - 1] == false) {
                        spTimeButtonTimer.cancel();
                        spTimeButtonTimer.purge();
                        MidiAction action = (MidiAction) getActionMap().get(Denon_MidiActions.ACTION_SP_TIME_MODE);
                        action.actionPerformed(ms, playerId);
                    }
                    spTimeButtonLock[playerId - 1] = false;
                }
            }
        });
    }

    /**
     * Switch Jog Mode 0 --> 2 --> 1 --> 0
     */
    private void actionSwitchJogMode() {
        // Advances both decks together from the pressing deck's mode, in the order 0, 2, 1, 0.
        // Entering 1 switches vinyl mode on, leaving 1 switches it off, and going from 0 to 2
        // leaves it unchanged. Before that, in vinyl mode, any deck whose syncing flag is set is
        // detouched from the jogwheel and reset with resetAndPlay.
        put(Denon_MidiActions.ACTION_MIDI_JOG_MODE, new MidiAction() {

            public void actionPerformed(MidiStroke ms, final int i) {
                int jogMode = MidiPreferences_DenonHC4500.getInstance().getJogMode(i);
                // in vinyl mode, release jogwheels that are still held
                boolean wasVinylMode = SystemPreferences.getInstance().isVinylMode();
                if (wasVinylMode) {
                    SoundPlayer player1 = DualPlayerController.getInstance().player1;
                    SoundPlayer player2 = DualPlayerController.getInstance().player2;
                    if (player1.syncing) {
                        ActionMap_DenonHC4500.this.jogwheelDetouched(player1.player.getPlayerId());
                        player1.resetAndPlay();
                    }
                    if (player2.syncing) {
                        ActionMap_DenonHC4500.this.jogwheelDetouched(player2.player.getPlayerId());
                        player2.resetAndPlay();
                    }
                }

                switch (jogMode) {
                    case 0:
                        jogMode = 2;
                        break;
                    case 1:
                        jogMode = 0;
                        SystemPreferences.getInstance().setVinylMode(false);
                        break;
                    case 2:
                        jogMode = 1;
                        SystemPreferences.getInstance().setVinylMode(true);
                        break;
                }
                MidiPreferences_DenonHC4500.getInstance().setJogMode(1, jogMode);
                MidiPreferences_DenonHC4500.getInstance().setJogMode(2, jogMode);
            }
        });
    }

    private void actionSwitchJogMode_old() {
        // Per-deck cycle 0, 1, 2, 0 using the base class's static jogwheel mode, stored both there
        // and in the preferences. It registers under the same key as actionSwitchJogMode.
        put(Denon_MidiActions.ACTION_MIDI_JOG_MODE, new MidiAction() {

            public void actionPerformed(MidiStroke ms, final int i) {
                int jogMode = UMMidiActionMap.getJogwheelMode(i);
                switch (jogMode) {
                    case 0:
                        jogMode = 1;
                        break;
                    case 1:
                        jogMode = 2;
                        break;
                    case 2:
                        jogMode = 0;
                        break;
                }
                UMMidiActionMap.setJogwheelMode(jogMode, i);
                MidiPreferences_DenonHC4500.getInstance().setJogMode(i, jogMode);
            }
        });

    }

    /**
     * Function keys Mode Switcher Set keys on / off for CUE
     */
    public void actionSwitchFunctionKeysMode() {
        // A press flips the deck's function keys mode between 0 and 1; lower values are ignored.
        put(Denon_MidiActions.ACTION_MIDI_SWITCH_FUNCTION_KEYS_MODE, new MidiAction() {

            public void actionPerformed(MidiStroke ms, final int id) {
                final int data2 = ms.getData2();
                if (data2 >= data2PressedValue) {
                    switchFunctionKeysMode(id);
                }
            }
        });
    }

    /**
     * Switch the function keys mode between 0 and 1
     */
    private void switchFunctionKeysMode(final int id) {
        // Only the preference is written here, and values other than 0 and 1 are left unchanged.
        int mode = prefs.getFunctionKeysMode(id);
        switch (mode) {
            case 0:
                prefs.setFunctionKeysMode(id, 1);
                break;
            case 1:
                prefs.setFunctionKeysMode(id, 0);
                break;
        }
    }

    /**
     * Enables the JOG WHEEL LED
     *
     * @param id the internal player id
     * @param touched
     * @param on
     */
    public void enableJogwheelLED(int id, boolean touched, boolean on) {
        // Address 59 with three states: on sends 76 whatever touched is; otherwise touched sends
        // 74 and untouched sends 75.
        MidiStroke ms = new MidiStroke();
        ms.setMidiValues((id == 1) ? 0 : 1, CONTROLLER_TYPES.CONTROL_CHANGE.type, on ? 76 : touched ? 74 : 75, 59);
        sendMidiOut(ms);
    }

    /**
     * Enables the MEMO LED
     *
     * @param id the internal player id
     * @param on true: set LED on, false: set LED off
     */
    private void enableMemoED(final int id, boolean on) {
        // Address 21 with the 77/78 values; preferenceChange redraws it when cue save mode
        // changes.
        MidiStroke ms = new MidiStroke();
        ms.setMidiValues((id == 1) ? 0 : 1, CONTROLLER_TYPES.CONTROL_CHANGE.type, on ? 77 : 78, 21);
        sendMidiOut(ms);
    }

    /**
     * Enables the PITCH Up / Down LED
     *
     * @param id the internal player id
     * @param on true: set LED on, false: set LED off
     */
    private void enablePitchBendKey(final int id, boolean on) {
        // Address 4 with the 74/75 on/off values.
        MidiStroke ms = new MidiStroke();
        ms.setMidiValues((id == 1) ? 0 : 1, CONTROLLER_TYPES.CONTROL_CHANGE.type, on ? 74 : 75, 4);
        sendMidiOut(ms);
    }

    /**
     * Jogwheel Accelerator Version 2
     *
     * @param playerNo the internal player id
     * @param ms
     */
    protected synchronized void jogwheelForPitching2(final int playerNo, MidiStroke ms) {
        // Accelerates by the gap between strokes. A zero gap is ignored; otherwise one second is
        // subtracted and the rest clamped to 0..jogwheelPitchingMaxSpeed (5000). The bonus is (1 -
        // delay/5000) times jogwheelPitchingSpeedOffset, truncated, so a raw gap of 1000 or less
        // gives 5 with the constructor's offset, 3500 gives 2, and 6000 or more gives 0. The bonus
        // and jogwheelPitchingOffset are added for data2 above 64 and subtracted otherwise.
        double delay = ms.getTime() - lastPitchTime;

        if (delay == 0) {
            return;
        }
        delay = delay - 1000; // delay minus one second
        if (delay > jogwheelPitchingMaxSpeed) {
            delay = jogwheelPitchingMaxSpeed;
        }
        if (delay < 0) {
            delay = 0;
        }

        javax.swing.Timer tim = this.pitchTimer[playerNo - 1];
        if (tim.isRunning()) {
            tim.stop();
        }

        int data2 = ms.getData2();
        final SoundPlayer sp = getSoundPlayerPanel(playerNo);
        PitchSlider p = sp.pitchControl;
        // pitch slider value shifted by 100
        double value = p.getDoubleValue() + 100;

        double v = 0;

        int additional = (int) ((1 - delay / (double) jogwheelPitchingMaxSpeed) * jogwheelPitchingSpeedOffset);
        if (data2 > 64) {
            v = value + jogwheelPitchingOffset + additional;
        } else {
            v = value - jogwheelPitchingOffset - additional;
        }

        tim.start();
        if (MidiPreferences_xponent.getInstance().isUseAlwaysPitchModeForJogwheels() == true) {
            sp.player.setPitchPercent(v); // pitch mode
        } else {
            if (sp.syncMode.mode == 1) {
                sp.player.setTempoPercent(v);  // bpm mode
            } else {
                sp.player.setPitchPercent(v); // pitch mode
            }
        }
        lastPitchTime = ms.getTime();
    }

    @Override
    protected void sendMidiOut(MidiStroke ms, boolean playerKeyOn) {


        // A stroke goes out only when a receiver exists, the old-way controller reports an open
        // MIDI output and the stroke is non-null; otherwise it is dropped without notice. data1 is
        // rewritten in place to 74 or 75 from playerKeyOn, except that 76 passes unchanged, so the
        // caller's stroke object keeps the new data1. Send errors are logged and not rethrown.
        if (receiver != null && MidiControllerOldWay.getInstance().getMidiReceiverAC() != null
                && MidiControllerOldWay.getInstance().getMidiReceiverAC().getMidiOut() != null
                && MidiControllerOldWay.getInstance().getMidiReceiverAC().getMidiOut().isOpen() && ms != null) {
            if (ms.getData1() != 76) { // data1 76 is sent unchanged
                ms.setData1(playerKeyOn ? 74 : 75);
            }
            try {
                receiver.send(ms.getShortMessage(), getNextTimeStamp());
            } catch (Exception e) {
                logger.log(Level.WARNING, "", e);
            }
        }
    }

    /**
     * The display leaves the closed map's port too.
     */
    @Override
    public void close() {
        // LCD_HC is a shared singleton, so its receiver has to be cleared separately; closing this
        // map does not reach it.
        super.close();
        if (this.lcd_hc != null) {
            this.lcd_hc.setReceiver(null);
        }
    }

    /**
     * Shows a Goodbye Display message during shutdown
     */
    public void showGoodbyDisplay() {

        // cancel timer
        if (displayTimeTimer1 != null) {
            // Both refresh timers are stopped first, so their 100 ms writes cannot overwrite the
            // goodbye text.
            displayTimeTimer1.cancel();
            displayTimeTimer1.purge();
        }
        if (displayTimeTimer2 != null) {
            displayTimeTimer2.cancel();
            displayTimeTimer2.purge();
        }

        // clear old Display Info
        cleanupDisplay();

        // When any of the four NativePlayer flags tested here is set, the welcome greeting appears
        // again; otherwise both decks show Goodbye with the user name from SystemInfo.
        SystemInfo si = new SystemInfo();
        if (NativePlayer.isHome() || NativePlayer.isProDemo() || NativePlayer.isPrivateCloud() || NativePlayer.isPrivateCloudDemo()) {
            LCD_HC.getInstance().setLCDText(1, "Powered by", "SoundDeck");
            LCD_HC.getInstance().setLCDText(2, "Powered by", "SoundDeck");
        } else {
            LCD_HC.getInstance().setLCDText(1, "Goodbye", si.userName);
            LCD_HC.getInstance().setLCDText(2, "Goodbye", si.userName);
        }
    }

    /**
     * Clears the midi display
     */
    private void cleanupDisplay() {
        // For each output channel, 0 and 1 (not player ids), this sends 65 strokes with 78 for
        // addresses 1 to 65, 60 strokes with 75 for addresses 2 to 61, and one 72/0 pitch stroke:
        // 126 per channel. LCD_HC then clears its time, pitch and track state for decks 1 and 2.
        MidiStroke ms = new MidiStroke();
        // disable LEDs
        for (int id = 0; id < 2; id++) {
            // Time
            for (int k = 1; k <= 65; k++) {
                ms.setMidiValues(id, CONTROLLER_TYPES.CONTROL_CHANGE.type, 78, k);
                sendMidiOut(ms);
            }
            // Lines
            for (int k = 2; k <= 61; k++) {
                ms.setMidiValues(id, CONTROLLER_TYPES.CONTROL_CHANGE.type, 75, k);
                sendMidiOut(ms);
            }

            // Pitch
            ms.setMidiValues(id, CONTROLLER_TYPES.CONTROL_CHANGE.type, 72, 0);
            sendMidiOut(ms);
        }
        // Reset time, pitch and track text
        LCD_HC.getInstance().clearTime(1);
        LCD_HC.getInstance().clearTime(2);
        LCD_HC.getInstance().clearPitch(1);
        LCD_HC.getInstance().clearPitch(2);
        LCD_HC.getInstance().clearTrack(1);
        LCD_HC.getInstance().clearTrack(2);
    }

    /**
     * Starts a timer to refresh LCD time in LCD Display
     */
    public void startTimeTimer(boolean t1, boolean t2) {
        // For each selected deck, cancels the previous task and timer, then creates a named Timer
        // that runs showTimeInDisplay at once and then every lcdTimeRefreshDelay ms. Calling it
        // again replaces the refresh thread instead of adding another.
        if (t1) {
            if (lastTimeTimerTask1 != null) {
                lastTimeTimerTask1.cancel();
            }
            if (displayTimeTimer1 != null) {
                displayTimeTimer1.cancel();
                displayTimeTimer1.purge();
            }

            lastTimeTimerTask1 = new TimerTask() {

                public void run() {
                    showTimeInDisplay(1);
                }
            };
            displayTimeTimer1 = new Timer("Denon-lcdTimeRefreshTimer1");
            displayTimeTimer1.schedule(lastTimeTimerTask1, 0, lcdTimeRefreshDelay);
        }

        if (t2) {
            if (lastTimeTimerTask2 != null) {
                lastTimeTimerTask2.cancel();
            }
            lastTimeTimerTask2 = new TimerTask() {

                public void run() {
                    showTimeInDisplay(2);
                }
            };

            if (displayTimeTimer2 != null) {
                displayTimeTimer2.cancel();
                displayTimeTimer2.purge();
            }

            displayTimeTimer2 = new Timer("Denon-lcdTimeRefreshTimer2");
            displayTimeTimer2.schedule(lastTimeTimerTask2, 0, lcdTimeRefreshDelay);
        }


    }

    /**
     * Stops a timer to refresh LCD time in LCD Display.
     */
    public void stopTimeTimer(boolean t1, boolean t2) {
        // Cancels the selected decks' refresh timers and writes the time once more, so the LCD
        // shows the position at the moment of stopping. The fields keep the cancelled timers, and
        // cancelling them again in startTimeTimer has no further effect.
        if (t1 && displayTimeTimer1 != null) {
            displayTimeTimer1.cancel();
            displayTimeTimer1.purge();
            showTimeInDisplay(1);
        }
        if (t2 && displayTimeTimer2 != null) {
            displayTimeTimer2.cancel();
            displayTimeTimer2.purge();
            showTimeInDisplay(2);
        }
    }
}
