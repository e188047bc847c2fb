/*
 * Binds a two-deck controller's incoming MIDI messages to mixer, player, cue-point, search and
 * focus actions, and sends MIDI messages back to drive the controller's button LEDs. The
 * constructor registers the actions, then the output strokes and UI listeners, then seeds each
 * deck's shift state and pushes the current EQ, effect, cue and dimmer LED states. Each action
 * gets the stroke and a deck index; most use the left mixer for deck 1 and the right one
 * otherwise. Rotary controls step the on-screen value relative to its current position. LED output
 * goes through sendMidiOut. For buttons listed in dimmerMap, an "off" is shown by sending the
 * paired dimmer stroke; for all others, the stroke is sent with data1 swapped during the send.
 */
package com.solvato.midi.denon.sc2000;

import com.solvato.midi.MidiAction;
import com.solvato.midi.MidiControllerOldWay;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActionMap;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.denon.Denon_MidiActions;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.sound.midi.Receiver;

import solvato.ObservableButton;
import solvato.ButtonListener;
import solvato.ButtonState;
import solvato.SwingInvoker;
import solvato.ControlFocusPolicy;
import solvato.SearchListener;
import solvato.NativePlayer;
import solvato.PlayButton;
import solvato.AutoDjButton;
import solvato.DualPlayerController;
import solvato.PlayerEvent;
import solvato.PlayerEventDispatcher;
import solvato.KaraokeSinger;
import solvato.AbstractTrackTable;
import solvato.SoundPlayer;
import solvato.PlayerItemListener;
import solvato.FileArchiveGroupTree;
import solvato.FileArchiveTable;
import solvato.PreviewPlayerPanel;
import solvato.MainMixerPanel;
import solvato.VolumeFader;
import solvato.MuteButton;
import solvato.FaderControl;
import solvato.EqFader;

/**
 * Shift state, the dimmer table and the output strokes are instance state shared by every
 * registered action, UI listener and LED refresh method; the LED refresh methods handle only deck
 * indices 1 and 2.
 */
public class ActionMap_Denon_DNSC2000 extends UMMidiActionMap
{
	/**
	 * Shift state per deck index. Keys 1 and 2 are set to false in the constructor, and the shift
	 * action overwrites them on every shift message, whether press or release.
	 */
	HashMap<Integer, Boolean> shiftPressed = new HashMap<Integer, Boolean>(2);
	
	//LED actions	
	private MidiStroke mo_p1_cuePoint1 = new MidiStroke(1, 0, 176, 74, 17);
	private MidiStroke mo_p1_cuePoint2 = new MidiStroke(1, 0, 176, 74, 19);
	private MidiStroke mo_p1_cuePoint3 = new MidiStroke(1, 0, 176, 74, 21);
	private MidiStroke mo_p1_cuePoint4 = new MidiStroke(1, 0, 176, 74, 23);
	
	/**
	 * Deck 2 cue LEDs repeat the deck 1 values except for the first two constructor arguments.
	 */
	private MidiStroke mo_p2_cuePoint1 = new MidiStroke(2, 1, 176, 74, 17);
	private MidiStroke mo_p2_cuePoint2 = new MidiStroke(2, 1, 176, 74, 19);
	private MidiStroke mo_p2_cuePoint3 = new MidiStroke(2, 1, 176, 74, 21);
	private MidiStroke mo_p2_cuePoint4 = new MidiStroke(2, 1, 176, 74, 23);
	
	/**
	 * A dimmer stroke is sent in place of its plain stroke whenever that button is switched off
	 * through sendMidiOut(ms, on), and once for every entry at start-up by initDimmerLED.
	 */
	private MidiStroke mo_p1_cuePoint1_dimmer = new MidiStroke(1, 0, 176, 74, 18);
	private MidiStroke mo_p1_cuePoint2_dimmer = new MidiStroke(1, 0, 176, 74, 20);
	private MidiStroke mo_p1_cuePoint3_dimmer = new MidiStroke(1, 0, 176, 74, 22);
	private MidiStroke mo_p1_cuePoint4_dimmer = new MidiStroke(1, 0, 176, 74, 24);
	
	private MidiStroke mo_p2_cuePoint1_dimmer = new MidiStroke(2, 1, 176, 74, 18);
	private MidiStroke mo_p2_cuePoint2_dimmer = new MidiStroke(2, 1, 176, 74, 20);
	private MidiStroke mo_p2_cuePoint3_dimmer = new MidiStroke(2, 1, 176, 74, 22);
	private MidiStroke mo_p2_cuePoint4_dimmer = new MidiStroke(2, 1, 176, 74, 24);
	
	/**
	 * Sample-button dimmers, paired with the sample button strokes created in initListeners.
	 */
	private MidiStroke mo_samplePlayerButton_1_dimmer = new MidiStroke(1, 0, 176, 74, 26);
	private MidiStroke mo_samplePlayerButton_2_dimmer = new MidiStroke(1, 0, 176, 74, 28);
	private MidiStroke mo_samplePlayerButton_3_dimmer = new MidiStroke(1, 0, 176, 74, 31);
	private MidiStroke mo_samplePlayerButton_4_dimmer = new MidiStroke(1, 0, 176, 74, 33);
	
	private MidiStroke mo_samplePlayerButton_5_dimmer = new MidiStroke(2, 1, 176, 74, 26);
	private MidiStroke mo_samplePlayerButton_6_dimmer = new MidiStroke(2, 1, 176, 74, 28);
	private MidiStroke mo_samplePlayerButton_7_dimmer = new MidiStroke(2, 1, 176, 74, 31);
	private MidiStroke mo_samplePlayerButton_8_dimmer = new MidiStroke(2, 1, 176, 74, 33);

	/** mo_p1_loop_beat */
	private MidiStroke mo_p1_loop_beat_dimmer = new MidiStroke(1, 0, 176, 74, 83);
	private MidiStroke mo_p2_loop_beat_dimmer = new MidiStroke(2, 1, 176, 74, 83);		

	/** mo_p1_loop_in */
	private MidiStroke mo_p1_loop_in_dimmer = new MidiStroke(1, 0, 176, 74, 62);
	/** mo_p1_loop_out */
	private MidiStroke mo_p1_loop_out_dimmer = new MidiStroke(1, 0, 176, 74, 42);
	/** mo_p2_loop_in */
	private MidiStroke mo_p2_loop_in_dimmer = new MidiStroke(2, 1, 176, 74, 62);
	/** mo_p2_loop_out */
	private MidiStroke mo_p2_loop_out_dimmer = new MidiStroke(2, 1, 176, 74, 42);
	
	/**
	 * Maps each lit-button stroke to the dimmer stroke sent when that button goes off. It is
	 * filled in initListeners once the key strokes exist and is read by sendMidiOut(ms, on) and
	 * initDimmerLED. Only loop, cue-point and sample buttons are entered; play, sync, effect,
	 * kill, monitor, auto-DJ and mute strokes are absent, so they get the swapped-data1 off
	 * message.
	 */
	HashMap<MidiStroke,MidiStroke> dimmerMap = new HashMap<MidiStroke,MidiStroke>();

	/**
	 * Second mute and auto-DJ LED strokes, plus the on-screen buttons they mirror. All are
	 * assigned in initListeners, and changeDeck reuses them to re-send their states.
	 */
	private MidiStroke mo_p1_mute_2;
	private MidiStroke mo_p2_mute_2;
	private MidiStroke mo_autoDJ_1;
	private MidiStroke mo_autoDJ_2;
	private AutoDjButton b_autoDJ_1;
	private MuteButton b_mute1_2;
	private MuteButton b_mute2_2;

	/**
	 * Constructor.
	 * 
	 * @param receiver Midi-Receiver
	 * @param channel Midi-Channel
	 */
	public ActionMap_Denon_DNSC2000(Receiver receiver, int channel)
	{
		// sendMidiOut later sends through the inherited receiver field and skips sending while it
		// is null.
		super(receiver, channel);
		// A data2 of at least 64 counts as a press in the search, focus, knob and reset logic. The
		// jogwheel and encoder code separately treat the literal 64 as the rest value.
		data2PressedValue = 64;
		rotaryMaxValue = 1200;

		calcJogwheelPitchingSpeedOffsetByTime = false;
		setJogwheelTouchable(true);

		//assign actions to map
		createDefaultActions();

		//register listener for action triggers
		initListeners();
		
		//init console leds and buttons
		initConsoleButtons();
		
		//init shift status
		shiftPressed.put(1, Boolean.FALSE);
		// These entries must exist before any cue or search action runs, because isShiftPressed
		// unboxes the stored value.
		shiftPressed.put(2, Boolean.FALSE);
		
		//refresh LED with current status
		refreshEqAndFx(1);
		// LED refresh comes after initListeners because it sends strokes assigned there;
		// sendMidiOut sends nothing for a null stroke.
		refreshEqAndFx(2);
		// A deck with no loaded file keeps whatever cue LED state it had, because refreshCueLED
		// returns early on null.
		refreshCueLED(1, DualPlayerController.getInstance().getPlayer(1).currentFile);
		refreshCueLED(2, DualPlayerController.getInstance().getPlayer(2).currentFile);
		// Sends every dimmer stroke once, unaltered, so the buttons begin in their dimmer state.
		initDimmerLED();
		// When the reset-effects preference changes, the EQ and effect LEDs of both decks are
		// re-sent. While that preference is on, refreshEqAndFx forces them off.
		MidiPreferences_Denon_DNSC2000.getInstance().addPreferencesChangeListener(new PreferenceChangeListener(){
			public void preferenceChange(PreferenceChangeEvent evt) {
				if(evt.getKey().equals("use_reset_effects_function")){
					refreshEqAndFx(1);
					refreshEqAndFx(2);
				}
			}
		});
	}
	
	@Override
	protected void createDefaultActions()
	{
		// The superclass defaults are registered first, and the device-specific actions below
		// follow.
		super.createDefaultActions();
		
		_pitch();
		_shiftOnOff();
		_cuePoint();
		_switchCueSampler();
		_sampler();		
		_knob();
		changeDeck();
		_gain();
		_volumeFader();		
		_eqReset();
		_cutoff_reset();
		_flanger_reset();
		_resonance_reset();
	}
	
	@Override
	protected void initListeners()
	{
		// Output strokes for the inherited LED fields are assigned here, before
		// super.initListeners() runs as the last step of this method.
		mo_p1_play = new MidiStroke(1, 0, 176, 74, 39);
		mo_p2_play = new MidiStroke(2, 1, 176, 74, 39);
		mo_p1_pause = new MidiStroke(1, 0, 176, 76, 39);
		mo_p2_pause = new MidiStroke(2, 1, 176, 76, 39);
		mo_p1_cue = new MidiStroke(1, 0, 176, 74, 38);
		mo_p2_cue = new MidiStroke(2, 1, 176, 74, 38);
		mo_p1_sync = new MidiStroke(1, 0, 176, 74, 9);
		mo_p2_sync = new MidiStroke(2, 1, 176, 74, 9);
		
		mo_p1_key = new MidiStroke(1, 0, 176, 74, 8);
		mo_p2_key = new MidiStroke(2, 1, 176, 74, 8);
		
		mo_p1_loop_beat = new MidiStroke(1, 0, 176, 74, 43);
		mo_p2_loop_beat = new MidiStroke(2, 1, 176, 74, 43);
		
		mo_p1_loop_in = new MidiStroke(1, 0, 176, 74, 36);
		mo_p1_loop_out = new MidiStroke(1, 0, 176, 74, 64);
		mo_p2_loop_in = new MidiStroke(2, 1, 176, 74, 36);
		mo_p2_loop_out = new MidiStroke(2, 1, 176, 74, 64);
		
		mo_p1_flanger_onoff = new MidiStroke(1, 0, 176, 74, 93);
		mo_killEQHigh1 = new MidiStroke(1, 0, 176, 74, 97);
		mo_p1_cutoff_onoff = new MidiStroke(1, 0, 176, 74, 94);
		mo_killEQMid1 = new MidiStroke(1, 0, 176, 74, 98);
		mo_p1_resonance_onoff = new MidiStroke(1, 0, 176, 74, 95);
		mo_killEQLow1 = new MidiStroke(1, 0, 176, 74, 99);
		mo_p1_mute = new MidiStroke(1, 0, 176, 74, 92);
		mo_p1_mute_2 = new MidiStroke(1, 0, 176, 74, 96);

		mo_p2_flanger_onoff = new MidiStroke(2, 1, 176, 74, 93);
		mo_killEQHigh2 = new MidiStroke(2, 1, 176, 74, 97);
		mo_p2_cutoff_onoff = new MidiStroke(2, 1, 176, 74, 94);
		mo_killEQMid2 = new MidiStroke(2, 1, 176, 74, 98);
		mo_p2_resonance_onoff = new MidiStroke(2, 1, 176, 74, 95);
		mo_killEQLow2 = new MidiStroke(2, 1, 176, 74, 99);
		mo_p2_mute = new MidiStroke(2, 1, 176, 74, 92);
		mo_p2_mute_2 = new MidiStroke(2, 1, 176, 74, 96);
		
		mo_samplePlayerButton_1 = new MidiStroke(1, 0, 176, 74, 25);
		mo_samplePlayerButton_2 = new MidiStroke(1, 0, 176, 74, 27);
		mo_samplePlayerButton_3 = new MidiStroke(1, 0, 176, 74, 29);
		mo_samplePlayerButton_4 = new MidiStroke(1, 0, 176, 74, 32);		
		
		mo_samplePlayerButton_5 = new MidiStroke(2, 1, 176, 74, 25);
		mo_samplePlayerButton_6 = new MidiStroke(2, 1, 176, 74, 27);
		mo_samplePlayerButton_7 = new MidiStroke(2, 1, 176, 74, 29);
		mo_samplePlayerButton_8 = new MidiStroke(2, 1, 176, 74, 32);	
		
		mo_p1_mon = new MidiStroke(1, 0, 176, 74, 90);
		mo_p2_mon = new MidiStroke(2, 1, 176, 74, 90);
		
		mo_autoDJ_1 = new MidiStroke(1, 0, 176, 74, 91);
		mo_autoDJ_2 = new MidiStroke(2, 1, 176, 74, 91);
		
		// Keys are the stroke objects created just above, so these puts must come after those
		// assignments.
		dimmerMap.put(mo_p1_loop_in, mo_p1_loop_in_dimmer);
		dimmerMap.put(mo_p1_loop_out, mo_p1_loop_out_dimmer);
		dimmerMap.put(mo_p1_loop_beat, mo_p1_loop_beat_dimmer);
		
		dimmerMap.put(mo_p1_cuePoint1, mo_p1_cuePoint1_dimmer);
		dimmerMap.put(mo_p1_cuePoint2, mo_p1_cuePoint2_dimmer);
		dimmerMap.put(mo_p1_cuePoint3, mo_p1_cuePoint3_dimmer);
		dimmerMap.put(mo_p1_cuePoint4, mo_p1_cuePoint4_dimmer);
		
		dimmerMap.put(mo_samplePlayerButton_1, mo_samplePlayerButton_1_dimmer);
		dimmerMap.put(mo_samplePlayerButton_2, mo_samplePlayerButton_2_dimmer);
		dimmerMap.put(mo_samplePlayerButton_3, mo_samplePlayerButton_3_dimmer);
		dimmerMap.put(mo_samplePlayerButton_4, mo_samplePlayerButton_4_dimmer);

		dimmerMap.put(mo_p2_loop_in, mo_p2_loop_in_dimmer);
		dimmerMap.put(mo_p2_loop_out, mo_p2_loop_out_dimmer);
		dimmerMap.put(mo_p2_loop_beat, mo_p2_loop_beat_dimmer);
		
		dimmerMap.put(mo_p2_cuePoint1, mo_p2_cuePoint1_dimmer);
		dimmerMap.put(mo_p2_cuePoint2, mo_p2_cuePoint2_dimmer);
		dimmerMap.put(mo_p2_cuePoint3, mo_p2_cuePoint3_dimmer);
		dimmerMap.put(mo_p2_cuePoint4, mo_p2_cuePoint4_dimmer);	
		
		dimmerMap.put(mo_samplePlayerButton_5, mo_samplePlayerButton_5_dimmer);
		dimmerMap.put(mo_samplePlayerButton_6, mo_samplePlayerButton_6_dimmer);
		dimmerMap.put(mo_samplePlayerButton_7, mo_samplePlayerButton_7_dimmer);
		dimmerMap.put(mo_samplePlayerButton_8, mo_samplePlayerButton_8_dimmer);
		
		
		// The mute_2 LEDs follow the crossfader's left and right knobs: on when a knob's state
		// changes to STATE_ON, off for any other state.
		b_mute1_2 = MainMixerPanel.getInstance().crossfader.leftCrossfadeKnob;
		if(mo_p1_mute_2!=null)
		{
			b_mute1_2.addObservableButtonListener(
					new ButtonListener() {
						public void buttonModeChanged(ObservableButton w, ButtonState state) 
						{
							sendMidiOut(mo_p1_mute_2, state.equals(ButtonState.STATE_ON));
						}
				  	}
			);
		}
		b_mute2_2 = MainMixerPanel.getInstance().crossfader.rightCrossfadeKnob;
		if(mo_p2_mute_2!=null)
		{
			b_mute2_2.addObservableButtonListener(
					new ButtonListener() {
						public void buttonModeChanged(ObservableButton w, ButtonState state) 
						{
							sendMidiOut(mo_p2_mute_2, state.equals(ButtonState.STATE_ON));
						}
				  	}
			);
		}
		
		// Both decks' auto-DJ LEDs always show the same automix toggle state.
		b_autoDJ_1 = MainMixerPanel.getInstance().crossfader.skinConfig.getAutomix();
		b_autoDJ_1.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				sendMidiOut(mo_autoDJ_1, b_autoDJ_1.isSelected());
				sendMidiOut(mo_autoDJ_2, b_autoDJ_1.isSelected());
			}
		});
		
		super.initListeners();
	}

	@Override
	protected void _mute()
	{
		// Deck 1 toggles the left crossfade knob and any other index toggles the right one. Every
		// incoming message toggles, with no press check on data2.
		put(UMMidiActions.ACTION_MIXER_MUTE, new MidiAction()
		{
			public void actionPerformed(MidiStroke ms, int deckIndex)
			{
				if (deckIndex == 1)
				{
					MuteButton b = MainMixerPanel.getInstance().crossfader.leftCrossfadeKnob;
					b.setSelected(!b.isSelected());
				}
				else
				{
					MuteButton b = MainMixerPanel.getInstance().crossfader.rightCrossfadeKnob;
					b.setSelected(!b.isSelected());
				}
			}
		});
	}
	
	@Override
	protected void _pitch()
	{
		put(UMMidiActions.ACTION_SP_PITCH_FADER, new MidiAction()
		{
			public void actionPerformed(MidiStroke ms, int deckIndex)
			{
				
				// This exact pair resets pitch instead of going through the 14-bit mapping below.
				// Any other combination that includes data1 0 is still mapped normally.
				if (ms.getData1() == 0 && ms.getData2() == data2CenterValue)
				{
					// Mittelstellung des Faders
					getSoundPlayerPanel(deckIndex).pitchControl.resetPitch(false, false);
				} 
				else 
				{
					// A data1 outside the 7-bit range leaves the pitch where it was.
					if(ms.getData1()>127)
					{
						return;
					}
					
					// 14-Bit-Wert auf 0..10000 abbilden
					double x = ms.getData1() + ms.getData2() * 127;

					// 16129 is 127 times 127. For example, data1 64 and data2 63 give x = 64 +
					// 8001 = 8065, and 80650000 / 16129 ≈ 5000.3, which is cast to 5000. Both
					// values at 127 give 16256, about 10078.7, which the next line clamps to
					// 10000.
					x = 10000 * x / 16129;
					
					x = Math.min(10000, Math.max(0, x));
					x = Math.abs(x); 
					
					
					getSoundPlayerPanel(deckIndex).pitchControl.setFromController((int)x);
				}
			}
		});
	}
	
	/**
	 * Registers four cue-point actions that differ only in the zero-based slot 0..3 they pass on.
	 * With shift held, the slot is deleted on any message, press or release. Without shift, only a
	 * press (data2 at or above centre) loads or saves it.
	 */
	protected void _cuePoint()
	{	
		MidiAction cuePoint1 = new MidiAction() { public void actionPerformed(MidiStroke ms, int deckIndex) {
			if(isShiftPressed(deckIndex)){
				_deleteCuePoint(deckIndex, 0);
			}else if (ms.getData2() >= data2CenterValue){
				_loadOrSaveCuePoint(deckIndex, 0);
			}
		}};
		am.put(Denon_MidiActions.ACTION_SP_CUEPOINT_1, cuePoint1);
		
		MidiAction cuePoint2 = new MidiAction() { public void actionPerformed(MidiStroke ms, int deckIndex) {
			if(isShiftPressed(deckIndex)){
				_deleteCuePoint(deckIndex, 1);
			}else if (ms.getData2() >= data2CenterValue){
				_loadOrSaveCuePoint(deckIndex, 1);
			}
		}};
		am.put(Denon_MidiActions.ACTION_SP_CUEPOINT_2, cuePoint2);
		
		MidiAction cuePoint3 = new MidiAction() { public void actionPerformed(MidiStroke ms, int deckIndex) {
			if(isShiftPressed(deckIndex)){
				_deleteCuePoint(deckIndex, 2);
			}else if (ms.getData2() >= data2CenterValue){
				_loadOrSaveCuePoint(deckIndex, 2);
			}
		}};
		am.put(Denon_MidiActions.ACTION_SP_CUEPOINT_3, cuePoint3);
		
		MidiAction cuePoint4 = new MidiAction() { public void actionPerformed(MidiStroke ms, int deckIndex) {
			if(isShiftPressed(deckIndex)){
				_deleteCuePoint(deckIndex, 3);
			}else if (ms.getData2() >= data2CenterValue){
				_loadOrSaveCuePoint(deckIndex, 3);
			}
		}};		
		am.put(Denon_MidiActions.ACTION_SP_CUEPOINT_4, cuePoint4);
	}
	
	/**
	 * Precondition: deckIndex must be 1 or 2, the only keys stored in shiftPressed.
	 */
	private boolean isShiftPressed(int deckIndex) {
		Boolean result = shiftPressed.get(deckIndex);
		
		return result.booleanValue();
	}
	
	@Override
	protected void _shiftOnOff()
	{
		// A release stores false, so shift counts as held only between its press and release
		// messages.
		put(Denon_MidiActions.ACTION_SP_SHIFT, new MidiAction()
		{
			public void actionPerformed(MidiStroke ms, int deckIndex)
			{
				int value = ms.getData2();
				boolean isPressed = value >= data2CenterValue;		
				shiftPressed.put(deckIndex, isPressed);
			}
		});
	}
	
	/**
	 * Deletion is done by storing -1 as the cue point position; the player's cuePoint is
	 * reset to -1 first, and a type 11 player event is dispatched only when the archive reports a
	 * change, which in turn refreshes the cue LEDs through playerStateChanged.
	 */
	private void _deleteCuePoint(int deckIndex, int cuePointIndex) {
		/*
		 * User will einen Cuepoint loeschen: Ausloeser ist Shift+Cuepoint!
		 */
		SoundPlayer player = getSoundPlayerPanel(deckIndex);
		KaraokeSinger track = player.currentFile;
		
		// Without a loaded track nothing changes, not even the player's cuePoint.
		if (track == null) 
			return;
			
		player.player.cuePoint = -1;
		
		FileArchive fa = FileArchive.getInstance();
		
		if ( fa.addCuePoint(track, cuePointIndex, -1L) ) {
			PlayerEventDispatcher.getInstance()
		    .dispatchPlayerEvent(
				new PlayerEvent(player, 11, track)
			);
		}
	}
	
	/**
	 * Decides per slot. A stored position above 0 is jumped to. A missing, zero or negative entry,
	 * including the -1 written by _deleteCuePoint, makes the press save the current position
	 * instead. Stored values are read as Long.
	 */
	private void _loadOrSaveCuePoint(int deckIndex, int cuePointIndex) {
		
		SoundPlayer player = getSoundPlayerPanel(deckIndex);
		KaraokeSinger track = player.currentFile;
		
		if (track == null) 
			return;
		
		HashMap cuePointsMap = null;
		boolean createNewEntry = false;
		
		FileArchive fa = FileArchive.getInstance();
		
		cuePointsMap = fa.lazyLoadCuePoints(track);
		
		// If the archive returns no map, the press does nothing.
		if (cuePointsMap == null) {
			return;
		}
		
		if (cuePointsMap.get(cuePointIndex) == null) {
			createNewEntry = true;
		} else {
			if ((Long)cuePointsMap.get(cuePointIndex) <= 0) {
				createNewEntry = true;
			}
		}
		
		if (!createNewEntry) {
			/*
			 * Es gibt bereits einen Eintrag für den Cue-Point.
			 * Daher wird die Playposition zum gespeicherten Cuepoint gesetzt
			 */
			
			player.loadCuePoint(cuePointIndex, false);
			
		} else {
			// Es gibt noch keinen Eintrag für den Cue-Point.
			// Daher wird die aktuelle Position auf dem cuepoint gespeichert
			getSoundPlayerPanel(deckIndex).addCuePoint(cuePointIndex);		
		}
	}
	
	@Override
	protected void _searchForward()
	{
		put(UMMidiActions.ACTION_SP_SEARCH_FORWARD, new MidiAction()
		{
			public void actionPerformed(MidiStroke ms, int deckIndex)
			{
				int value = ms.getData2();
				
				// With shift held, a press turns vinyl mode off and the release is swallowed; no
				// search timer is touched in either case.
				if(isShiftPressed(deckIndex)){
					if(value>=data2PressedValue){
						SystemPreferences.getInstance().setVinylMode(false);
					}
					return;
				}
				
				SoundPlayer player = getSoundPlayerPanel(deckIndex);
				// While the deck is playing normally, the timer-based search runs for as long as
				// the button is held. When the deck is stopped or already frame searching, the
				// frame-search timer is used instead. Timer arrays are indexed by deckIndex - 1,
				// so decks 1 and 2 use slots 0 and 1.
				if (player.player.isPlaying() && !player.player.frameSearching
					&& searchForwardTimer[deckIndex-1]!=null)
				{
					if(value >= data2PressedValue)
					{
						if(!searchForwardTimer[deckIndex-1].isRunning())
							searchForwardTimer[deckIndex-1].start();
					}
					else
					{
						if(searchForwardTimer[deckIndex-1].isRunning())
							searchForwardTimer[deckIndex-1].stop();
					}
				}
				else
				{
					if(frameSearchForwardTimer[deckIndex-1]!=null)
					{
						if(value >= data2PressedValue)
						{
							if(!frameSearchForwardTimer[deckIndex-1].isRunning())
								frameSearchForwardTimer[deckIndex-1].start();
						}
						else
						{
							// A release on this path also stops the normal search timer. A search
							// started while playing therefore ends even if playback stopped or
							// frame searching began while the button was held.
							if(searchForwardTimer[deckIndex-1]!=null)
								searchForwardTimer[deckIndex-1].stop();
							if(frameSearchForwardTimer[deckIndex-1].isRunning())
								frameSearchForwardTimer[deckIndex-1].stop();
						}
					}
				}
			}
		});
	}
	
	@Override
	protected void _searchBackward()
	{
		put(UMMidiActions.ACTION_SP_SEARCH_BACKWARD, new MidiAction()
		{
			public void actionPerformed(MidiStroke ms, int deckIndex)
			{
				int value = ms.getData2();
				
				// Here shift turns vinyl mode on, and it acts on the release (data2 below the
				// pressed value) rather than on the press.
				if(isShiftPressed(deckIndex)){
					if(value<data2PressedValue){
						SystemPreferences.getInstance().setVinylMode(true);
					}
					return;
				}
				
				SoundPlayer player = getSoundPlayerPanel(deckIndex);
				if (player.player.isPlaying() && !player.player.frameSearching && searchBackwardTimer[deckIndex-1]!=null)
				{
					if(value >= data2PressedValue)
					{
						if(!searchBackwardTimer[deckIndex-1].isRunning())
							searchBackwardTimer[deckIndex-1].start();						
					}
					else
					{
						if(searchBackwardTimer[deckIndex-1].isRunning())
							searchBackwardTimer[deckIndex-1].stop();
					}
				}
				else
				{
					if(frameSearchBackwardTimer[deckIndex-1]!=null)
					{
						if(value >= data2PressedValue)
						{
							if(!frameSearchBackwardTimer[deckIndex-1].isRunning())
								frameSearchBackwardTimer[deckIndex-1].start();						
						}
						else
						{
							if(searchBackwardTimer[deckIndex-1]!=null)
								searchBackwardTimer[deckIndex-1].stop();
							if(frameSearchBackwardTimer[deckIndex-1].isRunning())
								frameSearchBackwardTimer[deckIndex-1].stop();
						}
					}
				}
			}
		});
	}

	@Override
	protected void _jogwheel()
	{
		put(UMMidiActions.ACTION_SP_JOGWHEEL, new MidiAction()
		{
			public void actionPerformed(MidiStroke ms, int deckIndex)
			{
				// v is a signed offset from 64; see getValueFromMidiStrokeForJogwheel.
				int v = getValueFromMidiStrokeForJogwheel(ms);
				SoundPlayer p = getSoundPlayerPanel(deckIndex);
				
				PlayButton b = (p != null) ? p.playButton : null;
				// In vinyl mode, an untouched wheel pitches while the play button state is neither
				// 0 nor 2, and otherwise scratches. Touching the wheel always scratches, and a
				// null panel leaves b null, which also scratches.
				if (SystemPreferences.getInstance().isVinylMode())
				{
					if (!jogwheelPressed.get(deckIndex) && (b!=null && b.state!=2 && b.state!=0))
					{
						jogwheelForPitching(deckIndex, v);
					}
					else
					{
						jogwheelForScratching(deckIndex, v);
					}
				}
				else
				{
					// Outside vinyl mode, a stopped or frame-searching deck is moved frame by
					// frame. A playing deck, or a null panel, is pitched.
					if(p!=null && 
							(!p.player.isPlaying() || 
							p.player.frameSearching))
					{
						jogwheelForFrameSearching(deckIndex, v);
					}
					else
					{
						jogwheelForPitching(deckIndex, v);
					}
				}
				
				jogwheelLastDirection = currentJogwheelDirection;
			}
		});
	}
	
	/**
	 * Converts the relative wheel value to a signed step centred on 64: 66 gives +2, 60 gives -4
	 * and 64 gives 0.
	 */
	private int getValueFromMidiStrokeForJogwheel(MidiStroke ms)
	{
		int v = 0;

		if(ms.getData2() != 64)
		{
			v = ms.getData2()-64;
		}	
		
		return v;
	}
	
	@Override
	protected void _setFocusPrevious()
	{
		put(UMMidiActions.ACTION_FOCUS_PREVIOUS, new MidiAction()
		{
			public void actionPerformed(MidiStroke ms, int deckIndex)
			{
				PreviewPlayerPanel p = PreviewPlayerPanel.getInstance();
				// With the preview player visible, the control drives its search-back button,
				// passing whether data2 is at least 64. Otherwise each press becomes a focus
				// change.
				if (p!=null && p.isShowing())
				{
					p.searchBackwardButton.doClick(ms.getData2()>=64);					
				}
				else
				{
					if (ms.getData2()>=data2PressedValue){
						
						// data2 is overwritten with 0 before forwarding, so ACTION_CHANGE_FOCUS
						// receives the lowest value. The caller's stroke keeps that value
						// afterwards.
						ms.setMidiValues(ms.getShortMessage().getChannel(), ms.getComand(), ms.getData1(), 0);

						MidiAction action = (MidiAction) getActionMap().get(UMMidiActions.ACTION_CHANGE_FOCUS);
						if (action!=null){
							action.actionPerformed(ms, deckIndex);
						}
					}
				}
			}
		});
	}

	@Override
	protected void _setFocusNext()
	{
		put(UMMidiActions.ACTION_FOCUS_NEXT, new MidiAction()
		{
			public void actionPerformed(MidiStroke ms, int deckIndex)
			{
				PreviewPlayerPanel p = PreviewPlayerPanel.getInstance();
				if(p!=null && p.isShowing())
				{
					p.searchForwardButton.doClick(ms.getData2()>=64);
				}
				else
				{
					if (ms.getData2()>=data2PressedValue){

						// Here data2 is set to data2MaxValue, the opposite end from
						// _setFocusPrevious, so the two actions reach ACTION_CHANGE_FOCUS with
						// different values.
						ms.setMidiValues(ms.getShortMessage().getChannel(), ms.getComand(), ms.getData1(), data2MaxValue);
						
						MidiAction action = (MidiAction) getActionMap().get(UMMidiActions.ACTION_CHANGE_FOCUS);
						if (action!=null){
							action.actionPerformed(ms, deckIndex);
						}
					}
				}
			}
		});
	}
	
	@Override
	protected void _changeRowInFocusedComponent()
	{
		put(UMMidiActions.ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT, new MidiAction()
		{
			public void actionPerformed(MidiStroke ms, int deckIndex)
			{
				// Encoder values below centre select the next row and all others select the
				// previous row. In both cases data2 is forced to data2MaxValue before delegating,
				// which overwrites the stroke the caller passed in.
				if (ms.getData2() < data2CenterValue)
				{
					ms.setData2(data2MaxValue);
					((MidiAction) am.get(UMMidiActions.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT)).actionPerformed(ms, deckIndex);
				}
				else
				{
					ms.setData2(data2MaxValue);
					((MidiAction) am.get(UMMidiActions.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT)).actionPerformed(ms, deckIndex);
				}
			}
		});
	}
	
	protected void _knob()
	{
		put(Denon_MidiActions.ACTION_KNOB, new MidiAction()
		{
			public void actionPerformed(MidiStroke ms, int deckIndex)
			{
				ControlFocusPolicy focusPolicy = ControlFocusPolicy.getInstance();
				Component comp = focusPolicy.focusedComponent;
				// In a track or archive table, every message, press or release, goes to the
				// load-selected-file action. In the group tree, only a press toggles the selected
				// branch. Any other focused component ignores the knob.
				if (comp instanceof AbstractTrackTable || comp instanceof FileArchiveTable)
				{
					//Lade markierten Track zum Player 1/2
					MidiAction a = (MidiAction) am.get(UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE);
					a.actionPerformed(ms, deckIndex);
				}
				else if (comp instanceof FileArchiveGroupTree)
				{
					// Expand/Collapse branch
					if (ms.getData2() >= data2PressedValue)
						openOrCloseSelectedFileArchiveGroup();
				}
			}
		});
	}
	
	protected void changeDeck()
	{
		put(Denon_MidiActions.ACTION_CHANGE_DECK, new MidiAction()
		{
			// v is the deck index the action is called with, used both for the LED refresh and to
			// fetch that deck's player.
			public void actionPerformed(MidiStroke ms, int v)
			{
				// On press, that deck's EQ, effect and cue LEDs are re-sent, together with the
				// auto-DJ and mute_2 LEDs for both decks.
				if(ms.getData2() >= data2CenterValue)
				{
					// Update LEDS
					refreshEqAndFx(v);
					refreshCueLED(v, DualPlayerController.getInstance().getPlayer(v).currentFile);
					sendMidiOut(mo_autoDJ_1, b_autoDJ.isSelected());
					sendMidiOut(mo_autoDJ_2, b_autoDJ.isSelected());
					sendMidiOut(mo_p1_mute_2, b_mute1_2.isSelected());
					sendMidiOut(mo_p2_mute_2, b_mute2_2.isSelected());
				}
			}
		});
	}
	
	@Override
	protected void _cutoff()
	{
		// Relative encoder: values below 64 raise the send knob by 5 and values above 64 lower it
		// by 5, clamped to max and 0. With max 100, a knob at 97 turned up goes to 100 rather than
		// 102, and a knob at 3 turned down goes to 0.
		MidiAction cutoff = new MidiAction()
		{
			public void actionPerformed(MidiStroke ms, int deckIndex)
			{
				int v = ms.getData2();
				FaderControl k;
				if (deckIndex == 1)
				{
					// Cutoff drives send knob B; flanger uses D and resonance uses C.
					k = MainMixerPanel.getInstance().leftMixer.getSendKnobB();
				}
				else
				{
					k = MainMixerPanel.getInstance().rightMixer.getSendKnobB();
				}
				int max = k.getMaximum();
				int min = k.getMinimum();
				if (v<64)
				{
					
					if(k.getValue() >= max-5)
					{
						v = max;
					}
					else
					{
						v=k.getValue()+5;
					}
				}
				else if (v>64)
				{
					if(k.getValue() <= 5)
					{
						v = 0;
					}
					else
					{
						v=k.getValue()-5;
					}
				}
				k.setValue(v);
			}
		};
		am.put(UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF, cutoff);
	}

	@Override
	protected void _flanger()
	{
		// The same 5-step encoder logic as the cutoff action, applied to send knob D.
		MidiAction flanger = new MidiAction()
		{
			public void actionPerformed(MidiStroke ms, int deckIndex)
			{
				int v = ms.getData2();
				FaderControl k;
				if (deckIndex == 1)
				{
					k = MainMixerPanel.getInstance().leftMixer.getSendKnobD();
				}
				else
				{
					k = MainMixerPanel.getInstance().rightMixer.getSendKnobD();
				}
				int max = k.getMaximum();
				int min = k.getMinimum();
				if (v<64)
				{
					
					if(k.getValue() >= max-5)
					{
						v = max;
					}
					else
					{
						v=k.getValue()+5;
					}
				}
				else if (v>64)
				{
					if(k.getValue() <= 5)
					{
						v = 0;
					}
					else
					{
						v=k.getValue()-5;
					}
				}
				k.setValue(v);
			}
		};
		am.put(UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER, flanger);
	}

	@Override
	protected void _resonance()
	{
		// The same 5-step encoder logic again, applied to send knob C.
		MidiAction resonance = new MidiAction()
		{
			public void actionPerformed(MidiStroke ms, int deckIndex)
			{
				int v = ms.getData2();
				FaderControl k;
				if (deckIndex == 1)
				{
					k = MainMixerPanel.getInstance().leftMixer.getSendKnobC();
				}
				else
				{
					k = MainMixerPanel.getInstance().rightMixer.getSendKnobC();
				}
				int max = k.getMaximum();
				int min = k.getMinimum();
				if (v<64)
				{
					
					if(k.getValue() >= max-5)
					{
						v = max;
					}
					else
					{
						v=k.getValue()+5;
					}
				}
				else if (v>64)
				{
					if(k.getValue() <= 5)
					{
						v = 0;
					}
					else
					{
						v=k.getValue()-5;
					}
				}
				k.setValue(v);
			}
		};
		am.put(UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE, resonance);
	}
	
	protected void _cutoff_reset()
	{
		MidiAction cutoff_reset = new MidiAction()
		{
			public void actionPerformed(MidiStroke ms, int deckIndex)
			{
				// With the reset-effects preference on, any message resets send knob B for the
				// deck. With it off, the stroke is handed unchanged to the cutoff on/off action.
				if(MidiPreferences_Denon_DNSC2000.getInstance().isUseResetEffectsFunction()){
					int v = ms.getData2();
					FaderControl k;
					if (deckIndex == 1)
					{
						k = MainMixerPanel.getInstance().leftMixer.getSendKnobB();
					}
					else
					{
						k = MainMixerPanel.getInstance().rightMixer.getSendKnobB();
					}
					k.resetValue();
				}else{
					MidiAction a = (MidiAction) getActionMap().get(UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);
					a.actionPerformed(ms, deckIndex);
				}
			}
		};
		am.put(UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF_RESET, cutoff_reset);
	}

	protected void _flanger_reset()
	{
		MidiAction flanger_reset = new MidiAction()
		{
			public void actionPerformed(MidiStroke ms, int deckIndex)
			{
				// Same preference switch as the cutoff reset: either reset send knob D or delegate
				// to the flanger on/off action.
				if(MidiPreferences_Denon_DNSC2000.getInstance().isUseResetEffectsFunction()){
				int v = ms.getData2();
				FaderControl k;
				if (deckIndex == 1)
				{
					k = MainMixerPanel.getInstance().leftMixer.getSendKnobD();
				}
				else
				{
					k = MainMixerPanel.getInstance().rightMixer.getSendKnobD();
				}
				k.resetValue();
				}else{
					MidiAction a = (MidiAction) getActionMap().get(UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);
					a.actionPerformed(ms, deckIndex);
				}
			}
		};
		am.put(UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER_RESET, flanger_reset);
	}

	protected void _resonance_reset()
	{
		MidiAction resonance_reset = new MidiAction()
		{
			public void actionPerformed(MidiStroke ms, int deckIndex)
			{
				// Same preference switch again: either reset send knob C or delegate to the
				// resonance on/off action.
				if(MidiPreferences_Denon_DNSC2000.getInstance().isUseResetEffectsFunction()){
				int v = ms.getData2();
				FaderControl k;
				if (deckIndex == 1)
				{
					k = MainMixerPanel.getInstance().leftMixer.getSendKnobC();
				}
				else
				{
					k = MainMixerPanel.getInstance().rightMixer.getSendKnobC();
				}
				k.resetValue();
				}else{
					MidiAction a = (MidiAction) getActionMap().get(UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF);
					a.actionPerformed(ms, deckIndex);
				}
			}
		};
		am.put(UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE_RESET, resonance_reset);
	}
	
	protected void _eqReset() {
		
		put(UMMidiActions.ACTION_MIXER_EQ_HIGH_RESET, new MidiAction()
		{
			public void actionPerformed(final MidiStroke ms, final int deckIndex)
			{
				final EqFader poti;
				if (deckIndex == 1)
				{
					poti = MainMixerPanel.getInstance().leftMixer.getHighEqKnob();
				}
				else
				{
					poti = MainMixerPanel.getInstance().rightMixer.getHighEqKnob();
				}
				
				// The reset runs on the Swing event thread through SwingInvoker, while the knob
				// itself is chosen on the calling thread. Every message resets, press or release.
				SwingInvoker.runOnEdt(new Runnable() {
					public void run() {
						((FaderControl) poti).resetValue();
					}
				});
			}
		});
		
		put(UMMidiActions.ACTION_MIXER_EQ_MID_RESET, new MidiAction()
		{
			public void actionPerformed(final MidiStroke ms, final int deckIndex)
			{
				final EqFader poti;
				if (deckIndex == 1)
				{
					poti = MainMixerPanel.getInstance().leftMixer.getMidEqKnob();
				}
				else
				{
					poti = MainMixerPanel.getInstance().rightMixer.getMidEqKnob();
				}
				
				SwingInvoker.runOnEdt(new Runnable() {
					public void run() {
						((FaderControl) poti).resetValue();
					}
				});
			}
		});
		

		put(UMMidiActions.ACTION_MIXER_EQ_LOW_RESET, new MidiAction()
		{
			public void actionPerformed(final MidiStroke ms, final int deckIndex)
			{
				final EqFader poti;
				if (deckIndex == 1)
				{
					poti = MainMixerPanel.getInstance().leftMixer.getLowEqKnob();
				}
				else
				{
					poti = MainMixerPanel.getInstance().rightMixer.getLowEqKnob();
				}
				
				SwingInvoker.runOnEdt(new Runnable() {
					public void run() {
						((FaderControl) poti).resetValue();
					}
				});
			}
		});
	}

	@Override
	protected void _eq()
	{
		put(UMMidiActions.ACTION_MIXER_EQ_HIGH, new MidiAction()
		{
			public void actionPerformed(final MidiStroke ms, final int deckIndex)
			{
				final EqFader poti;
				if (deckIndex == 1)
				{
					poti = MainMixerPanel.getInstance().leftMixer.getHighEqKnob();
				}
				else
				{
					poti = MainMixerPanel.getInstance().rightMixer.getHighEqKnob();
				}
				
				// The step is computed inside the Runnable, so the knob's current value is read
				// and the new value written on the event thread. Steps are 5, clamped like the
				// effect knobs.
				SwingInvoker.runOnEdt(new Runnable() {
					public void run() {
						// ms is read when the Runnable runs, not when the message arrived.
						int v = ms.getData2();
						int max = ((FaderControl) poti).getMaximum();
						if (v < 64) {
							if (((FaderControl) poti).getValue() >= max - 5) {
								v = max;
							} else {
								v = ((FaderControl) poti).getValue() + 5;
							}
						} else if (v > 64) {
							if (((FaderControl) poti).getValue() <= 5) {
								v = 0;
							} else {
								v = ((FaderControl) poti).getValue() - 5;
							}
						}
						((FaderControl) poti).setValue(v);
					}
				});
			}
		});
		

		put(UMMidiActions.ACTION_MIXER_EQ_MID, new MidiAction()
		{
			public void actionPerformed(final MidiStroke ms, final int deckIndex)
			{
				final EqFader poti;
				if (deckIndex == 1)
				{
					poti = MainMixerPanel.getInstance().leftMixer.getMidEqKnob();
				}
				else
				{
					poti = MainMixerPanel.getInstance().rightMixer.getMidEqKnob();
				}
				SwingInvoker.runOnEdt(new Runnable() {
					public void run() {
						int v = ms.getData2();
						int max = ((FaderControl) poti).getMaximum();
						if (v < 64) {
							if (((FaderControl) poti).getValue() >= max - 5) {
								v = max;
							} else {
								v = ((FaderControl) poti).getValue() + 5;
							}
						} else if (v > 64) {
							if (((FaderControl) poti).getValue() <= 5) {
								v = 0;
							} else {
								v = ((FaderControl) poti).getValue() - 5;
							}
						}
						((FaderControl) poti).setValue(v);
					}
				});
			}
		});
		

		put(UMMidiActions.ACTION_MIXER_EQ_LOW, new MidiAction()
		{
			public void actionPerformed(final MidiStroke ms, final int deckIndex)
			{
				final EqFader poti;
				if (deckIndex == 1)
				{
					poti = MainMixerPanel.getInstance().leftMixer.getLowEqKnob();
				}
				else
				{
					poti = MainMixerPanel.getInstance().rightMixer.getLowEqKnob();
				}
				
				SwingInvoker.runOnEdt(new Runnable() {
					public void run() {
						int v = ms.getData2();
						int max = ((FaderControl) poti).getMaximum();
						if (v < 64) {
							if (((FaderControl) poti).getValue() >= max - 5) {
								v = max;
							} else {
								v = ((FaderControl) poti).getValue() + 5;
							}
						} else if (v > 64) {
							if (((FaderControl) poti).getValue() <= 5) {
								v = 0;
							} else {
								v = ((FaderControl) poti).getValue() - 5;
							}
						}
						((FaderControl) poti).setValue(v);
					}
				});
			}
		});
	}

	@Override
	protected void _threeButtons()
	{
		// Each kill action flips the deck's EQ slider selection on every message. refreshEqAndFx
		// reads the same three selections to drive the kill LEDs.
		MidiAction killEQHigh = new MidiAction()
		{
			public void actionPerformed(MidiStroke ms, int deckIndex)
			{
				if (deckIndex == 1)
				{
					PlayerItemListener b = MainMixerPanel.getInstance().leftMixer.getHighEqSlider();
					b.setSelected(!b.isSelected());
					
				}
				else
				{
					PlayerItemListener b = MainMixerPanel.getInstance().rightMixer.getHighEqSlider();
					b.setSelected(!b.isSelected());
				}
			}
		};
		put(UMMidiActions.ACTION_MIXER_EQ_HIGH_KILL, killEQHigh);
		
		MidiAction killEQMid = new MidiAction()
		{
			public void actionPerformed(MidiStroke ms, int deckIndex)
			{
				if (deckIndex == 1)
				{
					PlayerItemListener b = MainMixerPanel.getInstance().leftMixer.getMidEqSlider();
					b.setSelected(!b.isSelected());
				}
				else
				{
					PlayerItemListener b = MainMixerPanel.getInstance().rightMixer.getMidEqSlider();
					b.setSelected(!b.isSelected());
				}
			}
		};
		put(UMMidiActions.ACTION_MIXER_EQ_MID_KILL, killEQMid);
		
		MidiAction killEQLow = new MidiAction()
		{
			public void actionPerformed(MidiStroke ms, int deckIndex)
			{
				if (deckIndex == 1)
				{
					PlayerItemListener b = MainMixerPanel.getInstance().leftMixer.getLowEqSlider();
					b.setSelected(!b.isSelected());
				}
				else
				{
					PlayerItemListener b = MainMixerPanel.getInstance().rightMixer.getLowEqSlider();
					b.setSelected(!b.isSelected());
				}
			}
		};
		put(UMMidiActions.ACTION_MIXER_EQ_LOW_KILL, killEQLow);
	}

	@Override
	protected void _gain()
	{
		put(UMMidiActions.ACTION_MIXER_GAIN, new MidiAction()
		{
			public void actionPerformed(final MidiStroke ms, final int deckIndex)
			{
				final FaderControl poti;
				if (deckIndex == 1)
				{
					poti = MainMixerPanel.getInstance().leftMixer.getNormalizationKnob();
				}
				else
				{
					poti = MainMixerPanel.getInstance().rightMixer.getNormalizationKnob();
				}
				
				// The same 5-step relative encoder as the EQ, applied to the normalisation knob on
				// the event thread.
				SwingInvoker.runOnEdt(new Runnable() {
					public void run() {
						int v = ms.getData2();
						int max = poti.getMaximum();
						if (v < 64) {
							if (poti.getValue() >= max - 5) {
								v = max;
							} else {
								v = poti.getValue() + 5;
							}
						} else if (v > 64) {
							if (poti.getValue() <= 5) {
								v = 0;
							} else {
								v = poti.getValue() - 5;
							}
						}
						poti.setValue(v);
					}
				});
			}
		});
	}
	
	protected void _volumeFader() {
		
		put(UMMidiActions.ACTION_MIXER_VOLUME, new MidiAction() {
			
			public void actionPerformed(final MidiStroke ms, final int deckIndex)
			{
				final VolumeFader volume;
				
				if (deckIndex == 1) {
					volume = MainMixerPanel.getInstance().leftMixer.getFxSlider();
					
				} else {
					volume = MainMixerPanel.getInstance().rightMixer.getFxSlider();
				}
				
				// Steps here are 2000: below 64 adds 2000 up to max, and above 64 subtracts 2000
				// down to 0. A fader at 1500 turned down gives 0, because 1500 is at most 2000.
				SwingInvoker.runOnEdt(new Runnable() {
					public void run() {
						int v = ms.getData2();
						int max = volume.getMaximum();
						
						if (v < 64) {
							if (volume.getValue() >= max - 2000) {
								v = max;
							} else {
								v = volume.getValue() + 2000;
							}
						} else if (v > 64) {
							if (volume.getValue() <= 2000) {
								v = 0;
							} else {
								v = volume.getValue() - 2000;
							}
						}
						
						volume.setValue(v);
					}
				});
			}
		});
	}

	/**
	 * Each LED is on only when the reset-effects preference is off and the matching control is
	 * selected, so turning the preference on darkens all six for the deck. The flanger, cutoff and
	 * resonance LEDs mirror the filter, echo and reverb controls respectively. Deck indices other
	 * than 1 and 2 send nothing.
	 */
	private void refreshEqAndFx(int deckIndex)
	{
		boolean useResetEffectsFunction = MidiPreferences_Denon_DNSC2000.getInstance().isUseResetEffectsFunction();
		
		if (deckIndex == 1)
		{
			sendMidiOut(mo_p1_flanger_onoff, !useResetEffectsFunction&&MainMixerPanel.getInstance().leftMixer.getFilterControl().isSelected());
			sendMidiOut(mo_p1_cutoff_onoff, !useResetEffectsFunction&&MainMixerPanel.getInstance().leftMixer.getEchoControl().isSelected());
			sendMidiOut(mo_p1_resonance_onoff, !useResetEffectsFunction&&MainMixerPanel.getInstance().leftMixer.getReverbControl().isSelected());
			
			sendMidiOut(mo_killEQHigh1, !useResetEffectsFunction&&MainMixerPanel.getInstance().leftMixer.getHighEqSlider().isSelected());
			sendMidiOut(mo_killEQMid1, !useResetEffectsFunction&&MainMixerPanel.getInstance().leftMixer.getMidEqSlider().isSelected());
			sendMidiOut(mo_killEQLow1, !useResetEffectsFunction&&MainMixerPanel.getInstance().leftMixer.getLowEqSlider().isSelected());
		}
		else if (deckIndex == 2)
		{
			sendMidiOut(mo_p2_flanger_onoff, !useResetEffectsFunction&&MainMixerPanel.getInstance().rightMixer.getFilterControl().isSelected());
			sendMidiOut(mo_p2_cutoff_onoff, !useResetEffectsFunction&&MainMixerPanel.getInstance().rightMixer.getEchoControl().isSelected());
			sendMidiOut(mo_p2_resonance_onoff, !useResetEffectsFunction&&MainMixerPanel.getInstance().rightMixer.getReverbControl().isSelected());
			
			sendMidiOut(mo_killEQHigh2, !useResetEffectsFunction&&MainMixerPanel.getInstance().rightMixer.getHighEqSlider().isSelected());
			sendMidiOut(mo_killEQMid2, !useResetEffectsFunction&&MainMixerPanel.getInstance().rightMixer.getMidEqSlider().isSelected());
			sendMidiOut(mo_killEQLow2, !useResetEffectsFunction&&MainMixerPanel.getInstance().rightMixer.getLowEqSlider().isSelected());
		}
	}

	private void initDimmerLED(){
		
		dimmerMap.entrySet();
		// Each dimmer stroke is sent with dimmer=true, so its data1 is not swapped. HashMap
		// iteration order decides the sending order.
		for (MidiStroke midiStroke : dimmerMap.keySet()) {
			sendMidiOut(dimmerMap.get(midiStroke), false, true);
		}
	}
	
	private void refreshCueLED(int deckIndex, UMFileArchiveFile kst)
	{
		if(kst==null)
			return;

		// A slot's LED is on only for a stored position above 0. An empty slot or one deleted to
		// -1 is switched off, which for these strokes sends the dimmer stroke.
		for (int i = 0; i < 4; i++) 
		{
			refreshCuePointLED(i, deckIndex, kst.getCuePoint(i)>0);
		} 
	}
	
	
	private void refreshCuePointLED(int cuePoint, int deckIndex, boolean value)
	{
		// Slot 0..3 and deck 1 or 2 select one of eight strokes; any other combination sends
		// nothing.
		switch (cuePoint) {
		case 0:
			
			if (deckIndex == 1)
			{
				sendMidiOut(mo_p1_cuePoint1, value);
			}
			else if(deckIndex == 2)
			{
				sendMidiOut(mo_p2_cuePoint1, value);
			}
			break;
		case 1:
			if (deckIndex == 1)
			{
				sendMidiOut(mo_p1_cuePoint2, value);
			}
			else if(deckIndex == 2)
			{
				sendMidiOut(mo_p2_cuePoint2, value);
			}
			break;
		case 2:
			if (deckIndex == 1)
			{
				sendMidiOut(mo_p1_cuePoint3, value);
			}
			else if(deckIndex == 2)
			{
				sendMidiOut(mo_p2_cuePoint3, value);
			}
			break;
		case 3:
			if (deckIndex == 1)
			{
				sendMidiOut(mo_p1_cuePoint4, value);
			}
			else if(deckIndex == 2)
			{
				sendMidiOut(mo_p2_cuePoint4, value);
			}
			break;
		}
	}
	
	@Override
	public void turnOffAllLED()
	{
		// Strokes outside dimmerMap, sent through the two-argument form, get the swapped-data1 off
		// message.
		sendMidiOut(mo_p1_play, false);
		sendMidiOut(mo_p2_play, false);
		sendMidiOut(mo_p1_pause, false);
		sendMidiOut(mo_p2_pause, false);
		sendMidiOut(mo_p1_cue, false);
		sendMidiOut(mo_p2_cue, false);
		sendMidiOut(mo_p1_sync, false);
		sendMidiOut(mo_p2_sync, false);
		
		sendMidiOut(mo_p1_key, false);
		sendMidiOut(mo_p2_key, false);
		
		// Loop, sample and cue strokes are sent through the three-argument form with dimmer false.
		// This bypasses dimmerMap, so they also get the swapped-data1 off message instead of their
		// dimmer stroke.
		sendMidiOut(mo_p1_loop_beat, false,false);
		sendMidiOut(mo_p2_loop_beat, false,false);
		
		sendMidiOut(mo_p1_loop_in, false, false);
		sendMidiOut(mo_p1_loop_out, false, false);
		sendMidiOut(mo_p2_loop_in, false, false);
		sendMidiOut(mo_p2_loop_out, false, false);
		
		sendMidiOut(mo_p1_flanger_onoff, false);
		sendMidiOut(mo_p2_flanger_onoff, false);
		sendMidiOut(mo_p1_cutoff_onoff, false);
		sendMidiOut(mo_p2_cutoff_onoff, false);
		sendMidiOut(mo_p1_resonance_onoff, false);
		sendMidiOut(mo_p2_resonance_onoff, false);
		
		sendMidiOut(mo_killEQHigh1, false);
		sendMidiOut(mo_killEQMid1, false);
		sendMidiOut(mo_killEQLow1, false);
		
		sendMidiOut(mo_killEQHigh2, false);
		sendMidiOut(mo_killEQMid2, false);
		sendMidiOut(mo_killEQLow2, false);
		
		sendMidiOut(mo_samplePlayerButton_1, false, false);
		sendMidiOut(mo_samplePlayerButton_2, false, false);
		sendMidiOut(mo_samplePlayerButton_3, false, false);
		sendMidiOut(mo_samplePlayerButton_4, false, false);
		
		sendMidiOut(mo_samplePlayerButton_5, false, false);
		sendMidiOut(mo_samplePlayerButton_6, false, false);
		sendMidiOut(mo_samplePlayerButton_7, false, false);
		sendMidiOut(mo_samplePlayerButton_8, false, false);
		
		sendMidiOut(mo_p1_cuePoint1, false, false);
		sendMidiOut(mo_p1_cuePoint2, false, false);
		sendMidiOut(mo_p1_cuePoint3, false, false);
		sendMidiOut(mo_p1_cuePoint4, false, false);
		
		sendMidiOut(mo_p2_cuePoint1, false, false);
		sendMidiOut(mo_p2_cuePoint2, false, false);
		sendMidiOut(mo_p2_cuePoint3, false, false);
		sendMidiOut(mo_p2_cuePoint4, false, false);
		
		sendMidiOut(mo_p1_mon, false);
		sendMidiOut(mo_p2_mon, false);
		
		sendMidiOut(mo_autoDJ_1, false);
		sendMidiOut(mo_autoDJ_2, false);
		
		sendMidiOut(mo_p1_mute_2, false);
		sendMidiOut(mo_p2_mute_2, false);
		
		sendMidiOut(mo_p1_mute, false);
		sendMidiOut(mo_p2_mute, false);
	}
	@Override
	protected void sendMidiOut(MidiStroke ms, boolean on){
		// Switching off a mapped button sends its dimmer stroke unmodified. Every other case sends
		// the stroke itself, and the three-argument form swaps data1 only when it is off.
		if(dimmerMap.containsKey(ms)&&!on){
			sendMidiOut(dimmerMap.get(ms), on, true);
		}else{
			sendMidiOut(ms, on, false);
		}
	}
	
	protected void sendMidiOut(MidiStroke ms, boolean on, boolean dimmer)
	{
		// Nothing is sent when there is no receiver, when the controller has been cleaned up, or
		// when the stroke is null.
		if (receiver != null && !MidiControllerOldWay.isCleanUped() && ms != null)
		{
			int data1 = ms.getData1();
			// An off message reuses the same stroke with data1 changed for the send: 80 becomes 81
			// and any other value becomes 75.
			if(!on&&!dimmer){
				if(ms.getData1()==80)
					ms.setData1(81);
				else
					ms.setData1(75);
			}
			try 
			{ 
				// A failed send is logged as a warning and not rethrown.
				receiver.send(ms.getShortMessage(), getNextTimeStamp()); 
			}catch (Exception ex){
				logger.log(Level.WARNING, "", ex);
			}
			// data1 is restored after the try, even when the send failed, so the shared stroke
			// fields keep their on value for later calls.
			ms.setData1(data1);
		}
	}

	@Override
	public void playerStateChanged(PlayerEvent pe)
	{
		if(pe.deck == null)
			return;

		SoundPlayer p = pe.deck;
		int deckIndex = p.player.getPlayerId();
		// Types 0 and 11 both re-read the four cue slots of the event's file; type 11 is what
		// _deleteCuePoint dispatches. The deck index comes from the player's id, and
		// refreshCuePointLED lights only ids 1 and 2.
		switch (pe.type) 
		{
		case 0:
			refreshCueLED(deckIndex, pe.file);
			break;
		case 11:
			refreshCueLED(deckIndex, pe.file);
			break;
		default:
			break;
		}
	}

	/**
	 * Events of this kind change no LED in this class.
	 */
	@Override
	public void playerStateChangedNew(SearchListener audioevent)
	{
	}

}
