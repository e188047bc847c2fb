/*
 * Maps a Reloop controller's MIDI input onto the mixer and players, and drives its LEDs. The
 * constructor assigns this device's note numbers to the inherited output strokes, then lets the
 * base class set up listeners and console buttons, then pushes the initial LED state. Each action
 * is an anonymous MidiAction stored under a UMMidiActions key. When an action fires, it picks the
 * left mixer control for playerID 1 and the right one for any other ID, and reads the controller
 * value from data2. Pitch changes are handed to the Swing event thread; the other actions set
 * their controls on the thread that calls actionPerformed.
 */
package com.solvato.midi.reloop;

import com.solvato.midi.MidiAction;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActionMap;
import com.solvato.midi.UMMidiActions;

import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;

import solvato.FaderControl;
import solvato.MainMixerPanel;
import solvato.MasterEffectsPanel;
import solvato.MasterVolumeGainPanel;
import solvato.PlayerItemListener;
import solvato.PlayerStateListener;
import solvato.SearchListener;
import solvato.SoundPlayer;
import solvato.SwingInvoker;

public class ActionMap_Reloop extends UMMidiActionMap implements PlayerStateListener {
	public static final MidiStroke mo_p1_led_fx    = new MidiStroke(0, ShortMessage.CONTROL_CHANGE, 15);
	public static final MidiStroke mo_p2_led_fx    = new MidiStroke(0, ShortMessage.CONTROL_CHANGE, 16);
	public static final MidiStroke mo_p1_led_cue  = new MidiStroke(0, ShortMessage.CONTROL_CHANGE, 14);
	public static final MidiStroke mo_p2_led_cue = new MidiStroke(0, ShortMessage.CONTROL_CHANGE, 17);
	public static final MidiStroke mo_p1_led_loop  = new MidiStroke(0, ShortMessage.CONTROL_CHANGE, 13);
	public static final MidiStroke mo_p2_led_loop = new MidiStroke(0, ShortMessage.CONTROL_CHANGE, 18);
	/**
	 * Unlike the LED strokes above, these two are not final, so they can be reassigned after class
	 * loading.
	 */
	public static MidiStroke mo_p1_led_mastertempo = new MidiStroke(0, ShortMessage.CONTROL_CHANGE, 22);
	public static MidiStroke mo_p2_led_mastertempo = new MidiStroke(0, ShortMessage.CONTROL_CHANGE, 26);

	/**
	 * The order of these calls matters: initListeners assigns the strokes that initLED later sends
	 * on, so the LEDs are lit only after the strokes and console buttons have been set up.
	 */
	public ActionMap_Reloop(Receiver midiOut, int version) { 
		super(midiOut, version);
		initListeners();
		initConsoleButtons();
		initLED();
	}
	
	/**
	 * Pushes the current vinyl and sync states out to the controller, so that its LEDs match the
	 * application when the map is created.
	 */
	private void initLED(){ 
		refreshVinylLED();
		setPitchTimeLED();
	}
	/**
	 * Mirrors each player's sync-mode checkbox onto that player's key stroke, which initListeners
	 * sets to note 2 for player 1 and note 62 for player 2.
	 */
	private void setPitchTimeLED(){
		SoundPlayer sp1 = getSoundPlayerPanel1();
		sendMidiOut(mo_p1_key, sp1.syncMode.isSelected());
		SoundPlayer sp2 = getSoundPlayerPanel2();
		sendMidiOut(mo_p2_key, sp2.syncMode.isSelected());
	}
	
	/**
	 * Registers the Reloop EQ-kill, master-volume and pause actions first, and only then lets the
	 * base class add its defaults.
	 */
	@Override
	protected void createDefaultActions(){
		_eq_kill();
		_master();
		_pause();
		
		super.createDefaultActions();
	}
	
	/**
	 * Every player 2 note is the matching player 1 note plus 60: play 25 becomes 85 and loop in 15
	 * becomes 75. The fields are assigned before super.initListeners() so that the base class
	 * works with these values.
	 */
	@Override
	protected void initListeners() { 
		mo_p1_play = new MidiStroke(0, ShortMessage.NOTE_ON, 25);
		mo_p2_play = new MidiStroke(0, ShortMessage.NOTE_ON, 85);
		mo_p1_pause = new MidiStroke(0, ShortMessage.NOTE_ON, 24);
		mo_p2_pause = new MidiStroke(0, ShortMessage.NOTE_ON, 84);
		mo_p1_cue = new MidiStroke(0, ShortMessage.NOTE_ON, 23);
		mo_p2_cue = new MidiStroke(0, ShortMessage.NOTE_ON, 83);
		mo_p1_mon = new MidiStroke(0, ShortMessage.NOTE_ON, 26);
		mo_p2_mon = new MidiStroke(0, ShortMessage.NOTE_ON, 86);
		mo_p1_isVinyl = new MidiStroke(0, ShortMessage.NOTE_ON, 27);
		mo_p2_isVinyl = new MidiStroke(0, ShortMessage.NOTE_ON, 87);

		mo_p1_sync = new MidiStroke(0, ShortMessage.NOTE_ON, 1);
		mo_p2_sync = new MidiStroke(0, ShortMessage.NOTE_ON, 61);
		mo_p1_key = new MidiStroke(0, ShortMessage.NOTE_ON, 2);
		mo_p2_key = new MidiStroke(0, ShortMessage.NOTE_ON, 62);
		mo_p1_loop_in = new MidiStroke(0, ShortMessage.NOTE_ON, 15);
		mo_p1_loop_out = new MidiStroke(0, ShortMessage.NOTE_ON, 16);
		mo_p1_loop_beat = new MidiStroke(0, ShortMessage.NOTE_ON, 17);
		mo_p2_loop_in = new MidiStroke(0, ShortMessage.NOTE_ON, 75);
		mo_p2_loop_out = new MidiStroke(0, ShortMessage.NOTE_ON, 76);
		mo_p2_loop_beat = new MidiStroke(0, ShortMessage.NOTE_ON, 77);
		mo_p1_pitchbend_up =   new MidiStroke(0, ShortMessage.NOTE_ON, 4);
		mo_p2_pitchbend_up = new MidiStroke(0, ShortMessage.NOTE_ON, 64);
		mo_p1_pitchbend_down = new MidiStroke(0, ShortMessage.NOTE_ON, 3);
		mo_p2_pitchbend_down = new MidiStroke(0, ShortMessage.NOTE_ON, 63);

		super.initListeners(); 
		
	}

	/**
	 * Treats send knob B of the chosen mixer as a relative encoder. A data2 above 64 moves it up
	 * by 5 and below 64 moves it down by 5, clamped at the maximum and at 0. Example: with max 100
	 * and value 97, data2 65 finds 97 >= 95 and sets 100; with value 3, data2 63 sets 0.
	 */
	@Override
	protected void _cutoff() {
    	MidiAction action = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke midiStroke, int playerID) {
				int n = midiStroke.getData2();
				FaderControl fader = (playerID==1) ?
						MainMixerPanel.getInstance().leftMixer.getSendKnobB() : MainMixerPanel.getInstance().rightMixer.getSendKnobB();
				int max = fader.getMaximum();
				int min = fader.getMinimum();
				// values above 64 step the fader up, values below 64 step it down
				if (n>64) {
					n = fader.getValue()>=max-5 ? max : fader.getValue()+5;
				} else if (n<64) {
					n = fader.getValue()<=5 ? 0 : fader.getValue()-5;
				}
				// When data2 is exactly 64 neither branch runs, so 64 itself is written as the
				// fader value.
				fader.setValue(n);
			}
    	};
    	am.put(UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF, action);
	}

    /**
     * Uses the same relative stepping as _cutoff, applied to send knob D.
     */
    @Override
    protected void _flanger() {
    	MidiAction action = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke midiStroke, int playerID) {
				int n = midiStroke.getData2();
				FaderControl fader = (playerID==1) ?
						MainMixerPanel.getInstance().leftMixer.getSendKnobD() : MainMixerPanel.getInstance().rightMixer.getSendKnobD();
				int max = fader.getMaximum();
				int min = fader.getMinimum();
				if (n>64) {
					n = fader.getValue()>=max-5 ? max : fader.getValue()+5;
				} else if (n<64) {
					n = fader.getValue()<=5 ? 0 : fader.getValue()-5;
				}
				fader.setValue(n);
			}
    	};
    	am.put(UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER, action);
	}

    /**
     * Uses the same relative stepping as _cutoff, applied to send knob C.
     */
    @Override
    protected void _resonance() {
    	MidiAction action = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke midiStroke, int playerID) {
				int n = midiStroke.getData2();
				FaderControl fader = (playerID==1) ?
						MainMixerPanel.getInstance().leftMixer.getSendKnobC() : MainMixerPanel.getInstance().rightMixer.getSendKnobC();
				int max = fader.getMaximum();
				int min = fader.getMinimum();
				if (n>64) {
					n = fader.getValue()>=max-5 ? max : fader.getValue()+5;
				} else if (n<64) {
					n = fader.getValue()<=5 ? 0 : fader.getValue()-5;
				}
				fader.setValue(n);
			}
    	};
    	am.put(UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE, action);
	}
	
	/**
	 * Turns the stroke into a pitch value, then applies it to the player's pitchControl through
	 * SwingInvoker.runOnEdt.
	 */
	@Override
	protected void actionPitchFader() {
		MidiAction action = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke midiStroke, final int playerID) {
				int val = 0;
				// When data1 is 0 only data2 counts, and integer division gives 0 for data2 0 to
				// 126 and 1 for 127. Otherwise data1 is weighted by 127: for example, data1 1 and
				// data2 126 give (127+126+1)/127 = 2.
				if (midiStroke.getData1() == 0)  
					val = (midiStroke.getData2()) / 127;
				else
					val = (midiStroke.getData1() * 127 + midiStroke.getData2() + 1) / 127;
				// Copied into a final local so that the Runnable can capture it.
				final int midiV1 = val;
				SwingInvoker.runOnEdt(new Runnable() {
					@Override
					public void run() {
						SoundPlayer sp = getSoundPlayerPanel(playerID);
						sp.pitchControl.setFromMidiValue(midiV1);						
					}
				});
			}
		};
		put(UMMidiActions.ACTION_SP_PITCH_FADER, action);
	}

	/**
	 * Each of the three kill actions toggles the chosen mixer's band slider only when data2 is
	 * above 64. A press sending 127 flips the slider, while a release sending 0 does nothing, and
	 * a null slider is skipped.
	 */
	protected void _eq_kill() {    	
		MidiAction action = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke midiStroke, int playerID) {
				int n = midiStroke.getData2();
				PlayerItemListener pil = (playerID==1) ?
						MainMixerPanel.getInstance().leftMixer.getHighEqSlider() : MainMixerPanel.getInstance().rightMixer.getHighEqSlider();
				if ((pil != null) && (n>64)) {
					pil.setSelected(!pil.isSelected());
				}				
			}
    	};
		put(UMMidiActions.ACTION_MIXER_EQ_HIGH_KILL, action );

		action = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke midiStroke, int playerID) {
				int n = midiStroke.getData2();
				PlayerItemListener pil = (playerID==1) ?
						MainMixerPanel.getInstance().leftMixer.getMidEqSlider() : MainMixerPanel.getInstance().rightMixer.getMidEqSlider();
				if ((pil != null) && (n>64)){
					pil.setSelected(!pil.isSelected());
				}
			}
    	};
		put(UMMidiActions.ACTION_MIXER_EQ_MID_KILL, action );

		action = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke midiStroke, int playerID) {
				int n = midiStroke.getData2();
				PlayerItemListener pil = (playerID==1) ?
						MainMixerPanel.getInstance().leftMixer.getLowEqSlider() : MainMixerPanel.getInstance().rightMixer.getLowEqSlider();
				if ((pil != null) && (n>64)) {
					pil.setSelected(!pil.isSelected());
				}
			}
    	};
		put(UMMidiActions.ACTION_MIXER_EQ_LOW_KILL, action );
	}

    /**
     * Sets the master volume slider straight from data2 (0 to 127). There is one master slider, so
     * playerID is ignored.
     */
    public void _master() {
    	MidiAction action = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke midiStroke, int playerID) {
				MasterVolumeGainPanel vp = MasterEffectsPanel.getInstance().volumePanel;
				vp.volumeSlider.setValue(midiStroke.getData2());
			}
    	};		
		am.put(UMMidiActions.ACTION_MIXER_MASTER_VOLUME, action );
    }
	
	@Override
	public void playerStateChangedNew(SearchListener spController) {
	}

}
