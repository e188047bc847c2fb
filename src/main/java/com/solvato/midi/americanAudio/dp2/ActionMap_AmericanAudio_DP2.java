/*
 * Binds a two-deck controller's MIDI input to player, mixer and sample-player actions, and drives
 * the controller's LEDs through MIDI output. Each handler in the action map receives a MidiStroke
 * and a player id, and samplerRow only holds ids 1 and 2. Handlers tell a press from a release by
 * comparing data2 with the base class's center or pressed value. A per-deck sampler row in
 * samplerRow maps eight pad actions onto sixteen sample slots, and the row buttons update both
 * that map and the row LEDs. Player events feed cue points back to the function-key LEDs.
 */
package com.solvato.midi.americanAudio.dp2;

import com.solvato.midi.CONTROLLER_TYPES;
import com.solvato.midi.MidiAction;
import com.solvato.midi.MidiControllerOldWay;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActionMap;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.UMMidiInputMap_AC;
import com.solvato.widgets.filearchive.FileArchive;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Set;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.prefs.PreferenceChangeEvent;

import javax.sound.midi.Receiver;
import javax.swing.Action;
import javax.swing.Timer;

import solvato.ActionType;
import solvato.SwingInvoker;
import solvato.KeyBindingManager;
import solvato.SearchListener;
import solvato.LoopBeatButton;
import solvato.LoopOutButton;
import solvato.PitchSwitch;
import solvato.DualPlayerController;
import solvato.PlayerStateListener;
import solvato.PlayerEvent;
import solvato.KaraokeSinger;
import solvato.AbstractTrackTable;
import solvato.PitchSlider;
import solvato.SoundPlayer;
import solvato.PlayerItemListener;
import solvato.WidgetRegistry;
import solvato.MainMixerPanel;
import solvato.MasterEffectsPanel;
import solvato.MasterVolumeGainPanel;
import solvato.SamplePlayerWidget;
import solvato.SampleVolumeSlider;
import solvato.SamplePlayerWidgetPanel;
import solvato.FaderControl;

/**
 * Extends the shared MIDI action map with this device's note layout and LED feedback, and listens
 * for player events so cue LEDs follow the loaded track. Handlers are keyed by UMMidiActions and
 * AmericanAudioDP2_MidiActions constants, and several of them read the per-deck state held in the
 * fields below.
 */
public class ActionMap_AmericanAudio_DP2
        extends UMMidiActionMap
        implements PlayerStateListener
{

    public static final int STATE_OFF  = 0;
    // button mode
    public static final int BUTTON_MODE_GREEN  = 1;
    public static final int BUTTON_MODE_ORANGE = 2;

    public static final int lcdTimeRefreshDelay = 100;
    /**
     * Static and not final, so a change made through any instance applies to every instance.
     */
    public static long continuousfireThreshold = 2000L;

    public boolean isBreaking;
    protected long lastTime;
    protected boolean oldJogwheelDirectionForward;
    protected MidiPreferences_AmericanAudio_DP2 prefs;
    protected FaderControl potiMonLeft;
    protected FaderControl potiMonRight;

    /**
     * Per-deck flags, each array sized for two decks and starting all false in the constructor.
     */
    private boolean[] lastKnobClick;
    private boolean[] spPitchTimeRangeLock;
    private boolean[] spTimeButtonLock;

    private LoopOutButton b_loopOut1;
    private LoopOutButton b_loopOut2;

    private PitchSwitch b_pitchSwitch1;
    private PitchSwitch b_pitchSwitch2;

    // Poti , ON/OFF Switch, Focused Effect
    private FaderControl       focusedEffectPoti1;
    /**
     * Filled once in the constructor from each mixer side's send knob D and filter control.
     */
    private FaderControl       focusedEffectPoti2;
    private PlayerItemListener focusedEffectOnOffButton1;
    private PlayerItemListener focusedEffectOnOffButton2;

    private long lastPitchTime;

    private long jogwheelPitchingMaxSpeed;

    private Timer rangeButtonTimer;
    private boolean rangeButtomTimerActive;
    private boolean rangeButtomTimerInterrupted;

    /** Control objects */
    private PitchSlider f_pitch1;
    private PitchSlider f_pitch2;

    private MidiAction actionShowBPMInDisplay;
    private MidiAction actionSwitchSwingleTracks;
    private MidiAction actionJogwheelPressed;
    private java.util.Timer faLoadSelectedPlayListFileTimer;

    private java.util.Timer spPitchTimeRangeTimer;
    private java.util.Timer spTimeButtonTimer;

    private TimerTask showTimeInDisplayTask1;
    private TimerTask showTimeInDisplayTask2;

    private TimerTask lastTimeTimerTask1;
    private TimerTask lastTimeTimerTask2;

    /**
     * One seek-mode flag shared by both decks; the jogwheel-enable handler flips it and mirrors it
     * to both decks' LEDs.
     */
    private boolean seekJogwheel;
    /**
     * Maps player id 1 or 2 to that deck's selected sampler row, 0 to 3. Only those two keys are
     * ever put, so a lookup with any other id unboxes null and throws NullPointerException.
     */
    private HashMap<Integer, Integer> samplerRow;

    /** Constructor */
    public ActionMap_AmericanAudio_DP2(Receiver aReceiver, int aExpectedDataMidiDevices)
    {
        super(aReceiver, aExpectedDataMidiDevices);

        // The left mixer pairs with deck 1 and the right mixer with deck 2, the same split the
        // effect handlers use for player id 1 versus any other id.
        focusedEffectPoti1 = MainMixerPanel.getInstance().leftMixer.getSendKnobD();
        focusedEffectPoti2 = MainMixerPanel.getInstance().rightMixer.getSendKnobD();

        focusedEffectOnOffButton1 = MainMixerPanel.getInstance().leftMixer.getFilterControl();
        focusedEffectOnOffButton2 = MainMixerPanel.getInstance().rightMixer.getFilterControl();

        jogwheelPitchingMaxSpeed = 5000L;
        rangeButtomTimerActive = false;
        rangeButtomTimerInterrupted = false;
        seekJogwheel = false;
        // Raw HashMap with room for the two deck entries added below.
        samplerRow = new HashMap(2);
        // These inherited rotary and jogwheel tuning values are set before the setup calls at the
        // end of the constructor run.
        rotaryMaxValue = 80;
        lastKnobClick = new boolean[]{
                false, false
        };
        spPitchTimeRangeLock = new boolean[]{
                false, false
        };
        spTimeButtonLock = new boolean[]{
                false, false
        };
        jogwheelPitchingSpeedOffset = 5;
        jogwheelSensityFrameSearching = 200;
        jogwheelDirectionValue = 1;

        // Both decks start on row 0. These entries must exist before initLED calls
        // setSamplerRowLED and before any pad or row handler fires.
        samplerRow.put(1, 0);
        samplerRow.put(2, 0);

        setJogwheelTouchable(false);
        prefs = MidiPreferences_AmericanAudio_DP2.getInstance();
        // Order matters here: initListeners assigns the output strokes that initLED sends through,
        // such as mo_p1_key, so initLED has to come last.
        createPitchTimer();
        initListeners();
        initConsoleButtons();
        initLED();
    }

    /**
     * Pushes the current state to the hardware at start-up: loop-range and key LEDs for both
     * decks, the vinyl LED, and each deck's sampler-row LEDs.
     */
    private void initLED()
    {
        setLoopRangeLED();
        setPitchTimeLED();
        refreshVinylLED();

        // Reads samplerRow for ids 1 and 2, which the constructor fills before this runs.
        setSamplerRowLED(1);
        setSamplerRowLED(2);
    }

    /**
     * Adds this device's sampler, master-volume and row-switch handlers after the base defaults
     * are registered.
     */
    @Override
    protected void createDefaultActions()
    {
        super.createDefaultActions();
        _sampler();
        _master();
        switchSamplerRow();
    }

    /**
     * Lights exactly one of notes 1 to 4 for a deck, the note of its selected row, and sends the
     * other three as off. One stroke is reused and only data1 changes on each pass. For example,
     * row 2 on deck 1 sends notes 1, 2 and 4 with 0 and note 3 with 127.
     */
    private void setSamplerRowLED(int playerID)
    {
        final int row = samplerRow.get(playerID);
        int velocity = 0;
        // Follows the pattern of the strokes in initListeners: 0 for deck 1 and 1 for deck 2 as
        // the second argument.
        if (playerID == 2) velocity = 1;
        // The row + 1 passed here is replaced by setData1 inside the loop.
        MidiStroke out = new MidiStroke(playerID, velocity, UMMidiInputMap_AC.MIDI_NOTE_ON, row + 1);
        for (int i = 0; i < 4; i++)
        {
            boolean value = i == row;
            out.setData1(i + 1);
            // sendMidiOut writes 127 for the selected row and 0 for the others into the shared
            // stroke just before each send.
            sendMidiOut(out, value);
        }
    }

    /**
     * Each deck's key LED mirrors whether that deck's syncMode control is selected.
     */
    private void setPitchTimeLED()
    {
        sendMidiOut(mo_p1_key, getSoundPlayerPanel1().syncMode.isSelected());
        sendMidiOut(mo_p2_key, getSoundPlayerPanel2().syncMode.isSelected());
    }

    /**
     * Fires the registered loop-range LED handler for both decks with a note-on of value 127, the
     * top MIDI data value, so its data2PressedValue test treats the call as a press. The handler
     * must already be in the action map when this runs.
     */
    private void setLoopRangeLED()
    {
        MidiAction action = (MidiAction) getActionMap().get(UMMidiActions.ACTION_SP_SET_LOOP_RANGE_LED);
        MidiStroke msg = new MidiStroke();
        msg.setMidiValues(1, CONTROLLER_TYPES.NOTE_ON.type, 21, 127);
        action.actionPerformed(msg, 1);
        action.actionPerformed(msg, 2);
    }

    /**
     * Registers the four row buttons. Each one acts only when data2 is above data2CenterValue, so
     * the release leaves the row unchanged. The press stores the row for the deck that sent it and
     * redraws that deck's row LEDs.
     */
    private void switchSamplerRow()
    {
        put(AmericanAudioDP2_MidiActions.ACTION_MIDI_SAMPLEPLAYER_ROW_0, new MidiAction()
        {

            @Override
            public void actionPerformed(MidiStroke aMidiMessage, int aPlayerId)
            {
                if (aMidiMessage.getData2() > data2CenterValue)
                {
                    // Row 0 points pads at slots 1 to 4; each later row adds four.
                    samplerRow.put(aPlayerId, 0);
                    setSamplerRowLED(aPlayerId);
                }
            }

        });
        put(AmericanAudioDP2_MidiActions.ACTION_MIDI_SAMPLEPLAYER_ROW_1, new MidiAction()
        {

            @Override
            public void actionPerformed(MidiStroke aMidiMessage, int aPlayerId)
            {
                if (aMidiMessage.getData2() > data2CenterValue)
                {
                    samplerRow.put(aPlayerId, 1);
                    setSamplerRowLED(aPlayerId);
                }
            }

        });

        put(AmericanAudioDP2_MidiActions.ACTION_MIDI_SAMPLEPLAYER_ROW_2, new MidiAction()
        {

            @Override
            public void actionPerformed(MidiStroke aMidiMessage, int aPlayerId)
            {
                if (aMidiMessage.getData2() > data2CenterValue)
                {
                    samplerRow.put(aPlayerId, 2);
                    setSamplerRowLED(aPlayerId);
                }
            }

        });

        put(AmericanAudioDP2_MidiActions.ACTION_MIDI_SAMPLEPLAYER_ROW_3, new MidiAction()
        {

            @Override
            public void actionPerformed(MidiStroke aMidiMessage, int aPlayerId)
            {
                if (aMidiMessage.getData2() > data2CenterValue)
                {
                    samplerRow.put(aPlayerId, 3);
                    setSamplerRowLED(aPlayerId);
                }
            }

        });
    }

    /**
     * Registers ON and OFF handlers for eight pads that forward to the application's sixteen
     * sample-slot key-binding actions. The slot is the pad's column plus four times the row chosen
     * for the sending deck, so pads 1 and 5, 2 and 6, 3 and 7, and 4 and 8 share a column. For
     * example, pad 6 pressed on a deck set to row 2 gives 2 + 4 * 2 = 10, so SLOT10_ON runs. The
     * sampler volume handler follows the pads.
     */
    @Override
    public void _sampler()
    {
        put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT1_ON, new MidiAction()
        {

            @Override
            public void actionPerformed(MidiStroke aMidiMessage, int aPlayerId)
            {
                Action action;

                // The row comes from the deck that sent the message, not from the pad number. The
                // default branch repeats row 0 for any value outside 0 to 3.
                switch (samplerRow.get(aPlayerId))
                {
                    case 0:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT1_ON.actionKey);
                        break;
                    case 1:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT5_ON.actionKey);
                        break;
                    case 2:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT9_ON.actionKey);
                        break;
                    case 3:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT13_ON.actionKey);
                        break;
                    default:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT1_ON.actionKey);
                }
                // The bound Swing action receives a null ActionEvent, so it must do its work
                // without reading the event.
                action.actionPerformed(null);

            }

        });

        // The release uses the same row lookup as the press. If the row changes between press and
        // release, OFF goes to a different slot than the one that received ON.
        put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT1_OFF, new MidiAction()
        {

            @Override
            public void actionPerformed(MidiStroke aMidiMessage, int aPlayerId)
            {
                Action action;
                switch (samplerRow.get(aPlayerId))
                {
                    case 0:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT1_OFF.actionKey);
                        break;
                    case 1:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT5_OFF.actionKey);
                        break;
                    case 2:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT9_OFF.actionKey);
                        break;
                    case 3:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT13_OFF.actionKey);
                        break;
                    default:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT1_OFF.actionKey);
                }
                action.actionPerformed(null);

            }

        });

        put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT2_ON, new MidiAction()
        {

            @Override
            public void actionPerformed(MidiStroke aMidiMessage, int aPlayerId)
            {
                Action action;
                switch (samplerRow.get(aPlayerId))
                {
                    case 0:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT2_ON.actionKey);
                        break;
                    case 1:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT6_ON.actionKey);
                        break;
                    case 2:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT10_ON.actionKey);
                        break;
                    case 3:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT14_ON.actionKey);
                        break;
                    default:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT2_ON.actionKey);
                }
                action.actionPerformed(null);

            }

        });

        put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT2_OFF, new MidiAction()
        {

            @Override
            public void actionPerformed(MidiStroke aMidiMessage, int aPlayerId)
            {
                Action action;
                switch (samplerRow.get(aPlayerId))
                {
                    case 0:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT2_OFF.actionKey);
                        break;
                    case 1:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT6_OFF.actionKey);
                        break;
                    case 2:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT10_OFF.actionKey);
                        break;
                    case 3:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT14_OFF.actionKey);
                        break;
                    default:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT2_OFF.actionKey);
                }
                action.actionPerformed(null);

            }

        });

        put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT3_ON, new MidiAction()
        {

            @Override
            public void actionPerformed(MidiStroke aMidiMessage, int aPlayerId)
            {
                Action action;
                switch (samplerRow.get(aPlayerId))
                {
                    case 0:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT3_ON.actionKey);
                        break;
                    case 1:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT7_ON.actionKey);
                        break;
                    case 2:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT11_ON.actionKey);
                        break;
                    case 3:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT15_ON.actionKey);
                        break;
                    default:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT3_ON.actionKey);
                }
                action.actionPerformed(null);

            }

        });

        put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT3_OFF, new MidiAction()
        {

            @Override
            public void actionPerformed(MidiStroke aMidiMessage, int aPlayerId)
            {
                Action action;
                switch (samplerRow.get(aPlayerId))
                {
                    case 0:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT3_OFF.actionKey);
                        break;
                    case 1:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT7_OFF.actionKey);
                        break;
                    case 2:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT11_OFF.actionKey);
                        break;
                    case 3:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT15_OFF.actionKey);
                        break;
                    default:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT3_OFF.actionKey);
                }
                action.actionPerformed(null);

            }

        });

        put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT4_ON, new MidiAction()
        {

            @Override
            public void actionPerformed(MidiStroke aMidiMessage, int aPlayerId)
            {
                Action action;
                switch (samplerRow.get(aPlayerId))
                {
                    case 0:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT4_ON.actionKey);
                        break;
                    case 1:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT8_ON.actionKey);
                        break;
                    case 2:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT12_ON.actionKey);
                        break;
                    case 3:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT16_ON.actionKey);
                        break;
                    default:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT4_ON.actionKey);
                }
                action.actionPerformed(null);

            }

        });

        put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT4_OFF, new MidiAction()
        {

            @Override
            public void actionPerformed(MidiStroke aMidiMessage, int aPlayerId)
            {
                Action action;
                switch (samplerRow.get(aPlayerId))
                {
                    case 0:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT4_OFF.actionKey);
                        break;
                    case 1:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT8_OFF.actionKey);
                        break;
                    case 2:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT12_OFF.actionKey);
                        break;
                    case 3:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT16_OFF.actionKey);
                        break;
                    default:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT4_OFF.actionKey);
                }
                action.actionPerformed(null);

            }

        });

        // Pads 5 to 8 repeat the slot table of pads 1 to 4, so which slot they fire depends only
        // on the sending deck's row.
        put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT5_ON, new MidiAction()
        {

            @Override
            public void actionPerformed(MidiStroke aMidiMessage, int aPlayerId)
            {
                Action action;
                switch (samplerRow.get(aPlayerId))
                {
                    case 0:
                        // Pad 5 on row 0 runs slot 1, the same action as pad 1.
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT1_ON.actionKey);
                        break;
                    case 1:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT5_ON.actionKey);
                        break;
                    case 2:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT9_ON.actionKey);
                        break;
                    case 3:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT13_ON.actionKey);
                        break;
                    default:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT1_ON.actionKey);
                }
                action.actionPerformed(null);

            }

        });

        put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT5_OFF, new MidiAction()
        {

            @Override
            public void actionPerformed(MidiStroke aMidiMessage, int aPlayerId)
            {
                Action action;
                switch (samplerRow.get(aPlayerId))
                {
                    case 0:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT1_OFF.actionKey);
                        break;
                    case 1:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT5_OFF.actionKey);
                        break;
                    case 2:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT9_OFF.actionKey);
                        break;
                    case 3:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT13_OFF.actionKey);
                        break;
                    default:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT1_OFF.actionKey);
                }
                action.actionPerformed(null);

            }

        });

        put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT6_ON, new MidiAction()
        {

            @Override
            public void actionPerformed(MidiStroke aMidiMessage, int aPlayerId)
            {
                Action action;
                switch (samplerRow.get(aPlayerId))
                {
                    case 0:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT2_ON.actionKey);
                        break;
                    case 1:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT6_ON.actionKey);
                        break;
                    case 2:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT10_ON.actionKey);
                        break;
                    case 3:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT14_ON.actionKey);
                        break;
                    default:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT2_ON.actionKey);
                }
                action.actionPerformed(null);

            }

        });

        put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT6_OFF, new MidiAction()
        {

            @Override
            public void actionPerformed(MidiStroke aMidiMessage, int aPlayerId)
            {
                Action action;
                switch (samplerRow.get(aPlayerId))
                {
                    case 0:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT2_OFF.actionKey);
                        break;
                    case 1:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT6_OFF.actionKey);
                        break;
                    case 2:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT10_OFF.actionKey);
                        break;
                    case 3:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT14_OFF.actionKey);
                        break;
                    default:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT2_OFF.actionKey);
                }
                action.actionPerformed(null);

            }

        });

        put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT7_ON, new MidiAction()
        {

            @Override
            public void actionPerformed(MidiStroke aMidiMessage, int aPlayerId)
            {
                Action action;
                switch (samplerRow.get(aPlayerId))
                {
                    case 0:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT3_ON.actionKey);
                        break;
                    case 1:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT7_ON.actionKey);
                        break;
                    case 2:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT11_ON.actionKey);
                        break;
                    case 3:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT15_ON.actionKey);
                        break;
                    default:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT3_ON.actionKey);
                }
                action.actionPerformed(null);

            }

        });

        put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT7_OFF, new MidiAction()
        {

            @Override
            public void actionPerformed(MidiStroke aMidiMessage, int aPlayerId)
            {
                Action action;
                switch (samplerRow.get(aPlayerId))
                {
                    case 0:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT3_OFF.actionKey);
                        break;
                    case 1:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT7_OFF.actionKey);
                        break;
                    case 2:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT11_OFF.actionKey);
                        break;
                    case 3:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT15_OFF.actionKey);
                        break;
                    default:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT3_OFF.actionKey);
                }
                action.actionPerformed(null);

            }

        });

        put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT8_ON, new MidiAction()
        {

            @Override
            public void actionPerformed(MidiStroke aMidiMessage, int aPlayerId)
            {
                Action action;
                switch (samplerRow.get(aPlayerId))
                {
                    case 0:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT4_ON.actionKey);
                        break;
                    case 1:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT8_ON.actionKey);
                        break;
                    case 2:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT12_ON.actionKey);
                        break;
                    case 3:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT16_ON.actionKey);
                        break;
                    default:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT4_ON.actionKey);
                }
                action.actionPerformed(null);

            }

        });

        put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT8_OFF, new MidiAction()
        {

            @Override
            public void actionPerformed(MidiStroke aMidiMessage, int aPlayerId)
            {
                Action action;
                switch (samplerRow.get(aPlayerId))
                {
                    case 0:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT4_OFF.actionKey);
                        break;
                    case 1:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT8_OFF.actionKey);
                        break;
                    case 2:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT12_OFF.actionKey);
                        break;
                    case 3:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT16_OFF.actionKey);
                        break;
                    default:
                        action = KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT4_OFF.actionKey);
                }
                action.actionPerformed(null);

            }

        });

        // Scales data2 against data2MaxValue onto the slider range using integer arithmetic,
        // multiplying before dividing so small values are not truncated to zero. For example, with
        // a slider maximum of 100 and data2MaxValue of 127, data2 64 gives 6400 / 127 = 50.
        put(UMMidiActions.ACTION_SAMPLEPLAYER_VOLUME, new MidiAction()
        {

            @Override
            public void actionPerformed(MidiStroke aMidiMessage, int aPlayerId)
            {
                //get Volume Widget
                WidgetRegistry registry = WidgetRegistry.getInstance();
                SamplePlayerWidgetPanel widget = registry.mixerWidget;
                SamplePlayerWidget controller = widget.controls;
                SampleVolumeSlider slider = controller.volumeSlider;
                //update Sample Volume
                slider.setValueSilently(aMidiMessage.getData2() * slider.getMaximum() / data2MaxValue, false);
            }

        });
    }

    /**
     * Redraws the four cue function-key LEDs of one deck. All four are cleared first, then each
     * cue index whose stored position is above zero lights key index + 1. For example, a map of
     * {0: 1500, 2: 0} lights only key 1.
     */
    public void showCuePointsForActualSoundFile(int playerID)
    {
        // clear all buttons
        enableFunctionKeyLED(playerID, 1, false);
        enableFunctionKeyLED(playerID, 2, false);
        enableFunctionKeyLED(playerID, 3, false);
        enableFunctionKeyLED(playerID, 4, false);
        final SoundPlayer player = getSoundPlayerPanel(playerID);
        final KaraokeSinger currentSong = player.currentFile;
        // With no file loaded, or no cue map from the archive, all four LEDs stay dark after the
        // clearing above.
        if (currentSong == null) return;
        final HashMap cuePoints = FileArchive.getInstance().lazyLoadCuePoints(currentSong);
        if (cuePoints == null) return;
        // Keys are read as Integer cue indices and values as Long positions. A position of 0 or
        // less counts as unset.
        for (Integer index : (Set<Integer>) cuePoints.keySet())
        {
            if ((Long) cuePoints.get(index) > 0)
            {
                // Cue index 0 lights key 1, which enableFunctionKeyLED turns into note 9.
                enableFunctionKeyLED(playerID, index + 1, true);
            }
        }
    }

    /**
     * Sends one cue LED as a note-on. Key 1 to 4 becomes note 9 to 12, on channel 0 for deck 1 and
     * 1 for any other id, with 127 for on and 0 for off. It uses the one-argument sendMidiOut, so
     * the 127 or 0 is set here rather than by the boolean overload.
     */
    private void enableFunctionKeyLED(int playerId, int index, boolean value)
    {
        MidiStroke mo = new MidiStroke();
        int cueMidiKey = index + 8;
        int midiValue = value ? 127 : 0;
        mo.setMidiValues(playerId == 1 ? 0 : 1, CONTROLLER_TYPES.NOTE_ON.type, cueMidiKey, midiValue);
        sendMidiOut(mo);
    }

    /**
     * Registers the jogwheel-enable button. Releases at or below data2CenterValue are ignored.
     */
    @Override
    protected void _enableJogwheel()
    {
        put(UMMidiActions.ACTION_MIDI_JOGWHEEL_ENABLE, new MidiAction()
        {

            @Override
            public void actionPerformed(MidiStroke aMidiMessage, int playerId)
            {
                if (aMidiMessage.getData2() > data2CenterValue)
                {
                    // A single flag covers both decks, so a press on either deck changes seek mode
                    // for both and lights or darkens both enable LEDs.
                    seekJogwheel = !seekJogwheel;
                    sendMidiOut(mo_p1_jogwheelEnable, seekJogwheel);
                    sendMidiOut(mo_p2_jogwheelEnable, seekJogwheel);
                }
            }

        });
    }

    /**
     * Lights the loop beat LED that matches the current loop length of the player.
     */
    @Override
    protected void _setLoopRangeLED()
    {
        // On a press, the LED work is posted to the Swing event thread so the deck's cueSetButton
        // is read there. The loop length in beats is scaled to quarter beats, and the bit length
        // of that count picks the note. For example, 0.25 beats gives 1, bit length 1, note 14; 1
        // beat gives 4, bit length 3, note 16; 8 beats gives 32, bit length 6, note 19.
        put(UMMidiActions.ACTION_SP_SET_LOOP_RANGE_LED, new MidiAction()
        {

            @Override
            public void actionPerformed(MidiStroke aMidiMessage, final int playerID)
            {
                if (aMidiMessage.getData2() >= data2PressedValue)
                {
                    javax.swing.SwingUtilities.invokeLater(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // playerID is declared final so the Runnable can still read it when it
                            // runs later.
                            SoundPlayer player = getSoundPlayerPanel(playerID);
                            LoopBeatButton cueSetButton = player.cueSetButton;
                            double beats = cueSetButton.getRange().factor;
                            // Loops shorter than a quarter beat would truncate to 0, so they light
                            // nothing.
                            if ((beats * 4) < 1) return;
                            // Lengths between powers of two share one LED. For example, 3 beats
                            // gives 12, bit length 4, the same note 17 as 2 beats.
                            int val = BigInteger.valueOf((int) (beats * 4)).bitLength();
                            if (playerID == 1)
                            {
                                // Only the channel, command and new note matter here, because
                                // sendMidiOut then forces data2 to 127.
                                mo_p1_loop_beat_led.setMidiValues(mo_p1_loop_beat_led.getShortMessage().getChannel(), mo_p1_loop_beat_led.getComand(), val + 13, mo_p1_loop_beat_led.getData1());
                                sendMidiOut(mo_p1_loop_beat_led, true);

                            }
                            else
                            {
                                mo_p2_loop_beat_led.setMidiValues(mo_p2_loop_beat_led.getShortMessage().getChannel(), mo_p2_loop_beat_led.getComand(), val + 13, mo_p2_loop_beat_led.getData1());
                                sendMidiOut(mo_p2_loop_beat_led, true);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Master volume passes the raw data2 straight to the slider's setMidiValue, with no scaling in
     * this handler.
     */
    public void _master()
    {
        MidiAction a_masterVolume = new MidiAction()
        {

            @Override
            public void actionPerformed(MidiStroke aMidiMessage, int playerId)
            {
                MasterEffectsPanel masterPanel = MasterEffectsPanel.getInstance();
                MasterVolumeGainPanel volumePanel = masterPanel.volumePanel;
                volumePanel.volumeSlider.setMidiValue(aMidiMessage.getData2());
            }
        };
        am.put(UMMidiActions.ACTION_MIXER_MASTER_VOLUME, a_masterVolume);
    }

    /**
     * Defines every output stroke this device uses for LEDs, with the note as the fourth argument.
     * super.initListeners runs only after all of them are assigned. The constructor calls this
     * before initLED, which sends through several of these strokes.
     */
    @Override
    protected void initListeners()
    {
        // Play LED is note 26. Most pairs below differ only in the first two arguments: 1, 0 for
        // deck 1 and 2, 1 for deck 2.
        mo_p1_play = new MidiStroke(1, 0, UMMidiInputMap_AC.MIDI_NOTE_ON, 26);
        mo_p2_play = new MidiStroke(2, 1, UMMidiInputMap_AC.MIDI_NOTE_ON, 26);

        mo_p1_cue = new MidiStroke(1, 0, UMMidiInputMap_AC.MIDI_NOTE_ON, 25);
        mo_p2_cue = new MidiStroke(2, 1, UMMidiInputMap_AC.MIDI_NOTE_ON, 25);

        mo_p1_cue_start = new MidiStroke(1, 0, UMMidiInputMap_AC.MIDI_NOTE_ON, 55);
        mo_p2_cue_start = new MidiStroke(2, 1, UMMidiInputMap_AC.MIDI_NOTE_ON, 55);

        mo_p1_loop_in = new MidiStroke(1, 0, UMMidiInputMap_AC.MIDI_NOTE_ON, 22);
        mo_p2_loop_in = new MidiStroke(2, 1, UMMidiInputMap_AC.MIDI_NOTE_ON, 22);

        mo_p1_loop_out = new MidiStroke(1, 0, UMMidiInputMap_AC.MIDI_NOTE_ON, 23);
        mo_p2_loop_out = new MidiStroke(2, 1, UMMidiInputMap_AC.MIDI_NOTE_ON, 23);

        mo_p1_loop_beat = new MidiStroke(1, 0, UMMidiInputMap_AC.MIDI_NOTE_ON, 24);
        mo_p2_loop_beat = new MidiStroke(2, 1, UMMidiInputMap_AC.MIDI_NOTE_ON, 24);

        mo_p1_sync = new MidiStroke(1, 0, UMMidiInputMap_AC.MIDI_NOTE_ON, 56);
        mo_p2_sync = new MidiStroke(2, 1, UMMidiInputMap_AC.MIDI_NOTE_ON, 56);

        mo_p1_isVinyl = new MidiStroke(1, 0, UMMidiInputMap_AC.MIDI_NOTE_ON, 52);
        mo_p2_isVinyl = new MidiStroke(2, 1, UMMidiInputMap_AC.MIDI_NOTE_ON, 52);

        mo_p1_encue = new MidiStroke(1, 0, UMMidiInputMap_AC.MIDI_NOTE_ON, 53);
        // Deck 2's encue stroke uses the same note on its own channel.
        mo_p2_encue = new MidiStroke(2, 1, UMMidiInputMap_AC.MIDI_NOTE_ON, 53);

        // Key LEDs, lit from each deck's syncMode state by setPitchTimeLED.
        mo_p1_key = new MidiStroke(1, 0, UMMidiInputMap_AC.MIDI_NOTE_ON, 57);
        mo_p2_key = new MidiStroke(2, 1, UMMidiInputMap_AC.MIDI_NOTE_ON, 57);

        // These knob strokes are control changes rather than notes and carry a fifth argument of
        // 30.
        mo_p1_knob_on = new MidiStroke(1, 0, UMMidiInputMap_AC.MIDI_CC, 74, 30);
        mo_p1_knob_off = new MidiStroke(2, 1, UMMidiInputMap_AC.MIDI_CC, 75, 30);
        mo_p2_knob_on = new MidiStroke(1, 0, UMMidiInputMap_AC.MIDI_CC, 74, 30);
        mo_p2_knob_off = new MidiStroke(2, 1, UMMidiInputMap_AC.MIDI_CC, 75, 30);

        // Sample player buttons
        mo_samplePlayerButton_1 = new MidiStroke(1, 0, UMMidiInputMap_AC.MIDI_NOTE_ON, 5);
        mo_samplePlayerButton_2 = new MidiStroke(1, 0, UMMidiInputMap_AC.MIDI_NOTE_ON, 6);
        mo_samplePlayerButton_3 = new MidiStroke(1, 0, UMMidiInputMap_AC.MIDI_NOTE_ON, 7);
        mo_samplePlayerButton_4 = new MidiStroke(1, 0, UMMidiInputMap_AC.MIDI_NOTE_ON, 8);

        mo_samplePlayerButton_5 = new MidiStroke(2, 1, UMMidiInputMap_AC.MIDI_NOTE_ON, 5);
        mo_samplePlayerButton_6 = new MidiStroke(2, 1, UMMidiInputMap_AC.MIDI_NOTE_ON, 6);
        mo_samplePlayerButton_7 = new MidiStroke(2, 1, UMMidiInputMap_AC.MIDI_NOTE_ON, 7);
        mo_samplePlayerButton_8 = new MidiStroke(2, 1, UMMidiInputMap_AC.MIDI_NOTE_ON, 8);

        mo_samplePlayerButton_9 = new MidiStroke(1, 0, UMMidiInputMap_AC.MIDI_NOTE_ON, 5);
        mo_samplePlayerButton_10 = new MidiStroke(1, 0, UMMidiInputMap_AC.MIDI_NOTE_ON, 6);
        mo_samplePlayerButton_11 = new MidiStroke(1, 0, UMMidiInputMap_AC.MIDI_NOTE_ON, 7);
        mo_samplePlayerButton_12 = new MidiStroke(1, 0, UMMidiInputMap_AC.MIDI_NOTE_ON, 8);

        mo_samplePlayerButton_13 = new MidiStroke(2, 1, UMMidiInputMap_AC.MIDI_NOTE_ON, 5);
        mo_samplePlayerButton_14 = new MidiStroke(2, 1, UMMidiInputMap_AC.MIDI_NOTE_ON, 6);
        mo_samplePlayerButton_15 = new MidiStroke(2, 1, UMMidiInputMap_AC.MIDI_NOTE_ON, 7);
        mo_samplePlayerButton_16 = new MidiStroke(2, 1, UMMidiInputMap_AC.MIDI_NOTE_ON, 8);

        // Starting note for the loop-beat LEDs. _setLoopRangeLED replaces it with val + 13 before
        // each send.
        mo_p1_loop_beat_led = new MidiStroke(1, 0, UMMidiInputMap_AC.MIDI_NOTE_ON, 14);
        mo_p2_loop_beat_led = new MidiStroke(2, 1, UMMidiInputMap_AC.MIDI_NOTE_ON, 14);

        // Bending UP
        mo_p1_pitchbend_up = new MidiStroke(1, 0, UMMidiInputMap_AC.MIDI_NOTE_ON, 60);
        mo_p2_pitchbend_up = new MidiStroke(1, 1, UMMidiInputMap_AC.MIDI_NOTE_ON, 60);
        // Bending DOWN
        mo_p1_pitchbend_down = new MidiStroke(1, 0, UMMidiInputMap_AC.MIDI_NOTE_ON, 59);
        mo_p2_pitchbend_down = new MidiStroke(1, 1, UMMidiInputMap_AC.MIDI_NOTE_ON, 59);

        // Jogwheel-enable LEDs, switched together by the handler from _enableJogwheel.
        mo_p1_jogwheelEnable = new MidiStroke(1, 0, UMMidiInputMap_AC.MIDI_NOTE_ON, 54);
        mo_p2_jogwheelEnable = new MidiStroke(2, 1, UMMidiInputMap_AC.MIDI_NOTE_ON, 54);

        super.initListeners();
    }

    /** Change Cutoff */
    @Override
    protected void _cutoff()
    {
        // Treats the cutoff control as a relative encoder. data2 above 64 turns send knob B up by
        // 5 and data2 below 64 turns it down by 5, clamped to the fader's maximum and to 0. For
        // example, with a maximum of 100, a turn up from 97 gives 100 and from 50 gives 55, and a
        // turn down from 4 gives 0.
        MidiAction a_cutoff = new MidiAction()
        {

            @Override
            public void actionPerformed(MidiStroke aMidiMessage, int playerId)
            {
                int value = aMidiMessage.getData2();

                // Player id 1 uses the left mixer; any other id uses the right mixer.
                FaderControl focusPoti = playerId == 1 ? MainMixerPanel.getInstance().leftMixer.getSendKnobB() : MainMixerPanel.getInstance().rightMixer.getSendKnobB();

                int max = focusPoti.getMaximum();
                focusPoti.getMinimum();

                if (value > 64)
                {
                    // A value within 5 of the maximum snaps to the maximum instead of stepping
                    // past it.
                    if (focusPoti.getValue() >= (max - 5)) value = max;
                    else
                    {
                        value = focusPoti.getValue() + 5;
                    }
                }
                else if (value < 64)
                {
                    // A value within 5 of zero snaps to 0, so this step never goes negative.
                    if (focusPoti.getValue() <= 5) value = 0;
                    else
                    {
                        value = focusPoti.getValue() - 5;
                    }
                }
                focusPoti.setValue(value);
            }
        };
        am.put(UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF, a_cutoff);
    }

    /** Change Flanger effect */
    @Override
    protected void _flanger()
    {
        // Uses the same relative step of 5 as the cutoff handler, applied to send knob D of the
        // deck's mixer side.
        MidiAction a_flanger = new MidiAction()
        {

            @Override
            public void actionPerformed(MidiStroke aMidiMessage, int playerId)
            {
                int value = aMidiMessage.getData2();

                FaderControl focusPoti = playerId == 1 ? MainMixerPanel.getInstance().leftMixer.getSendKnobD() : MainMixerPanel.getInstance().rightMixer.getSendKnobD();

                int max = focusPoti.getMaximum();
                focusPoti.getMinimum();

                if (value > 64)
                {
                    if (focusPoti.getValue() >= (max - 5)) value = max;
                    else
                    {
                        value = focusPoti.getValue() + 5;
                    }
                }
                else if (value < 64)
                {
                    if (focusPoti.getValue() <= 5) value = 0;
                    else
                    {
                        value = focusPoti.getValue() - 5;
                    }
                }
                focusPoti.setValue(value);
            }
        };
        am.put(UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER, a_flanger);
    }

    /** Change Resonance */
    @Override
    protected void _resonance()
    {
        // Uses the same stepping as the cutoff and flanger handlers, applied to send knob C of the
        // deck's mixer side.
        MidiAction a_resonance = new MidiAction()
        {

            @Override
            public void actionPerformed(MidiStroke aMidiMessage, int playerId)
            {
                int value = aMidiMessage.getData2();

                FaderControl focusPoti = playerId == 1 ? MainMixerPanel.getInstance().leftMixer.getSendKnobC() : MainMixerPanel.getInstance().rightMixer.getSendKnobC();

                int max = focusPoti.getMaximum();
                focusPoti.getMinimum();

                if (value > 64)
                {
                    if (focusPoti.getValue() >= (max - 5)) value = max;
                    else
                    {
                        value = focusPoti.getValue() + 5;
                    }
                }
                else if (value < 64)
                {
                    if (focusPoti.getValue() <= 5) value = 0;
                    else
                    {
                        value = focusPoti.getValue() - 5;
                    }
                }
                focusPoti.setValue(value);
            }
        };
        am.put(UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE, a_resonance);
    }

    /**
     * Sends a stroke as on or off by overwriting its data2 with 127 or 0, so the caller's stroke
     * keeps that value afterwards. Nothing is sent if there is no receiver, if
     * MidiControllerOldWay reports cleanup, or if the stroke is null. Send errors are logged at
     * WARNING and not rethrown, so a failed LED update does not reach the handler that caused it.
     */
    @Override
    protected void sendMidiOut(MidiStroke aMidiMessage, boolean aOnOff)
    {
        if ((receiver != null) && (!MidiControllerOldWay.isCleanUped()) && (aMidiMessage != null))
        {
            aMidiMessage.setData2(aOnOff ? 127 : 0);
            try
            {
                receiver.send(aMidiMessage.getShortMessage(), getNextTimeStamp());
            }
            catch (Exception e)
            {
                logger.log(Level.WARNING, "", e);
            }
            return;
        }
    }

    /**
     * Refreshes the cue LEDs of the event's deck for event types 0, 11 and 14. Types 1 to 3 and
     * any other value do nothing, and so does an event with no deck. The id comes from the deck's
     * own player rather than from the event.
     */
    @Override
    public void playerStateChanged(PlayerEvent event)
    {
        SoundPlayer player;
        if ((player = event.deck) == null) return;
        int aPlayerId = player.player.getPlayerId();
        switch (event.type)
        {

            case 0:
                showCuePointsForActualSoundFile(aPlayerId);
                break;
            // Nothing To Do
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            // Enables or disables the functionKey LEDs for cue events
            case 11:
                showCuePointsForActualSoundFile(aPlayerId);
                break;
            case 14:
                showCuePointsForActualSoundFile(aPlayerId);
                break;

        }
    }

    @Override
    public void playerStateChangedNew(SearchListener event)
    {
    }

    /**
     * Passes every preference change on to the base handler.
     */
    @Override
    public void preferenceChange(PreferenceChangeEvent evt)
    {
        evt.getKey();
        super.preferenceChange(evt);
    }

    /**
     * Deck 2 counts as focused only while its track table owns keyboard focus. In every other
     * case, including when neither table has focus, deck 1 is returned.
     */
    @Override
    public SoundPlayer getFocusedSoundPlayerPanel()
    {

        SoundPlayer player = DualPlayerController.getInstance().player2;
        return ((AbstractTrackTable) player.controller.table).isFocusOwner() ? player : DualPlayerController.getInstance().player1;

    }
}
