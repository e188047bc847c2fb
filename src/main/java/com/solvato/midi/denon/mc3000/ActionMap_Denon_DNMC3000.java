/*
 * Binds the MIDI input of a two-deck controller to player, sampler, mixer, cue-point and browser
 * actions, and drives its LEDs from player and widget state. A per-deck shift flag, set by the
 * shift button, changes what other controls do: sampler pads address a second bank of slots, cue
 * pads delete instead of load, and the search buttons switch vinyl mode. Every LED message goes
 * through the three-argument sendMidiOut, which rewrites data1 for the unlit state; strokes listed
 * in dimmerMap show a dimmer message instead of going fully dark. A Swing timer polls both
 * players' levels every 100 ms for the LED bars, and player events with type 0 or 11 redraw the
 * cue LEDs. The constructor runs createDefaultActions, then initListeners (which assigns the
 * output strokes, fills dimmerMap and turns LEDs off), then seeds the shift map and level caches,
 * and then lights the dimmer LEDs.
 */
package com.solvato.midi.denon.mc3000;

import com.solvato.midi.MidiAction;
import com.solvato.midi.MidiControllerOldWay;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActionMap;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.UMMidiInputMap_AC;
import com.solvato.midi.denon.Denon_MidiActions;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.sound.midi.Receiver;
import javax.swing.Action;
import javax.swing.Timer;

import solvato.ActionType;
import solvato.SearchListener;
import solvato.AutoDjButton;
import solvato.ControlFocusPolicy;
import solvato.FileArchiveGroupTree;
import solvato.KeyBindingManager;
import solvato.MainMixerPanel;
import solvato.MasterEffectsPanel;
import solvato.MasterVolumeGainPanel;
import solvato.NativePlayer;
import solvato.NextButton;
import solvato.PlayButton;
import solvato.PlaybackEngine;
import solvato.DualPlayerController;
import solvato.PlayerEvent;
import solvato.PlayerEventDispatcher;
import solvato.PreviewPlayerPanel;
import solvato.RecordingToggleButton;
import solvato.SamplePlayerWidget;
import solvato.SamplePlayerWidgetPanel;
import solvato.SampleVolumeSlider;
import solvato.SearchTable;
import solvato.SoundPlayer;
import solvato.ToolSwitchPanel;
import solvato.WidgetRegistry;

/**
 * Apart from inherited fields, its state is the per-deck shift map, the dimmer table, the
 * level-bar caches and the level timer, all touched from MIDI actions, listeners and the timer.
 */
public class ActionMap_Denon_DNMC3000 extends UMMidiActionMap {

	/**
	 * Keyed by deck id 1 and 2, which the constructor seeds. isShiftPressed unboxes the value, so
	 * a deck id without an entry raises a NullPointerException.
	 */
	HashMap<Integer, Boolean> shiftPressed = new HashMap<Integer, Boolean>(2);
	HashMap<Integer, Boolean> samplerMode = new HashMap<Integer, Boolean>(2);

	/**
	 * Maps a lit-LED stroke to the stroke sent when that LED is "off", so the pad stays dimly
	 * visible instead of dark. It is filled in initListeners and read by the two-argument
	 * sendMidiOut and by initDimmerLED.
	 */
	HashMap<MidiStroke, MidiStroke> dimmerMap = new HashMap<MidiStroke, MidiStroke>();

	/**
	 * Cue-pad LED strokes for deck 1; each dimmer partner below differs only in its last argument,
	 * one higher (17 pairs with 18).
	 */
	private MidiStroke mo_p1_cuePoint1 = new MidiStroke(1, 0, 176, 74, 17);
	private MidiStroke mo_p1_cuePoint2 = new MidiStroke(1, 0, 176, 74, 19);
	private MidiStroke mo_p1_cuePoint3 = new MidiStroke(1, 0, 176, 74, 21);
	private MidiStroke mo_p1_cuePoint4 = new MidiStroke(1, 0, 176, 74, 23);

	private MidiStroke mo_p2_cuePoint1 = new MidiStroke(2, 2, 176, 74, 17);
	private MidiStroke mo_p2_cuePoint2 = new MidiStroke(2, 2, 176, 74, 19);
	private MidiStroke mo_p2_cuePoint3 = new MidiStroke(2, 2, 176, 74, 21);
	private MidiStroke mo_p2_cuePoint4 = new MidiStroke(2, 2, 176, 74, 23);

	private MidiStroke mo_p1_cuePoint1_dimmer = new MidiStroke(1, 0, 176, 74, 18);
	private MidiStroke mo_p1_cuePoint2_dimmer = new MidiStroke(1, 0, 176, 74, 20);
	private MidiStroke mo_p1_cuePoint3_dimmer = new MidiStroke(1, 0, 176, 74, 22);
	private MidiStroke mo_p1_cuePoint4_dimmer = new MidiStroke(1, 0, 176, 74, 24);

	private MidiStroke mo_p2_cuePoint1_dimmer = new MidiStroke(2, 2, 176, 74, 18);
	private MidiStroke mo_p2_cuePoint2_dimmer = new MidiStroke(2, 2, 176, 74, 20);
	private MidiStroke mo_p2_cuePoint3_dimmer = new MidiStroke(2, 2, 176, 74, 22);
	private MidiStroke mo_p2_cuePoint4_dimmer = new MidiStroke(2, 2, 176, 74, 24);

	/**
	 * Slots 5 to 8 reuse exactly the values of slots 1 to 4, and 13 to 16 those of 9 to 12,
	 * because the same four physical pads show whichever bank shift selects.
	 */
	private MidiStroke mo_samplePlayerButton_1_dimmer = new MidiStroke(1, 0, 176, 74, 26);
	private MidiStroke mo_samplePlayerButton_2_dimmer = new MidiStroke(1, 0, 176, 74, 28);
	private MidiStroke mo_samplePlayerButton_3_dimmer = new MidiStroke(1, 0, 176, 74, 31);
	private MidiStroke mo_samplePlayerButton_4_dimmer = new MidiStroke(1, 0, 176, 74, 33);

	private MidiStroke mo_samplePlayerButton_5_dimmer = new MidiStroke(1, 0, 176, 74, 26);
	private MidiStroke mo_samplePlayerButton_6_dimmer = new MidiStroke(1, 0, 176, 74, 28);
	private MidiStroke mo_samplePlayerButton_7_dimmer = new MidiStroke(1, 0, 176, 74, 31);
	private MidiStroke mo_samplePlayerButton_8_dimmer = new MidiStroke(1, 0, 176, 74, 33);

	private MidiStroke mo_samplePlayerButton_9_dimmer = new MidiStroke(2, 2, 176, 74, 66);
	private MidiStroke mo_samplePlayerButton_10_dimmer = new MidiStroke(2, 2, 176, 74, 68);
	private MidiStroke mo_samplePlayerButton_11_dimmer = new MidiStroke(2, 2, 176, 74, 70);
	private MidiStroke mo_samplePlayerButton_12_dimmer = new MidiStroke(2, 2, 176, 74, 72);

	private MidiStroke mo_samplePlayerButton_13_dimmer = new MidiStroke(2, 2, 176, 74, 66);
	private MidiStroke mo_samplePlayerButton_14_dimmer = new MidiStroke(2, 2, 176, 74, 68);
	private MidiStroke mo_samplePlayerButton_15_dimmer = new MidiStroke(2, 2, 176, 74, 70);
	private MidiStroke mo_samplePlayerButton_16_dimmer = new MidiStroke(2, 2, 176, 74, 72);

	private MidiStroke mo_p1_loop_beat_dimmer = new MidiStroke(1, 0, 176, 74, 83);
	private MidiStroke mo_p2_loop_beat_dimmer = new MidiStroke(2, 2, 176, 74, 83);

	private MidiStroke mo_p1_loop_in_dimmer = new MidiStroke(1, 0, 176, 74, 62);
	private MidiStroke mo_p1_loop_out_dimmer = new MidiStroke(1, 0, 176, 74, 42);

	private MidiStroke mo_p2_loop_in_dimmer = new MidiStroke(2, 2, 176, 74, 62);
	private MidiStroke mo_p2_loop_out_dimmer = new MidiStroke(2, 2, 176, 74, 42);

	/**
	 * The monitor dimmer strokes pair with mo_p1_mon and mo_p2_mon; like them, they use 80 rather
	 * than 74 as the fourth argument.
	 */
	private MidiStroke mo_p1_mon_dimmer = new MidiStroke(1, 0, 176, 80, 70);
	private MidiStroke mo_p2_mon_dimmer = new MidiStroke(2, 2, 176, 80, 82);

	/**
	 * Last data1 value sent for each of the ten level-bar segments per deck. setLevel sends only
	 * segments whose value changed; because the arrays start at 0 and sent values are 80 or 81,
	 * the first call sends all ten.
	 */
	private int[] level1Data1;
	private int[] level2Data1;

	/**
	 * Created once in initListeners and reused if that method runs again.
	 */
	private Timer levelTimer;

	public ActionMap_Denon_DNMC3000(Receiver receiver, int setId) {
		super(receiver, setId);

		// Press threshold used by the search, focus and knob actions: data2 of 64 or more counts
		// as pressed.
		data2PressedValue = 64;

		rotaryMaxValue = 1200.0;
		jogwheelPitchingOffset = 0.0;
		jogwheelSensityFrameSearching = 14;
		jogwheelPitchingSpeedOffset = 8;
		calcJogwheelPitchingSpeedOffsetByTime = false;
		setJogwheelTouchable(true);

		// Actions must be registered and output strokes assigned (in initListeners) before any LED
		// is sent. The level arrays are created only afterwards, so turnOffAllLED's setLevel calls
		// inside initListeners hit the null checks and send nothing.
		createDefaultActions();
		initListeners();
		initConsoleButtons();

		// Seeding both decks keeps isShiftPressed from unboxing null before the first shift
		// message.
		shiftPressed.put(1, false);
		shiftPressed.put(2, false);
		samplerMode.put(1, false);
		samplerMode.put(2, false);

		// The loop stops at index 8, but Java zero-fills new int arrays, so all ten entries start
		// at 0 anyway.
		level1Data1 = new int[10];
		level2Data1 = new int[10];
		for (int i = 0; i < 9; i++) {
			level1Data1[i] = 0;
			level2Data1[i] = 0;
		}

		PreferenceChangeListener musicFeatureListener = new PreferenceChangeListener() {
			@Override
			public void preferenceChange(PreferenceChangeEvent evt) {
				if (evt.getKey().equals("sp.change_vinyl_mode")) {

				}
			}
		};

		SystemPreferences.getInstance().addPreferencesChangeListener(musicFeatureListener);

		// Runs after initListeners has filled dimmerMap and turned LEDs off, so the dim state
		// overrides the off state on every mapped pad.
		initDimmerLED();

		// The monitor LEDs start out mirroring the crossfader's left and right selection. Through
		// the two-argument sendMidiOut, an unselected side shows its dimmer stroke instead of
		// going dark.
		this.sendMidiOut(mo_p1_mon, MainMixerPanel.getInstance().crossfader.leftCrossfadeSlider.isSelected());
		this.sendMidiOut(mo_p2_mon, MainMixerPanel.getInstance().crossfader.rightCrossfadeSlider.isSelected());
	}

	@Override
	protected void initListeners() {

		// These inherited output strokes are assigned here, before dimmerMap.put below uses them
		// as keys; reordering would register null or stale keys.
		mo_p1_play = new MidiStroke(1, 0, 176, 74, 39);
		mo_p2_play = new MidiStroke(2, 2, 176, 74, 39);

		mo_p1_pause = new MidiStroke(1, 0, 176, 76, 39);
		mo_p2_pause = new MidiStroke(2, 2, 176, 76, 39);

		mo_p1_cue = new MidiStroke(1, 0, 176, 74, 38);
		mo_p2_cue = new MidiStroke(2, 2, 176, 74, 38);

		mo_p1_sync = new MidiStroke(1, 0, 176, 74, 9);
		mo_p2_sync = new MidiStroke(2, 2, 176, 74, 9);

		mo_p1_key = new MidiStroke(1, 0, 176, 74, 8);
		mo_p2_key = new MidiStroke(2, 2, 176, 74, 8);

		mo_p1_loop_beat = new MidiStroke(1, 0, 176, 74, 43);
		mo_p2_loop_beat = new MidiStroke(2, 2, 176, 74, 43);

		mo_p1_loop_in = new MidiStroke(1, 0, 176, 74, 36);
		mo_p1_loop_out = new MidiStroke(1, 0, 176, 74, 64);

		mo_p2_loop_in = new MidiStroke(2, 2, 176, 74, 36);
		mo_p2_loop_out = new MidiStroke(2, 2, 176, 74, 64);

		mo_p1_mon = new MidiStroke(1, 0, 176, 80, 69);
		mo_p2_mon = new MidiStroke(2, 2, 176, 80, 81);

		mo_p1_flanger_onoff = new MidiStroke(1, 0, 176, 74, 92);
		mo_p2_flanger_onoff = new MidiStroke(2, 2, 176, 74, 96);

		mo_p1_cutoff_onoff = new MidiStroke(1, 0, 176, 74, 93);
		mo_p2_cutoff_onoff = new MidiStroke(2, 2, 176, 74, 97);

		mo_p1_resonance_onoff = new MidiStroke(1, 0, 176, 74, 94);
		mo_p2_resonance_onoff = new MidiStroke(2, 2, 176, 74, 98);

		mo_samplePlayerButton_1 = new MidiStroke(1, 0, 176, 74, 25);
		mo_samplePlayerButton_2 = new MidiStroke(1, 0, 176, 74, 27);
		mo_samplePlayerButton_3 = new MidiStroke(1, 0, 176, 74, 29);
		mo_samplePlayerButton_4 = new MidiStroke(1, 0, 176, 74, 32);

		mo_samplePlayerButton_5 = new MidiStroke(1, 0, 176, 74, 25);
		mo_samplePlayerButton_6 = new MidiStroke(1, 0, 176, 74, 27);
		mo_samplePlayerButton_7 = new MidiStroke(1, 0, 176, 74, 29);
		mo_samplePlayerButton_8 = new MidiStroke(1, 0, 176, 74, 32);

		mo_samplePlayerButton_9 = new MidiStroke(2, 2, 176, 74, 65);
		mo_samplePlayerButton_10 = new MidiStroke(2, 2, 176, 74, 67);
		mo_samplePlayerButton_11 = new MidiStroke(2, 2, 176, 74, 69);
		mo_samplePlayerButton_12 = new MidiStroke(2, 2, 176, 74, 71);

		mo_samplePlayerButton_13 = new MidiStroke(2, 2, 176, 74, 65);
		mo_samplePlayerButton_14 = new MidiStroke(2, 2, 176, 74, 67);
		mo_samplePlayerButton_15 = new MidiStroke(2, 2, 176, 74, 69);
		mo_samplePlayerButton_16 = new MidiStroke(2, 2, 176, 74, 71);

		// Deck id -1 marks strokes that belong to no deck.
		mo_autoDJ = new MidiStroke(-1, 0, 176, 74, 90);
		mo_next = new MidiStroke(-1, 0, 176, 74, 91);

		// The level timer keeps the players fetched here; it does not see players that
		// DualPlayerController installs later.
		final NativePlayer player1 = DualPlayerController.getInstance().player1.player;
		final NativePlayer player2 = DualPlayerController.getInstance().player2.player;

		// polls the player levels and shows them on the LED bars
		if (levelTimer == null) {
			levelTimer = new Timer(100, new ActionListener() {

				// Starting at -1, which no computed level can equal, makes the first tick always
				// call setLevel for both decks.
				int oldLevel1 = -1;
				int oldLevel2 = -1;

				@Override
				public void actionPerformed(ActionEvent e) {
					// Both players must be PlaybackEngine instances, or the cast throws on every
					// tick.
					IntBuffer buffer1 = ((PlaybackEngine) player1).getLevels();
					IntBuffer buffer2 = ((PlaybackEngine) player2).getLevels();

					int level1 = 0;
					int level2 = 0;

					// Only the first int of each level buffer is read, offset by 1000; readings of
					// 1000 or below leave the level at 0.
					int rawLevel1 = buffer1.get(0) - 1000;
					int rawLevel2 = buffer2.get(0) - 1000;

					if (rawLevel1 > 0) {
						// Scales into 0..10 by integer division over 13125 and clamps. A reading
						// of 7562 gives raw 6562 and 65620 / 13125 = 4; a reading of 14125 gives
						// raw 13125 and exactly 10.
						level1 = Math.min(10, Math.max(0, rawLevel1 * 10 / (11111 + 2014)));
					}

					if (rawLevel2 > 0) {
						level2 = Math.min(10, Math.max(0, rawLevel2 * 10 / (11111 + 2014)));
					}

					if (level1 != oldLevel1) {
						// Deck indexes 0 and 2 are the only values setLevel handles; they also
						// serve as the MIDI channels of the two bars.
						setLevel(0, level1);
					}

					if (level2 != oldLevel2) {
						setLevel(2, level2);
					}

					oldLevel1 = level1;
					oldLevel2 = level2;
				}
			});
		}

		// Called on every run of initListeners, even when the timer already exists.
		levelTimer.start();

		// dimmerMap is filled only after all the strokes above are assigned, because the map
		// stores these object references.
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
		dimmerMap.put(mo_samplePlayerButton_5, mo_samplePlayerButton_5_dimmer);
		dimmerMap.put(mo_samplePlayerButton_6, mo_samplePlayerButton_6_dimmer);
		dimmerMap.put(mo_samplePlayerButton_7, mo_samplePlayerButton_7_dimmer);
		dimmerMap.put(mo_samplePlayerButton_8, mo_samplePlayerButton_8_dimmer);

		dimmerMap.put(mo_p2_loop_in, mo_p2_loop_in_dimmer);
		dimmerMap.put(mo_p2_loop_out, mo_p2_loop_out_dimmer);
		dimmerMap.put(mo_p2_loop_beat, mo_p2_loop_beat_dimmer);

		dimmerMap.put(mo_p2_cuePoint1, mo_p2_cuePoint1_dimmer);
		dimmerMap.put(mo_p2_cuePoint2, mo_p2_cuePoint2_dimmer);
		dimmerMap.put(mo_p2_cuePoint3, mo_p2_cuePoint3_dimmer);
		dimmerMap.put(mo_p2_cuePoint4, mo_p2_cuePoint4_dimmer);

		dimmerMap.put(mo_samplePlayerButton_9, mo_samplePlayerButton_9_dimmer);
		dimmerMap.put(mo_samplePlayerButton_10, mo_samplePlayerButton_10_dimmer);
		dimmerMap.put(mo_samplePlayerButton_11, mo_samplePlayerButton_11_dimmer);
		dimmerMap.put(mo_samplePlayerButton_12, mo_samplePlayerButton_12_dimmer);
		dimmerMap.put(mo_samplePlayerButton_13, mo_samplePlayerButton_13_dimmer);
		dimmerMap.put(mo_samplePlayerButton_14, mo_samplePlayerButton_14_dimmer);
		dimmerMap.put(mo_samplePlayerButton_15, mo_samplePlayerButton_15_dimmer);
		dimmerMap.put(mo_samplePlayerButton_16, mo_samplePlayerButton_16_dimmer);

		dimmerMap.put(mo_p1_mon, mo_p1_mon_dimmer);
		dimmerMap.put(mo_p2_mon, mo_p2_mon_dimmer);

		// listening to manual changed autodj button
		final AutoDjButton autoDjButton = MainMixerPanel.getInstance().crossfader.skinConfig.getAutomix();

		// Keeps the controller's auto-DJ LED in step with the on-screen toggle, whether it was
		// changed with the mouse or through MIDI.
		autoDjButton.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent ev) {
				sendMidiOut(mo_autoDJ, autoDjButton.isSelected());
			}
		});

		// listening to manual changed next button
		final NextButton nextButton = MainMixerPanel.getInstance().crossfader.skinConfig.getFaderPanel();

		nextButton.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent ev) {
				sendMidiOut(mo_next, nextButton.isSelected());
			}
		});

		// Clears the controller's LEDs before the base listeners run; initDimmerLED later
		// re-lights the dimmer set.
		turnOffAllLED();

		// The superclass listeners are attached last, after the strokes they may send have been
		// assigned.
		super.initListeners();
	}

	@Override
	protected void createDefaultActions() {
		// Base registrations run first, then this controller's own actions.
		super.createDefaultActions();

		_pitch();
		_shiftOnOff();
		_cuePoint();
		_switchCueSampler();

		_sampler();
		_master();

		startStopRecording();

		_knob();

		_loadLoopRange();

		_cueVDJ_2Buttons();
	}

	@Override
	public void _sampler() {
		// Each slot ON/OFF pair below reads the deck's shift flag on every message. Slots 1 to 4
		// become 5 to 8 while shift is held, and 9 to 12 become 13 to 16. The key-binding
		// ActionMap returns null for a missing key, so every slot action must be registered there
		// or the call throws.
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT1_ON, new MidiAction() {
			public void actionPerformed(MidiStroke midiStroke, int deckId) {
				if (isShiftPressed(deckId)) {
					KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT5_ON.actionKey)
								.actionPerformed(null);
				} else {
					KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT1_ON.actionKey)
								.actionPerformed(null);
				}
			}
		});

		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT1_OFF, new MidiAction() {
			public void actionPerformed(MidiStroke midiStroke, int deckId) {
				if (isShiftPressed(deckId)) {
					KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT5_OFF.actionKey)
								.actionPerformed(null);
				} else {
					KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT1_OFF.actionKey)
								.actionPerformed(null);
				}
			}
		});

		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT2_ON, new MidiAction() {
			public void actionPerformed(MidiStroke midiStroke, int deckId) {
				if (isShiftPressed(deckId)) {
					KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT6_ON.actionKey)
								.actionPerformed(null);
				} else {
					KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT2_ON.actionKey)
								.actionPerformed(null);
				}
			}
		});

		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT2_OFF, new MidiAction() {
			public void actionPerformed(MidiStroke midiStroke, int deckId) {
				if (isShiftPressed(deckId)) {
					KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT6_OFF.actionKey)
								.actionPerformed(null);
				} else {
					KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT2_OFF.actionKey)
								.actionPerformed(null);
				}
			}
		});

		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT3_ON, new MidiAction() {
			public void actionPerformed(MidiStroke midiStroke, int deckId) {
				if (isShiftPressed(deckId)) {
					KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT7_ON.actionKey)
								.actionPerformed(null);
				} else {
					KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT3_ON.actionKey)
								.actionPerformed(null);
				}
			}
		});

		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT3_OFF, new MidiAction() {
			public void actionPerformed(MidiStroke midiStroke, int deckId) {
				if (isShiftPressed(deckId)) {
					KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT7_OFF.actionKey)
								.actionPerformed(null);
				} else {
					KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT3_OFF.actionKey)
								.actionPerformed(null);
				}
			}
		});

		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT4_ON, new MidiAction() {
			public void actionPerformed(MidiStroke midiStroke, int deckId) {
				if (isShiftPressed(deckId)) {
					KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT8_ON.actionKey)
								.actionPerformed(null);
				} else {
					KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT4_ON.actionKey)
								.actionPerformed(null);
				}
			}
		});

		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT4_OFF, new MidiAction() {
			public void actionPerformed(MidiStroke midiStroke, int deckId) {
				if (isShiftPressed(deckId)) {
					KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT8_OFF.actionKey)
								.actionPerformed(null);
				} else {
					KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT4_OFF.actionKey)
								.actionPerformed(null);
				}
			}
		});
		
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT9_ON, new MidiAction() {
			public void actionPerformed(MidiStroke midiStroke, int deckId) {
				if (isShiftPressed(deckId)) {
					KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT13_ON.actionKey)
								.actionPerformed(null);
				} else {
					KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT9_ON.actionKey)
								.actionPerformed(null);
				}
			}
		});

		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT9_OFF, new MidiAction() {
			public void actionPerformed(MidiStroke midiStroke, int deckId) {
				if (isShiftPressed(deckId)) {
					KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT13_OFF.actionKey)
								.actionPerformed(null);
				} else {
					KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT9_OFF.actionKey)
								.actionPerformed(null);
				}
			}
		});

		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT10_ON, new MidiAction() {
			public void actionPerformed(MidiStroke midiStroke, int deckId) {
				if (isShiftPressed(deckId)) {
					KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT14_ON.actionKey)
								.actionPerformed(null);
				} else {
					KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT10_ON.actionKey)
								.actionPerformed(null);
				}
			}
		});

		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT10_OFF, new MidiAction() {
			public void actionPerformed(MidiStroke midiStroke, int deckId) {
				if (isShiftPressed(deckId)) {
					KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT14_OFF.actionKey)
								.actionPerformed(null);
				} else {
					KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT10_OFF.actionKey)
								.actionPerformed(null);
				}
			}
		});

		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT11_ON, new MidiAction() {
			public void actionPerformed(MidiStroke midiStroke, int deckId) {
				if (isShiftPressed(deckId)) {
					KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT15_ON.actionKey)
								.actionPerformed(null);
				} else {
					KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT11_ON.actionKey)
								.actionPerformed(null);
				}
			}
		});

		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT11_OFF, new MidiAction() {
			public void actionPerformed(MidiStroke midiStroke, int deckId) {
				if (isShiftPressed(deckId)) {
					KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT15_OFF.actionKey)
								.actionPerformed(null);
				} else {
					KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT11_OFF.actionKey)
								.actionPerformed(null);
				}
			}
		});

		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT12_ON, new MidiAction() {
			public void actionPerformed(MidiStroke midiStroke, int deckId) {
				if (isShiftPressed(deckId)) {
					KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT16_ON.actionKey)
								.actionPerformed(null);
				} else {
					KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT12_ON.actionKey)
								.actionPerformed(null);
				}
			}
		});

		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT12_OFF, new MidiAction() {
			public void actionPerformed(MidiStroke midiStroke, int deckId) {
				if (isShiftPressed(deckId)) {
					KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT16_OFF.actionKey)
								.actionPerformed(null);
				} else {
					KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT12_OFF.actionKey)
								.actionPerformed(null);
				}
			}
		});

		put(UMMidiActions.ACTION_SAMPLEPLAYER_VOLUME, new MidiAction() {
			public void actionPerformed(MidiStroke midiStroke, int deckId) {
				// The sampler volume lives on the shared mixer widget, so deckId plays no part
				// here.
				SamplePlayerWidgetPanel widget = WidgetRegistry.getInstance().mixerWidget;

				SampleVolumeSlider slider = widget.controls.volumeSlider;
				// Multiplying before dividing keeps integer precision. If the slider maximum were
				// 100 and data2MaxValue 127, data2 64 would give 6400 / 127 = 50, while dividing
				// first would give 0.
				slider.setValueSilently(midiStroke.getData2() * slider.getMaximum() / data2MaxValue, false);
			}
		});
	}

	@Override
	protected void _pitch() {
		put(UMMidiActions.ACTION_SP_PITCH_FADER, new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke midiStroke, int deckId) {
				// An exact centre position with data1 0 resets the pitch instead of setting a
				// value, so the fader snaps cleanly to zero.
				if (midiStroke.getData1() == 0 && midiStroke.getData2() == data2CenterValue) {
					getSoundPlayerPanel(deckId).pitchControl.resetPitch(false, false);
				} else {
					if (midiStroke.getData1() <= 127) {

						// data2 is the coarse part and data1 the fine part, combined with a factor
						// of 127. Full scale is 127 * 127 = 16129, which maps to 10000.
						double l = (double) midiStroke.getData2() * 127 + midiStroke.getData1();

						// For example data2 64 and data1 0 give 8128, and 8128 * 10000 / 16129 ≈
						// 5039. Inputs above 16129, such as 127 and 127, which give 16256, are
						// clamped to 10000.
						double ld = Math.abs(Math.min(10000, Math.max(0, (l * 10000) / 16129d)));

						getSoundPlayerPanel(deckId).pitchControl.setFromController((int) ld);
					}
				}
			}
		});
	}

	protected void _cuePoint() {
		MidiAction action = new MidiAction() {
			public void actionPerformed(MidiStroke midiStroke, int deckId) {
				// With shift held, both press and release delete the cue; without shift, only
				// data2 at or above centre acts, and releases are ignored. The four actions differ
				// only in the cue index 0 to 3.
				if (isShiftPressed(deckId)) {
					_deleteCuePoint(deckId, 0);
					return;
				}

				if (midiStroke.getData2() >= data2CenterValue) {
					_loadOrSaveCuePoint(deckId, 0);
					return;
				}
			}
		};
		am.put(Denon_MidiActions.ACTION_SP_CUEPOINT_1, action);

		action = new MidiAction() {
			public void actionPerformed(MidiStroke midiStroke, int deckId) {
				if (isShiftPressed(deckId)) {
					_deleteCuePoint(deckId, 1);
					return;
				}

				if (midiStroke.getData2() >= data2CenterValue) {
					_loadOrSaveCuePoint(deckId, 1);
					return;
				}
			}
		};
		am.put(Denon_MidiActions.ACTION_SP_CUEPOINT_2, action);

		action = new MidiAction() {
			public void actionPerformed(MidiStroke midiStroke, int deckId) {
				if (isShiftPressed(deckId)) {
					_deleteCuePoint(deckId, 2);
					return;
				}

				if (midiStroke.getData2() >= data2CenterValue) {
					_loadOrSaveCuePoint(deckId, 2);
					return;
				}
			}
		};
		am.put(Denon_MidiActions.ACTION_SP_CUEPOINT_3, action);

		action = new MidiAction() {
			public void actionPerformed(MidiStroke midiStroke, int deckId) {
				if (isShiftPressed(deckId)) {
					_deleteCuePoint(deckId, 3);
					return;
				}

				if (midiStroke.getData2() >= data2CenterValue) {
					_loadOrSaveCuePoint(deckId, 3);
					return;
				}
			}
		};
		am.put(Denon_MidiActions.ACTION_SP_CUEPOINT_4, action);
	}

	/**
	 * @param deckId
	 * @return true if shift is pressed for the given deck.
	 */
	private boolean isShiftPressed(int deckId) {
		// Valid only for deck ids 1 and 2, the keys seeded in the constructor.
		return shiftPressed.get(deckId);
	}

	@Override
	protected void _shiftOnOff() {
		put(Denon_MidiActions.ACTION_SP_SHIFT, new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke midiStroke, int deckId) {
				int data2 = midiStroke.getData2();

				boolean shift = false;
				// The flag follows the button: at or above centre it is held, below it is
				// released.
				if (data2 >= data2CenterValue) {
					shift = true;
				}

				shiftPressed.put(deckId, shift);

				// The sampler pads immediately show the bank that shift now selects for this deck.
				refreshSamplerLED(deckId);
			}
		});

	}

	private void _deleteCuePoint(int deckId, int cueNumber) {
		SoundPlayer player = getSoundPlayerPanel(deckId);
		// Nothing happens without a loaded file.
		if (player.currentFile == null) {
			return;
		}

		// Clears the player's active cue position whichever slot is deleted, then writes -1 into
		// that archive slot.
		player.player.cuePoint = -1L;

		// The event is sent only when the archive reports a change. Type 11 makes
		// playerStateChanged redraw this deck's cue LEDs.
		if (FileArchive.getInstance().addCuePoint(player.currentFile, cueNumber, -1L)) {
			PlayerEventDispatcher.getInstance().dispatchPlayerEvent(
						new PlayerEvent(player, 11, player.currentFile));
		}
	}

	/**
	 * Loads or sets the given cuepoint on the given sound player
	 * 
	 * @param cueNumber
	 *            an integer from 0 to 3
	 */
	private void _loadOrSaveCuePoint(int deckId, int cueNumber) {
		SoundPlayer player = getSoundPlayerPanel(deckId);
		if (player.currentFile == null) {
			return;
		}

		// A null map means the archive has no cue data for the file, and the press is dropped.
		HashMap<Integer, Long> cuePoints = FileArchive.getInstance().lazyLoadCuePoints(player.currentFile);

		if (cuePoints == null) {
			return;
		}

		// A missing value or one at or below zero counts as an empty slot; this matches the -1
		// written by _deleteCuePoint and the > 0 test in refreshCueLED. An empty slot stores a new
		// cue, and a filled one jumps to it.
		if (cuePoints.get(cueNumber) == null || cuePoints.get(cueNumber) <= 0L) {
			getSoundPlayerPanel(deckId).addCuePoint(cueNumber);
		} else {
			player.loadCuePoint(cueNumber, false);

			// Jumping to a cue on a stopped deck also starts playback by clicking the play button.
			if (!player.player.isPlaying()) {
				player.playButton.doClick(0);
			}
		}
	}

	public void _master() {

		MidiAction action = new MidiAction() {
			public void actionPerformed(MidiStroke midiStroke, int deckId) {
				MasterVolumeGainPanel volumePanel = MasterEffectsPanel.getInstance().volumePanel;
				// The raw data2 value goes to the slider, which does its own scaling via
				// setMidiValue.
				volumePanel.volumeSlider.setMidiValue(midiStroke.getData2());
			}
		};
		am.put(UMMidiActions.ACTION_MIXER_MASTER_VOLUME, action);
	}

	@Override
	protected void _searchForward() {
		put(UMMidiActions.ACTION_SP_SEARCH_FORWARD, new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke midiStroke, int deckId) {
				int data2 = midiStroke.getData2();

				// With shift held, a press turns vinyl mode off (the backward button turns it on)
				// and releases do nothing; no search happens.
				if (isShiftPressed(deckId)) {
					if (data2 >= data2PressedValue) {
						SystemPreferences.getInstance().setVinylMode(false);
					}
					return;
				}

				// Timer arrays are indexed by deckId - 1, so deck 1 uses slot 0.
				SoundPlayer player = getSoundPlayerPanel(deckId);

				// A playing deck that is not frame searching uses the normal search timer, started
				// on press and stopped on release. Otherwise the frame-search timer handles the
				// press.
				if (player.player.isPlaying()
							&& !player.player.frameSearching
							&& searchForwardTimer[deckId - 1] != null) {

					if (data2 >= data2PressedValue) {
						if (!searchForwardTimer[deckId - 1].isRunning()) {
							searchForwardTimer[deckId - 1].start();
						}
					} else {
						if (searchForwardTimer[deckId - 1].isRunning()) {
							searchForwardTimer[deckId - 1].stop();
						}
					}
				} else if (frameSearchForwardTimer[deckId - 1] != null) {

					if (data2 >= data2PressedValue) {
						if (!frameSearchForwardTimer[deckId - 1].isRunning()) {
							frameSearchForwardTimer[deckId - 1].start();
						}
					} else {
						// Releases also stop the normal search timer here. If the deck stopped or
						// entered frame search while the button was held, the release lands in
						// this branch and would otherwise leave that timer running.
						if (searchForwardTimer[deckId - 1] != null) {
							searchForwardTimer[deckId - 1].stop();
						}
						if (frameSearchForwardTimer[deckId - 1].isRunning()) {
							frameSearchForwardTimer[deckId - 1].stop();

						}
					}
				}
			}
		});
	}

	@Override
	protected void _searchBackward() {
		put(UMMidiActions.ACTION_SP_SEARCH_BACKWARD, new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke midiStroke, int deckId) {
				int data2 = midiStroke.getData2();
				// Mirrors _searchForward: shift plus a press turns vinyl mode on, and the
				// direction-specific timers are the backward ones.
				if (isShiftPressed(deckId)) {
					if (data2 >= data2PressedValue) {
						SystemPreferences.getInstance().setVinylMode(true);
					}
					return;
				}

				SoundPlayer player = getSoundPlayerPanel(deckId);
				if (player.player.isPlaying()
							&& !player.player.frameSearching
							&& searchBackwardTimer[deckId - 1] != null) {

					if (data2 >= data2PressedValue) {
						if (!searchBackwardTimer[deckId - 1].isRunning()) {
							searchBackwardTimer[deckId - 1].start();
						}
					} else {
						if (searchBackwardTimer[deckId - 1].isRunning()) {
							searchBackwardTimer[deckId - 1].stop();
						}
					}
				} else if (frameSearchBackwardTimer[deckId - 1] != null) {

					if (data2 >= data2PressedValue) {
						if (!frameSearchBackwardTimer[deckId - 1].isRunning()) {
							frameSearchBackwardTimer[deckId - 1].start();
						}
					} else {
						if (searchBackwardTimer[deckId - 1] != null) {
							searchBackwardTimer[deckId - 1].stop();
						}
						if (frameSearchBackwardTimer[deckId - 1].isRunning()) {
							frameSearchBackwardTimer[deckId - 1].stop();
						}
					}
				}
			}
		});
	}

	@Override
	protected void _jogwheel() {

		put(UMMidiActions.ACTION_SP_JOGWHEEL, new MidiAction() {
			public void actionPerformed(MidiStroke midiStroke, int deckId) {
				// The turn arrives as an offset from 64; see getValueFromMidiStrokeForJogwheel.
				int value = getValueFromMidiStrokeForJogwheel(midiStroke);

				SoundPlayer player = getSoundPlayerPanel(deckId);
				PlayButton playButton = null;
				if (player != null) {
					playButton = player.playButton;
				}

				// In vinyl mode the wheel scratches when it is touched, when the deck has no play
				// button, or when the play button state is 2 or 0; otherwise it bends pitch.
				if (SystemPreferences.getInstance().isVinylMode()) {
					if (jogwheelPressed.get(deckId) || playButton == null || playButton.state == 2
								|| playButton.state == 0) {
						jogwheelForScratching(deckId, value);
					} else {
						jogwheelForPitching(deckId, value);
					}

				} else if (player != null) {
					// Outside vinyl mode, a playing deck bends pitch unless it is frame searching,
					// and a stopped deck always frame searches. With no player at all, the wheel
					// falls back to pitching.
					if (player.player.isPlaying()) {
						NativePlayer b = player.player;
						if (!b.frameSearching) {
							jogwheelForPitching(deckId, value);
						} else {
							jogwheelForFrameSearching(deckId, value);
						}
					} else {
						// sound player not active
						jogwheelForFrameSearching(deckId, value);
					}
				} else {
					jogwheelForPitching(deckId, value);
				}

				// Stores the direction for the next message after every branch has run.
				jogwheelLastDirection = currentJogwheelDirection;
			}
		});
	}

	private int getValueFromMidiStrokeForJogwheel(MidiStroke midiStroke) {
		int value = 0;
		int data2 = midiStroke.getData2();

		// Relative encoding around 64: data2 65 gives +1, 63 gives -1, and 64 gives 0.
		if (data2 != 64) {
			value = data2 - 64;
		}

		return value;
	}

	@Override
	protected void _setFocusPrevious() {
		put(UMMidiActions.ACTION_FOCUS_PREVIOUS, new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke midiStroke, int deckId) {
				PreviewPlayerPanel preview = PreviewPlayerPanel.getInstance();

				// While the preview player is visible, press and release go to its search-backward
				// button, with 64 as the press threshold.
				if (preview != null && preview.isPlayerVisible()) {
					preview.searchBackwardButton.doClick(midiStroke.getData2() >= 64);
				} else {

					if (midiStroke.getData2() >= data2PressedValue) {

						// Overwrites data2 of the incoming stroke with 0 before handing it to
						// ACTION_CHANGE_FOCUS. The only difference from _setFocusNext, which
						// writes data2MaxValue, is this value, so it is what tells that action the
						// direction.
						midiStroke.setMidiValues(midiStroke.getShortMessage().getChannel(),
									midiStroke.getComand(), midiStroke.getData1(), 0);

						MidiAction action = ((MidiAction) getActionMap().get(
									UMMidiActions.ACTION_CHANGE_FOCUS));
						// If no change-focus action is registered, the press is ignored.
						if (action != null) {
							action.actionPerformed(midiStroke, deckId);
						}
					}
				}
			}
		});
	}

	@Override
	protected void _setFocusNext() {
		put(UMMidiActions.ACTION_FOCUS_NEXT, new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke midiStroke, int deckId) {
				PreviewPlayerPanel preview = PreviewPlayerPanel.getInstance();

				if (preview != null && preview.isPlayerVisible()) {
					preview.searchForwardButton.doClick(midiStroke.getData2() >= 64);
				} else {

					if (midiStroke.getData2() >= data2PressedValue) {

						// Same path as _setFocusPrevious, but data2 is set to data2MaxValue for
						// the opposite direction.
						midiStroke.setMidiValues(midiStroke.getShortMessage().getChannel(),
									midiStroke.getComand(), midiStroke.getData1(), data2MaxValue);

						MidiAction action = ((MidiAction) getActionMap().get(
									UMMidiActions.ACTION_CHANGE_FOCUS));
						if (action != null) {
							action.actionPerformed(midiStroke, deckId);
						}
					}
				}
			}
		});
	}

	@Override
	protected void _changeRowInFocusedComponent() {
		put(UMMidiActions.ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT, new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke midiStroke, int deckId) {

				// Below centre steps to the next row, and at or above centre to the previous. Both
				// set data2 to the maximum first, so the row action sees a full press. Both row
				// actions must be registered, because the result is cast and called without a null
				// check.
				if (midiStroke.getData2() < data2CenterValue) {
					midiStroke.setData2(data2MaxValue);
					((MidiAction) am.get(UMMidiActions.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT)).actionPerformed(
								midiStroke, deckId);
				} else {
					midiStroke.setData2(data2MaxValue);
					((MidiAction) am.get(UMMidiActions.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT)).actionPerformed(
								midiStroke, deckId);
				}
			}
		});
	}

	private void startStopRecording() {

		put(Denon_MidiActions.ACTION_MASTER_START_STOP_RECORDING, new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke midiStroke, int deckId) {

				// Acts only on values below centre, not on the press value.
				if (midiStroke.getData2() < data2CenterValue) {
					// The master panel is shown before the record button is clicked.
					ToolSwitchPanel.getInstance().showMaster();
					RecordingToggleButton recordButton = MasterEffectsPanel.getInstance().equalizerPanel.recordButton;
					recordButton.doClick();
				}
			}
		});
	}

	@Override
	protected void _moveSelectedFileInPlaylist() {

		put(UMMidiActions.ACTION_PL_MOVE_SELECTED_FILES_IN_PLAYLIST, new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke midiStroke, int deckId) {

				// Moving is locked while data2 is below 64 and unlocked at 64 or above.
				moveFileLocked = midiStroke.getData2() < 64;
			}
		});
	}

	protected void _knob() {

		put(Denon_MidiActions.ACTION_KNOB, new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke midiStroke, int deckId) {

				// Only presses act. The result depends on the focused component: a SearchTable
				// runs its "previewTrack" action if present, a FileArchiveGroupTree toggles the
				// selected group, and anything else is ignored.
				if (midiStroke.getData2() >= data2PressedValue) {

					ControlFocusPolicy focusPolicy = ControlFocusPolicy.getInstance();
					Component f = focusPolicy.focusedComponent;

					if (f != null && f instanceof SearchTable) {

						Action action = ((SearchTable) f).getActionMap().get("previewTrack");

						if (action != null) {
							action.actionPerformed(null);
						}
					} else if (f instanceof FileArchiveGroupTree) {
						openOrCloseSelectedFileArchiveGroup();
					}
				}
			}
		});

	}

	private void refreshSamplerLED(int deckId) {
		// Slot buttons are indexed from 0, so slot n is slotButtons[n - 1]. The array must hold at
		// least 16 buttons.
		SamplePlayerWidget widget = WidgetRegistry.getInstance().mixerWidget.controls;
		SamplePlayerWidget.SampleSlotButton[] slotButtons = widget.slotButtons;

		// deck1
		if (deckId == 1) {

			// shift to activate slot 5-8 only for deck 1
			if (isShiftPressed(deckId)) {
				// The two-argument sendMidiOut shows unselected slots with their dimmer stroke
				// rather than dark.
				sendMidiOut(mo_samplePlayerButton_5, slotButtons[4].isSelected());
				sendMidiOut(mo_samplePlayerButton_6, slotButtons[5].isSelected());
				sendMidiOut(mo_samplePlayerButton_7, slotButtons[6].isSelected());
				sendMidiOut(mo_samplePlayerButton_8, slotButtons[7].isSelected());
				return;
			}

			sendMidiOut(mo_samplePlayerButton_1, slotButtons[0].isSelected());
			sendMidiOut(mo_samplePlayerButton_2, slotButtons[1].isSelected());
			sendMidiOut(mo_samplePlayerButton_3, slotButtons[2].isSelected());
			sendMidiOut(mo_samplePlayerButton_4, slotButtons[3].isSelected());

		} else if (deckId == 2) {

			// shift to activate slot 13-16 only for deck 2
			if (isShiftPressed(deckId)) {
				sendMidiOut(mo_samplePlayerButton_13, slotButtons[12].isSelected());
				sendMidiOut(mo_samplePlayerButton_14, slotButtons[13].isSelected());
				sendMidiOut(mo_samplePlayerButton_15, slotButtons[14].isSelected());
				sendMidiOut(mo_samplePlayerButton_16, slotButtons[15].isSelected());
				return;
			}

			// Deck 2 pads show slots 9 to 12 unless shift is held; deck ids other than 1 and 2
			// change nothing.
			sendMidiOut(mo_samplePlayerButton_9, slotButtons[8].isSelected());
			sendMidiOut(mo_samplePlayerButton_10, slotButtons[9].isSelected());
			sendMidiOut(mo_samplePlayerButton_11, slotButtons[10].isSelected());
			sendMidiOut(mo_samplePlayerButton_12, slotButtons[11].isSelected());

		}
	}

	private void refreshCueLED(int deckId, UMFileArchiveFile file) {

		// With no file the LEDs keep their previous state.
		if (file == null) {
			return;
		}
		for (int j = 0; j < 4; j++) {
			// A cue counts as set only when its position is above zero, so the -1 stored on delete
			// shows as unset.
			refreshCuePointLED(j, deckId, file.getCuePoint(j) > 0L);
		}
	}

	private void refreshCuePointLED(int j, int deckId, boolean b) {
		// Only cue indexes 0 to 3 on decks 1 and 2 send anything; other values are ignored. Unlit
		// pads fall back to their dimmer stroke.
		switch (j) {
		case 0:
			if (deckId == 1) {
				sendMidiOut(mo_p1_cuePoint1, b);
			} else if (deckId == 2) {
				sendMidiOut(mo_p2_cuePoint1, b);
			}
			break;
		case 1:
			if (deckId == 1) {
				sendMidiOut(mo_p1_cuePoint2, b);
			} else if (deckId == 2) {
				sendMidiOut(mo_p2_cuePoint2, b);
			}
			break;
		case 2:
			if (deckId == 1) {
				sendMidiOut(mo_p1_cuePoint3, b);
			} else if (deckId == 2) {
				sendMidiOut(mo_p2_cuePoint3, b);
			}
			break;
		case 3:
			if (deckId == 1) {
				sendMidiOut(mo_p1_cuePoint4, b);
			} else if (deckId == 2) {
				sendMidiOut(mo_p2_cuePoint4, b);
			}
			break;
		}

	}

	/**
	 * Sets the led-bar on the denon.
	 * 
	 * @param deck
	 *            target deck
	 * @param level
	 *            level to set between 0 and 10
	 */
	private void setLevel(int deck, int level) {

		// One stroke object is reused for every segment sent in this call.
		MidiStroke stroke = new MidiStroke();

		for (int i = 0; i < 10; i++) {

			int value = 81;

			// Segment i lights when i + 1 <= level. Level 3 sets segments 0 to 2 to 80 and
			// segments 3 to 9 to 81; level 0 leaves all ten at 81.
			if (i + 1 <= level && level > 0) {
				value = 80;
			}

			if (deck == 0) {

				if (level1Data1 != null && value != level1Data1[i]) {
					// Deck 0 uses channel 0 with data2 10 to 19. A segment is sent only when its
					// value differs from the cache, and the cache is updated after each send.
					stroke.setMidiValues(0, UMMidiInputMap_AC.MIDI_CC, value, i + 10);
					sendMidiOut(stroke);

					level1Data1[i] = value;
				}
			} else if (deck == 2) {
				if (level2Data1 != null && value != level2Data1[i]) {
					// Deck 2 uses channel 2 with data2 42 to 51; other deck values send nothing.
					stroke.setMidiValues(2, UMMidiInputMap_AC.MIDI_CC, value, i + 42);
					sendMidiOut(stroke);

					level2Data1[i] = value;
				}
			}
		}
	}

	/**
	 * Lights up the dimmer leds
	 */
	private void initDimmerLED() {

		// HashMap gives no fixed order, so the dimmer messages go out in an arbitrary order.
		Iterator<MidiStroke> it = dimmerMap.keySet().iterator();

		while (it.hasNext()) {
			MidiStroke o = it.next();
			// dimmLedOn true keeps data1 unchanged, so the dimmer value itself is sent.
			sendMidiOut(dimmerMap.get(o), false, true);
		}
	}

	@Override
	public void turnOffAllLED() {

		// Strokes without a dimmer partner go through the two-argument overload, which ends in the
		// plain off message.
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

		// The three-argument form with dimmLedOn false forces the real off value (data1 75, or 81
		// for monitor strokes). The two-argument form would send the dimmer partner for these
		// mapped strokes instead.
		sendMidiOut(mo_p1_loop_beat, false, false);
		sendMidiOut(mo_p2_loop_beat, false, false);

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

		// These inherited strokes may be unset; a null stroke is skipped by the null check in the
		// three-argument sendMidiOut.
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

		sendMidiOut(mo_samplePlayerButton_9, false, false);
		sendMidiOut(mo_samplePlayerButton_10, false, false);
		sendMidiOut(mo_samplePlayerButton_11, false, false);
		sendMidiOut(mo_samplePlayerButton_12, false, false);

		sendMidiOut(mo_samplePlayerButton_13, false, false);
		sendMidiOut(mo_samplePlayerButton_14, false, false);
		sendMidiOut(mo_samplePlayerButton_15, false, false);
		sendMidiOut(mo_samplePlayerButton_16, false, false);

		sendMidiOut(mo_p1_cuePoint1, false, false);
		sendMidiOut(mo_p1_cuePoint2, false, false);
		sendMidiOut(mo_p1_cuePoint3, false, false);
		sendMidiOut(mo_p1_cuePoint4, false, false);

		sendMidiOut(mo_p2_cuePoint1, false, false);
		sendMidiOut(mo_p2_cuePoint2, false, false);
		sendMidiOut(mo_p2_cuePoint3, false, false);
		sendMidiOut(mo_p2_cuePoint4, false, false);

		sendMidiOut(mo_p1_mon, false, false);
		sendMidiOut(mo_p2_mon, false, false);

		// turn off level leds
		setLevel(0, 0);
		setLevel(2, 0);
	}

	@Override
	protected void sendMidiOut(MidiStroke midiStroke, boolean ledOn) {

		// For a mapped stroke, "off" becomes the dimmer stroke sent unmodified. Every other case
		// goes to the three-argument form with dimmLedOn false.
		if (dimmerMap.containsKey(midiStroke) && !ledOn) {
			sendMidiOut(dimmerMap.get(midiStroke), ledOn, true);
			return;
		}
		sendMidiOut(midiStroke, ledOn, false);
	}

	protected void sendMidiOut(MidiStroke midiStroke, boolean ledOn, boolean dimmLedOn) {

		// Sends nothing without a receiver, after the MIDI controller has been cleaned up, or for
		// a null stroke.
		if (receiver != null && !MidiControllerOldWay.isCleanUped() && midiStroke != null) {

			int data1 = midiStroke.getData1();

			if (ledOn || dimmLedOn) {
				// takes data1 as is
			} else if (midiStroke.getData1() == 80) {
				midiStroke.setData1(81);
			} else {
				midiStroke.setData1(75);
			}

			try {

				// A failed send is logged at WARNING and not rethrown, so one bad message does not
				// stop an LED refresh loop.
				receiver.send(midiStroke.getShortMessage(), getNextTimeStamp());
			} catch (Exception e) {
				logger.log(Level.WARNING, "", e);
			}

			// Restores data1 after every send, even a failed one, because these stroke objects are
			// shared fields reused for both on and off; without this, the next "on" would carry
			// the off value.
			midiStroke.setData1(data1);
		}

	}

	@Override
	public void playerStateChanged(PlayerEvent ev) {
		SoundPlayer instance = ev.deck;
		// Events without a deck are ignored.
		if (instance == null) {
			return;
		}
		int id2 = instance.player.getPlayerId();

		switch (ev.type) {
		// Types 0 and 11 both redraw the four cue LEDs for the deck given by the player's getPlayerId,
		// which refreshCuePointLED only handles for 1 and 2.
		case 11:
		case 0:
			refreshCueLED(id2, ev.file);
			break;
		}
	}

	@Override
	public void playerStateChangedNew(SearchListener ev) {

	}

}
