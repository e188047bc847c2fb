/*
 * Turns incoming MIDI controller messages into actions on two decks, the mixer, the playlists and
 * the file archive, and mirrors application state back to the controller by sending control-change
 * messages for LEDs and by driving the shared LCD_HC display. The constructor stores GUI
 * references, subscribes to preference changes, creates the pitch timer, attaches listeners to
 * each deck's controls (initListeners) and then lights the whole console (initConsoleButtons).
 * When createDefaultActions runs, each action is registered as a MidiAction under an action key;
 * an action receives the stroke and a 1-based player id, and deck N talks on MIDI channel N-1.
 * Several actions look up and call other registered actions at event time, and two per-deck lock
 * arrays plus java.util.Timer instances implement 500 ms long-press buttons.
 */
package com.solvato.midi.bome;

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

import solvato.ObservableButton;
import solvato.ButtonListener;
import solvato.ButtonState;
import solvato.SwingInvoker;
import solvato.SystemInfo;
import solvato.SearchListener;
import solvato.NativePlayer;
import solvato.LoopInButton;
import solvato.LoopOutButton;
import solvato.PitchSwitch;
import solvato.PlayerEvent;
import solvato.KaraokeSinger;
import solvato.PlayListTable;
import solvato.PitchSlider;
import solvato.SoundPlayer;
import solvato.PlayerItemListener;
import solvato.TextChangeListener;
import solvato.FileArchiveGroupTree;
import solvato.FileArchiveTable;
import solvato.MainMixerPanel;
import solvato.MasterEffectsPanel;
import solvato.FadingControlPanel;
import solvato.FaderControl;
import solvato.FxCutoffKnob;
import solvato.FlangerKnob;
import solvato.ResonanceKnob;

/**
 * Holds one controller's mapping: stroke constants for LED feedback, per-deck focus and lock
 * state, and the MidiAction factories registered from createDefaultActions.
 */
public class ActionMap_BomeMidiTranslater extends UMMidiActionMap {
	
	/* Button Codes */
	public static final MidiStroke mo_pitchbend_down_p1				= new MidiStroke(1,0, UMMidiInputMap_AC.MIDI_CC	, 56);
	/**
	 * Deck 1 strokes are built with the pair 1,0 and deck 2 strokes with 2,1, the same pattern
	 * every LED method follows with deck and deck-1.
	 */
	public static final MidiStroke mo_pitchbend_up_p1				= new MidiStroke(1,0, UMMidiInputMap_AC.MIDI_CC	, 57);
	public static final MidiStroke mo_pitchbend_down_p2				= new MidiStroke(2,1, UMMidiInputMap_AC.MIDI_CC	, 72);
	public static final MidiStroke mo_pitchbend_up2				    = new MidiStroke(2,1, UMMidiInputMap_AC.MIDI_CC	, 73);
	
	/**
	 * Loop-in LED strokes; listeners pass them through sendMidiOut(stroke, on), which rewrites
	 * their data1 to 74 or 75 on every send.
	 */
	public static final MidiStroke mo_loop_in_p1					= new MidiStroke(1,0, UMMidiInputMap_AC.MIDI_NOTE_ON, 37);
	public static final MidiStroke mo_loop_in_p2					= new MidiStroke(2,1, UMMidiInputMap_AC.MIDI_NOTE_ON, 37);
	
	/**
	 * This instance is mutated in place by sendMidiOut(stroke, on), so the 74 given here only
	 * lasts until the first cue state change is sent.
	 */
	public MidiStroke mo_p2_cue										= new MidiStroke(2,1, UMMidiInputMap_AC.MIDI_CC, 74,38);
	public static final MidiStroke mo_p1_sync					    = new MidiStroke(1,0, UMMidiInputMap_AC.MIDI_NOTE_ON, 55);
	public static final MidiStroke mo_p2_sync					    = new MidiStroke(2,1, UMMidiInputMap_AC.MIDI_NOTE_ON, 66);
	
	public static final MidiStroke mo_p1_key						= new MidiStroke(1,0, UMMidiInputMap_AC.MIDI_NOTE_ON, 54);
	public static final MidiStroke mo_p2_key						= new MidiStroke(2,1, UMMidiInputMap_AC.MIDI_NOTE_ON, 65);

	/**
	 * The 74/75 pair here matches enableKnobLED, which builds the same on and off messages
	 * dynamically.
	 */
	public static final MidiStroke mo_p1_knob_on					= new MidiStroke(1,0, UMMidiInputMap_AC.MIDI_CC, 74,30);
	public static final MidiStroke mo_p1_knob_off					= new MidiStroke(2,1, UMMidiInputMap_AC.MIDI_CC, 75,30);
	public static final MidiStroke mo_p2_knob_on					= new MidiStroke(1,0, UMMidiInputMap_AC.MIDI_CC, 74,30);
	public static final MidiStroke mo_p2_knob_off					= new MidiStroke(2,1, UMMidiInputMap_AC.MIDI_CC, 75,30);
	
	/* LED States*/
	public static final int STATE_OFF = 0;
	
	/* Button Modes */
	public static final int BUTTON_MODE_GREEN 					= 1; 
	public static final int BUTTON_MODE_ORANGE 					= 2;

	public boolean isBreaking;
	/**
	 * Period in milliseconds passed to java.util.Timer.schedule in startTimeTimer, so the LCD time
	 * is refreshed ten times a second while a deck runs.
	 */
	public static final int lcdTimeRefreshDelay					= 100;

	public static long continuousfireThreshold						= 2000;
	
	protected long lastTime;
	
	/**
	 * Like the cue strokes, play strokes are shared, mutable instances whose data1 is flipped
	 * between 74 and 75 each time the play button changes state.
	 */
	protected MidiStroke mo_p1_play									= new MidiStroke(1,0, UMMidiInputMap_AC.MIDI_CC, 74,39);
	protected MidiStroke mo_p2_play									= new MidiStroke(2,1, UMMidiInputMap_AC.MIDI_CC, 74,39);
	protected MidiStroke mo_p1_cue									= new MidiStroke(1,0, UMMidiInputMap_AC.MIDI_CC, 74,38);
	/**
	 * Pause strokes keep their constructed data1 because the PAUSE branch sends them through the
	 * one-argument sendMidiOut.
	 */
	protected MidiStroke mo_p1_pause								= new MidiStroke(1,0, UMMidiInputMap_AC.MIDI_CC, 76,39);
	protected MidiStroke mo_p2_pause								= new MidiStroke(2,1, UMMidiInputMap_AC.MIDI_CC, 76,39);

	protected boolean oldJogwheelDirectionForward;

	/**
	 * Controller preferences; the constructor's listener turns changes of knob, function-key and
	 * jog mode keys into LED updates, so setters called from actions light the console indirectly.
	 */
	protected MidiPreferences_BomeMidiTranslater prefs;
	protected FaderControl potiMonLeft;
	protected FaderControl potiMonRight;

	/**
	 * Index player-1; set when the 500 ms knob long-press task has already run, so the following
	 * note-off skips the short-press action and only clears the flag.
	 */
	private boolean[] lastKnobClick;
	
	/**
	 * Index player-1; set by the pitch button's 500 ms task so its note-off does not also switch
	 * pitch/time.
	 */
	private boolean[] spPitchTimeRangeLock;             
	/**
	 * Index player-1; set by the time button's 500 ms task so its note-off does not also switch
	 * the time mode.
	 */
	private boolean[] spTimeButtonLock;
	
	
	private LoopInButton b_loopIn1;
	private LoopInButton b_loopIn2;
	private LoopOutButton b_loopOut1;
	private LoopOutButton b_loopOut2;
	private PitchSwitch b_pitchSwitch1;
	private PitchSwitch b_pitchSwitch2;
	/**
	 * Shared display singleton; it is given this map's receiver in the constructor and detached in
	 * close.
	 */
	private LCD_HC lcd_hc;

	/**
	 * The send knob each deck's effect encoder adjusts in _controlFX; replaced by the three
	 * setFocusTo... actions and read by refreshEffectLEDs to pick the lit LED.
	 */
	private FaderControl focusedEffectPoti1;
	private FaderControl focusedEffectPoti2;
	
	/**
	 * The on/off control toggled by _turnOnOffEffects; it always changes together with the
	 * matching focused knob.
	 */
	private PlayerItemListener focusedEffectOnOffButton1;
	private PlayerItemListener focusedEffectOnOffButton2;

	/**
	 * Recreated on every startTimeTimer call because a cancelled java.util.Timer cannot schedule
	 * again.
	 */
	private Timer displayTimeTimer1;
	private Timer displayTimeTimer2;
	
	/**
	 * Only jogwheelForPitching2 reads and updates this timestamp.
	 */
	private long lastPitchTime;

	/**
	 * Upper clamp for the time gap in jogwheelForPitching2; a gap this large or larger makes the
	 * speed term zero.
	 */
	private long jogwheelPitchingMaxSpeed = 5000;

	private javax.swing.Timer rangeButtonTimer;
	private boolean rangeButtomTimerActive = false;
	private boolean rangeButtomTimerInterrupted = false;

	private PitchSlider f_pitch1;

	private PitchSlider f_pitch2;
	private MidiAction actionShowBPMInDisplay;
	private MidiAction actionSwitchSwingleTracks;
	
	private MidiAction actionJogwheelPressed;
	/**
	 * One-shot timer for a knob long press in file-archive mode; a new instance is created on
	 * every note-on and cancelled on note-off.
	 */
	private Timer faLoadSelectedPlayListFileTimer;

	/**
	 * One-shot timer for the pitch button long press, replaced on every note-on.
	 */
	private Timer spPitchTimeRangeTimer;
	private Timer spTimeButtonTimer;

	private TimerTask showTimeInDisplayTask1;
	private TimerTask showTimeInDisplayTask2;

	/**
	 * The task currently scheduled on displayTimeTimer1, cancelled before a new one is created.
	 */
	private TimerTask lastTimeTimerTask1;

	private TimerTask lastTimeTimerTask2;

	/**
	 * Order matters: initListeners assigns the button fields that initConsoleButtons notifies, and
	 * the LCD receiver must be set before the welcome display is sent. initConsoleButtons sleeps
	 * one second, so construction blocks the calling thread for at least that long.
	 */
	public ActionMap_BomeMidiTranslater(Receiver receiver, int inputOutputNumber) {
		super(receiver, inputOutputNumber);
		

		// Initial focus is send knob D with the filter control, the same pair setFocusToFlanger
		// chooses, so encoder and LEDs start consistent.
		focusedEffectPoti1 = MainMixerPanel.getInstance().leftMixer.getSendKnobD();
		focusedEffectPoti2 = MainMixerPanel.getInstance().rightMixer.getSendKnobD();
		focusedEffectOnOffButton1 = MainMixerPanel.getInstance().leftMixer.getFilterControl();
		focusedEffectOnOffButton2 = MainMixerPanel.getInstance().rightMixer.getFilterControl();

		
		jogwheelPitchingMaxSpeed = 5000;
		rangeButtomTimerActive = false;
		rangeButtomTimerInterrupted = false;
		lcd_hc = LCD_HC.getInstance();
		// The display sends its own messages, so it needs the same receiver this map writes LED
		// strokes to.
		lcd_hc.setReceiver(receiver);
		
		// Both lock and click arrays have one slot per deck, indexed by player id minus one.
		lastKnobClick = new boolean[]{false,false};
		spPitchTimeRangeLock = new boolean[]{false,false};
		spTimeButtonLock = new boolean[]{false,false};
		// Actions treat data2 above 63 as press or forward; e.g. a note-on with 127 passes, a
		// release with 0 does not, and 63 itself counts as released.
		data2CenterValue = 63;

		// Speed scale used by jogwheelForPitching2 and jogwheelForPitching_: at most this many
		// pitch steps are added on top of the base offset.
		jogwheelPitchingSpeedOffset = 5;
		// jogwheelForFrameSearching sums encoder distance and starts one search step each time the
		// sum reaches this value.
		jogwheelSensityFrameSearching	= 200;
		
		prefs 			= MidiPreferences_BomeMidiTranslater.getInstance();
		
		// Each key ends in the deck number; the first matching key refreshes that deck's LEDs and
		// returns, and other keys are ignored.
		prefs.addPreferencesChangeListener(new PreferenceChangeListener() {
			@Override
			public void preferenceChange(PreferenceChangeEvent evt) {
				String key = evt.getKey();
				if(key.equals("knob_mode.1")) {
					showKnobMode(1);return;
				}
				if(key.equals("knob_mode.2")) {
					showKnobMode(2);return;
				}
				
				if(key.equals("function_keys_mode.1")) {
					showFunctionKeysMode(1);return;
				}
				if(key.equals("function_keys_mode.2")) {
					showFunctionKeysMode(2);return;
				}
				if(key.equals("jogmode.1")) {
					showJogMode(1);return;
				}
				if(key.equals("jogmode.2")) {
					showJogMode(2);return;
				}
			}
		});
		
		// createPitchTimer runs before initListeners and initConsoleButtons so the pitch timers
		// exist before any jogwheel action can index pitchTimer.
		createPitchTimer();
		initListeners();
		initConsoleButtons();
	}


	/**
	 * Knob mode 1 lights only the playlist button LED, mode 2 only the knob LED, mode 0 both; any
	 * other stored value sends nothing. These match actionKnob, which routes mode 0 to
	 * file-archive scroll, 1 to playlist scroll and 2 to effect control.
	 */
	private void showKnobMode(int player) {
		if(player==1) {
			switch(prefs.getKnobMode(1)) {
			case 1:
				enablePlayListButtonLED(1, true);
				enableKnobLED(1, false);
				break;
			case 2:
				enableKnobLED(1, true);
				enablePlayListButtonLED(1, false);
				break;
			case 0:
				enableKnobLED(1, true);
				enablePlayListButtonLED(1, true);
				break;
			}
		}
		else if(player==2) {
			switch(prefs.getKnobMode(2)) {
			case 1:
				enablePlayListButtonLED(2, true);
				enableKnobLED(2, false);
				break;
			case 2:
				enableKnobLED(2, true);
				enablePlayListButtonLED(2, false);
				break;
			case 0:
				enableKnobLED(2, true);
				enablePlayListButtonLED(2, true);
				break;
			}
		}
	}

	/**
	 * Builds a control change on channel deck-1 with data1 74 to switch on or 75 to switch off;
	 * data2 stays 30 for this LED.
	 */
	private void enableKnobLED(int deck, boolean enable) {
		MidiStroke ms = new MidiStroke();
		int data1 = enable ? 74 : 75;
		ms.setMidiValues(deck-1, CONTROLLER_TYPES.CONTROL_CHANGE.type, data1, 30);
		sendMidiOut(ms);
	}

	/**
	 * Same 74/75 on/off scheme as enableKnobLED, with data2 fixed at 2.
	 */
	private void enablePlayListButtonLED(int deck, boolean enable) {
		MidiStroke ms = new MidiStroke();
		if(enable) 	ms.setMidiValues(deck-1, CONTROLLER_TYPES.CONTROL_CHANGE.type, 74, 2);
		else 		ms.setMidiValues(deck-1, CONTROLLER_TYPES.CONTROL_CHANGE.type, 75, 2);
		sendMidiOut(ms);
	}


	/**
	 * Runs both directly and every 100 ms on a display timer thread. In time mode 1 it shows
	 * remaining time, otherwise elapsed; e.g. end time 180000 and position 60000 gives 120000. A
	 * result of zero or less is not sent, so the LCD keeps its last value.
	 */
	public void showTimeInDisplay(int deck) {
		NativePlayer soundPlayer = getSoundPlayerPanel(deck).player;
		int timeMode = prefs.getTimeMode(deck)==1 ? 1 : 0;
		long lc = soundPlayer.getPlaybackPosition();
		long result = -1;
		if(timeMode==1) {
			// An end time of -1, or no current file, falls back to the full file length before
			// subtracting the position.
			result = getSoundPlayerPanel(deck).currentFile!=null ? getSoundPlayerPanel(deck).currentFile.getEndTime() : -1;
			if(result==-1) {
				result = soundPlayer.getFileLength();
			}
			result = result - lc;
		} else result = lc;
		if(result>0) {
			lcd_hc.setTime(deck, result);
		}
	}

	/**
	 * Attaches one listener per deck control so every GUI state change is echoed to the matching
	 * LED; it also stores the button fields that initConsoleButtons later re-notifies.
	 */
	@Override
	protected void initListeners() {
		SoundPlayer sp1= getSoundPlayerPanel1();
		SoundPlayer sp2 = getSoundPlayerPanel2();
		b_play1 = sp1.playButton;
		b_play1.addObservableButtonListener(new ButtonListener() {
			@Override
			public void buttonModeChanged(ObservableButton source, ButtonState button_mode) {
				// ON and OFF toggle the shared play stroke between 74 and 75, while PAUSE switches
				// to the separate pause stroke instead of touching data1.
				if 		(button_mode.equals(ButtonState.STATE_ON)) 			sendMidiOut(mo_p1_play,true);
				else if (button_mode.equals(ButtonState.STATE_OFF))  		sendMidiOut(mo_p1_play,false);
				else if (button_mode.equals(ButtonState.STATE_PAUSE))  			sendMidiOut(mo_p1_pause);
			}
		});
		
		b_play2 = sp2.playButton;
		b_play2.addObservableButtonListener(new ButtonListener() {
			@Override
			public void buttonModeChanged(ObservableButton source, ButtonState button_mode) {
				if 		(button_mode.equals(ButtonState.STATE_ON)) 			sendMidiOut(mo_p2_play,true);
				else if (button_mode.equals(ButtonState.STATE_OFF))  		sendMidiOut(mo_p2_play,false);
				else if (button_mode.equals(ButtonState.STATE_PAUSE))  			sendMidiOut(mo_p2_pause);
			}
		});
		

		// The deck's stop button drives the cue LED stroke.
		b_cue1 = sp1.stopButton;
		b_cue1.addObservableButtonListener(new ButtonListener() {
			@Override
			public void buttonModeChanged(ObservableButton source, ButtonState button_mode) {
				sendMidiOut(mo_p1_cue,button_mode.equals(ButtonState.STATE_ON));	
			}
		});
		
		b_cue2 = sp2.stopButton;
		b_cue2.addObservableButtonListener(new ButtonListener() {
			@Override
			public void buttonModeChanged(ObservableButton source, ButtonState button_mode) {
				sendMidiOut(mo_p2_cue,button_mode.equals(ButtonState.STATE_ON));
			}
		});
		
		
		b_loopIn1 = sp1.loopInButton;
		b_loopIn1.addObservableButtonListener(new ButtonListener() {
			@Override
			public void buttonModeChanged(ObservableButton source, ButtonState button_mode) {
				sendMidiOut(mo_loop_in_p1,button_mode.equals(ButtonState.STATE_ON));
			}
		});
		
		b_loopIn2 = sp2.loopInButton;
		b_loopIn2.addObservableButtonListener(new ButtonListener() {
			@Override
			public void buttonModeChanged(ObservableButton source, ButtonState button_mode) {
				sendMidiOut(mo_loop_in_p2,button_mode.equals(ButtonState.STATE_ON));
			}
		});
		
		
		channelMixerPart1 = MainMixerPanel.getInstance().leftMixer;
		channelMixerPart2 = MainMixerPanel.getInstance().rightMixer;
		
		
		// The sync mode switch drives the key LED, so _switchPitchTime, which clicks this switch,
		// updates the LED through this listener.
		b_pitchSwitch1 = sp1.syncMode;
		b_pitchSwitch1.addObservableButtonListener(new ButtonListener() {
			@Override
			public void buttonModeChanged(ObservableButton source, ButtonState button_mode) {
				sendMidiOut(mo_p1_key,button_mode.equals(ButtonState.STATE_ON));
			}
		});
		b_pitchSwitch2 = sp2.syncMode;
		b_pitchSwitch2.addObservableButtonListener(new ButtonListener() {
			@Override
			public void buttonModeChanged(ObservableButton source, ButtonState button_mode) {
				sendMidiOut(mo_p2_key,button_mode.equals(ButtonState.STATE_ON));
			}
		});
		
		// In BPM display mode pitch changes are not shown; the track display listener below
		// updates the LCD instead.
		f_pitch1 = getSoundPlayerPanel1().pitchControl;
		f_pitch1.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				if(!prefs.isShowBPMInDisplay()) {
					showPitchInLCD(1,f_pitch1.getDoubleValue());
				}
			}
		});

		f_pitch2 = getSoundPlayerPanel2().pitchControl;
		f_pitch2.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				if(!prefs.isShowBPMInDisplay()) {
					showPitchInLCD(2,f_pitch2.getDoubleValue());
				}
			}
		});

		// Refreshes the BPM only while BPM display is on; the text itself is ignored and the value
		// is read from trackDisplay.
		sp1.trackDisplay.setOptions(new TextChangeListener() {
			@Override
			public void textChanged(String text) {
				if(prefs.isShowBPMInDisplay()) {
					showBPMInLCD(1);
				}
			}});
		sp2.trackDisplay.setOptions(new TextChangeListener() {
			@Override
			public void textChanged(String text) {
				if(prefs.isShowBPMInDisplay()) {
					showBPMInLCD(2);
				}
			}});
		
		
		// Automix only drives the A1 LED of deck 1.
		FadingControlPanel.getInstance().getAutomix().addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				enableA1LED(1, e.getStateChange()==ItemEvent.SELECTED);
			}});
		
		// oldPosition lets only changed percentages reach the LCD; the comparison is on the
		// double, so 42.3 then 42.6 still sends 42 twice because the cast truncates.
		sp1.progressSlider.addChangeListener(new ChangeListener() {
			public double oldPosition = 0d;
			@Override
			public void stateChanged(ChangeEvent e) {
				double newPosition = sp1.progressSlider.getPositionPercent();
				if(newPosition!=oldPosition) {
					LCD_HC.getInstance().setLCDPosition(1, (int) newPosition);
				}
				oldPosition = newPosition;
			}});

		sp2.progressSlider.addChangeListener(new ChangeListener() {
			public double oldPosition = 0d;
			@Override
			public void stateChanged(ChangeEvent e) {
				double newPosition = sp2.progressSlider.getPositionPercent();
				if(newPosition!=oldPosition) {
					LCD_HC.getInstance().setLCDPosition(2, (int) newPosition);
				}
				oldPosition = newPosition;
			}});

	}
	
	/**
	 * Mutates the passed stroke's data1 to 74 or 75 before sending, so shared stroke fields carry
	 * the last state. Nothing is sent without a receiver or after MIDI cleanup, and send failures
	 * are only logged.
	 */
	@Override
	protected void sendMidiOut(MidiStroke stroke, boolean on) {
		if (receiver==null || MidiControllerOldWay.isCleanUped()) return;
		if(on) stroke.setData1(74);
		else stroke.setData1(75);
		try {
			receiver.send(stroke.getShortMessage(), getNextTimeStamp());
		} catch (Exception ex) {
			logger.log(Level.WARNING,"",ex);
		}
	}


	public void showPitchInLCD(int deck, double pitch) {
		LCD_HC.getInstance().setLCDPitch(deck, pitch);
	}

	/**
	 * The BPM comes from the deck's track display value, not from the player.
	 */
	public void showBPMInLCD(int deck) {
		double bpm = getSoundPlayerPanel(deck).trackDisplay.getValue();
		LCD_HC.getInstance().setLCDBPM(deck, bpm);
	}

	/**
	 * Same 74/75 scheme, data2 fixed at 36.
	 */
	private void enableA1LED(int deck, boolean enable) {
		MidiStroke ms = new MidiStroke();
		int data1 = enable ? 74 : 75;
		ms.setMidiValues(deck-1, CONTROLLER_TYPES.CONTROL_CHANGE.type, data1, 36);
		sendMidiOut(ms);
	}
	
	/**
	 * data2 is 17+2(k-1) for a plain key and 18+2(k-1) with shift; e.g. key 1 gives 17 or 18 and
	 * key 5 gives 25 or 26.
	 */
	private void enableFunctionKeyLED(int deck, int keyNumber, boolean on, boolean shiftKey) {
		MidiStroke ms = new MidiStroke();
		int data1 = on ? 74 : 75;
		int data2;
		if(shiftKey)
			data2 = 18+(2*(keyNumber-1));
		else
			data2 = 17+(2*(keyNumber-1));
		ms.setMidiValues(deck-1, CONTROLLER_TYPES.CONTROL_CHANGE.type, data1, data2);
		sendMidiOut(ms);
	}

	/**
	 * Same 74/75 scheme, data2 fixed at 8.
	 */
	private void enablePitchKey(int deck, boolean on) {
		MidiStroke ms = new MidiStroke();
		int data1 = on ? 74 : 75;
		int data2 = 8;
		ms.setMidiValues(deck-1, CONTROLLER_TYPES.CONTROL_CHANGE.type, data1, data2);
		sendMidiOut(ms);
	}
	
	/**
	 * Same 74/75 scheme, data2 fixed at 4.
	 */
	private void enablePitchBendKey(int deck, boolean on) {
		MidiStroke ms = new MidiStroke();
		int data1 = on ? 74 : 75;
		int data2 = 4;
		ms.setMidiValues(deck-1, CONTROLLER_TYPES.CONTROL_CHANGE.type, data1, data2);
		sendMidiOut(ms);
	}

	/**
	 * Shows the welcome screen for one second, then re-notifies every button listener so each LED
	 * matches the current GUI state, and pushes each mode to LEDs and LCD. An interrupt during the
	 * sleep is logged and setup continues.
	 */
	@Override
	public void initConsoleButtons() {
		try {
			showWelcomeDisplay();
			Thread.sleep(1000);
		} catch (InterruptedException ex) {
			logger.log(Level.WARNING,"",ex);
		}
		logger.info("initMidiChoice Console Button Lights");
		b_loopIn1.notifyObservableButtonListeners();
		b_loopIn2.notifyObservableButtonListeners();
		
		b_play1.notifyObservableButtonListeners();
		b_play2.notifyObservableButtonListeners();
		b_cue1.notifyObservableButtonListeners();
		b_cue2.notifyObservableButtonListeners();
		
		b_pitchSwitch1.notifyObservableButtonListeners();
		b_pitchSwitch2.notifyObservableButtonListeners();
		showKnobMode(1);
		showKnobMode(2);
		showTimeModeInDisplay(1, prefs.getTimeMode(1));
		showTimeModeInDisplay(2, prefs.getTimeMode(2));
		enableBPMMode(1, prefs.isShowBPMInDisplay());
		enableBPMMode(2, prefs.isShowBPMInDisplay());
		enableKeyAdjLED(1, SystemPreferences.getInstance().sp_getPitchSliderMode(1)==1);
		enableKeyAdjLED(2, SystemPreferences.getInstance().sp_getPitchSliderMode(2)==1);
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
		setFocusToFlanger(1);
		setFocusToFlanger(2);
	}


	/**
	 * Mode 1 lights all five function keys; mode 0 clears them and then lights one per stored cue
	 * point. Other values leave the LEDs as they are.
	 */
	private void showFunctionKeysMode(int deck) {
		int mode = prefs.getFunctionKeysMode(deck);
		if(mode==1) {
			enableFunctionKeyLED(deck, 1, true, false);
			enableFunctionKeyLED(deck, 2, true, false);
			enableFunctionKeyLED(deck, 3, true, false);
			enableFunctionKeyLED(deck, 4, true, false);
			enableFunctionKeyLED(deck, 5, true, false);
		} else if(mode==0) {
				enableFunctionKeyLED(deck, 1, false, false);
				enableFunctionKeyLED(deck, 2, false, false);
				enableFunctionKeyLED(deck, 3, false, false);
				enableFunctionKeyLED(deck, 4, false, false);
				enableFunctionKeyLED(deck, 5, false, false);
				showCuePointsForActualSoundFile(deck);
		}
	}


	/**
	 * Exactly one of the two LEDs is lit: elapsed for mode 0, remaining for any other value.
	 */
	public void showTimeModeInDisplay(int deck, int timeMode) {
		if(timeMode==0) {
			enableElapsedLED(deck, true);
			enableRemainLED(deck, false);
		} else {
			enableRemainLED(deck, true);
			enableElapsedLED(deck, false);
		}
		
	}
	
	/**
	 * Display indicators use the 77/78 pair for on/off rather than 74/75; data2 2 here.
	 */
	public void enableRemainLED(int deck, boolean on) {
		MidiStroke ms = new MidiStroke();
		int data1 = on ? 77 : 78;
		ms.setMidiValues(deck-1, CONTROLLER_TYPES.CONTROL_CHANGE.type, data1, 2);
		sendMidiOut(ms);
	}

	/**
	 * Same 77/78 scheme, data2 3.
	 */
	public void enableElapsedLED(int deck, boolean on) {
		MidiStroke ms = new MidiStroke();
		int data1 = on ? 77 : 78;
		ms.setMidiValues(deck-1, CONTROLLER_TYPES.CONTROL_CHANGE.type, data1, 3);
		sendMidiOut(ms);
	}

	/**
	 * Branches on the stored preference; every shown caller passes that same value as bpm. BPM
	 * mode lights the BPM LED and dot, turns off the pitch dot and shows the BPM; otherwise the
	 * reverse with the pitch value.
	 */
	public void enableBPMMode(int deck, boolean bpm) {
		if(prefs.isShowBPMInDisplay()) {
			enableBPMLED(deck, true);
			enableBPMDot(deck, true);
			enablePitchDot(deck, false);
			showBPMInLCD(deck);
			LCD_HC.getInstance().setPlusMinusChar(deck, 0);
		} else {
			enableBPMLED(deck, false);
			enableBPMDot(deck, false);
			enablePitchDot(deck, true);
			showPitchInLCD(deck);
		}
	}
	
	/**
	 * Same 77/78 scheme, data2 21; driven by the cue save mode preference.
	 */
	private void enableMemoED(int deck, boolean on) {
		MidiStroke ms = new MidiStroke();
		int data1 = on ? 77 : 78;
		ms.setMidiValues(deck-1, CONTROLLER_TYPES.CONTROL_CHANGE.type, data1, 21);
		sendMidiOut(ms);
	}

	/**
	 * Same 77/78 scheme, data2 6.
	 */
	private void enableBPMLED(int deck, boolean on) {
		MidiStroke ms = new MidiStroke();
		int data1 = on ? 77 : 78;
		ms.setMidiValues(deck-1, CONTROLLER_TYPES.CONTROL_CHANGE.type, data1, 6);
		sendMidiOut(ms);
	}
	
	/**
	 * Same 77/78 scheme, data2 10.
	 */
	private void enableBPMDot(int deck, boolean on) {
		MidiStroke ms = new MidiStroke();
		int data1 = on ? 77 : 78;
		ms.setMidiValues(deck-1, CONTROLLER_TYPES.CONTROL_CHANGE.type, data1, 10);
		sendMidiOut(ms);
	}
	
	/**
	 * Same 77/78 scheme, data2 11.
	 */
	private void enablePitchDot(int deck, boolean on) {
		MidiStroke ms = new MidiStroke();
		int data1 = on ? 77 : 78;
		ms.setMidiValues(deck-1, CONTROLLER_TYPES.CONTROL_CHANGE.type, data1, 11);
		sendMidiOut(ms);
	}

	/**
	 * Reads the current slider value so callers without a change event can refresh the pitch
	 * shown.
	 */
	private void showPitchInLCD(int deck) {
		SoundPlayer panel = getSoundPlayerPanel(deck);
		showPitchInLCD(deck, panel.pitchControl.getDoubleValue());
	}

	/**
	 * A track count of -1 leaves the LCD track number untouched; with no current file both text
	 * lines are blanked.
	 */
	public void showTrackAndArtist( int deck) {
		SoundPlayer panel = getSoundPlayerPanel(deck);
		int songTrack = panel.trackDisplay.getCount();
		UMFileArchiveFile song = panel.currentFile;
		if(songTrack!=-1) {
			lcd_hc.setLUMCDTrack(deck, songTrack);
		}
		if(song!=null) {
			lcd_hc.setLCDTextLine1(deck,song.getArtist());
			lcd_hc.setLCDTextLine2(deck,song.getTitle());
		} else {
			lcd_hc.setLCDTextLine1(deck,"");
			lcd_hc.setLCDTextLine2(deck,"");
		}
	}
	
	/**
	 * The deck number comes from the panel index, and startTimeTimer(deck==1, deck==2) touches
	 * only that deck's timer. Types 1 and 2 start the time refresh, 3 stops it, 0 and 14 refresh
	 * text and cue LEDs, 11 refreshes cue LEDs in cue mode, and 18/19 switch position blinking. A
	 * null deck is ignored.
	 */
	@Override
	public void playerStateChanged(PlayerEvent ev) { 
		SoundPlayer panel = ev.deck;
		if(panel==null)return;
			int deck = panel.getIndex();
			switch(ev.type) {
			case 0:
				showTrackAndArtist(deck);
				showTimeInDisplay(deck);
				if(MidiPreferences_BomeMidiTranslater.getInstance().getFunctionKeysMode(deck)==MidiPreferences_BomeMidiTranslater.FUNCTION_KEYS_MODE_CUE_POINTS) {
					showCuePointsForActualSoundFile(deck);
				}
				break;
			case 1:
				startTimeTimer(deck==1, deck==2);		
				break;
			case 2:
				startTimeTimer(deck==1, deck==2);		
				break;
			case 3:
				stopTimeTimer(deck==1, deck==2);		
				break;
			case 11:
				if(MidiPreferences_BomeMidiTranslater.getInstance().getFunctionKeysMode(deck)==MidiPreferences_BomeMidiTranslater.FUNCTION_KEYS_MODE_CUE_POINTS) {
					showCuePointsForActualSoundFile(deck);
				}
				break;
			case 14:		
				showTrackAndArtist(deck);
				lcd_hc.setTime(deck, 0);
				showCuePointsForActualSoundFile(deck);
				break;
			case 18:
				LCD_HC.getInstance().setLCDPositionBlinking(deck, true);
				break;
			case 19:
				LCD_HC.getInstance().setLCDPositionBlinking(deck, false);
				break;
			}
	}
	
	@Override
	public void playerStateChangedNew(SearchListener ev) {
	}

	/**
	 * Exactly one of the continuous and single LEDs is lit, following the deck's tracks mode.
	 */
	public void showSingleTracksStateInDisplay(int deck) {
		boolean singleTrackModeOn = SystemPreferences.getInstance().sp_isTracksModeOn(deck);
		enableContinuesLED(deck, singleTrackModeOn);
		enableSingleLED(deck, !singleTrackModeOn);
	}


	/**
	 * Runs the superclass handling first, then refreshes the LED tied to each deck-specific system
	 * preference key and returns after the first match.
	 */
	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {
		String key = evt.getKey();
		super.preferenceChange(evt);
		if(key.equals("soundplayer.tracks_mode_on.1")) {
			showSingleTracksStateInDisplay(1);
			return;
		}
		if(key.equals("soundplayer.tracks_mode_on.2")) {
			showSingleTracksStateInDisplay(2);
			return;
		}
		if(key.equals("soundplayerpitchslider_mode.1")) {
			// Pitch slider mode 1 lights both the key adjust display LED and the pitch key LED.
			boolean freeMode = SystemPreferences.getInstance().sp_getPitchSliderMode(1)==1;
			enableKeyAdjLED(1, freeMode);
			enablePitchKey(1, freeMode);
			return;
		}
		if(key.equals("soundplayerpitchslider_mode.2")) {
			boolean freeMode = SystemPreferences.getInstance().sp_getPitchSliderMode(2)==1;
			enableKeyAdjLED(2, freeMode);
			enablePitchKey(2, freeMode);
			return;
		}
		if(key.equals("soundplayerenable_cue_save_mode.1")) {
			enableMemoED(1, SystemPreferences.getInstance().sp_isCueSaveModeEnabled(1));
			return;
		}
		if(key.equals("soundplayerenable_cue_save_mode.2")) {
			enableMemoED(2, SystemPreferences.getInstance().sp_isCueSaveModeEnabled(2));
			return;
		}
		
	}

	/**
	 * Seeks to the start only on press (data2 above 63); the release message does nothing.
	 */
	protected void _backToTop()  {
		MidiAction ac = new MidiAction() {
			@Override
			public void actionPerformed( MidiStroke ms, int playerID) {
				if(ms.getData2()>data2CenterValue) {
					SoundPlayer panel = getSoundPlayerPanel(playerID);
					panel.progressSlider.seekToPercent(0d);
				}
			}};
		put(UMMidiActions.ACTION_SP_BACK_TO_TOP, ac);
	}

	
	
	
	/**
	 * The value is inverted before reaching the GUI fader: 0 gives 127, 127 gives 0, 63 gives 64.
	 */
	@Override
	protected void _crossfader() {
		MidiAction ac = new MidiAction() {
			@Override
			public void actionPerformed( MidiStroke ms, int playerID) {
				int newValue = (127-ms.getData2());
				MainMixerPanel.getInstance().crossfader.faderControl.setValue(newValue);
			}};
		am.put(UMMidiActions.ACTION_MIXER_CROSSFADER, ac);
	}
	
	/**
	 * Each kill button toggles its band only when data2 exceeds 64, so releases and a value of
	 * exactly 64 do nothing.
	 */
	protected void _eq_kill() {
		MidiAction ac = new MidiAction() {
			@Override
			public void actionPerformed( MidiStroke ms, int playerID) {
				int buttonState = ms.getData2();
				PlayerItemListener button = null;
				if(playerID==1) { button = MainMixerPanel.getInstance().leftMixer.getHighEqSlider();
				} else button = MainMixerPanel.getInstance().rightMixer.getHighEqSlider();
				if(button!=null && buttonState>64)
					button.setSelected(!button.isSelected());
			}};
		put(UMMidiActions.ACTION_MIXER_EQ_HIGH_KILL, ac);

		ac = new MidiAction() {
			@Override
			public void actionPerformed( MidiStroke ms, int playerID) {
				int buttonState = ms.getData2();
				PlayerItemListener button = null;
				if(playerID==1) { button = MainMixerPanel.getInstance().leftMixer.getMidEqSlider();
				} else button = MainMixerPanel.getInstance().rightMixer.getMidEqSlider();
				if(button!=null && buttonState>64) 
				button.setSelected(!button.isSelected());
			}};
		put(UMMidiActions.ACTION_MIXER_EQ_MID_KILL, ac);

		ac = new MidiAction() {
			@Override
			public void actionPerformed( MidiStroke ms, int playerID) {
				int buttonState = ms.getData2();
				PlayerItemListener button = null;
				if(playerID==1) { button = MainMixerPanel.getInstance().leftMixer.getLowEqSlider();
				} else button = MainMixerPanel.getInstance().rightMixer.getLowEqSlider();
				if(button!=null && buttonState>64) 
				button.setSelected(!button.isSelected());
			}};
		put(UMMidiActions.ACTION_MIXER_EQ_LOW_KILL, ac);
	}

	
	/**
	 * Passes the raw 0..127 controller value to the master volume slider's MIDI setter.
	 */
	private  void _master() {
		MidiAction ac = new MidiAction() {
			@Override
			public void actionPerformed( MidiStroke ms, int playerID) {
				int data2 = ms.getData2();
				MasterEffectsPanel.getInstance().volumePanel.volumeSlider.setMidiValue(data2);
			}};
		am.put(UMMidiActions.ACTION_MIXER_MASTER_VOLUME, ac);

	}
	

	/**
	 * Squares the input; breakAlgYtoX is its inverse for non-negative values, e.g. 0.5 gives 0.25
	 * and back to 0.5. A negative input to the square root yields NaN.
	 */
	protected float breakAlgXtoY(float in) {
		return in*in;
	}
	
	protected float breakAlgYtoX(float in) {
		return (float)Math.sqrt((double)in);
	}


	/**
	 * Registers every action under its key. Actions that forward to others (knob, knob click, back
	 * key, long-press buttons) look the target up when the message arrives, so the order of these
	 * calls does not matter for them.
	 */
	@Override
	protected void createDefaultActions() {
		_play();
		_play2();
		_pause();
		_cue();
		_stop();
		_pitch();
		_searchForward();
		_searchBackward();
		_jogwheel();
		_pitchBendUp();
		_pitchBendDown();
		_pitchValueUp();
		_pitchValueDown();
		_cutoff();
		_flanger();
		_resonance();
		_setLoopIn();
		_setLoopOut();
		_setLoopActive();
		_next();
		_scrollInPlaylists();
		actionScrollInFileArchive();
		_loadSelectedFileFromFocusedPlaylist();
		_setFocusToPlayer1();
		_setFocusToPlayer2();
		_switchPitchTime();
		_setFocusToFlanger();
		_setFocusToCutOff();
		_setFocusToResonance();
		_turnOnOffEffects();
		_controlFX();
		actionSwitchTimeMode();
		actionSwitchSingleTracks();
		_loadCuePoint();
		_syncBPM();
		put(UMMidiActions.ACTION_SP_DIRECT_PLAY, createDirectPlayAction());
		put(UMMidiActions.ACTION_SP_DIRECT_PLAY2, createDirectPlay2Action());
		_useNextPitchRange();
		_switchPitchTime();
		_enableCueSaveMode();
		_switchPitchTimeOrPitchRange();
		actionSwitchTreeTableMode();
		actionSetBackKeyState();
		actionSwitchKnobMode();
		actionShowBPMInDisplay();
		actionKnob();
		
		actionKnobClick();
		actionFALoadSelectedFileInPlayer();
		actionAddSelectedFilesFromFAToPlaylist();
		_jogwheelTouched();
		actionOpenOrCloseFAGroupInTree();
		actionSwitchTimeModeOrPitchBPM();
		actionSwitchFunctionKeysMode();
		actionSwitchJogMode();
		_fade();
		_sampler();
		actionSwitchFunctionKeysMode();
		actionSwitchFadingModes();
		actionMoveCrossfaderToLeft();
		actionMoveCrossfaderToCenter();
		actionMoveCrossfaderToRight();
		actionMoveSelectedFileToOtherPlaylist();
		actionVolume();
		_mute();
		_trackForward();
		_trackBackward();
		_frameSearching();
		_loadSelectedFile();

		_monitorSwitch();
		_changeToolSwitchPanel();
		_changePitchMode();
		_openAndCloseTree();
		_searchForwardAndOpenTree();
		_searchBackwardAndCloseTree();
		_loadSelectedPlaylistFile();
		_searchForwardAndAddToPlaylist();
		_searchBackwardAndAddToPlaylist();
	}
	
	
	
	/**
	 * Switches only on press; switchFunctionKeysMode stores the new mode and the constructor's
	 * preference listener is what reacts to function_keys_mode keys with LED updates.
	 */
	public void actionSwitchFunctionKeysMode() {
		MidiAction ac = new MidiAction() {
			@Override
			public void actionPerformed( MidiStroke ms, int playerID) {
				int data2 = ms.getData2();
				if(data2>data2CenterValue) {
					switchFunctionKeysMode(playerID);
				}
			}};
		put(Bome_MidiActions.ACTION_MIDI_SWITCH_FUNCTION_KEYS_MODE, ac);
	}

	/**
	 * Toggles 0 and 1; any other stored mode is left unchanged and nothing is written.
	 */
	private void switchFunctionKeysMode(int deck) {
		int functionKeysMode = prefs.getFunctionKeysMode(deck);
		int nextFunctionKeysMode;
		switch(functionKeysMode) {
		case 0:
			nextFunctionKeysMode = 1;
			prefs.setFunctionKeysMode(deck, nextFunctionKeysMode);
			break;
		case 1:
			nextFunctionKeysMode = 0;
			prefs.setFunctionKeysMode(deck, nextFunctionKeysMode);
			break;
		}
	}

	
	
	/**
	 * Holding the button keeps the deck's search timer running; any value at or below the center
	 * stops it.
	 */
	@Override
	protected void _searchForward() {
		MidiAction ac = new MidiAction() {

			@Override
			public void actionPerformed( MidiStroke ms, int playerID) {
				int data2 = ms.getData2();
				if(data2>data2CenterValue) {
					if(!searchForwardTimer[playerID-1].isRunning()) {
						searchForwardTimer[playerID-1].start();  // activate timer to search within track
					}
				}
				else  {
					if(searchForwardTimer[playerID-1]!=null && searchForwardTimer[playerID-1].isRunning())
						searchForwardTimer[playerID-1].stop();
				}
			}};
		am.put(UMMidiActions.ACTION_SP_SEARCH_FORWARD, ac);
	}

	/**
	 * Same hold-to-run pattern as _searchForward with the backward timer, indexed by player id
	 * minus one.
	 */
	@Override
	protected void _searchBackward() {
		MidiAction ac = new MidiAction() {

			@Override
			public void actionPerformed( MidiStroke ms, int playerID) {
				int data2 = ms.getData2();
				SoundPlayer panel = getSoundPlayerPanel(playerID);
				
				if(data2>data2CenterValue) {
					if(!searchBackwardTimer[playerID-1].isRunning()) {
						searchBackwardTimer[playerID-1].start();  // activate timer to search within track
					}
				} 
				else  {
					if(searchBackwardTimer[playerID-1]!=null && searchBackwardTimer[playerID-1].isRunning())
						searchBackwardTimer[playerID-1].stop();
				}
			}};
		am.put(UMMidiActions.ACTION_SP_SEARCH_BACKWARD, ac);
	}
	
	/**
	 * Jog mode OFF returns at once. While the deck loops and is not frame searching, mode 0
	 * pitches and mode 1 searches, any other mode does nothing; otherwise every tick goes to frame
	 * searching.
	 */
	@Override
	protected void _jogwheel() {
		MidiAction ac = new MidiAction() {

			@Override
			public void actionPerformed( final MidiStroke ms, final int playerID) {
				if(prefs.getJogMode(playerID)==MidiPreferences_BomeMidiTranslater.JOG_MODE_OFF)
					return;
				SoundPlayer panel = getSoundPlayerPanel(playerID);
				// music is playing and not scratching
				if(panel.player.isLooping() && !panel.player.frameSearching) {
					switch(prefs.getJogMode(playerID)) {
					case 0:
						jogwheelForPitching(playerID, ms);
						break;
					case 1:
						jogwheelForSearching(playerID, ms);
						break;
					}
				} else
					jogwheelForFrameSearching(playerID, ms);
			}
		};
		put(UMMidiActions.ACTION_SP_JOGWHEEL, ac);
	}

	/**
	 * The distance sums both directions in one field and the last tick decides direction; e.g.
	 * ticks of 66 add 2 each, so the 100th tick reaches 200, resets to zero and starts one forward
	 * search on the Swing thread. A value of 64 counts as backward with zero distance.
	 */
	@Override
	protected void jogwheelForFrameSearching(final int playerID, MidiStroke ms) {
		int data2 = ms.getShortMessage().getData2();
		boolean forward = false;
		if(data2>64) {
			forward = true;
			jogwheelDistance += (data2-64);
		} else {
			jogwheelDistance += (64-data2);
		}
		if(jogwheelDistance>=jogwheelSensityFrameSearching) {
			jogwheelDistance = 0;
			if(forward) {
				javax.swing.SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						SoundPlayer panel = getSoundPlayerPanel(playerID);
						panel.searchButton.startSearch();
					}
				});
			}
			else {
				javax.swing.SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						getSoundPlayerPanel(playerID).filterButton.startSearch();
					}
				});
			}
		}
	}

	/**
	 * Every tenth tick nudges the position by 0.2 percent, forward above 64 and backward
	 * otherwise; tick speed is ignored. The counter is shared with frame searching, so a leftover
	 * count carries over when the mode changes.
	 */
	@Override
	protected synchronized void jogwheelForSearching(final int playerID, MidiStroke ms) {
		int data2 = ms.getData2();

		// Number of ticks that must arrive before one nudge is applied.
		int GOTCHA_RATIO = 10;
		final SoundPlayer panel = getSoundPlayerPanel(playerID);
		jogwheelDistance++;
		if(jogwheelDistance<GOTCHA_RATIO )
			return;
		else jogwheelDistance = 0;
		final double speedOffset;
		if(data2>64) {
			speedOffset = .2;
		} else {
			speedOffset = -.2;
		}
		SwingWorker sw = new SwingWorker() {
			@Override
			protected Object doInBackground() throws Exception {
				javax.swing.SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						panel.progressSlider.nudgeByPercent(speedOffset);
					}});
				return true;
			}};
		sw.execute();
		
	}
	/**
	 * Maps relative jog values to a pitch step around the current slider value. Forward: data2 70
	 * gives (5*50)/62 = 4, so the new value is current+100 plus offset plus 4; backward: data2 60
	 * gives (4*50)/64 = 3. The deck's pitch timer is stopped and restarted on every tick.
	 */
	@Override
	protected synchronized void jogwheelForPitching(final int playerID, MidiStroke ms) {
		int midiPitchBendData = ms.getShortMessage().getData2();
		// If the timer is running, stop it.
		javax.swing.Timer pitchBendTimer = pitchTimer[playerID-1];
		if (pitchBendTimer.isRunning())
			pitchBendTimer.stop();

		SoundPlayer soundPlayerPanel = getSoundPlayerPanel(playerID);
		PitchSlider pitchSlider = soundPlayerPanel.pitchControl;
		double newPitch = pitchSlider.getDoubleValue()+100;  // because pitch is from -100 to +100 and pitchvalue is from 0 to 200
		double calculatedNewPitch;
		if (midiPitchBendData > 64) {
				int pitchBendValueTemp = midiPitchBendData - 65;
				int jog2pitchValue = (pitchBendValueTemp * 50) / 62;
				calculatedNewPitch = newPitch
						+ (jogwheelPitchingOffset + jog2pitchValue);
		} else {
					int pitchBendValueTemp = (64 - midiPitchBendData);
					int jog2pitchValue = (pitchBendValueTemp * 50) / 64;
					calculatedNewPitch = newPitch
							- (jogwheelPitchingOffset + jog2pitchValue);
		}
		pitchBendTimer.start();  // reset the timer
		
		// catch Switch
		if(!MidiPreferences_xponent.getInstance().isUseAlwaysPitchModeForJogwheels() && soundPlayerPanel.syncMode.mode==1) {
			soundPlayerPanel.player.setTempoPercent(calculatedNewPitch);
		} else {
			soundPlayerPanel.player.setPitchShift(calculatedNewPitch);
		}
	}


	/**
	 * One slider step up per press; releases are ignored.
	 */
	protected void _pitchValueUp() {
			MidiAction ac = new MidiAction() {
				@Override
				public void actionPerformed( MidiStroke ms, int playerID) {
					int data2 = ms.getData2();
					if(data2>data2CenterValue) {
						SoundPlayer panel = getSoundPlayerPanel(playerID);
						panel.pitchControl.increase();
					}
				}};
		put(UMMidiActions.ACTION_SP_PITCH_VALUE_UP, ac);
	}
	
	/**
	 * One slider step down per press; releases are ignored.
	 */
	protected void _pitchValueDown() {
			MidiAction ac = new MidiAction() {
				@Override
				public void actionPerformed( MidiStroke ms, int playerID) {
					int data2 = ms.getData2();
					if(data2>data2CenterValue) {
						SoundPlayer panel = getSoundPlayerPanel(playerID);
						panel.pitchControl.decrease();
					}
				}};
		put(UMMidiActions.ACTION_SP_PITCH_VALUE_DOWN, ac);
	}
	
	
	/**
	 * Decodes a relative encoder: 65..127 become negative (127 gives -1, 120 gives -8) and 1..64
	 * stay positive, then the deck's send knob B is adjusted by that amount.
	 */
	@Override
	protected void _cutoff() {
		MidiAction ac = new MidiAction() {
			@Override
			public void actionPerformed( MidiStroke ms, int playerID) {
				int data2 = ms.getData2();
				FaderControl poti;
				if(playerID==1) { poti = MainMixerPanel.getInstance().leftMixer.getSendKnobB(); 
				} else poti = MainMixerPanel.getInstance().rightMixer.getSendKnobB();
				if(data2>64) {
					data2 = - (128-data2);
				}
				poti.adjustValue(data2);
			}};
		am.put(UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF, ac);
	}
	
	
	/**
	 * Same relative decoding as _cutoff, applied to send knob D.
	 */
	@Override
	protected void _flanger() {
		MidiAction ac = new MidiAction() {
			@Override
			public void actionPerformed( MidiStroke ms, int playerID) {
				int data2 = ms.getData2();
				FaderControl poti;
				if(playerID==1) { poti = MainMixerPanel.getInstance().leftMixer.getSendKnobD(); 
				} else poti = MainMixerPanel.getInstance().rightMixer.getSendKnobD();
				if(data2>64) {
					data2 = - (128-data2);
				}
				poti.adjustValue(data2);
			}};
		am.put(UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER, ac);
	}

	/**
	 * Same relative decoding as _cutoff, applied to send knob C.
	 */
	@Override
	protected void _resonance() {
		MidiAction ac = new MidiAction() {
			@Override
			public void actionPerformed( MidiStroke ms, int playerID) {
				int data2 = ms.getData2();
				FaderControl poti;
				if(playerID==1) { poti = MainMixerPanel.getInstance().leftMixer.getSendKnobC();
				} else poti = MainMixerPanel.getInstance().rightMixer.getSendKnobC();
				if(data2>64) {
					data2 = - (128-data2);
				}
				poti.adjustValue(data2);
				
			}};
		am.put(UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE, ac);
	}
	
	/**
	 * With the back key held, the selected track is reinserted one row below for values under the
	 * center or one row above otherwise, and the selection follows it. Without it, the selection
	 * moves down or up. All table work is posted to the Swing thread.
	 */
	private void _scrollInPlaylists() {
		MidiAction ac = new MidiAction() {
			@Override
			public void actionPerformed( MidiStroke ms,  int playerID) {
				int data2 = ms.getData2();
				final SoundPlayer soundPlayerPanel = getSoundPlayerPanel(playerID);
				if(prefs.isBackKeyPressed(playerID)) {
					if(data2<data2CenterValue) {
						javax.swing.SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								int selectedRow = soundPlayerPanel.controller.table.getSelectedRow();
								soundPlayerPanel.controller.table.insertTrack(soundPlayerPanel.controller.table.getSelectedTrack(), selectedRow+1);
								soundPlayerPanel.controller.table.selectRowWithFocus(selectedRow+1, true);
							}});

					} else {
						javax.swing.SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								int selectedRow = soundPlayerPanel.controller.table.getSelectedRow();
								soundPlayerPanel.controller.table.insertTrack(soundPlayerPanel.controller.table.getSelectedTrack(), selectedRow-1);
								soundPlayerPanel.controller.table.selectRowWithFocus(selectedRow-1, true);
							}});
					}
					return;
				}

				if(data2<data2CenterValue) {
					javax.swing.SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							soundPlayerPanel.controller.table.selectNextRow(false);
						}});
				} else {
					javax.swing.SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							soundPlayerPanel.controller.table.selectPreviousRow(false);
						}});
				}
				
			}
		};
		am.put(UMMidiActions.ACTION_PL_SCROLL, ac);
	}

	/**
	 * Tree and table mode both treat values at or above the center as moving up and lower values
	 * as moving down; the tree-mode flag is read when the message arrives.
	 */
	private void actionScrollInFileArchive() {
		MidiAction ac = new MidiAction() {
			@Override
			public void actionPerformed( MidiStroke ms,  int playerID) {
				int data2 = ms.getData2();
				if(prefs.isEnableFATreeMode()) {
					final FileArchiveGroupTree tree = FileArchivePanel.getInstance().getFileArchiveGroupsTree();
					if(data2>=data2CenterValue) {
						javax.swing.SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								tree.selectPreviousRow(false);
							}});
					} else {
						javax.swing.SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								tree.selectNextRow(false);
							}});
						
						
					}
					return;
				} else {
					final FileArchiveTable faTable = FileArchivePanel.getInstance().getFileArchiveTable();
					if(data2<data2CenterValue) {
						javax.swing.SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								faTable.selectNextRow(false);
							}});
					} else {
						javax.swing.SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								faTable.selectPreviousRow(false);
							}});
					}
				}
				
			}
		};
		am.put(Bome_MidiActions.ACTION_FA_SCROLL, ac);
	}

	/**
	 * Loads on every message it receives, with no press check; actionKnobClick routes it in knob
	 * mode 1.
	 */
	private void _loadSelectedFileFromFocusedPlaylist() {
		MidiAction ac = new MidiAction() {
			@Override
			public void actionPerformed( MidiStroke ms, int playerID) {
				SoundPlayer soundPlayerPanel = getSoundPlayerPanel(playerID);
				soundPlayerPanel.loadSelectedFile();
			}
		};
		am.put(UMMidiActions.ACTION_PL_LOAD_SELECTED_PLAYLIST_FILE, ac);
	}

	/**
	 * On press (data2 above 64) moves up in deck 1's playlist table, whatever player id the
	 * message came from.
	 */
	private void _setFocusToPlayer1() {
		put(UMMidiActions.ACTION_GUI_SET_PLAYER_FOCUS_TO_PLAYER1, new MidiAction() {
			@Override
			public void actionPerformed( MidiStroke ms, int playerID) {
				if(ms.getData2()>64) {
					SoundPlayer soundPlayerPanel = getSoundPlayerPanel1();
					soundPlayerPanel.controller.table.moveUp();
				}
			}});
	}

	/**
	 * Same as the deck 1 variant but always on deck 2's table.
	 */
	private void _setFocusToPlayer2() {
		put(UMMidiActions.ACTION_GUI_SET_PLAYER_FOCUS_TO_PLAYER2, new MidiAction() {
			@Override
			public void actionPerformed( MidiStroke ms, int playerID) {
				if(ms.getData2()>64) {
					SoundPlayer soundPlayerPanel = getSoundPlayerPanel2();
					soundPlayerPanel.controller.table.moveUp();
				}
			}});
	}

	private void _setFocusToFlanger() {
		MidiAction ac = new MidiAction() {
			@Override
			public void actionPerformed( MidiStroke ms, int playerID) {
				setFocusToFlanger(playerID);
			}};
		am.put(UMMidiActions.ACTION_MIXER_SET_FOCUS_TO_FLANGER, ac);
	}

	/**
	 * Points the deck's encoder at send knob D and its on/off action at the filter control, then
	 * redraws the three focus LEDs.
	 */
	public void setFocusToFlanger(int playerID) {

		if(playerID==1) {
			focusedEffectPoti1 = MainMixerPanel.getInstance().leftMixer.getSendKnobD(); 
			focusedEffectOnOffButton1 = MainMixerPanel.getInstance().leftMixer.getFilterControl();
		} else if(playerID==2) {
			focusedEffectPoti2 = MainMixerPanel.getInstance().rightMixer.getSendKnobD(); 
			focusedEffectOnOffButton2 = MainMixerPanel.getInstance().rightMixer.getFilterControl();
		}
		refreshEffectLEDs(playerID);
	}
	
	/**
	 * Switches all three focus LEDs (data2 12, 14, 16) off and then lights the one matching the
	 * focused knob's type; if it is none of the three types all stay off. && binds tighter than
	 * ||, so each test pairs a deck with its own knob.
	 */
	public void refreshEffectLEDs(int playerID) {
		MidiStroke ms = new MidiStroke();
		ms.setMidiValues(playerID-1, CONTROLLER_TYPES.CONTROL_CHANGE.type, 75, 12);
		sendMidiOut(ms);
		ms.setMidiValues(playerID-1, CONTROLLER_TYPES.CONTROL_CHANGE.type, 75, 14);
		sendMidiOut(ms);
		ms.setMidiValues(playerID-1, CONTROLLER_TYPES.CONTROL_CHANGE.type, 75, 16);
		sendMidiOut(ms);
		if(playerID==1 && focusedEffectPoti1 instanceof FlangerKnob || playerID==2 && focusedEffectPoti2 instanceof FlangerKnob) {
			ms.setMidiValues(playerID-1, CONTROLLER_TYPES.CONTROL_CHANGE.type, 74, 12);
			sendMidiOut(ms);
		} else if(playerID==1 && focusedEffectPoti1 instanceof FxCutoffKnob || playerID==2 && focusedEffectPoti2 instanceof FxCutoffKnob) {
			ms.setMidiValues(playerID-1, CONTROLLER_TYPES.CONTROL_CHANGE.type, 74, 14);
			sendMidiOut(ms);
		} else if(playerID==1 && focusedEffectPoti1 instanceof ResonanceKnob || playerID==2 && focusedEffectPoti2 instanceof ResonanceKnob) {
			ms.setMidiValues(playerID-1, CONTROLLER_TYPES.CONTROL_CHANGE.type, 74, 16);
			sendMidiOut(ms);
		}
		
	}

	/**
	 * Focuses send knob B with the echo control and redraws the LEDs.
	 */
	private void _setFocusToCutOff() {
		MidiAction ac = new MidiAction() {
			@Override
			public void actionPerformed( MidiStroke ms, int playerID) {
				if(playerID==1) {
					focusedEffectPoti1 = MainMixerPanel.getInstance().leftMixer.getSendKnobB();
					focusedEffectOnOffButton1 = MainMixerPanel.getInstance().leftMixer.getEchoControl();
				} else if(playerID==2) {
					focusedEffectPoti2 = MainMixerPanel.getInstance().rightMixer.getSendKnobB();
					focusedEffectOnOffButton2 = MainMixerPanel.getInstance().rightMixer.getEchoControl();
				}
				refreshEffectLEDs(playerID);
				
			}};
		am.put(UMMidiActions.ACTION_MIXER_SET_FOCUS_TO_CUTOFF, ac);
	}

	/**
	 * Focuses send knob C with the reverb control and redraws the LEDs.
	 */
	private void _setFocusToResonance() {
		MidiAction ac = new MidiAction() {
			@Override
			public void actionPerformed( MidiStroke ms, int playerID) {
				if(playerID==1) {
					focusedEffectPoti1 = MainMixerPanel.getInstance().leftMixer.getSendKnobC();
					focusedEffectOnOffButton1 = MainMixerPanel.getInstance().leftMixer.getReverbControl();
				} else if(playerID==2) {
					focusedEffectPoti2 = MainMixerPanel.getInstance().rightMixer.getSendKnobC();
					focusedEffectOnOffButton2 = MainMixerPanel.getInstance().rightMixer.getReverbControl();
				}
				refreshEffectLEDs(playerID);
			}};
		am.put(UMMidiActions.ACTION_MIXER_SET_FOCUS_TO_RESONANCE, ac);
	}
	
	/**
	 * Toggles on every message it receives; actionKnobClick calls it only for note-on.
	 */
	private void _turnOnOffEffects() {
		MidiAction ac = new MidiAction() {
			@Override
			public void actionPerformed( MidiStroke ms, int playerID) {
				if(playerID==1) {
					focusedEffectOnOffButton1.setSelected(!focusedEffectOnOffButton1.isSelected());
				} else if(playerID==2) {
					focusedEffectOnOffButton2.setSelected(!focusedEffectOnOffButton2.isSelected());
				}

			}};
		am.put(UMMidiActions.ACTION_MIXER_EFFECTS_ONOFF, ac);
	}
	
	/**
	 * Both decks use the same mapping: at or below the center adds 10, above subtracts 10, e.g. 1
	 * gives +10 and 127 gives -10.
	 */
	private void _controlFX() {
		MidiAction ac = new MidiAction() {
			@Override
			public void actionPerformed( MidiStroke ms, int playerID) {
				if(playerID==1) {
					int data2 = ms.getData2();
					if(data2<=data2CenterValue) {
						focusedEffectPoti1.adjustValue(10);
					} else {
						focusedEffectPoti1.adjustValue(-10);
					}
				}
				else if(playerID==2) {
					int data2 = ms.getData2();
					if(data2>data2CenterValue) {
						focusedEffectPoti2.adjustValue( -10);
					} else {
						focusedEffectPoti2.adjustValue( 10);
					}
				}
			}};
		am.put(UMMidiActions.ACTION_MIXER_CONTROL_EFFECTS, ac);
	}
	/**
	 * Cycles 0 to 1 to 2 to 0 on every message; an unknown mode is written back unchanged.
	 */
	private void actionSwitchJogMode() {
		MidiAction ac = new MidiAction() {
			@Override
			public void actionPerformed( MidiStroke ms, int playerID) {
				int jogMode = prefs.getJogMode(playerID);
				int nextMode = jogMode;
				switch(jogMode) {
				case 0:
					nextMode = 1;
					break;
				case 1:
					nextMode = 2;
					break;
				case 2:
					nextMode = 0;
					break;
				}
				prefs.setJogMode(playerID, nextMode);
				
			}
		};
		am.put(Bome_MidiActions.ACTION_MIDI_JOG_MODE, ac);
	}

	/**
	 * Stored mode 0 selects LED pattern 2, mode 1 pattern 1, mode 2 pattern 0; other values send
	 * nothing.
	 */
	public void showJogMode(int player) {
		int jogMode = prefs.getJogMode(player);
		switch (jogMode) {
		case 0:
			enableJogModeButton(player, 2);
			break;
		case 1:
			enableJogModeButton(player, 1);
			break;
		case 2:
			enableJogModeButton(player, 0);
			break;
		}
	}

	/**
	 * Pattern 0 turns both data2 5 and 6 off, pattern 1 lights 5 only, pattern 2 lights 6 only;
	 * the same stroke object is reused for both sends.
	 */
	private void enableJogModeButton(int player, int jogMode) {
		MidiStroke ms = new MidiStroke();
		switch (jogMode) {
		case 0:
			ms.setMidiValues(player-1, CONTROLLER_TYPES.CONTROL_CHANGE.type, 75, 5);
			sendMidiOut(ms);
			ms.setMidiValues(player-1, CONTROLLER_TYPES.CONTROL_CHANGE.type, 75, 6);
			sendMidiOut(ms);
			break;
		case 1:
			ms.setMidiValues(player-1, CONTROLLER_TYPES.CONTROL_CHANGE.type, 75, 6);
			sendMidiOut(ms);
			ms.setMidiValues(player-1, CONTROLLER_TYPES.CONTROL_CHANGE.type, 74, 5);
			sendMidiOut(ms);
			break;
		case 2:
			ms.setMidiValues(player-1, CONTROLLER_TYPES.CONTROL_CHANGE.type, 75, 5);
			sendMidiOut(ms);
			ms.setMidiValues(player-1, CONTROLLER_TYPES.CONTROL_CHANGE.type, 74, 6);
			sendMidiOut(ms);
			break;
		}
		
	}
	
	/**
	 * Any non-zero mode becomes 0 and 0 becomes 1; the LEDs and the time value are refreshed right
	 * away.
	 */
	private void actionSwitchTimeMode() {
		MidiAction ac = new MidiAction() {
			@Override
			public void actionPerformed( MidiStroke ms, int playerID) {
				int timemode = prefs.getTimeMode(playerID); 
				timemode = timemode==0 ? 1 : 0;
				prefs.setTimeMode(playerID, timemode);
				showTimeModeInDisplay(playerID, timemode);
				showTimeInDisplay(playerID);
			}
		};
		am.put(Bome_MidiActions.ACTION_SP_TIME_MODE, ac);
	}
	
	/**
	 * Clicks the deck's single-tracks toggle, leaving the state change to that control.
	 */
	private void actionSwitchSingleTracks() {
		actionSwitchSwingleTracks = new MidiAction() {
			@Override
			public void actionPerformed( MidiStroke ms, int playerID) {
				SoundPlayer panel = getSoundPlayerPanel(playerID);
				panel.controller.singleTracksToggle.doClick();
			}
		};
		am.put(Bome_MidiActions.ACTION_SP_SWITCH_SINGLE_TRACK, actionSwitchSwingleTracks);
	}
	
	/**
	 * The six keys map to cue indexes 0 through 5 of the deck that sent the message.
	 */
	@Override
	protected void _loadCuePoint() {
		MidiAction ac = new MidiAction() {
			@Override
			public void actionPerformed( MidiStroke ms, int playerID) {
				_loadOrSaveCuePoint(playerID,0);
			}
		};
		am.put(Bome_MidiActions.ACTION_SP_LOAD_CUEPOINT_1, ac);
		
		ac = new MidiAction() {
			@Override
			public void actionPerformed( MidiStroke ms, int playerID) {
				_loadOrSaveCuePoint(playerID,1);
			}
		};
		am.put(Bome_MidiActions.ACTION_SP_LOAD_CUEPOINT_2, ac);
		
		ac = new MidiAction() {
			@Override
			public void actionPerformed( MidiStroke ms, int playerID) {
				_loadOrSaveCuePoint(playerID,2);
			}
		};
		am.put(Bome_MidiActions.ACTION_SP_LOAD_CUEPOINT_3, ac);
		
		ac = new MidiAction() {
			@Override
			public void actionPerformed( MidiStroke ms, int playerID) {
				_loadOrSaveCuePoint(playerID,3);
			}
		};
		am.put(Bome_MidiActions.ACTION_SP_LOAD_CUEPOINT_4, ac);
		
		ac = new MidiAction() {
			@Override
			public void actionPerformed( MidiStroke ms, int playerID) {
				_loadOrSaveCuePoint(playerID,4);
			}
		};
		am.put(Bome_MidiActions.ACTION_SP_LOAD_CUEPOINT_5, ac);
		
		ac = new MidiAction() {
			@Override
			public void actionPerformed( MidiStroke ms, int playerID) {
				_loadOrSaveCuePoint(playerID,5);
			}
		};
		am.put(Bome_MidiActions.ACTION_SP_LOAD_CUEPOINT_6, ac);
	}

	/**
	 * Save mode is one-shot: a key press stores the cue at that index and switches save mode off,
	 * so the next press loads it again.
	 */
	protected void _loadOrSaveCuePoint(int playerID, int cueNumber) {
		SoundPlayer panel = getSoundPlayerPanel(playerID);
		if(SystemPreferences.getInstance().sp_isCueSaveModeEnabled(playerID)) {
			panel.addCuePoint(cueNumber);
			SystemPreferences.getInstance().sp_setCueSaveModeEnabled(playerID, false);
		} else {
			panel.loadCuePoint(cueNumber, false);
		}
	}
	
	/**
	 * Clears all five key LEDs, then lights key k+1 for each stored cue index k; e.g. cues 0 and 3
	 * light keys 1 and 4. With no current file or no cue map the LEDs stay off.
	 */
	public void showCuePointsForActualSoundFile(int deck) {
			enableFunctionKeyLED(deck, 1, false, false);
			enableFunctionKeyLED(deck, 2, false, false);
			enableFunctionKeyLED(deck, 3, false, false);
			enableFunctionKeyLED(deck, 4, false, false);
			enableFunctionKeyLED(deck, 5, false, false);
			SoundPlayer panel = getSoundPlayerPanel(deck);
			KaraokeSinger soundFile = panel.currentFile;
			if(soundFile==null) return;
			HashMap soundFileCuepoints = FileArchive.getInstance().lazyLoadCuePoints(soundFile);
			if(soundFileCuepoints != null) {
				Set<Integer> keys = (Set<Integer>) soundFileCuepoints.keySet();
				for (Integer key : keys) {
					enableFunctionKeyLED(deck, key+1, true, false);
				}
		}
	}
	
	/**
	 * Clicks the deck's sync mode switch; its listener from initListeners then updates the key
	 * LED.
	 */
	protected void _switchPitchTime() {
		MidiAction ac = new MidiAction() {
			@Override
			public void actionPerformed( MidiStroke ms, int playerID) {
				SoundPlayer panel = getSoundPlayerPanel(playerID);
				panel.syncMode.doClick();
			}
		};
		am.put(UMMidiActions.ACTION_SP_SWITCH_PITCH_TIME, ac);
	}

	/**
	 * Flips cue save mode on press; the cue_save_mode keys handled in preferenceChange update the
	 * memo LED.
	 */
	protected void _enableCueSaveMode() {
		MidiAction ac = new MidiAction() {
			@Override
			public void actionPerformed( MidiStroke ms, int playerID) {
				int data2 = ms.getData2();
				if(data2>data2CenterValue)
					SystemPreferences.getInstance().sp_setCueSaveModeEnabled(playerID, !SystemPreferences.getInstance().sp_isCueSaveModeEnabled(playerID));
			}
		};
		put(UMMidiActions.ACTION_SP_ENABLE_CUE_SAVE_MODE, ac);
	}
	
	/**
	 * Short press (note-off within 500 ms) cancels the timer and runs switch pitch/time; a longer
	 * hold lets the task set the lock and toggle the pitch range, so the release only clears the
	 * lock. e.g. 300 ms switches pitch/time, 700 ms toggles the range. The task runs on the
	 * timer's thread.
	 */
	protected void _switchPitchTimeOrPitchRange() {
		MidiAction ac = new MidiAction() {
			@Override
			public void actionPerformed( final MidiStroke ms, final int playerID) {
				if(ms.getComand() == UMMidiInputMap_AC.MIDI_NOTE_ON) {
					TimerTask tt = new TimerTask() {
						@Override
						public void run() {
							spPitchTimeRangeLock[playerID-1] = true;
							MidiAction action = (MidiAction) getActionMap().get(UMMidiActions.ACTION_SP_TOGGLE_PITCHRANGE);
							// The forwarded stroke's data2 is overwritten with the center value
							// before the pitch range action sees it.
							ms.setData2(data2CenterValue);
							action.actionPerformed(ms, playerID);
						}
					};
					spPitchTimeRangeTimer = new Timer();
					spPitchTimeRangeTimer.schedule(tt, 500);
				} else if(ms.getComand() == UMMidiInputMap_AC.MIDI_NOTE_OFF) {
					if(!spPitchTimeRangeLock[playerID-1])  {
						spPitchTimeRangeTimer.cancel();
						spPitchTimeRangeTimer.purge();
						MidiAction action = (MidiAction) getActionMap().get(UMMidiActions.ACTION_SP_SWITCH_PITCH_TIME);
						action.actionPerformed(ms, playerID);
					}
					spPitchTimeRangeLock[playerID-1] = false;
				}
			}
		};
		put(Bome_MidiActions.ACTION_PITCH_TIME_OR_RANGE, ac);
	}
	
	/**
	 * Tree mode follows the button directly: held enables it, released disables it.
	 */
	private void actionEnableFATreeMode() {
		MidiAction ac = new MidiAction() {
			@Override
			public void actionPerformed( MidiStroke ms, int playerID) {
				int data2 = ms.getData2();
				prefs.setEnableFATreeMode(data2>data2CenterValue);
			}
		};
		am.put(Bome_MidiActions.ACTION_FA_ENABLE_TREE_MODE, ac);
	}
	
	/**
	 * Toggles file archive tree mode on press only.
	 */
	private void actionSwitchTreeTableMode() {
		MidiAction action = new MidiAction() {
			@Override
			public void actionPerformed( MidiStroke ms, int playerID) {
				int data2 = ms.getData2();
				if(data2>data2CenterValue)
					prefs.setEnableFATreeMode(!prefs.isEnableFATreeMode());
			}
		};
		am.put(Bome_MidiActions.ACTION_FA_SWITCH_TREE_TABLE_MODE, action);
	}
	
	/**
	 * Stores the held/released state per deck for the scroll and knob click actions. In knob mode
	 * 0 the message is also forwarded to the tree/table switch, which toggles only on press, so
	 * each press flips tree mode.
	 */
	private void actionSetBackKeyState() {
		MidiAction action = new MidiAction() {
			@Override
			public void actionPerformed( MidiStroke ms, int playerID) {
				int data2 = ms.getData2();
				if(data2>data2CenterValue) {
					prefs.setBackKeyPressed(playerID, true);
				} else {
					prefs.setBackKeyPressed(playerID, false);
				}
				int knobMode = prefs.getKnobMode(playerID);
				if(knobMode == 0) {
					MidiAction action = (MidiAction) getActionMap().get(Bome_MidiActions.ACTION_FA_SWITCH_TREE_TABLE_MODE);
					action.actionPerformed(ms, playerID);
				}
			}
		};
		am.put(Bome_MidiActions.ACTION_BACK_KEY_STATE, action);
	}
	
	/**
	 * Cycles 0 to 2 to 1 to 0; the knob_mode preference listener then redraws the knob and
	 * playlist LEDs.
	 */
	private void actionSwitchKnobMode() {
		MidiAction ac = new MidiAction() {
			@Override
			public void actionPerformed( MidiStroke ms, int playerID) {
				int knobMode = prefs.getKnobMode(playerID);
				switch(knobMode) {
				case 0:
					prefs.setKnobMode(playerID, 2);
					break;
				case 1:
					prefs.setKnobMode(playerID, 0);
					break;
				case 2:
					prefs.setKnobMode(playerID, 1);
					break;
				}
			}
		};
		am.put(Bome_MidiActions.ACTION_SP_SWITCH_KNOB_MODE, ac);
	}
	
	/**
	 * The BPM display flag is one preference for both decks, but the LEDs and LCD are refreshed
	 * only for the deck that sent the message.
	 */
	private void actionShowBPMInDisplay() {
		actionShowBPMInDisplay = new MidiAction() {
			@Override
			public void actionPerformed( MidiStroke ms, int playerID) {
				prefs.showBPMInDisplay(!prefs.isShowBPMInDisplay());
				enableBPMMode(playerID, prefs.isShowBPMInDisplay());
			}
		};
		am.put(Bome_MidiActions.ACTION_SP_SHOW_BPM_IN_DISPLAY, actionShowBPMInDisplay);
	}
	
	/**
	 * Forwards the knob turn according to knob mode: 0 file archive scroll, 1 playlist scroll, 2
	 * effect control; other modes do nothing.
	 */
	private void actionKnob() {
		MidiAction ac = new MidiAction() {
			@Override
			public void actionPerformed( MidiStroke ms, int playerID) {
				MidiAction action = null;
				int knobMode = prefs.getKnobMode(playerID);
				switch(knobMode) {
				case 0:
					action = (MidiAction) getActionMap().get(Bome_MidiActions.ACTION_FA_SCROLL);
					break;
				case 2:
					action = (MidiAction) getActionMap().get(UMMidiActions.ACTION_MIXER_CONTROL_EFFECTS);
					break;
				case 1:
					action = (MidiAction) getActionMap().get(UMMidiActions.ACTION_PL_SCROLL);
					break;
				}
				if(action!=null)
					action.actionPerformed(ms, playerID);
			}
		};
		put(Bome_MidiActions.ACTION_MIDI_KNOB, ac);
	}

	/**
	 * Mode 1 forwards every message: with the back key held to move files to the other playlist,
	 * otherwise to load the selected playlist file. Mode 2 toggles the focused effect on note-on
	 * only. Mode 0 uses the 500 ms long-press pattern.
	 */
	private void actionKnobClick() {
		MidiAction ac = new MidiAction() {
			@Override
			public void actionPerformed( final MidiStroke ms, final int playerID) {
				MidiAction action = null;
				int knobMode = prefs.getKnobMode(playerID);
				switch(knobMode) {
				case 1:
					if(prefs.isBackKeyPressed(playerID)) {
						action = (MidiAction) getActionMap().get(UMMidiActions.ACTION_PL_MOVE_SELECTED_FILES_TO_OTHER_PLAYLIST);
					} else {
						action = (MidiAction) getActionMap().get(UMMidiActions.ACTION_PL_LOAD_SELECTED_PLAYLIST_FILE);
					}
					break;
				case 2:
					if(ms.getComand()==UMMidiInputMap_AC.MIDI_NOTE_ON)
						action = (MidiAction) getActionMap().get(UMMidiActions.ACTION_MIXER_EFFECTS_ONOFF);
					break;
				case 0:
					if(ms.getComand() == UMMidiInputMap_AC.MIDI_NOTE_ON) {
						TimerTask tt = new TimerTask() {
							@Override
							public void run() {
								// In tree mode the long-press task does nothing and leaves the
								// flag false, so the release still performs the short-press
								// action.
								if(!prefs.isEnableFATreeMode()) {
									lastKnobClick[playerID-1] = true;
									MidiAction action = (MidiAction) getActionMap().get(Bome_MidiActions.ACTION_FA_LOAD_SELECTED_PLAYLIST_FILE);
									action.actionPerformed(ms, playerID);
								}
							}
						};
						faLoadSelectedPlayListFileTimer = new Timer();
						faLoadSelectedPlayListFileTimer.schedule(tt, 500);
					} else if(ms.getComand() == UMMidiInputMap_AC.MIDI_NOTE_OFF) {
						// Short press: open or close the group in tree mode, otherwise add the
						// archive selection to the deck's playlist.
						if(!lastKnobClick[playerID-1]) {
							faLoadSelectedPlayListFileTimer.cancel();
							faLoadSelectedPlayListFileTimer.purge();
							if(prefs.isEnableFATreeMode()) {
								action = (MidiAction) getActionMap().get(UMMidiActions.ACTION_FA_OPEN_OR_CLOSE_SELECTED_GROUP);
							} else action = (MidiAction) getActionMap().get(UMMidiActions.ACTION_FA_ADD_TO_PLAYLIST);
						} else {
							faLoadSelectedPlayListFileTimer.cancel();
						}
						lastKnobClick[playerID-1] = false;
					}
					break;
				}
				if(action!=null)
					action.actionPerformed(ms, playerID);
			}
		};
		put(Bome_MidiActions.ACTION_MIDI_KNOB_CLICK, ac);
	}

	/**
	 * Acts on press only: in tree mode it opens or closes the selected group, otherwise it loads
	 * the archive selection into the deck on the Swing thread.
	 */
	private void actionFALoadSelectedFileInPlayer() {
		MidiAction ac = new MidiAction() {
			@Override
			public void actionPerformed( final MidiStroke ms, final int playerID) {
				int data2 = ms.getData2();
				if(data2>data2CenterValue) {
					if(prefs.isEnableFATreeMode()) {
						openOrCloseSelectedFileArchiveGroup();
					} else {
						javax.swing.SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								FileArchivePanel.getInstance().loadSelectedFilesIntoPlayer(playerID);
							}});
					}
				}
			}
		};
		am.put(Bome_MidiActions.ACTION_FA_LOAD_SELECTED_PLAYLIST_FILE, ac);
	}
	
	/**
	 * Adds the archive selection to the deck's playlist on every message, posted to the Swing
	 * thread.
	 */
	private void actionAddSelectedFilesFromFAToPlaylist() {
		MidiAction ac = new MidiAction() {
			@Override
			public void actionPerformed( MidiStroke ms, final int playerID) {
				javax.swing.SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						FileArchivePanel.getInstance().addSelectedFilesToPlaylist(playerID);
					}});
				
			}
		};
		put(UMMidiActions.ACTION_FA_ADD_TO_PLAYLIST, ac);
	}
	
	
	/**
	 * Note-on lights the jogwheel LED and any other command turns it off, without flashing.
	 */
	@Override
	public void _jogwheelTouched() {
		actionJogwheelPressed = new MidiAction() {
			@Override
			public void actionPerformed( MidiStroke ms, int playerID) {
				boolean on = ms.getComand()==UMMidiInputMap_AC.MIDI_NOTE_ON;
				enableJogwheelLED(playerID, on, false);
			}
		};
		put(Bome_MidiActions.ACTION_SP_JOGWHEEL_PRESSED, actionJogwheelPressed);
	}

	/**
	 * flash overrides on: data1 becomes 76 whatever on says; data2 is fixed at 59.
	 */
	public void enableJogwheelLED(int playerID, boolean on, boolean flash) {
		MidiStroke ms = new MidiStroke();
		int data1 = on ? 74 : 75;
		if(flash) data1 = 76;
		ms.setMidiValues(playerID-1, CONTROLLER_TYPES.CONTROL_CHANGE.type, data1, 59);
		sendMidiOut(ms);
	}
	
	private void actionOpenOrCloseFAGroupInTree() {
		MidiAction ac = new MidiAction() {
			@Override
			public void actionPerformed( MidiStroke ms, int playerID) {
				openOrCloseSelectedFileArchiveGroup();
			}
		};
		am.put(UMMidiActions.ACTION_FA_OPEN_OR_CLOSE_SELECTED_GROUP, ac);
	}

	
	/**
	 * Same 500 ms pattern as the pitch button: a short press switches the time mode, a longer hold
	 * toggles BPM display.
	 */
	protected void actionSwitchTimeModeOrPitchBPM() {
		MidiAction ac = new MidiAction() {
			@Override
			public void actionPerformed( final MidiStroke ms, final int playerID) {
				if(ms.getComand() == UMMidiInputMap_AC.MIDI_NOTE_ON) {
					TimerTask tt = new TimerTask() {
						@Override
						public void run() {
							spTimeButtonLock[playerID-1] = true;
							MidiAction action = (MidiAction) getActionMap().get(Bome_MidiActions.ACTION_SP_SHOW_BPM_IN_DISPLAY);
							action.actionPerformed(ms, playerID);
						}
					};
					spTimeButtonTimer = new Timer();
					spTimeButtonTimer.schedule(tt, 500);
				} else if(ms.getComand() == UMMidiInputMap_AC.MIDI_NOTE_OFF) {
					if(!spTimeButtonLock[playerID-1])  {
						spTimeButtonTimer.cancel();
						spTimeButtonTimer.purge();
						MidiAction action = (MidiAction) getActionMap().get(Bome_MidiActions.ACTION_SP_TIME_MODE);
						action.actionPerformed(ms, playerID);
					}
					spTimeButtonLock[playerID-1] = false;
				}
			}
		};
		put(Bome_MidiActions.ACTION_SP_TIME_BUTTON, ac);
	}


	/**
	 * Same 77/78 scheme, data2 4.
	 */
	private void enableContinuesLED(int deck, boolean enable) {
		MidiStroke ms = new MidiStroke();
		int data1 = enable ? 77 : 78;
		ms.setMidiValues(deck-1, CONTROLLER_TYPES.CONTROL_CHANGE.type, data1, 4);
		sendMidiOut(ms);
	}
	
	/**
	 * Same 77/78 scheme, data2 20.
	 */
	private void enableKeyAdjLED(int deck, boolean enable) {
		MidiStroke ms = new MidiStroke();
		int data1 = enable ? 77 : 78;
		ms.setMidiValues(deck-1, CONTROLLER_TYPES.CONTROL_CHANGE.type, data1, 20);
		sendMidiOut(ms);
	}
	
	/**
	 * Same 77/78 scheme, data2 5.
	 */
	private void enableSingleLED(int deck, boolean enable) {
		MidiStroke ms = new MidiStroke();
		int data1 = enable ? 77 : 78;
		ms.setMidiValues(deck-1, CONTROLLER_TYPES.CONTROL_CHANGE.type, data1, 5);
		sendMidiOut(ms);
	}
	
	/**
	 * Speed-scaled pitching: the gap since the last tick minus 1000 is clamped to 0..5000 and the
	 * step is (int)((1 - t/5000)*5). e.g. a gap of 1500 gives t 500, 0.9*5 = 4.5, step 4; gaps of
	 * 1000 or less give 5 and 6000 or more give 0. A zero gap returns without updating
	 * lastPitchTime.
	 */
	protected synchronized void jogwheelForPitching2(int playerID, MidiStroke ms) {
		double timeDiff = (ms.getTime() - lastPitchTime);
		if(timeDiff == 0) return;
		timeDiff -= 1000;
		if(timeDiff>jogwheelPitchingMaxSpeed) timeDiff = jogwheelPitchingMaxSpeed;
		if(timeDiff<0) timeDiff = 0;
		// If the timer is running, stop it.
		javax.swing.Timer pitchBendTimer = pitchTimer[playerID-1];
		if (pitchBendTimer.isRunning()) pitchBendTimer.stop();

		int midiPitchBendData = ms.getData2();
		SoundPlayer soundPlayerPanel = getSoundPlayerPanel(playerID);
		PitchSlider pitchSlider = soundPlayerPanel.pitchControl;
		double newPitch = pitchSlider.getDoubleValue()+100;  // because pitch is from -100 to +100 and pitchvalue is from 0 to 200
		
		double calculatedNewPitch;
		double jog2pitch = 1d-timeDiff/jogwheelPitchingMaxSpeed;
		int jog2pitchValue = (int) (jog2pitch*jogwheelPitchingSpeedOffset);
		if (midiPitchBendData > 64) {
			calculatedNewPitch = newPitch
					+ (jogwheelPitchingOffset + jog2pitchValue);
		} else {
			calculatedNewPitch = newPitch
					- (jogwheelPitchingOffset + jog2pitchValue);
		}
		pitchBendTimer.start();  // reset the timer
		// catch Switch
		
		if(!MidiPreferences_xponent.getInstance().isUseAlwaysPitchModeForJogwheels() && soundPlayerPanel.syncMode.mode==1 ) {
			soundPlayerPanel.player.setTempoPercent(calculatedNewPitch);
		} else {
			soundPlayerPanel.player.setPitchShift(calculatedNewPitch);
		}
		lastPitchTime = ms.getTime();
	}
	
	/**
	 * Forward ticks set an absolute value, e.g. data2 70 gives (5*350)/64 = 27, while backward
	 * ticks give minus the offset and (64-data2)*50/64. The result does not depend on the slider's
	 * current value.
	 */
	protected synchronized void jogwheelForPitchingScratch(int playerID, MidiStroke ms) {

		// If the timer is running, stop it.
		javax.swing.Timer pitchBendTimer = pitchTimer[playerID-1];
		if (pitchBendTimer.isRunning()) pitchBendTimer.stop();

		int midiPitchBendData = ms.getShortMessage().getData2();
		SoundPlayer soundPlayerPanel = getSoundPlayerPanel(playerID);
		PitchSlider pitchSlider = soundPlayerPanel.pitchControl;
		pitchSlider.getDoubleValue();
		double calculatedNewPitch = 0;
		if (midiPitchBendData > 64) {
				int pitchBendValueTemp = midiPitchBendData - 65;
				calculatedNewPitch = ((pitchBendValueTemp * 350) / 64);
		} else {
					int pitchBendValueTemp = (64 - midiPitchBendData);
					int jog2pitchValue = (pitchBendValueTemp * 50) / 64;
					calculatedNewPitch = 0
							- (jogwheelPitchingOffset + jog2pitchValue);
		}
		
		// catch Switch
		
		if(!MidiPreferences_xponent.getInstance().isUseAlwaysPitchModeForJogwheels() && soundPlayerPanel.syncMode.mode==1 ) {
			soundPlayerPanel.player.setTempoPercent(calculatedNewPitch);
		} else {
			soundPlayerPanel.player.setPitchShift(calculatedNewPitch);
		}
	}

	/**
	 * The first call seeds lastJogwheelTime. The gap is clamped to 0..10000 and inverted, so
	 * faster turning gives a larger step: with the offset of 5, a gap of 3000 becomes 7000 and
	 * 7000/2000 truncates to 3. The result is always applied as pitch shift.
	 */
	protected synchronized void jogwheelForPitching_(int playerID, MidiStroke ms) {
		if(lastJogwheelTime == -1) lastJogwheelTime = ms.getTime();
		// If the timer is running, stop it.
		javax.swing.Timer pitchBendTimer = pitchTimer[playerID-1];
		if (pitchBendTimer.isRunning()) pitchBendTimer.stop();

		int midiPitchBendData = ms.getData2();
		SoundPlayer soundPlayerPanel = getSoundPlayerPanel(playerID);
		PitchSlider pitchSlider = soundPlayerPanel.pitchControl;
		double newPitch = pitchSlider.getDoubleValue()+100;  // because pitch is from -100 to +100 and pitchvalue is from 0 to 200
		double calculatedNewPitch;
		long diff = ms.getTime() - lastJogwheelTime;
		if(diff > 10000) diff = 10000;
		if(diff <=0) diff = 0;
		diff = 10000 - diff;

		int jog2pitchValue = (int) (diff/(10000/jogwheelPitchingSpeedOffset));
		if (midiPitchBendData > 64) {
			calculatedNewPitch = newPitch
					+ (jogwheelPitchingOffset + jog2pitchValue);
		} else {
			calculatedNewPitch = newPitch
					- (jogwheelPitchingOffset + jog2pitchValue);
		}
		pitchBendTimer.start();  // reset the timer
			soundPlayerPanel.player.setPitchShift(calculatedNewPitch);
		lastJogwheelTime = ms.getTime();
	}

	
	/**
	 * The display leaves the closed map's port too.
	 */
	@Override
	public void close() {
		super.close();
		if (lcd_hc != null) {
			lcd_hc.setReceiver(null);
		}
	}

	/**
	 * Cancels both refresh timers first so a queued time update cannot overwrite the goodbye
	 * screen. The loops send 250 messages, 60 with 75 and 65 with 78 per channel, then the version
	 * and cleared fields go to the LCD and the caller is blocked for two seconds.
	 */
	public void showGoodbyDisplay() {

		if(displayTimeTimer1!=null) {
			displayTimeTimer1.cancel();
			displayTimeTimer1.purge();
		}
		if(displayTimeTimer2!=null) {
			displayTimeTimer2.cancel();
			displayTimeTimer2.purge();
		}
		MidiStroke ms = new MidiStroke();
		for(int player=0;player<2;player++) {
			for(int i=2;i<=61;i++) {
				ms.setMidiValues(player, CONTROLLER_TYPES.CONTROL_CHANGE.type,  75, i);
				sendMidiOut(ms);
			}
			for(int i=1;i<=65;i++) {
				ms.setMidiValues(player, CONTROLLER_TYPES.CONTROL_CHANGE.type, 78, i);
				sendMidiOut(ms);
			}
		}
		SystemInfo info = new SystemInfo();
		LCD_HC.getInstance().setLCDTextLine2(1,info.appVersion);
		LCD_HC.getInstance().setLCDTextLine2(2,info.appVersion);
		LCD_HC.getInstance().clearTime(1);
		LCD_HC.getInstance().clearTime(2);
		LCD_HC.getInstance().clearPitch(1);
		LCD_HC.getInstance().clearPitch(2);
		LCD_HC.getInstance().clearTrack(1);
		LCD_HC.getInstance().clearTrack(2);
			try {
		Thread.sleep(2000);
			} catch (InterruptedException e) {
				logger.log(Level.WARNING,"",e);
			}
	}

	/**
	 * Sends the same 250 off messages as the goodbye screen before writing the two text lines; the
	 * one-second pause that keeps it visible is in initConsoleButtons.
	 */
	public void showWelcomeDisplay() {

		MidiStroke ms = new MidiStroke();
		for(int player=0;player<2;player++) {
			for(int i=2;i<=61;i++) {
				ms.setMidiValues(player, CONTROLLER_TYPES.CONTROL_CHANGE.type, 75, i);
				sendMidiOut(ms);	
			}
			for(int i=1;i<=65;i++) {
				ms.setMidiValues(player, CONTROLLER_TYPES.CONTROL_CHANGE.type, 78, i);
				sendMidiOut(ms);
			}
		}
		SystemInfo info = new SystemInfo();
		LCD_HC.getInstance().setLCDTextLine1(1,"powered by");
		LCD_HC.getInstance().setLCDTextLine1(2,"powered by");
		
		LCD_HC.getInstance().setLCDTextLine2(1,"MixStudio");
		LCD_HC.getInstance().setLCDTextLine2(2,"MixStudio");
		LCD_HC.getInstance().clearTime(1);
		LCD_HC.getInstance().clearTime(2);
		LCD_HC.getInstance().clearPitch(1);
		LCD_HC.getInstance().clearPitch(2);
		LCD_HC.getInstance().clearTrack(1);
		LCD_HC.getInstance().clearTrack(2);
	}
	
	/**
	 * Each start cancels the previous task and timer and creates a new Timer, whose thread is
	 * non-daemon until cancelled. The first refresh runs immediately (delay 0), then every 100 ms.
	 */
	public void startTimeTimer(boolean timer1, boolean timer2) {
		if(timer1) {
			if(lastTimeTimerTask1!=null) lastTimeTimerTask1.cancel();
			if(displayTimeTimer1 != null) {
				displayTimeTimer1.cancel();
				displayTimeTimer1.purge();
			}
			lastTimeTimerTask1 = new TimerTask() {
				@Override
				public void run() {
					showTimeInDisplay(1);
				}
			};
			
			displayTimeTimer1 = new Timer("Denon-lcdTimeRefreshTimer1");
			displayTimeTimer1.schedule(lastTimeTimerTask1, 0, lcdTimeRefreshDelay);
		}
		if(timer2) {
			if(lastTimeTimerTask2!=null) lastTimeTimerTask2.cancel();
			lastTimeTimerTask2 = new TimerTask() {
				@Override
				public void run() {
					showTimeInDisplay(2);
				}
			};
			if(displayTimeTimer2 != null) {
				displayTimeTimer2.cancel();
				displayTimeTimer2.purge();
			}
			displayTimeTimer2 = new Timer("Denon-lcdTimeRefreshTimer2");
			displayTimeTimer2.schedule(lastTimeTimerTask2, 0, lcdTimeRefreshDelay);
		}
	}

	/**
	 * Only cancels; the field keeps the cancelled timer until startTimeTimer replaces it, so
	 * calling this twice is harmless.
	 */
	public void stopTimeTimer(boolean timer1, boolean timer2) {
		if(timer1 && displayTimeTimer1!=null) {
			displayTimeTimer1.cancel();
			displayTimeTimer1.purge();
		}
		if(timer2 && displayTimeTimer2!=null) {
			displayTimeTimer2.cancel();
			displayTimeTimer2.purge();
		}
	}
	
}
