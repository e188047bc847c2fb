/*
 * Binds incoming MIDI messages from a two-deck controller to player, mixer, file-archive and
 * playlist operations, and lights the controller's LEDs from application state. Action-registering
 * methods build anonymous MidiAction handlers and store them under action keys with put or am.put.
 * Each handler receives the incoming MidiStroke and a deck number, and reads data1/data2 to decide
 * what to do. LED messages go out as control-change or note-on strokes on channel player - 1
 * through sendMidiOut. The constructor must run initListeners before initConsoleButtons, because
 * initListeners assigns the button fields that initConsoleButtons notifies and attaches the
 * listeners that turn those notifications into LED messages.
 */
package com.solvato.midi.americanAudio.radius1000;

import com.solvato.midi.CONTROLLER_TYPES;
import com.solvato.midi.MidiAction;
import com.solvato.midi.MidiControllerOldWay;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActionMap;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.UMMidiInputMap_AC;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchivePanel;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Set;
import java.util.logging.Level;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.sound.midi.Receiver;
import javax.swing.AbstractAction;

import solvato.AbstractTrackTable;
import solvato.ButtonListener;
import solvato.ButtonState;
import solvato.ControlFocusPolicy;
import solvato.CrossfaderPanel;
import solvato.FadingControlPanel;
import solvato.FaderControl;
import solvato.FileArchiveTable;
import solvato.FileArchiveGroupTree;
import solvato.FlangerKnob;
import solvato.FxCutoffKnob;
import solvato.KaraokeSinger;
import solvato.LoopBeatButton;
import solvato.LoopOutButton;
import solvato.MainMixerPanel;
import solvato.MasterEffectsPanel;
import solvato.MasterVolumeGainPanel;
import solvato.ObservableButton;
import solvato.PitchConfigPanel;
import solvato.PitchSwitch;
import solvato.DualPlayerController;
import solvato.PlayerEvent;
import solvato.PlayerEventDispatcher;
import solvato.PlayerItemListener;
import solvato.PlayerStateListener;
import solvato.PlaylistPanel;
import solvato.PrioException;
import solvato.ResonanceKnob;
import solvato.SearchListener;
import solvato.SoundPlayer;
import solvato.SwingInvoker;

/**
 * Class that filters the incoming MIDI messages from a AmericanAudio Radius 1000 and invokes
 * the appropriate Controller Commands
 */
public class ActionMap_AmericanAudio_Radius1000 extends UMMidiActionMap implements PlayerStateListener
{
  public boolean isBreaking;

  /**
   * Singleton controller preferences, fetched in the constructor. It must be assigned before
   * initConsoleButtons runs, because showFunctionKeysMode and showJogMode read from it.
   */
  protected MidiPreferences_AmericanAudio_Radius1000 prefs;

  /**
   * LED output strokes that mirror on/off state. They are static, so every instance shares them,
   * and sendMidiOut writes 127 or 0 into each one's data2 before sending it. The stored data2 is
   * therefore whatever was sent last.
   */
  private static final MidiStroke mo_adv1 = new MidiStroke(1,0, UMMidiInputMap_AC.MIDI_NOTE_ON,47);
  private static final MidiStroke mo_adv2 = new MidiStroke(2,1, UMMidiInputMap_AC.MIDI_NOTE_ON,47);
  private static final MidiStroke mo_playPause1 = new MidiStroke(1,0, UMMidiInputMap_AC.MIDI_NOTE_ON,42);
  private static final MidiStroke mo_playPause2 = new MidiStroke(2,1, UMMidiInputMap_AC.MIDI_NOTE_ON,42);
  private static final MidiStroke mo_cue1 = new MidiStroke(1,0, UMMidiInputMap_AC.MIDI_NOTE_ON,48);
  private static final MidiStroke mo_cue2 = new MidiStroke(2,1, UMMidiInputMap_AC.MIDI_NOTE_ON,48);
  private static final MidiStroke mo_loopOut1 = new MidiStroke(1,0, UMMidiInputMap_AC.MIDI_NOTE_ON, 5);
  private static final MidiStroke mo_loopOut2 = new MidiStroke(2,1, UMMidiInputMap_AC.MIDI_NOTE_ON, 5);
  private static final MidiStroke mo_smartLoop1 = new MidiStroke(1,0, UMMidiInputMap_AC.MIDI_NOTE_ON, 2);
  private static final MidiStroke mo_smartLoop2 = new MidiStroke(2,1, UMMidiInputMap_AC.MIDI_NOTE_ON, 2);
  private static final MidiStroke mo_lock1 = new MidiStroke(1,0, UMMidiInputMap_AC.MIDI_NOTE_ON, 6);
  private static final MidiStroke mo_lock2 = new MidiStroke(2,1, UMMidiInputMap_AC.MIDI_NOTE_ON, 6);
  /**
   * One stroke per selectable pitch range and deck. The pitch-range listener sends all four for a
   * deck, so exactly one is lit when the range is 4, 8, 16 or 100, and none is lit for any other
   * range.
   */
  private static final MidiStroke mo_pitchRange4_1 = new MidiStroke(2,0, UMMidiInputMap_AC.MIDI_NOTE_ON, 12);
  private static final MidiStroke mo_pitchRange4_2 = new MidiStroke(2,1, UMMidiInputMap_AC.MIDI_NOTE_ON, 12);
  private static final MidiStroke mo_pitchRange8_1 = new MidiStroke(2,0, UMMidiInputMap_AC.MIDI_NOTE_ON, 49);
  private static final MidiStroke mo_pitchRange8_2 = new MidiStroke(2,1, UMMidiInputMap_AC.MIDI_NOTE_ON, 49);
  private static final MidiStroke mo_pitchRange16_1= new MidiStroke(2,0, UMMidiInputMap_AC.MIDI_NOTE_ON, 50);
  private static final MidiStroke mo_pitchRange16_2= new MidiStroke(2,1, UMMidiInputMap_AC.MIDI_NOTE_ON, 50);
  private static final MidiStroke mo_pitchRange100_1= new MidiStroke(2,0, UMMidiInputMap_AC.MIDI_NOTE_ON, 51);
  private static final MidiStroke mo_pitchRange100_2= new MidiStroke(2,1, UMMidiInputMap_AC.MIDI_NOTE_ON, 51);
  /**
   * Jog-mode LEDs. Scratch follows the vinyl-mode preference and normal follows the automix
   * checkbox, and each is set for both decks at once.
   */
  private static final MidiStroke mo_jogModeScratch1= new MidiStroke(1,0, UMMidiInputMap_AC.MIDI_NOTE_ON, 30);
  private static final MidiStroke mo_jogModeScratch2= new MidiStroke(2,1, UMMidiInputMap_AC.MIDI_NOTE_ON, 30);
  private static final MidiStroke mo_jogModeNormal1 = new MidiStroke(1,0, UMMidiInputMap_AC.MIDI_NOTE_ON, 24);
  private static final MidiStroke mo_jogModeNormal2 = new MidiStroke(2,1, UMMidiInputMap_AC.MIDI_NOTE_ON, 24);

  /**
   * Per-deck flag, indexed by player - 1 and created in the constructor with two false entries.
   */
  private boolean[] lastKnobClick;

  public static final int STATE_OFF = 0;
  public static final int BUTTON_MODE_GREEN = 1;
  public static final int BUTTON_MODE_ORANGE = 2;

  /**
   * The two values the sample/cue toggle flips between in prefs.
   */
  public static final int SAMPLE_MODE = 0;
  public static final int CUE_MODE = 1;

  /**
   * Per-deck flags indexed by player - 1, each created with two false entries.
   */
  private boolean[] spPitchTimeRangeLock;
  private boolean[] spTimeButtonLock;

  /**
   * Deck widgets captured in initListeners. initConsoleButtons calls
   * notifyObservableButtonListeners on the loop-out and pitch-switch buttons, so they must be
   * assigned before that call.
   */
  private LoopBeatButton b_loopBeat1;
  private LoopBeatButton b_loopBeat2;
  private LoopOutButton b_loopOut1;
  private LoopOutButton b_loopOut2;
  private PitchSwitch b_pitchSwitch1;
  private PitchSwitch b_pitchSwitch2;

  /**
   * The effect knob that each deck's FX encoder moves in _controlFX. It starts as send knob D, and
   * the flanger, cutoff and resonance focus actions replace it, then refresh the effect LEDs.
   */
  private FaderControl focusedEffectPoti1;
  private FaderControl focusedEffectPoti2;

  /**
   * The toggle that _turnOnOffEffects flips for each deck. Every path that sets a focused knob
   * also sets this button, so the knob and the toggle change together.
   */
  private PlayerItemListener focusedEffectOnOffButton1;
  private PlayerItemListener focusedEffectOnOffButton2;

  /**
   * Kept in a field and also stored in the action map by actionSwitchSingleTracks.
   */
  private MidiAction actionSwitchSwingleTracks;

  /**
   * Konstruktor
   *
   * @param synthesizer receiver for the MIDI output
   * @param controllerNumber controllNumber for this Actionmap
   */
  public ActionMap_AmericanAudio_Radius1000(Receiver synthesizer, int controllerNumber)
  {
    // The receiver passed here is the MIDI output; sendMidiOut checks the inherited receiver for
    // null before every send.
    super(synthesizer, controllerNumber);

    // init small focused effect buttons
    MainMixerPanel mainMixerPanelInstance = MainMixerPanel.getInstance();
    // Both decks start with send knob D and the filter toggle focused, the same pair that
    // setFocusToFlanger selects.
    focusedEffectPoti1 = mainMixerPanelInstance.leftMixer.getSendKnobD();

    mainMixerPanelInstance = MainMixerPanel.getInstance();
    focusedEffectPoti2 = mainMixerPanelInstance.rightMixer.getSendKnobD();


    MainMixerPanel mainMixerPanelInstance1 = MainMixerPanel.getInstance();
    focusedEffectOnOffButton1 = mainMixerPanelInstance1.leftMixer.getFilterControl();

    MainMixerPanel mainMixerPanelInstance2 = MainMixerPanel.getInstance();
    focusedEffectOnOffButton2 = mainMixerPanelInstance2.rightMixer.getFilterControl();


    setJogwheelTouchable(true);
    setScratchSensitivityValue(1.0);

    // 64 is the split point most handlers compare data2 against. For example, 65 and 127 pass
    // data2 > data2CenterValue, while 0 and 64 do not.
    data2CenterValue = 64;
    rotaryMaxValue = 1000;

    // Each array has two entries, one per deck, indexed by player - 1.
    lastKnobClick = new boolean[]{false, false};
    spPitchTimeRangeLock = new boolean[]{false, false};
    spTimeButtonLock = new boolean[]{false, false};
    jogwheelPitchingSpeedOffset = 5;
    jogwheelSensityFrameSearching = 200;

    // Must come before initConsoleButtons, whose function-key and jog-mode displays read from
    // prefs.
    this.prefs = MidiPreferences_AmericanAudio_Radius1000.getInstance();


    // if a preference changes, react on that:
    this.prefs.addPreferencesChangeListener(new PreferenceChangeListener()
    {
      public void preferenceChange(PreferenceChangeEvent evt)
      {
        String key = evt.getKey();

        if (key.equals("function_keys_mode.1")) showFunctionKeysMode(1);
        else if (key.equals("function_keys_mode.2")) showFunctionKeysMode(2);
        else if (key.equals("jogmode.1")) showJogMode(1);
        else if (key.equals("jogmode.2")) showJogMode(2);
      }
    });

    // Order matters: initListeners assigns the button fields and attaches the LED listeners, and
    // initConsoleButtons then triggers them to sync the console.
    initListeners();
    initConsoleButtons();
  }

  @Override
  protected void createDefaultActions()
  {
    // The base set is registered first. After it come the effects-mode, pitch-range,
    // pitch-button-mode, sample/cue and sampler actions that are specific to this controller.
    super.createDefaultActions();

    // AmericanAudio:
    _switchEffectsMode();
    _switchPitchRange();
    _switch_pitchbend_pitchvalue();
    _switchSampleCueMode();
    _sampler();
  }

  /*****************************************************************************************
   * Actions
   *****************************************************************************************/

  /**
   * Action: toggles the pitch button mode between 0 and 1
   */
  private void _switch_pitchbend_pitchvalue()
  {
    MidiAction action = new MidiAction()
    {
      public void actionPerformed(MidiStroke ms, int player)
      {
        // Acts only on data2 above the center value, so lower values are ignored. A stored mode of
        // 0 switches to the pitch-value constant; any other stored mode switches to the pitch-bend
        // constant.
        if (ms.getData2() > data2CenterValue)
        {
          int currentPitchBendMode = MidiPreferences_AmericanAudio_Radius1000.getInstance().getPitchButtonMode();
          if (currentPitchBendMode == 0)
          {
            MidiPreferences_AmericanAudio_Radius1000.getInstance().setPitchButtonMode(MidiPreferences_AmericanAudio_Radius1000.PITCH_BUTTON_MODE_PITCH_VALUE);
          } else
          {
            MidiPreferences_AmericanAudio_Radius1000.getInstance().setPitchButtonMode(MidiPreferences_AmericanAudio_Radius1000.PITCH_BUTTON_MODE_PITCH_BEND);
          }
        }
      }
    };
    am.put(AmericanAudioRadius1000_MidiActions.ACTION_SWITCH_PITCHBEND_PITCHVALUE, action);
  }

  /**
   * Sends a control-change on channel player - 1, with 74 to light or 75 to darken the LED
   * addressed by 0x1E. Deck 1 maps to channel 0 and deck 2 to channel 1.
   */
  private void enableKnobLED(int player, boolean enable)
  {
    MidiStroke stroke = new MidiStroke();
    int data2=74;
    if (!enable)
    {
      // light off
      data2 = 75;
    }
    stroke.setMidiValues(player - 1, CONTROLLER_TYPES.CONTROL_CHANGE.type, data2, 0x1E);  // set dirty data2 field for key adj in fact its a rotary knob
    sendMidiOut(stroke);
  }

  /**
   * Same channel and 74/75 scheme as enableKnobLED, for the LED addressed by 0x02.
   */
  private void enablePlayListButtonLED(int player, boolean enable)
  {
    MidiStroke stroke = new MidiStroke();
    if (enable)
    {
      // light on
      stroke.setMidiValues(player - 1, CONTROLLER_TYPES.CONTROL_CHANGE.type, 74, 0x02);
    } else
    {
      // light off
      stroke.setMidiValues(player - 1, CONTROLLER_TYPES.CONTROL_CHANGE.type, 75, 0x02);
    }
    sendMidiOut(stroke);
  }

  /**
   * listen to changes in the FA, SP, Preferences,...
   */
  protected void initListeners()
  {
    try
    {
      // Registers for player events so that playerStateChanged can refresh the cue-point LEDs. A
      // PrioException only logs a warning, and the LED listeners below are attached anyway.
      PlayerEventDispatcher.getInstance().addListener(this, 0, false);
    } catch (PrioException e)
    {
      logger.log(Level.WARNING, "", e);
    }

 // die Player-Listener:
    SoundPlayer p = this.getSoundPlayerPanel1();
    // Each listener below forwards a button's new state to its LED stroke: STATE_ON sends 127 and
    // any other state sends 0. The button references are also kept in fields so initConsoleButtons
    // can replay them.
    SoundPlayer p2 = this.getSoundPlayerPanel2();
    b_play1 = p.playButton;
    b_play1.addObservableButtonListener(new ButtonListener()
    {
      public void buttonModeChanged(ObservableButton btn, ButtonState mode)
      {
        sendMidiOut(mo_playPause1, mode.equals(ButtonState.STATE_ON));
      }
    });
    b_play2 = p2.playButton;
    b_play2.addObservableButtonListener(new ButtonListener()
    {
      public void buttonModeChanged(ObservableButton btn, ButtonState mode)
      {
        sendMidiOut(mo_playPause2, mode.equals(ButtonState.STATE_ON));
      }
    });
    b_cue1 = p.stopButton;
    b_cue1.addObservableButtonListener(new ButtonListener()
    {
      public void buttonModeChanged(ObservableButton btn, ButtonState mode)
      {
        sendMidiOut(mo_cue1, mode.equals(ButtonState.STATE_ON));
      }
    });
    b_cue2 = p2.stopButton;
    b_cue2.addObservableButtonListener(new ButtonListener()
    {
      public void buttonModeChanged(ObservableButton btn, ButtonState mode)
      {
        sendMidiOut(mo_cue2, mode.equals(ButtonState.STATE_ON));
      }
    });

    // The cue-set button drives the smart-loop LED.
    b_loopBeat1 = p.cueSetButton;
    b_loopBeat1.addObservableButtonListener(new ButtonListener()
    {
      public void buttonModeChanged(ObservableButton btn, ButtonState mode)
      {
        sendMidiOut(mo_smartLoop1, mode.equals(ButtonState.STATE_ON));
      }
    });
    b_loopBeat2 = p2.cueSetButton;
    b_loopBeat2.addObservableButtonListener(new ButtonListener()
    {
      public void buttonModeChanged(ObservableButton btn, ButtonState mode)
      {
        sendMidiOut(mo_smartLoop2, mode.equals(ButtonState.STATE_ON));
      }
    });
    b_loopOut1 = p.loopOutButton;
    b_loopOut1.addObservableButtonListener(new ButtonListener()
    {
      public void buttonModeChanged(ObservableButton btn, ButtonState mode)
      {
        sendMidiOut(mo_loopOut1, mode.equals(ButtonState.STATE_ON));
      }
    });
    b_loopOut2 = p2.loopOutButton;
    b_loopOut2.addObservableButtonListener(new ButtonListener()
    {
      public void buttonModeChanged(ObservableButton btn, ButtonState mode)
      {
        sendMidiOut(mo_loopOut2, mode.equals(ButtonState.STATE_ON));
      }
    });

    // The left mixer belongs to deck 1 and the right mixer to deck 2, the same pairing every mixer
    // action in this class uses.
    channelMixerPart1 = MainMixerPanel.getInstance().leftMixer;
    channelMixerPart2 = MainMixerPanel.getInstance().rightMixer;

    // The sync-mode switch drives the lock LED.
    b_pitchSwitch1 = p.syncMode;
    b_pitchSwitch1.addObservableButtonListener(new ButtonListener()
    {
      public void buttonModeChanged(ObservableButton btn, ButtonState mode)
      {
        sendMidiOut(mo_lock1, mode.equals(ButtonState.STATE_ON));
      }
    });

    b_pitchSwitch2 = p2.syncMode;
    b_pitchSwitch2.addObservableButtonListener(new ButtonListener()
    {
      public void buttonModeChanged(ObservableButton btn, ButtonState mode)
      {
        sendMidiOut(mo_lock2, mode.equals(ButtonState.STATE_ON));
      }
    });


    SystemPreferences.getInstance().addPreferencesChangeListener(new PreferenceChangeListener()
    {
      public void preferenceChange(PreferenceChangeEvent evt)
      {
        // A key ending in .1 updates deck 1's strokes, and any other suffix updates deck 2's. The
        // four sends light the matching range and clear the others, so a range of 12 clears all
        // four. A new value that is not an integer, or null when the key is removed, makes
        // parseInt throw NumberFormatException.
        if (evt.getKey().startsWith("audio.pitch_range."))
        {
          boolean leftMixer = evt.getKey().endsWith(".1");
          int newRange = Integer.parseInt(evt.getNewValue());
          sendMidiOut(leftMixer?mo_pitchRange4_1:mo_pitchRange4_2,newRange==4);
          sendMidiOut(leftMixer?mo_pitchRange8_1:mo_pitchRange8_2,newRange==8);
          sendMidiOut(leftMixer?mo_pitchRange16_1:mo_pitchRange16_2,newRange==16);
          sendMidiOut(leftMixer?mo_pitchRange100_1:mo_pitchRange100_2,newRange==100);
        } else if (evt.getKey().equals("sp.change_vinyl_mode"))
        {
          // Vinyl mode is one global preference, so both decks' scratch LEDs are set together from
          // the same value.
          sendMidiOut(mo_jogModeScratch1,Boolean.parseBoolean(evt.getNewValue()));
          sendMidiOut(mo_jogModeScratch2,Boolean.parseBoolean(evt.getNewValue()));
        }
      }
    });

    FadingControlPanel.getInstance().getAutomix().addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent evt)
      {
        // Both decks' normal jog LEDs are lit while the automix checkbox is selected and cleared
        // when it is deselected.
        sendMidiOut(mo_jogModeNormal1,evt.getStateChange()==ItemEvent.SELECTED);
        sendMidiOut(mo_jogModeNormal2,evt.getStateChange()==ItemEvent.SELECTED);
      }
    });
  }

  /**
   * send an ON/OFF Signal for 1 rode button
   *
   * @param mso shortMessage to specify which Button
   * @param on
   */
  protected void sendMidiOut(MidiStroke mso, boolean on)
  {
    // Drops the message when there is no output receiver, after global cleanup has run, or when
    // the stroke is null.
    if (receiver == null || MidiControllerOldWay.isCleanUped() || mso==null) return;

    int data2 = on ? 127 : 0;
    // Changes the passed stroke itself instead of a new one, which is why the shared static
    // strokes carry the last value sent.
    mso.setData2(data2);

    try
    {
      receiver.send(mso.getShortMessage(), getNextTimeStamp());
    } catch (Exception e)
    {
      // A failed send is logged at WARNING and not rethrown, so the caller's remaining LED
      // messages still go out.
      logger.log(Level.WARNING, "", e);
    }
  }

  /***********************************************************************
   * Private routines and Interfaces to change lighting conditions at the console
   ***********************************************************************/

  /**
   * Turn the lighting for one memo push button on on off
   *
   * @param player
   * @param key      index of the key
   * @param on       changes
   * @param colorRed
   */
  private void enableFunctionKeyLED(int player, int key, boolean on, boolean colorRed)
  {
    MidiStroke stroke = new MidiStroke();
    int data2 = 74; // enable lightning
    if (!on)
    {
      data2 = 75;   // disable lightning
    }
    // Each key has a green LED and a red LED at adjacent data1 values. Key 1 uses 0x11 for green
    // and 0x12 for red, and key 3 uses 0x11 + 4 = 0x15 for green and 0x16 for red. data2 carries
    // 74 or 75 to choose on or off.
    int data1;
    if(colorRed)
    {
      data1 = 0x12 + (2 * (key - 1));   // light red
    } else
    {
      data1 = 0x11 + (2 * (key - 1));   // light green
    }
    stroke.setMidiValues(player - 1, CONTROLLER_TYPES.CONTROL_CHANGE.type, data2, data1);
    sendMidiOut(stroke);
  }

  /**
   * Lights or darkens the LED at 0x08 on channel player - 1. preferenceChange calls it together
   * with enableKeyAdjLED when the pitch slider mode changes.
   */
  private void enablePitchKey(int player, boolean enable)
  {
    MidiStroke stroke = new MidiStroke();
    int data2 = 74; // enable lightning
    if (!enable)
    {
      data2 = 75;   // disable lightning
    }

    int data1 = 0x08;

    stroke.setMidiValues(player - 1, CONTROLLER_TYPES.CONTROL_CHANGE.type, data2, data1);
    sendMidiOut(stroke);
  }

  /**
   * Same 74/75 scheme as enablePitchKey, for the LED at 0x04.
   */
  private void enablePitchBendKey(int player, boolean enable)
  {
    MidiStroke stroke = new MidiStroke();
    int data2 = 74; // enable lightning
    if (!enable)
    {
      data2 = 75;   // disable lightning
    }

    int data1 = 0x04;

    stroke.setMidiValues(player - 1, CONTROLLER_TYPES.CONTROL_CHANGE.type, data2, data1);
    sendMidiOut(stroke);
  }

  /**
   * Routine to initialize the lightning conditions for the buttons
   */
  public void initConsoleButtons()
  {
    // Clears every LED first, so each call below starts from a dark console and lights only what
    // the current state requires.
    showWelcomeDisplay();

    // Notifying replays each button's current state through the listeners attached in
    // initListeners, which lights the matching LEDs.
    b_loopOut1.notifyObservableButtonListeners();
    b_loopOut2.notifyObservableButtonListeners();

    b_play1.notifyObservableButtonListeners();
    b_play2.notifyObservableButtonListeners();

    b_cue1.notifyObservableButtonListeners();
    b_cue2.notifyObservableButtonListeners();

    b_pitchSwitch1.notifyObservableButtonListeners();
    b_pitchSwitch2.notifyObservableButtonListeners();

    // The key-adjust LED is lit only when the stored pitch slider mode for that deck is 1.
    enableKeyAdjLED(1, SystemPreferences.getInstance().sp_getPitchSliderMode(1)==1);
    enableKeyAdjLED(2, SystemPreferences.getInstance().sp_getPitchSliderMode(2)==1);

    showSingleTracksStateInDisplay(1);
    showSingleTracksStateInDisplay(2);

    showFunctionKeysMode(1);
    showFunctionKeysMode(2);

    showJogMode(1);
    showJogMode(2);

    // Resets both decks' FX focus to the flanger knob and lights that effect's LED.
    setFocusToFlanger(1);
    setFocusToFlanger(2);
  }

  private void showFunctionKeysMode(int player)
  {
    // Mode 1 lights all five keys green. Mode 0 darkens them and then lights only the keys that
    // have stored cue points for the loaded file. Any other mode value sends nothing.
    int mode = prefs.getFunctionKeysMode(player);
    if(mode == 1)
    {
      // Enable: light all LEDs
      enableFunctionKeyLED(player, 1, true, false);
      enableFunctionKeyLED(player, 2, true, false);
      enableFunctionKeyLED(player, 3, true, false);
      enableFunctionKeyLED(player, 4, true, false);
      enableFunctionKeyLED(player, 5, true, false);
    } else if(mode == 0)
    {
      // Disable: turn off all LEDs
      enableFunctionKeyLED(player, 1, false, false);
      enableFunctionKeyLED(player, 2, false, false);
      enableFunctionKeyLED(player, 3, false, false);
      enableFunctionKeyLED(player, 4, false, false);
      enableFunctionKeyLED(player, 5, false, false);

      // showCuePointsForActualSoundFile darkens the five keys again before lighting the cue keys,
      // so the result is the same whatever the previous LED state was.
      this.showCuePointsForActualSoundFile(player);
    }
  }

  private void enableMemoLED(int player, boolean enable)
  {
    // Deck 1 passes 0 and deck 2 passes 1 as the second argument. The data2 given here is
    // overwritten by sendMidiOut with the same 127 or 0.
    MidiStroke mso = new MidiStroke(player, ((player == 1) ? 0 : 1), UMMidiInputMap_AC.MIDI_NOTE_ON, 0x1c, (enable ? 127 : 0));
    sendMidiOut(mso, enable);
  }

  /**
   * Handles playback events
   *
   * @param evt
   */
  @Override
  public void playerStateChanged(PlayerEvent evt)
  {
    SoundPlayer player = evt.deck;
    // Events that carry no deck are ignored.
    if (player == null)
    {
      return;
    }
    // The player id selects which deck's function-key LEDs get refreshed.
    int number = player.player.getPlayerId();
    switch (evt.type)
    {
      // Types 0 and 11 refresh the cue-point LEDs only when that deck's function keys are in
      // cue-point mode, which leaves the all-green sample-player display alone. Type 14 refreshes
      // regardless of mode, and types 1 to 3 and all others do nothing.
      case 0:
        if(MidiPreferences_AmericanAudio_Radius1000.getInstance().getFunctionKeysMode(number) == MidiPreferences_AmericanAudio_Radius1000.FUNCTION_KEYS_MODE_CUE_POINTS)
        {
          showCuePointsForActualSoundFile(number);
        }
        break;
      case 1:
      case 2:
      case 3:
        return;

      case 11:
        if(MidiPreferences_AmericanAudio_Radius1000.getInstance().getFunctionKeysMode(number) == MidiPreferences_AmericanAudio_Radius1000.FUNCTION_KEYS_MODE_CUE_POINTS)
        {
          showCuePointsForActualSoundFile(number);
        }
        break;

      case 14:
        showCuePointsForActualSoundFile(number);
        break;
      default:
        break;

    }
  }

  @Override
  public void playerStateChangedNew(SearchListener ev)
  {
  }

  public void showSingleTracksStateInDisplay(int player)
  {
    // Exactly one of the two LEDs is lit: continuous when tracks mode is on, and single otherwise.
    final boolean enableContinuesMode = SystemPreferences.getInstance().sp_isTracksModeOn(player);
    enableContinuesLED(player, enableContinuesMode);
    enableSingleLED(player, !enableContinuesMode);
  }


  /**
   * @param evt A Preference Event
   */
  public void preferenceChange(PreferenceChangeEvent evt)
  {
    String pref = evt.getKey();

    // first: call super class
    super.preferenceChange(evt);

    if (pref.equals("soundplayer.tracks_mode_on.1"))
    {
      showSingleTracksStateInDisplay(1);
    } else if (pref.equals("soundplayer.tracks_mode_on.2"))
    {
      showSingleTracksStateInDisplay(2);
    } else if (pref.equals("soundplayerpitchslider_mode.1"))
    {
      // Slider mode 1 lights both the key-adjust and pitch key LEDs; any other mode darkens both.
      final boolean enablePitchKey = SystemPreferences.getInstance().sp_getPitchSliderMode(1)==1;
      enableKeyAdjLED(1, enablePitchKey);
      enablePitchKey(1, enablePitchKey);
    } else if (pref.equals("soundplayerpitchslider_mode.2"))
    {
      final boolean enablePitchKey = SystemPreferences.getInstance().sp_getPitchSliderMode(2)==1;
      enableKeyAdjLED(2, enablePitchKey);
      enablePitchKey(2, enablePitchKey);
    } else if (pref.equals("soundplayerenable_cue_save_mode.1"))
    {
      // The memo LED mirrors cue-save mode. _enableCueSaveMode toggles that mode, and
      // _loadOrSaveCuePoint clears it after a save.
      enableMemoLED(1, SystemPreferences.getInstance().sp_isCueSaveModeEnabled(1));
    } else if (pref.equals("soundplayerenable_cue_save_mode.2"))
    {
      enableMemoLED(2, SystemPreferences.getInstance().sp_isCueSaveModeEnabled(2));
    }
  }

  /**
   * ACTION set the Effects mode
   */
  private void _switchEffectsMode()
  {
    MidiAction action = new MidiAction()
    {
      public void actionPerformed(MidiStroke ms, int player)
      {
        int data1 = ms.getData1();
        int data2 = ms.getData2();
        // Only a full value of 127 switches the mode. The three data1 values select modes 1, 0 and
        // 2 for the deck that sent the message, and any other data1 is ignored.
        if (data2 == 127)
        {
          if (data1 == 0x27)
          {
            prefs.setEffectsMode(1, player);
          } else if (data1 == 0x2D)
          {
            prefs.setEffectsMode(0, player);
          } else if (data1 == 0x3)
          {
            prefs.setEffectsMode(2, player);
          }
        }
      }
    };
    put(AmericanAudioRadius1000_MidiActions.ACTION_SWITCH_EFFECTS_MODE, action);
  }

  /**
   * Action to switch the selected Sample Slots between Cue and Sample Play Mode
   */
  protected void _switchSampleCueMode()
  {
    MidiAction action = new MidiAction()
    {
      public void actionPerformed(MidiStroke ms, int player)
      {

        // Acts only when data2 is 0 and ignores all other values. Any stored mode other than
        // SAMPLE_MODE switches back to SAMPLE_MODE.
        if (ms.getData2() == 0)
        {
          int prev = prefs.getSampleCueMode();
          if (prev == SAMPLE_MODE) prefs.setSampleCueMode(CUE_MODE);
          else prefs.setSampleCueMode(SAMPLE_MODE);
        }
      }
    };
    put(AmericanAudioRadius1000_MidiActions.ACTION_SWITCH_SAMPLE_CUE_MODE, action);
  }


  /**
   * Action: jump back to the start of the loaded track
   */
  protected void _backToTop()
  {
    MidiAction action = new MidiAction()
    {
      public void actionPerformed(MidiStroke ms, int player)
      {
        // Above the center value, the deck's progress slider jumps to 0 percent; lower values do
        // nothing.
        if (ms.getData2() > data2CenterValue)
        {
          SoundPlayer p = getSoundPlayerPanel(player);
          p.progressSlider.setPositionPercent(0.0);
        }
      }
    };
    put(UMMidiActions.ACTION_SP_BACK_TO_TOP, action);
  }

  /**
   * Crossfader actions: next track and auto DJ
   */
  protected void _fade()
  {
    AbstractAction action = new AbstractAction()
    {
      public void actionPerformed(ActionEvent evt)
      {
        // The click on the crossfader's fader panel is deferred to the Swing event thread with
        // invokeLater, because it touches a Swing component.
        javax.swing.SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            CrossfaderPanel cf = MainMixerPanel.getInstance().crossfader;
            cf.skinConfig.getFaderPanel().doClick();
          }
        });
      }
    };
    put(UMMidiActions.ACTION_MIXER_NEXT, action);

    MidiAction action2 = new MidiAction()
    {
      public void actionPerformed(MidiStroke ms,int player)
      {
        // Toggles automix on values above the center value; lower values are ignored.
        if (ms.getData2() > data2CenterValue)
        {
          CrossfaderPanel cf = MainMixerPanel.getInstance().crossfader;
          cf.skinConfig.toggleAutomix();
        }
      }
    };
    put(UMMidiActions.ACTION_MIXER_AUTODJ, action2);
  }

  /**
   * Routines for EQ kill
   * ACTION_MIXER_EQ_HIGH_KILL
   * ACTION_MIXER_EQ_MID_KILL
   * ACTION_MIXER_EQ_LOW_KILL
   */
  protected void _eq_kill()
  {
    MidiAction action = new MidiAction()
    {
      public void actionPerformed(MidiStroke ms,int player)
      {
        // This local holds data2, not data1. Values above 64 flip the deck's high EQ kill state,
        // so each press toggles it. Deck 1 uses the left mixer, and any other deck number uses the
        // right.
        int data1 = ms.getData2();
        PlayerItemListener pl;
        if (player == 1)
        {
          pl = MainMixerPanel.getInstance().leftMixer.getHighEqSlider();
        } else
        {
          pl = MainMixerPanel.getInstance().rightMixer.getHighEqSlider();
        }
        if (pl != null && data1 > 64)
        {
          pl.setSelected(!pl.isSelected());
        }
      }
    };
    put(UMMidiActions.ACTION_MIXER_EQ_HIGH_KILL, action);
    MidiAction action1 = new MidiAction()
    {
      public void actionPerformed(MidiStroke ms,int player)
      {
        // Same toggle rule as the high kill, applied to the mid EQ control.
        int data1 = ms.getData2();
        PlayerItemListener pl;
        if (player == 1)
        {
          pl = MainMixerPanel.getInstance().leftMixer.getMidEqSlider();
        } else
        {
          pl = MainMixerPanel.getInstance().rightMixer.getMidEqSlider();
        }
        if (pl != null && data1 > 64)
        {
          pl.setSelected(!pl.isSelected());
        }
      }
    };
    put(UMMidiActions.ACTION_MIXER_EQ_MID_KILL, action1);

    MidiAction action2 = new MidiAction()
    {
      public void actionPerformed(MidiStroke ms,int player)
      {
        // Same toggle rule as the high kill, applied to the low EQ control.
        int data1 = ms.getData2();

        PlayerItemListener pl;
        if (player == 1)
        {
          pl = MainMixerPanel.getInstance().leftMixer.getLowEqSlider();
        } else
        {
          pl = MainMixerPanel.getInstance().rightMixer.getLowEqSlider();
        }
        if (pl != null && data1 > 64)
        {
          pl.setSelected(!pl.isSelected());
        }
      }
    };
    put(UMMidiActions.ACTION_MIXER_EQ_LOW_KILL, action2);
  }

  /**
   * ACTION_MIXER_MASTER_VOLUME
   */
  private void _master()
  {
    MidiAction mVolume = new MidiAction()
    {
      public void actionPerformed(MidiStroke ms, int player)
      {
        // The raw data2 goes straight to the master volume slider; no center split applies here.
        int data = ms.getData2();
        MasterEffectsPanel masterLevel = MasterEffectsPanel.getInstance();
        MasterVolumeGainPanel vP = masterLevel.volumePanel;
        vP.volumeSlider.setMidiValue(data);
      }
    };
    am.put(UMMidiActions.ACTION_MIXER_MASTER_VOLUME, mVolume);
  }

  /**
   * is used to adjust values
   */
  protected float breakAlgXtoY(float f)
  {
    // Squares its input. breakAlgYtoX undoes it for non-negative values; for example, 0.5 becomes
    // 0.25 and then 0.5 again.
    return (f * f);
  }

  /**
   * Is used to adjust values
   */
  protected float breakAlgYtoX(float f)
  {
    // Square root in double precision, narrowed back to float; a negative input yields NaN.
    return (float) Math.sqrt((double) f);
  }

  /**
   * Function to switch the function keys mode
   */
  public void actionSwitchFunctionKeysMode()
  {
    MidiAction action = new MidiAction()
    {
      public void actionPerformed(MidiStroke ms, int player)
      {
        int data2 = ms.getData2();

        // Switches modes only on values above the center value; lower values are ignored.
        if (data2 > data2CenterValue)
        {
          switchFunctionKeysMode(player);
        }
      }
    };
    put(AmericanAudioRadius1000_MidiActions.ACTION_MIDI_SWITCH_FUNCTION_KEYS_MODE, action);
  }

  private void switchFunctionKeysMode(int player)
  {
    // A stored mode of 0 moves to the sample-player constant and 1 moves to the cue-point
    // constant. Any other stored value is left unchanged.
    int mode = prefs.getFunctionKeysMode(player);
    // toggle between the function keys modes 0 and 1
    switch (mode)
    {
    case 0 :
      prefs.setFunctionKeysMode(player, MidiPreferences_AmericanAudio_Radius1000.FUNCTION_KEYS_MODE_SAMPLEPLAYER);
      break;

    case 1 :
      prefs.setFunctionKeysMode(player, MidiPreferences_AmericanAudio_Radius1000.FUNCTION_KEYS_MODE_CUE_POINTS);
      break;
    }
  }

  @Override
  protected void _searchForward()
  {
    MidiAction action = new MidiAction()
    {
      public void actionPerformed(MidiStroke ms, int player)
      {
        int data2 = ms.getData2();
        if (data2 > data2CenterValue)
        {
          // Timers are indexed by player - 1. A value above the center starts the deck's timer if
          // it is idle, and any lower value stops it if it is running, so searching lasts while
          // the control reports above center.
          if (!searchForwardTimer[player - 1].isRunning())
          {
            searchForwardTimer[player - 1].start();
          }
        } else
        {
          if (searchForwardTimer[player - 1] != null)
          {
            if (searchForwardTimer[player - 1].isRunning())
              searchForwardTimer[player - 1].stop();
          }
        }
      }
    };
    am.put(UMMidiActions.ACTION_SP_SEARCH_FORWARD, action);
  }

  @Override
  protected void _searchBackward()
  {
    MidiAction action = new MidiAction()
    {
      public void actionPerformed(MidiStroke ms, int player)
      {
        int data2 = ms.getData2();
        getSoundPlayerPanel(player);
        if (data2 > data2CenterValue)
        {
          // Same start/stop rule as the forward search, using the backward timers.
          if (!searchBackwardTimer[player - 1].isRunning())
          {
            searchBackwardTimer[player - 1].start();
          }
        } else
        {
          if (searchBackwardTimer[player - 1] != null)
          {
            if (searchBackwardTimer[player - 1].isRunning())
              searchBackwardTimer[player - 1].stop();
          }
        }
      }
    };
    am.put(UMMidiActions.ACTION_SP_SEARCH_BACKWARD, action);
  }


  /**
   * Action for the pitch fader
   */
  protected void actionPitchFader()
  {
    put(UMMidiActions.ACTION_SP_PITCH_FADER, new MidiAction()
    {
      public void actionPerformed(final MidiStroke ms, final int playerID)
      {
        // The data2 is read inside the runnable, when the Swing event thread runs it, and is
        // passed with 63 to setFromMidiRange.
        javax.swing.SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            SoundPlayer player = getSoundPlayerPanel(playerID);
            player.pitchControl.setFromMidiRange(ms.getData2(), 63);
          }
        });
      }
    });
  }

  /**
   * Turns the cutoff knob up or down in steps of 15
   */
  protected void _cutoff()
  {
    MidiAction action = new MidiAction()
    {
      public void actionPerformed(MidiStroke ms,int player)
      {
        // Each message moves the deck's send knob B by 15: up for values above 64 and down for
        // values below. The result is clamped. With a maximum of 100, a value of 90 goes to 100
        // rather than 105, and a value of 10 goes down to 0.
        int data = ms.getData2();
        FaderControl cutOffController;
        if (player == 1)
        {
          cutOffController = MainMixerPanel.getInstance().leftMixer.getSendKnobB();
        } else
        {
          cutOffController = MainMixerPanel.getInstance().rightMixer.getSendKnobB();
        }
        int max = cutOffController.getMaximum();
        cutOffController.getMinimum();



        if (data > 64)
        {
          if (cutOffController.getValue() >= max - 15)
          {
            data = max;
          } else
          {
            data = cutOffController.getValue() + 15;
          }
        } else
        {
          if (data < 64)
          {
            if (cutOffController.getValue() <= 15)
            {
              data = 0;
            } else
            {
              data = cutOffController.getValue() - 15;
            }
          }
        }
        cutOffController.setValue(data);
      }
    };
    am.put(UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF, action);
  }

  /**
   * Turns the flanger knob up or down in steps of 15
   */
  protected void _flanger()
  {
    MidiAction action = new MidiAction()
    {
      public void actionPerformed(MidiStroke ms,int player)
      {
        // Same step-of-15 rule as the cutoff action, applied to send knob D. A value at or within
        // 15 of the maximum lands exactly on the maximum.
        int data = ms.getData2();
        FaderControl flangerController;
        if (player == 1)
        {
          flangerController = MainMixerPanel.getInstance().leftMixer.getSendKnobD();
        } else
        {
          flangerController = MainMixerPanel.getInstance().rightMixer.getSendKnobD();
        }
        int max = flangerController.getMaximum();
        flangerController.getMinimum();

        if (data > 64)
        {
          if (flangerController.getValue() >= max - 15)
          {
            data = max;
          } else
          {
            data = flangerController.getValue() + 15;
          }
        } else
        {
          if (data < 64)
          {
            if (flangerController.getValue() <= 15)
            {
              data = 0;
            } else
            {
              data = flangerController.getValue() - 15;
            }
          }
        }
        flangerController.setValue(data);
      }
    };
    am.put(UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER, action);
  }

  /**
   * Turns the resonance knob up or down in steps of 15
   */
  protected void _resonance()
  {
    MidiAction action = new MidiAction()
    {
      public void actionPerformed(MidiStroke ms,int player)
      {
        // Same step-of-15 rule, applied to send knob C. A current value of 15 or less drops
        // straight to 0 on a downward turn.
        int data = ms.getData2();
        FaderControl resonanceController;
        if (player == 1)
        {
          resonanceController = MainMixerPanel.getInstance().leftMixer.getSendKnobC();
        } else
        {
          resonanceController = MainMixerPanel.getInstance().rightMixer.getSendKnobC();
        }
        int max = resonanceController.getMaximum();
        resonanceController.getMinimum();

        if (data > 64)
        {
          if (resonanceController.getValue() >= max - 15)
          {
            data = max;
          } else
          {
            data = resonanceController.getValue() + 15;
          }
        } else
        {
          if (data < 64)
          {
            if (resonanceController.getValue() <= 15)
            {
              data = 0;
            } else
            {
              data = resonanceController.getValue() - 15;
            }
          }
        }
        resonanceController.setValue(data);
      }
    };
    am.put(UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE, action);
  }

  /**
   * Registers the playlist scroll action; the effect of each value depends on whether the back key
   * is held for that deck.
   */
  private void _scrollInPlaylists()
  {
    MidiAction action = new MidiAction()
    {
      public void actionPerformed(MidiStroke ms, int player)
      {
        final int data2 = ms.getData2();
        final SoundPlayer myPlayer = getSoundPlayerPanel(player);

        // Focus moves to the deck's playlist table immediately, while the row change itself runs
        // later on the Swing thread.
        ControlFocusPolicy.getInstance().focusComponent(myPlayer.controller.table);

        // With the back key held, values below center unlock rows and move the selection to row +
        // 1, and other values clear rows and move to row - 1. Without the back key, values below
        // center select the previous row and other values select the next.
        if(prefs.isBackKeyPressed(player))
        {
          if(data2 < data2CenterValue)
          {
            javax.swing.SwingUtilities.invokeLater(new Runnable()
            {
              public void run()
              {
                int selectedRow = ((AbstractTrackTable) myPlayer.controller.table).getSelectedRow();
                ((AbstractTrackTable) myPlayer.controller.table).unlockRows();
                ((AbstractTrackTable) myPlayer.controller.table).selectRowWithFocus(selectedRow + 1, true);
              }
            });
          } else
          {
            javax.swing.SwingUtilities.invokeLater(new Runnable()
            {
              public void run()
              {
                int selectedRow = ((AbstractTrackTable) myPlayer.controller.table).getSelectedRow();
                ((AbstractTrackTable) myPlayer.controller.table).clearRows();
                ((AbstractTrackTable) myPlayer.controller.table).selectRowWithFocus(selectedRow - 1, true);
              }
            });

          }
        } else
        {
          if(data2 < data2CenterValue)
          {
            javax.swing.SwingUtilities.invokeLater(new Runnable()
            {
              public void run()
              {
                ((AbstractTrackTable) myPlayer.controller.table).selectPreviousRow(false);
              }
            });
          } else
          {
            javax.swing.SwingUtilities.invokeLater(new Runnable()
            {
              public void run()
              {
                ((AbstractTrackTable) myPlayer.controller.table).selectNextRow(false);
              }
            });
          }
        }
      }
    };
    am.put(UMMidiActions.ACTION_PL_SCROLL, action);
  }

  private void actionScrollInFileArchive()
  {
    MidiAction action = new MidiAction()
    {

      public void actionPerformed(MidiStroke ms, int player)
      {
        int data2 = ms.getData2();
        // In tree mode, values at or above center select the previous node and lower values the
        // next one. In table mode, values below center select the previous row and other values
        // the next, so the same value moves the two views in opposite directions.
        if(prefs.isEnableFATreeMode())
        {
          final FileArchiveGroupTree tree = FileArchivePanel.getInstance().getFileArchiveGroupsTree();
          ControlFocusPolicy.getInstance().focusComponent(tree);

          if(data2 >= data2CenterValue)
          {
            javax.swing.SwingUtilities.invokeLater(new Runnable()
            {
              public void run()
              {
                tree.selectPreviousRow(false);
              }
            });
          } else
          {
            javax.swing.SwingUtilities.invokeLater(new Runnable()
            {
              public void run()
              {
                tree.selectNextRow(false);
              }
            });
          }
        } else
        {
          final FileArchiveTable faTable = FileArchivePanel.getInstance().getFileArchiveTable();
          ControlFocusPolicy.getInstance().focusComponent(faTable);

          if (data2 < data2CenterValue)
          {
            javax.swing.SwingUtilities.invokeLater(new Runnable()
            {
              public void run()
              {
                faTable.selectPreviousRow(false);
              }
            });
          } else
          {
            javax.swing.SwingUtilities.invokeLater(new Runnable()
            {
              public void run()
              {
                faTable.selectNextRow(false);
              }
            });
          }
        }
      }
    };
    am.put(AmericanAudioRadius1000_MidiActions.ACTION_FA_SCROLL, action);
  }


  private void _loadSelectedFileFromFocusedPlaylist()
  {
    MidiAction action = new MidiAction()
    {
      public void actionPerformed(MidiStroke ms,int player)
      {
        // Loads on every incoming message regardless of data2, passing an empty array of follow-up
        // runnables.
        SoundPlayer myPlayer = getSoundPlayerPanel(player);

        // Pressing loads the file selected in the deck's playlist.
        myPlayer.loadSelectedFile(new Runnable[0]);
      }
    };
    am.put(UMMidiActions.ACTION_PL_LOAD_SELECTED_PLAYLIST_FILE, action);
  }

  /**
   * Action: focus the playlist table of player 1
   */
  private void _setFocusToPlayer1()
  {
    put(UMMidiActions.ACTION_GUI_SET_PLAYER_FOCUS_TO_PLAYER1, new MidiAction()
    {
      public void actionPerformed(MidiStroke ms, int player)
      {
        // The deck the message came from is ignored: this action always focuses deck 1's playlist
        // on values above 64.
        if (ms.getData2() > 64)
        {
          SoundPlayer r1 = getSoundPlayerPanel1();
          ControlFocusPolicy.getInstance().focusComponent(r1.controller.table);
        }
      }
    });
  }

  /**
   * Action: focus the playlist table of player 2
   */
  private void _setFocusToPlayer2()
  {
    put(UMMidiActions.ACTION_GUI_SET_PLAYER_FOCUS_TO_PLAYER2, new MidiAction()
    {
      public void actionPerformed(MidiStroke ms, int player)
      {
        // Always focuses deck 2's playlist on values above 64, whichever deck sent the message.
        if (ms.getData2() > 64)
        {
          SoundPlayer r2 = getSoundPlayerPanel2();
          ControlFocusPolicy.getInstance().focusComponent(r2.controller.table);
        }
      }
    });
  }

  private void _setFocusToFlanger()
  {
    MidiAction action = new MidiAction()
    {
      public void actionPerformed(MidiStroke ms, int player)
      {
        // Every incoming message refocuses, without any data2 check.
        setFocusToFlanger(player);
      }
    };
    am.put(UMMidiActions.ACTION_MIXER_SET_FOCUS_TO_FLANGER, action);
  }

  public void setFocusToFlanger(int player)
  {
      // Player numbers other than 1 and 2 change no focus, but the LEDs are still refreshed on
      // channel player - 1.
      if (player == 1)
      {
        focusedEffectPoti1 = MainMixerPanel.getInstance().leftMixer.getSendKnobD();
        focusedEffectOnOffButton1 = MainMixerPanel.getInstance().leftMixer.getFilterControl();
      } else if (player == 2)
      {
        focusedEffectPoti2 = MainMixerPanel.getInstance().rightMixer.getSendKnobD();
        focusedEffectOnOffButton2 = MainMixerPanel.getInstance().rightMixer.getFilterControl();
      }

    refreshEffectLEDs(player);
  }

  public void refreshEffectLEDs(int player)
  {
    MidiStroke mso = new MidiStroke();

        // All three effect LEDs (12, 14, 16) are first darkened with 75, and then the one matching
        // the focused knob's class is lit with 74. If the focused knob is none of the three types,
        // all of them stay dark. The same stroke is reused for every send.
        mso.setMidiValues(player - 1, CONTROLLER_TYPES.CONTROL_CHANGE.type, 75, 12);
        sendMidiOut(mso);
        mso.setMidiValues(player - 1, CONTROLLER_TYPES.CONTROL_CHANGE.type, 75, 14);
        sendMidiOut(mso);
        mso.setMidiValues(player - 1, CONTROLLER_TYPES.CONTROL_CHANGE.type, 75, 16);
        sendMidiOut(mso);
        if ((player == 1 && focusedEffectPoti1 instanceof FlangerKnob)
                                  || (player == 2 && focusedEffectPoti2 instanceof FlangerKnob)) {
            mso.setMidiValues(player - 1, CONTROLLER_TYPES.CONTROL_CHANGE.type, 74, 12);
            sendMidiOut(mso);
        } else if ((player == 1 && focusedEffectPoti1 instanceof FxCutoffKnob)
                                  || (player == 2 && focusedEffectPoti2 instanceof FxCutoffKnob)) {
            mso.setMidiValues(player - 1, CONTROLLER_TYPES.CONTROL_CHANGE.type, 74, 14);
            sendMidiOut(mso);
        } else if ((player == 1 && focusedEffectPoti1 instanceof ResonanceKnob)
                                  || (player == 2 && focusedEffectPoti2 instanceof ResonanceKnob)) {
            mso.setMidiValues(player - 1, CONTROLLER_TYPES.CONTROL_CHANGE.type, 74, 16);
            sendMidiOut(mso);
        }
  }


  private void _setFocusToCutOff()
  {
    MidiAction action = new MidiAction()
    {
      public void actionPerformed(MidiStroke ms, int player)
      {
        // Cutoff focus pairs send knob B with the echo toggle. refreshEffectLEDs lights LED 14
        // only if that knob is an FxCutoffKnob.
        if (player == 1)
        {
          focusedEffectPoti1 = MainMixerPanel.getInstance().leftMixer.getSendKnobB();
          focusedEffectOnOffButton1 = MainMixerPanel.getInstance().leftMixer.getEchoControl();
        } else if (player == 2)
        {
          focusedEffectPoti2 = MainMixerPanel.getInstance().rightMixer.getSendKnobB();
          focusedEffectOnOffButton2 = MainMixerPanel.getInstance().rightMixer.getEchoControl();
        }

        refreshEffectLEDs(player);
      }
    };
    am.put(UMMidiActions.ACTION_MIXER_SET_FOCUS_TO_CUTOFF, action);
  }

  private void _setFocusToResonance()
  {
    MidiAction action = new MidiAction()
    {
      public void actionPerformed(MidiStroke ms, int player)
      {
        // Resonance focus pairs send knob C with the reverb toggle. LED 16 lights only if that
        // knob is a ResonanceKnob.
        if (player == 1)
        {
          focusedEffectPoti1 = MainMixerPanel.getInstance().leftMixer.getSendKnobC();
          focusedEffectOnOffButton1 = MainMixerPanel.getInstance().leftMixer.getReverbControl();
        } else if (player == 2)
        {
          focusedEffectPoti2 = MainMixerPanel.getInstance().rightMixer.getSendKnobC();
          focusedEffectOnOffButton2 = MainMixerPanel.getInstance().rightMixer.getReverbControl();
        }

        refreshEffectLEDs(player);
      }
    };
    am.put(UMMidiActions.ACTION_MIXER_SET_FOCUS_TO_RESONANCE, action);
  }

  private void _turnOnOffEffects()
  {
    MidiAction action = new MidiAction()
    {
      public void actionPerformed(MidiStroke ms, int player)
      {
        // Flips the focused toggle on every message, without checking data2.
        if (player == 1)
        {
          focusedEffectOnOffButton1.setSelected(!focusedEffectOnOffButton1.isSelected());
        } else if (player == 2)
        {
          focusedEffectOnOffButton2.setSelected(!focusedEffectOnOffButton2.isSelected());
        }
      }
    };
    am.put(UMMidiActions.ACTION_MIXER_EFFECTS_ONOFF, action);
  }

  private void _controlFX()
  {
    MidiAction action = new MidiAction()
    {
      public void actionPerformed(MidiStroke ms, int player)
      {
        // Both decks move in the same direction. A data2 at or below center raises the focused
        // knob by 10 and a value above center lowers it; for example, 63 gives +10 and 65 gives
        // -10.
        if (player == 1)
        {
          int data2 = ms.getData2();
          if (data2 <= data2CenterValue)
          {
            focusedEffectPoti1.adjustValue(10);
          } else
          {
            focusedEffectPoti1.adjustValue(-10);
          }
        } else if (player == 2)
        {
          int data2 = ms.getData2();
          if (data2 > data2CenterValue)
          {
            focusedEffectPoti2.adjustValue(-10);
          } else
          {
            focusedEffectPoti2.adjustValue(10);
          }
        }
      }
    };
    am.put(UMMidiActions.ACTION_MIXER_CONTROL_EFFECTS, action);
  }

  public void showJogMode(int player)
  {
    // Stored jog modes outside 0 to 2 send nothing.
    int state = prefs.getJogMode(player);
    // jog modes 0, 1, 2 show the LED states 2, 1, 0
    switch(state)
    {
      case 0:
      {
        enableJogModeButton(player,2);
        break;
      }
      case 1:
      {
        enableJogModeButton(player,1);
        break;
      }
      case 2:
      {
        enableJogModeButton(player,0);
      }
    }
  }

  private void enableJogModeButton(int player, int state)
  {
    MidiStroke stroke = new MidiStroke();
    // In each case the LED to darken is sent before the one to light, so at most one of Normal and
    // Scratch ends up on. State values other than 0 to 2 send nothing.
    switch(state)
    {
      // show no active jogmode, alle LEDs are off
      case 0:
      {
        stroke.setMidiValues(player - 1, CONTROLLER_TYPES.CONTROL_CHANGE.type, 75, 0x05); // turn off LED "Normal"
        sendMidiOut(stroke);
        stroke.setMidiValues(player - 1, CONTROLLER_TYPES.CONTROL_CHANGE.type, 75, 0x06); // turn off LED "Scratch"
        sendMidiOut(stroke);
        break;
      }
      case 1:
      {
        stroke.setMidiValues(player - 1, CONTROLLER_TYPES.CONTROL_CHANGE.type, 75, 0x06); // turn off LED "Scratch"
        sendMidiOut(stroke);
        stroke.setMidiValues(player - 1, CONTROLLER_TYPES.CONTROL_CHANGE.type, 74, 0x05); // turn on LED "Normal"
        sendMidiOut(stroke);
        break;
      }
      case 2:
      {
        stroke.setMidiValues(player - 1, CONTROLLER_TYPES.CONTROL_CHANGE.type, 75, 0x05); // turn off LED "Normal"
        sendMidiOut(stroke);
        stroke.setMidiValues(player - 1, CONTROLLER_TYPES.CONTROL_CHANGE.type, 74, 0x06); // turn on LED "Scratch"
        sendMidiOut(stroke);
        break;
      }
    }
  }

  private void actionSwitchSingleTracks()
  {
    actionSwitchSwingleTracks = new MidiAction()
    {
      public void actionPerformed(MidiStroke ms, int player)
      {
        // Toggles the deck's single-tracks button on every incoming message, without checking
        // data2.
        SoundPlayer p = DualPlayerController.getInstance().getPlayer(player);
        PlaylistPanel plp = p.controller;
        PlayerItemListener btn = plp.singleTracksToggle;
        btn.toggle();
      }
    };
    am.put(AmericanAudioRadius1000_MidiActions.ACTION_SP_SWITCH_SINGLE_TRACK, actionSwitchSwingleTracks);
  }

  @Override
  protected void _loadCuePoint()
  {
    // The six actions map cue buttons 1 to 6 onto zero-based cue indices 0 to 5. Each one fires on
    // every message, without a data2 check.
    MidiAction action = new MidiAction()
    {
      public void actionPerformed(MidiStroke ms, int player)
      {
        _loadOrSaveCuePoint(player,0);
      }
    };
    am.put(AmericanAudioRadius1000_MidiActions.ACTION_SP_LOAD_CUEPOINT_1, action);
    MidiAction action1 = new MidiAction()
    {
      public void actionPerformed(MidiStroke ms, int player)
      {
        _loadOrSaveCuePoint(player,1);
      }
    };
    am.put(AmericanAudioRadius1000_MidiActions.ACTION_SP_LOAD_CUEPOINT_2, action1);
    MidiAction action2 = new MidiAction()
    {
      public void actionPerformed(MidiStroke ms, int player)
      {
        _loadOrSaveCuePoint(player,2);
      }
    };
    am.put(AmericanAudioRadius1000_MidiActions.ACTION_SP_LOAD_CUEPOINT_3, action2);
    MidiAction action3 = new MidiAction()
    {
      public void actionPerformed(MidiStroke ms, int player)
      {
        _loadOrSaveCuePoint(player,3);
      }
    };
    am.put(AmericanAudioRadius1000_MidiActions.ACTION_SP_LOAD_CUEPOINT_4, action3);
    MidiAction action4 = new MidiAction()
    {
      public void actionPerformed(MidiStroke ms, int player)
      {
        _loadOrSaveCuePoint(player,4);
      }
    };
    am.put(AmericanAudioRadius1000_MidiActions.ACTION_SP_LOAD_CUEPOINT_5, action4);
    MidiAction action5 = new MidiAction()
    {
      public void actionPerformed(MidiStroke ms, int player)
      {
        _loadOrSaveCuePoint(player,5);
      }
    };
    am.put(AmericanAudioRadius1000_MidiActions.ACTION_SP_LOAD_CUEPOINT_6, action5);
  }

  private void _loadOrSaveCuePoint(int player, int cueIndex)
  {
    SoundPlayer p = DualPlayerController.getInstance().getPlayer(player);
    // In cue-save mode the press stores a cue at this index and leaves save mode, so saving
    // happens once and the next press loads the cue instead.
    if (SystemPreferences.getInstance().sp_isCueSaveModeEnabled(player))
    {
      p.addCuePoint(cueIndex);
      SystemPreferences.getInstance().sp_setCueSaveModeEnabled(player, false);
      return;
    }
    p.loadCuePoint(cueIndex, false);

  }

  public void showCuePointsForActualSoundFile(int player)
  {
    // All five keys are darkened first, so keys belonging to a previously loaded file do not stay
    // lit.
    enableFunctionKeyLED(player,  1,  false, false);
    enableFunctionKeyLED(player, 2, false,  false);
    enableFunctionKeyLED(player, 3, false,  false);
    enableFunctionKeyLED(player, 4, false,  false);
    enableFunctionKeyLED(player, 5, false,  false);

    SoundPlayer player2 = getSoundPlayerPanel(player);
    KaraokeSinger song = player2.currentFile;
    // With no file loaded, the keys stay dark.
    if(song == null)
    {
      return;
    }

    FileArchive fa = FileArchive.getInstance();
    HashMap<Integer, ?> cuePoints = fa.lazyLoadCuePoints(song);

    if(cuePoints != null)
    {
      Set<Integer> keys = cuePoints.keySet();
      // Cue index k lights key k + 1 in green. For example, cue 0 lights key 1 at 0x11, and cue 4
      // lights key 5 at 0x11 + 8 = 0x19.
      for(Integer key : keys)
      {
        enableFunctionKeyLED(player, key+1, true,  false);
      }
    }
  }

  protected void _enableCueSaveMode()
  {
    MidiAction action = new MidiAction()
    {
      public void actionPerformed(MidiStroke ms, int player)
      {
        int data2 = ms.getData2();
        // Each press above center flips the deck's cue-save mode; the memo LED follows through
        // preferenceChange.
        if (data2 > data2CenterValue)
        {
          SystemPreferences.getInstance().sp_setCueSaveModeEnabled(player, !SystemPreferences.getInstance().sp_isCueSaveModeEnabled(player));
        }

      }
    };
    put(UMMidiActions.ACTION_SP_ENABLE_CUE_SAVE_MODE, action);
  }

  @Override
  protected void _pitch()
  {
    // Registers under the same key as actionPitchFader, with the same behaviour: the fader's data2
    // is applied on the Swing thread.
    put(UMMidiActions.ACTION_SP_PITCH_FADER, new MidiAction()
    {
      public void actionPerformed(final MidiStroke ms, final int playerID)
      {
        javax.swing.SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            SoundPlayer player = getSoundPlayerPanel(playerID);
            player.pitchControl.setFromMidiRange(ms.getData2(),63);
          }
        });
      }
    });
  }

  /**
   * Switch the Pitch Range to one of 4%,8%, 16% and 100%
   */
  protected void _switchPitchRange()
  {
    MidiAction action = new MidiAction()
    {
      public void actionPerformed(MidiStroke ms,int player)
      {
        // A full value of 127 advances the range: 4 goes to 8, 8 to 16, 16 to 100, and 100 or
        // above back to 4. For example, a range of 10 becomes 16.
        if (ms.getData2() == 127)
        {
          int oldRange = SystemPreferences.getInstance().getPitchRange(player);
          int newRange = 4;
          if (oldRange >= 4 && oldRange < 8)   newRange = 8;
          else if (oldRange < 16) newRange = 16;
          else if (oldRange < 100) newRange = 100;

          PitchConfigPanel configPanel = PitchConfigPanel.getInstanceForIndex(player);
          // The new range goes through the deck's PitchConfigPanel rather than straight into
          // preferences.
          configPanel.setRange(newRange, true);
        }
      }
    };
    put(AmericanAudioRadius1000_MidiActions.ACTION_SP_PITCH_RANGE, action);
  }

  private void actionEnableFATreeMode()
  {
    MidiAction action = new MidiAction()
    {
      public void actionPerformed(MidiStroke ms,int player)
      {
        int data2 = ms.getData2();
        // Every message sets the mode: above center enables tree mode, and center or below
        // disables it, so the state follows the last value received.
        prefs.setEnableFATreeMode(data2 > data2CenterValue);
      }
    };
    am.put(AmericanAudioRadius1000_MidiActions.ACTION_FA_ENABLE_TREE_MODE, action);
  }

  private void actionSwitchTreeTableMode()
  {
    MidiAction action = new MidiAction()
    {
      public void actionPerformed(MidiStroke ms,int player)
      {
        int data2 = ms.getData2();
        if(data2 > data2CenterValue)
        {
          // Toggles on presses above center, then moves focus to whichever view is now active.
          prefs.setEnableFATreeMode(!prefs.isEnableFATreeMode());
          if(prefs.isEnableFATreeMode())
          {
            FileArchiveGroupTree tree = FileArchivePanel.getInstance().getFileArchiveGroupsTree();
            ControlFocusPolicy.getInstance().focusComponent(tree);
          } else
          {
            FileArchiveTable faTable = FileArchivePanel.getInstance().getFileArchiveTable();
            ControlFocusPolicy.getInstance().focusComponent(faTable);
          }
        }
      }
    };
    am.put(AmericanAudioRadius1000_MidiActions.ACTION_FA_SWITCH_TREE_TABLE_MODE, action);
  }

  /**
   * The callback for ACTION_FA_LOAD_SELECTED_PLAYLIST_FILE
   */
  private void actionFALoadSelectedFileInPlayer()
  {
    MidiAction action = new MidiAction()
    {
      public void actionPerformed(MidiStroke ms, final int playerID)
      {
        int data2 = ms.getData2();
        if(data2 > data2CenterValue)
        {
          // In tree mode the press expands or collapses the selected group instead of loading
          // files.
          if(prefs.isEnableFATreeMode())
          {
            openOrCloseSelectedFileArchiveGroup();
          } else
          {
            javax.swing.SwingUtilities.invokeLater(new Runnable()
            {
              public void run()
              {
                FileArchivePanel.getInstance().loadSelectedFilesIntoPlayer(playerID);
              }
            });
          }
        }
      }
    };
    am.put(AmericanAudioRadius1000_MidiActions.ACTION_FA_LOAD_SELECTED_PLAYLIST_FILE, action);
  }

  private void actionAddSelectedFilesFromFAToPlaylist()
  {
    MidiAction action = new MidiAction()
    {
      public void actionPerformed(MidiStroke ms, final int playerID)
      {
        // Runs on every message, on the Swing thread, for the deck that sent it.
        javax.swing.SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            FileArchivePanel.getInstance().addSelectedFilesToPlaylist(playerID);
          }
        });
      }
    };
    put(UMMidiActions.ACTION_FA_ADD_TO_PLAYLIST, action);
  }

  private void actionOpenOrCloseFAGroupInTree()
  {
    MidiAction action = new MidiAction()
    {
      public void actionPerformed(MidiStroke ms, int parameter)
      {
        // The parameter is ignored; every message toggles the selected group in the file-archive
        // tree.
        openOrCloseSelectedFileArchiveGroup();
      }
    };
    am.put(UMMidiActions.ACTION_FA_OPEN_OR_CLOSE_SELECTED_GROUP, action);
  }

  private void enableContinuesLED(int player, boolean enable)
  {
    MidiStroke stroke = new MidiStroke();
    // This LED uses 77 to light and 78 to darken, a different pair from the 74/75 used by the
    // function-key and effect LEDs. It is addressed by 0x04.
    int data2 = 77;
    if (!enable)
    {
      // light off
      data2 = 78;
    }
    stroke.setMidiValues(player - 1, CONTROLLER_TYPES.CONTROL_CHANGE.type, data2, 0x04);
    sendMidiOut(stroke);
  }

  private void enableKeyAdjLED(int player, boolean enable)
  {
    MidiStroke stroke = new MidiStroke();
    int data2 = 77;
    if (!enable)
    {
      // light off
      data2 = 78;
    }
    // Same 77/78 scheme, for the LED addressed by 0x14.
    stroke.setMidiValues(player - 1, CONTROLLER_TYPES.CONTROL_CHANGE.type, data2, 0x14);  // set dirty data2 field for key adj in fact its a rotary knob
    sendMidiOut(stroke);
  }

  private void enableSingleLED(int player, boolean enable)
  {
    MidiStroke stroke = new MidiStroke();
    int data2=77;
    if (!enable)
    {
      // light off
      data2 = 78;
    }
    // Same 77/78 scheme, for the LED addressed by 0x05. showSingleTracksStateInDisplay always sets
    // it opposite to the continuous LED.
    stroke.setMidiValues(player - 1, CONTROLLER_TYPES.CONTROL_CHANGE.type, data2, 0x05);
    sendMidiOut(stroke);
  }

  public void showGoodbyDisplay()
  {
    // Leaves every LED that cleanupDisplay addresses dark, on both channels.
    cleanupDisplay();
  }

  private void cleanupDisplay()
  {
    MidiStroke stroke = new MidiStroke();

    // Sends 0x00 for each value from 1 to 0x41 on channels 0 and 1, which is 65 × 2 = 130
    // messages.
    for (int channel = 0; channel <= 1; channel++)
    {
      for (int i = 1; i <= 0x41; i++)
      {
        stroke.setMidiValues(channel, CONTROLLER_TYPES.NOTE_ON.type, i, 0x00);  // clean all
        this.sendMidiOut(stroke);
      }
    }
  }

  public void showWelcomeDisplay()
  {
    cleanupDisplay();
    MidiStroke stroke = new MidiStroke();
    for (int channel = 0; channel <= 1; channel++)
    {
      // After the clear, three fixed buttons are lit on both channels.
      stroke.setMidiValues(channel,CONTROLLER_TYPES.NOTE_ON.type,0x19,0x7F);   // Flange button
      this.sendMidiOut(stroke);
      stroke.setMidiValues(channel,CONTROLLER_TYPES.NOTE_ON.type,0x1F,0x7F);
      this.sendMidiOut(stroke);
      stroke.setMidiValues(channel,CONTROLLER_TYPES.NOTE_ON.type,1,0x7F);
      this.sendMidiOut(stroke);
    }

    // re-apply the current settings so the listeners light the matching LEDs
    for(int player : new int[]{1,2})
    {
      int range = SystemPreferences.getInstance().getPitchRange(player);
      SystemPreferences.getInstance().setPitchRange(player,range);
    }

    // Reads the vinyl mode and writes it back unchanged, so that both scratch LEDs are lit from
    // the current mode.
    boolean vinyl = SystemPreferences.getInstance().isVinylMode();
    SystemPreferences.getInstance().setVinylMode(vinyl);
  }
}
