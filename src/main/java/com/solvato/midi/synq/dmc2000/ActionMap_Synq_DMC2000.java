/*
 * Translates MIDI messages from a two-deck controller surface into player, mixer, effect and
 * file-archive actions, and sends LED states and level meter values back to the surface. The
 * constructor first switches the LEDs off and seeds the per-deck state maps. It then hooks Swing
 * and preference listeners so LEDs follow later UI changes, and finally paints the current state.
 * createDefaultActions registers one MidiAction per action key. Each handler receives the incoming
 * MidiStroke and a deck number d1, which the maps here key as 1 or 2. Handlers share these maps:
 * press timestamps of held effect buttons redirect the jogwheel to an effect knob, and cue save
 * and delete flags change what the cue pads do. A Swing timer pushes meter values to the surface
 * every 100 ms.
 */
package com.solvato.midi.synq.dmc2000;

import com.solvato.midi.MidiAction;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActionMap;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.synq.Synq_MidiActions;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.swing.Timer;
import javax.swing.tree.TreePath;

import solvato.ControlFocusPolicy;
import solvato.EffectButtons;
import solvato.FaderControl;
import solvato.FileArchiveGroupTree;
import solvato.KaraokeSinger;
import solvato.LoopRange;
import solvato.MainMixerPanel;
import solvato.MainMode;
import solvato.MasterEffectsPanel;
import solvato.NativePlayer;
import solvato.PitchConfigPanel;
import solvato.PlayButton;
import solvato.DualPlayerController;
import solvato.PlayerEvent;
import solvato.PlayerEventDispatcher;
import solvato.PlayerItemListener;
import solvato.PlaylistPanel;
import solvato.SearchListener;
import solvato.SoundPlayer;
import solvato.ToolSwitchPanel;
import solvato.WidgetRegistry;

/**
 * Builds on the generic action map, using its inherited members (am, put, sendMidiOut, the data2
 * center, max and pressed thresholds, and the jogwheel state maps) without declaring them here.
 */
public class ActionMap_Synq_DMC2000 extends UMMidiActionMap {

	// hashmap for save cue point mode in left and right player
	HashMap<Integer, Boolean> isSaveCuePoint = new HashMap<Integer, Boolean>(2);
	// hashmap for delete cue point mode in left and right player
	HashMap<Integer, Boolean> isDeleteCuePoint = new HashMap<Integer, Boolean>(2);
	// hashmaps for the press times of the flanger, cutoff, resonance and brake buttons
	HashMap<Integer, Long> flangerClickTime = new HashMap<Integer, Long>(2);
	/**
	 * For each deck, each of these maps holds the System.currentTimeMillis() of the last press
	 * while the button is held and -1 after release. A key is absent until the first press. The
	 * jogwheel handler and jogwheelTouched treat a positive value as the button being held.
	 */
	HashMap<Integer, Long> cutoffClickTime = new HashMap<Integer, Long>(2);
	HashMap<Integer, Long> resonanceClickTime = new HashMap<Integer, Long>(2);
	HashMap<Integer, Long> brakeClickTime = new HashMap<Integer, Long>(2);

	// hashmap for crossfader end position of left and right player
	HashMap<Integer, Boolean> crossfaderOnEndPosition = new HashMap<Integer, Boolean>(2);

	// DMC 2000 specific LED strokes
	private MidiStroke mo_p1_cuePoint1 = new MidiStroke(1, 0, ShortMessage.NOTE_ON, 0x08);
	/**
	 * The deck-1 and deck-2 variants of each LED share the same note number and differ only in
	 * their first two constructor arguments, the same 1, 0 versus 2, 2 pattern used for the
	 * strokes assigned in initListeners.
	 */
	private MidiStroke mo_p1_cuePoint2 = new MidiStroke(1, 0, ShortMessage.NOTE_ON, 0x09);
	private MidiStroke mo_p1_cuePoint3 = new MidiStroke(1, 0, ShortMessage.NOTE_ON, 0x0A);
	private MidiStroke mo_p1_cuePoint4 = new MidiStroke(1, 0, ShortMessage.NOTE_ON, 0x0B);
	private MidiStroke mo_p2_cuePoint1 = new MidiStroke(2, 2, ShortMessage.NOTE_ON, 0x08);
	private MidiStroke mo_p2_cuePoint2 = new MidiStroke(2, 2, ShortMessage.NOTE_ON, 0x09);
	private MidiStroke mo_p2_cuePoint3 = new MidiStroke(2, 2, ShortMessage.NOTE_ON, 0x0A);
	private MidiStroke mo_p2_cuePoint4 = new MidiStroke(2, 2, ShortMessage.NOTE_ON, 0x0B);

	private MidiStroke mo_p1_loopRange1 = new MidiStroke(1, 0, ShortMessage.NOTE_ON, 0x05);
	private MidiStroke mo_p1_loopRange2 = new MidiStroke(1, 0, ShortMessage.NOTE_ON, 0x06);
	private MidiStroke mo_p1_loopRange3 = new MidiStroke(1, 0, ShortMessage.NOTE_ON, 0x15);
	private MidiStroke mo_p1_loopRange4 = new MidiStroke(1, 0, ShortMessage.NOTE_ON, 0x16);
	private MidiStroke mo_p2_loopRange1 = new MidiStroke(2, 2, ShortMessage.NOTE_ON, 0x05);
	private MidiStroke mo_p2_loopRange2 = new MidiStroke(2, 2, ShortMessage.NOTE_ON, 0x06);
	private MidiStroke mo_p2_loopRange3 = new MidiStroke(2, 2, ShortMessage.NOTE_ON, 0x15);
	private MidiStroke mo_p2_loopRange4 = new MidiStroke(2, 2, ShortMessage.NOTE_ON, 0x16);

	private MidiStroke mo_p1_CueScratchMode = new MidiStroke(1, 0, ShortMessage.NOTE_ON, 0x18);
	private MidiStroke mo_p2_CueScratchMode = new MidiStroke(2, 2, ShortMessage.NOTE_ON, 0x18);

	private MidiStroke mo_p1_VinylMode = new MidiStroke(1, 0, ShortMessage.NOTE_ON, 0x19);
	private MidiStroke mo_p2_VinylMode = new MidiStroke(2, 2, ShortMessage.NOTE_ON, 0x19);

	private MidiStroke mo_p1_CDMode = new MidiStroke(1, 0, ShortMessage.NOTE_ON, 0x1A);
	private MidiStroke mo_p2_CDMode = new MidiStroke(2, 2, ShortMessage.NOTE_ON, 0x1A);

	/**
	 * Not tied to a deck, like mo_autoDJ, so both use -1, 1 instead of a deck pair.
	 */
	private MidiStroke mo_masterLevel = new MidiStroke(-1, 1, ShortMessage.NOTE_ON, 0x2D);
	
	private MidiStroke mo_p1_saveCue = new MidiStroke(1, 0, ShortMessage.NOTE_ON, 0x07);
	private MidiStroke mo_p2_saveCue = new MidiStroke(2, 2, ShortMessage.NOTE_ON, 0x07);

	private MidiStroke mo_p1_deleteCue = new MidiStroke(1, 0, ShortMessage.NOTE_ON, 0x0C);
	private MidiStroke mo_p2_deleteCue = new MidiStroke(2, 2, ShortMessage.NOTE_ON, 0x0C);

	private MidiStroke mo_p1_pitchRange_6  = new MidiStroke(1, 0, ShortMessage.NOTE_ON, 0x22);
	private MidiStroke mo_p1_pitchRange_10 = new MidiStroke(1, 0, ShortMessage.NOTE_ON, 0x1E);
	private MidiStroke mo_p1_pitchRange_16 = new MidiStroke(1, 0, ShortMessage.NOTE_ON, 0x1C);
	
	private MidiStroke mo_p2_pitchRange_6  = new MidiStroke(2, 2, ShortMessage.NOTE_ON, 0x22);
	private MidiStroke mo_p2_pitchRange_10 = new MidiStroke(2, 2, ShortMessage.NOTE_ON, 0x1E);
	private MidiStroke mo_p2_pitchRange_16 = new MidiStroke(2, 2, ShortMessage.NOTE_ON, 0x1C);

	private MidiStroke mo_p1_brake_onoff = new MidiStroke(1, 0, ShortMessage.NOTE_ON, 0x13);
	private MidiStroke mo_p2_brake_onoff = new MidiStroke(2, 2, ShortMessage.NOTE_ON, 0x13);

	/**
	 * Created lazily in initListeners; the null check there keeps a repeated initListeners call
	 * from building a second timer.
	 */
	private Timer levelTimer;

	public ActionMap_Synq_DMC2000(Receiver receiver, int deviceId) {
		super(receiver, deviceId);

		// Clears the surface before anything is painted. Only the refresh calls at the end of the
		// constructor switch LEDs back on to match the current state.
		turnOffAllLED();

		// Enables the touch branch in jogwheelTouched and in the jogwheel handler. The jogwheel
		// handler additionally requires the device preference isTouchableJogwheel.
		setJogwheelTouchable(true);
		rotaryMaxValue = 150;

		// init all save cue point mode on false
		isSaveCuePoint.put(1, false);
		// Both deck keys must exist. refreshSaveCueLED, _loadOrSaveCuePoint and the cue pad
		// handlers unbox get(d1) straight into a boolean, and a missing key would throw
		// NullPointerException.
		isSaveCuePoint.put(2, false);

		// init all delete cue point mode on false
		isDeleteCuePoint.put(1, false);
		isDeleteCuePoint.put(2, false);

		// reset crossfader on start position 
		crossfaderOnEndPosition.put(1, false);
		// The crossfader handler unboxes these flags inside its faderstart conditions, so both
		// keys are seeded false: no end position is assumed until a crossfader message arrives.
		crossfaderOnEndPosition.put(2, false);

		// now set cue and loop indicators
		getSoundPlayerPanel(1).cueSetButton.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent itemEvent) {
				// Only the transition to SELECTED repaints. Deselecting the cue set button leaves
				// the loop range LEDs as they are.
				if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
					refreshLoopRangeLED(1);
				}
			}
		});
        // Marking or clearing a loop changes the range returned by cueSetButton.getRange(), so
        // both buttons repaint the loop range LEDs of deck 1.
        getSoundPlayerPanel(1).loopMarkButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                refreshLoopRangeLED(1);
            }
        });
        getSoundPlayerPanel(1).loopClearButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                refreshLoopRangeLED(1);
            }
        });
		//end left deck
		
		getSoundPlayerPanel(2).cueSetButton.addItemListener(new ItemListener() {
			// Same wiring as deck 1 above, applied to deck 2's panel and LEDs.
			public void itemStateChanged(ItemEvent itemEvent) {
				if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
					refreshLoopRangeLED(2);
				}
			}
		});
        getSoundPlayerPanel(2).loopMarkButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                refreshLoopRangeLED(2);
            }
        });
        getSoundPlayerPanel(2).loopClearButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                refreshLoopRangeLED(2);
            }
        });
		//end right deck

		// refresh the pitch range LEDs whenever a pitch range preference changes
		SystemPreferences.getInstance().addPreferencesChangeListener(new PreferenceChangeListener() {
			public void preferenceChange(PreferenceChangeEvent evt) {
				// The pitch range preference is stored per deck under keys ending in the deck
				// number. Any other key is ignored.
				if (evt.getKey().equals("audio.pitch_range.1")) {
					refreshPitchRangeLED(1);
				} else if (evt.getKey().equals("audio.pitch_range.2")) {
					refreshPitchRangeLED(2);
				}
			}
		});

		// now set autoDJ indicator
		b_autoDJ = MainMixerPanel.getInstance().crossfader.skinConfig.getAutomix();
		// The listener fires only on later toggles, by which time initListeners below has assigned
		// mo_autoDJ for this surface.
		b_autoDJ.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent itemEvent) {
				sendMidiOut(mo_autoDJ, b_autoDJ.isSelected());
			}
		});
		//end autoDJ

		// refresh all LED for current state
		initListeners();

		// These refreshes come after initListeners because refreshFXButtonLED sends the flanger,
		// cutoff and resonance strokes that initListeners assigns. Cue and loop LEDs are not
		// painted here; playerStateChanged and the shift handler paint those.
		refreshJogwheelModeLED();
		refreshShowMasterLevelLED();
		refreshPitchRangeLED(1);
		refreshPitchRangeLED(2);
		refreshFXButtonLED(1);
		refreshFXButtonLED(2);
	}

	@Override
	protected void createDefaultActions() {
		// The superclass registers its defaults first, so every entry added below is put after the
		// inherited ones under the same keys.
		super.createDefaultActions();

		_shiftOnOff();
		
		shift();

		_cueVDJ_2Buttons();
		_master();
		_cuePoint();
		saveCuePointMode();
		deleteCuePointMode();
		cueScratchMode();
		vinylMode();
		cdMode();
		switchSingleTracks();
		
		showMasterLevels();
		_brake_onoff();

		filearchiveTree();
		filearchiveTree_collapse();
		_changeRowInFocusedComponent();
		crossfader_endposition();
		crossfaderStart_on();
		crossfaderStart_off();
		useKFade();
		useXFade();
		useTFade();

		_monitor();
	}
	
	@Override
	protected void initListeners() {
		// set all Action - MidiStroke combinations
		mo_p1_play = new MidiStroke(1, 0, ShortMessage.NOTE_ON, 0x20);
		mo_p2_play = new MidiStroke(2, 2, ShortMessage.NOTE_ON, 0x20);
		mo_p1_cue = new MidiStroke(1, 0, ShortMessage.NOTE_ON, 0x1F);
		mo_p2_cue = new MidiStroke(2, 2, ShortMessage.NOTE_ON, 0x1F);
		mo_p1_key = new MidiStroke(1, 0, ShortMessage.NOTE_ON, 0x1D);
		mo_p2_key = new MidiStroke(2, 2, ShortMessage.NOTE_ON, 0x1D);

		mo_p1_loop_beat = new MidiStroke(1, 0, ShortMessage.NOTE_ON, 0x04);
		mo_p2_loop_beat = new MidiStroke(2, 2, ShortMessage.NOTE_ON, 0x04);
		mo_p1_loop_in = new MidiStroke(1, 0, ShortMessage.NOTE_ON, 0x02);
		mo_p1_loop_out = new MidiStroke(1, 0, ShortMessage.NOTE_ON, 0x03);
		mo_p2_loop_in = new MidiStroke(2, 2, ShortMessage.NOTE_ON, 0x02);
		mo_p2_loop_out = new MidiStroke(2, 2, ShortMessage.NOTE_ON, 0x03);

		mo_killEQHigh1 = new MidiStroke(1, 0, ShortMessage.NOTE_ON, 0x24);
		mo_killEQHigh2 = new MidiStroke(2, 2, ShortMessage.NOTE_ON, 0x24);
		mo_killEQMid1 = new MidiStroke(1, 0, ShortMessage.NOTE_ON, 0x25);
		mo_killEQMid2 = new MidiStroke(2, 2, ShortMessage.NOTE_ON, 0x25);
		mo_killEQLow1 = new MidiStroke(1, 0, ShortMessage.NOTE_ON, 0x26);
		mo_killEQLow2 = new MidiStroke(2, 2, ShortMessage.NOTE_ON, 0x26);

		mo_p1_pitchbend_up = new MidiStroke(1, 0, ShortMessage.NOTE_ON, 0x23);
		mo_p2_pitchbend_up = new MidiStroke(2, 2, ShortMessage.NOTE_ON, 0x23);
		mo_p1_pitchbend_down = new MidiStroke(1, 0, ShortMessage.NOTE_ON, 0x22);
		mo_p2_pitchbend_down = new MidiStroke(2, 2, ShortMessage.NOTE_ON, 0x22);

		// setup flanger, cutoff and resonance midi stroke
		mo_p1_flanger_onoff = new MidiStroke(1, 0, ShortMessage.NOTE_ON, 0x10);
		mo_p2_flanger_onoff = new MidiStroke(2, 2, ShortMessage.NOTE_ON, 0x10);
		mo_p1_cutoff_onoff = new MidiStroke(1, 0, ShortMessage.NOTE_ON, 0x12);
		mo_p2_cutoff_onoff = new MidiStroke(2, 2, ShortMessage.NOTE_ON, 0x12);
		mo_p1_resonance_onoff = new MidiStroke(1, 0, ShortMessage.NOTE_ON, 0x0F);
		mo_p2_resonance_onoff = new MidiStroke(2, 2, ShortMessage.NOTE_ON, 0x0F);

		mo_autoDJ = new MidiStroke(-1, 1, ShortMessage.NOTE_ON, 0x2C);

		// The timer keeps these two NativePlayer references. If the controller later holds
		// different NativePlayer objects, the per-player meters still read these ones.
		final NativePlayer player1 = DualPlayerController.getInstance().player1.player;
		final NativePlayer player2 = DualPlayerController.getInstance().player2.player;

		// setup timer to frequently send out player levels
		if (levelTimer == null) {
	        // javax.swing.Timer fires on the Swing event thread every 100 ms. oldLevel1 and
	        // oldLevel2 start at -1, which no computed level equals, so the first tick always
	        // sends both meters.
	        levelTimer = new Timer(100, new ActionListener() {
	        	int oldLevel1 = -1;
	        	int oldLevel2 = -1;
	        	
	            public void actionPerformed(ActionEvent evt) {
	            	int value1 = 0, value2 = 0, level1, level2;
	            	// The preference is read on every tick, so toggling it with the show-levels
	            	// button switches the meter source on the next tick. Both sources give raw
	            	// values offset by 1000, which is subtracted here.
	            	if (MidiPreferences_Synq_DMC2000.getInstance().isShowMasterLevels()) {
	            		// use the master levels
		            	IntBuffer levels = NativePlayer.getMasterLevels();
		            	value1 = levels.get(0) - 1000;
		            	value2 = levels.get(1) - 1000;
	            	} else {
	            		// use current amplitude of current player from waveform
	            		IntBuffer waveform1 = player1.getLevels();
		            	IntBuffer waveform2 = player2.getLevels();
		            	value1 = waveform1.get(0) - 1000;
		            	value2 = waveform2.get(0) - 1000;
	            	}
					// Scales to 0..10 with integer division and clamps. Raw 14125 gives value
					// 13125, and 131250 / 13125 = 10. Raw 7562 gives 6562, and 65620 / 13125 = 4
					// (4.99 truncated). A value of 0 or less gives 0.
					level1 = value1 > 0 ? Math.min(10, Math.max(0, (value1 * 10) / 13125)) : 0; // 13125 == 150 * 87.5
					level2 = value2 > 0 ? Math.min(10, Math.max(0, (value2 * 10) / 13125)) : 0;
					// Levels are sent only when they change, which keeps MIDI traffic down. Deck
					// 1's meter goes out on channel 0 and deck 2's on channel 2, matching the
					// channels of the deck strokes.
					if (level1 != oldLevel1) {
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
		// Started on every initListeners call, including the first, which creates the timer above.
		levelTimer.start();

		super.initListeners();

	}

	private void refreshJogwheelModeLED() {
		// Exactly one of the three mode LEDs is lit per deck. Cue scratch wins when set; otherwise
		// the vinyl or the CD LED is lit, depending on the vinyl preference. Both decks show the
		// same state because the modes are global preferences.
		boolean b1 = MidiPreferences_Synq_DMC2000.getInstance().isCueScratchMode();
		boolean b2 = !MidiPreferences_Synq_DMC2000.getInstance().isCueScratchMode() & SystemPreferences.getInstance().isVinylMode();
		boolean b3 = !MidiPreferences_Synq_DMC2000.getInstance().isCueScratchMode() & !SystemPreferences.getInstance().isVinylMode();
		sendMidiOut(mo_p1_CueScratchMode, b1);
		sendMidiOut(mo_p2_CueScratchMode, b1);
		sendMidiOut(mo_p1_VinylMode, b2);
		sendMidiOut(mo_p2_VinylMode, b2);
		sendMidiOut(mo_p1_CDMode, b3);
		sendMidiOut(mo_p2_CDMode, b3);
	}

	private void refreshShowMasterLevelLED() {
		// Sends only once the stroke exists.
		if (mo_masterLevel != null) {
			sendMidiOut(mo_masterLevel, MidiPreferences_Synq_DMC2000.getInstance().isShowMasterLevels());
		}
	}

	private void refreshSaveCueLED(final int deckNumber) {
		// Deck numbers without a key in isSaveCuePoint make this unboxing throw before the deck
		// branch is reached.
		final boolean b = isSaveCuePoint.get(deckNumber);
		if (deckNumber == 1) {
			sendMidiOut(mo_p1_saveCue, b);
		} else if (deckNumber == 2) {
			sendMidiOut(mo_p2_saveCue, b);
		}
	}

	private void refreshDeleteCueLED(final int deckNumber) {
		final boolean b = isDeleteCuePoint.get(deckNumber);
		if (deckNumber == 1) {
			sendMidiOut(mo_p1_deleteCue, b);
		} else if (deckNumber == 2) {
			sendMidiOut(mo_p2_deleteCue, b);
		}
	}

	/**
	 * Lights the LED of each cue index 0..3 whose stored value is above 0. A 0 or the -1 written
	 * by deletion counts as empty. Both on and off are sent, so the four LEDs are fully repainted
	 * without a prior clear. A null track leaves them unchanged.
	 */
	private void refreshCueLED(final int deckNumber, final UMFileArchiveFile track) {
		if (track == null) return;
		for (int i = 0; i < 4; i++) {
			refreshCuePointLED(i, deckNumber, track.getCuePoint(i) > 0);
		}
	}

	/**
	 * Clearing both cue and loop LEDs first means that releasing shift replaces the loop range
	 * view with the cue point view.
	 */
	private void refreshCueLED(final int deckNumber) {
		turnCueLoopLEDOff(deckNumber);
		// CuePoints
		final SoundPlayer currentDeck = DualPlayerController.getInstance().getPlayer(deckNumber);
		final KaraokeSinger track = currentDeck.currentFile;
		refreshCueLED(deckNumber, track);
	}

	/**
	 * b1 is the deck number and b2 the LED state. Cue indices outside 0..3 and decks other than 1
	 * or 2 send nothing.
	 */
	private void refreshCuePointLED(int cuePointNumber, int b1, boolean b2) {
		switch (cuePointNumber) {
		case 0:
			if (b1 == 1)
				sendMidiOut(mo_p1_cuePoint1, b2);
			else if (b1 == 2)
				sendMidiOut(mo_p2_cuePoint1, b2);
			break;
		case 1:
			if (b1 == 1)
				sendMidiOut(mo_p1_cuePoint2, b2);
			else if (b1 == 2)
				sendMidiOut(mo_p2_cuePoint2, b2);
			break;
		case 2:
			if (b1 == 1)
				sendMidiOut(mo_p1_cuePoint3, b2);
			else if (b1 == 2)
				sendMidiOut(mo_p2_cuePoint3, b2);
			break;
		case 3:
			if (b1 == 1)
				sendMidiOut(mo_p1_cuePoint4, b2);
			else if (b1 == 2)
				sendMidiOut(mo_p2_cuePoint4, b2);
			break;
		}
	}

	/**
	 * After clearing, at most one LED is lit, the one matching range 1, 2, 4 or 8. Any other range
	 * leaves all four dark. The ternaries pick deck 2's strokes for every deck number other than
	 * 1.
	 */
	private void refreshLoopRangeLED(int deckNumber) {
		turnCueLoopLEDOff(deckNumber);
		// LoopRange
		final SoundPlayer player = getSoundPlayerPanel(deckNumber);
		final LoopRange range = player.cueSetButton.getRange();
		if (range == LoopRange.LOOP_RANGE_1) {
			sendMidiOut(deckNumber == 1 ? mo_p1_loopRange1 : mo_p2_loopRange1, true);
		} else if (range == LoopRange.LOOP_RANGE_2) {
			sendMidiOut(deckNumber == 1 ? mo_p1_loopRange2 : mo_p2_loopRange2, true);
		} else if (range == LoopRange.LOOP_RANGE_4) {
			sendMidiOut(deckNumber == 1 ? mo_p1_loopRange3 : mo_p2_loopRange3, true);
		} else if (range == LoopRange.LOOP_RANGE_8) {
			sendMidiOut(deckNumber == 1 ? mo_p1_loopRange4 : mo_p2_loopRange4, true);
		}
	}

	/**
	 * Deck numbers other than 1 or 2 send nothing.
	 */
	private void turnCueLoopLEDOff(final int deckNumber) {
		if (deckNumber == 1) {
			sendMidiOut(mo_p1_cuePoint1, false);
			sendMidiOut(mo_p1_cuePoint2, false);
			sendMidiOut(mo_p1_cuePoint3, false);
			sendMidiOut(mo_p1_cuePoint4, false);

			sendMidiOut(mo_p1_loopRange1, false);
			sendMidiOut(mo_p1_loopRange2, false);
			sendMidiOut(mo_p1_loopRange3, false);
			sendMidiOut(mo_p1_loopRange4, false);
		} else if (deckNumber == 2) {
			sendMidiOut(mo_p2_cuePoint1, false);
			sendMidiOut(mo_p2_cuePoint2, false);
			sendMidiOut(mo_p2_cuePoint3, false);
			sendMidiOut(mo_p2_cuePoint4, false);

			sendMidiOut(mo_p2_loopRange1, false);
			sendMidiOut(mo_p2_loopRange2, false);
			sendMidiOut(mo_p2_loopRange3, false);
			sendMidiOut(mo_p2_loopRange4, false);
		}
	}

	private void refreshPitchRangeLED(final int deck) {
		// A range of 100 lights all three LEDs. For example, 10 lights only the 10 LED, and a
		// value outside 6, 10, 16 and 100 lights none.
		final int pitchRange = SystemPreferences.getInstance().getPitchRange(deck);
		if (deck == 1) {
			sendMidiOut(mo_p1_pitchRange_6, pitchRange == 6 || pitchRange == 100);
			sendMidiOut(mo_p1_pitchRange_10, pitchRange == 10 || pitchRange == 100);
			sendMidiOut(mo_p1_pitchRange_16, pitchRange == 16 || pitchRange == 100);
		} else if(deck == 2) {
			sendMidiOut(mo_p2_pitchRange_6, pitchRange == 6 || pitchRange == 100);
			sendMidiOut(mo_p2_pitchRange_10, pitchRange == 10 || pitchRange == 100);
			sendMidiOut(mo_p2_pitchRange_16, pitchRange == 16 || pitchRange == 100);
		}
	}
	
	private void refreshFXButtonLED(final int deck) {
		if (deck == 1) {
			// The pairing matches the on/off handlers below: the cutoff LED follows the echo
			// control, flanger the filter control and resonance the reverb control.
			sendMidiOut(mo_p1_cutoff_onoff, MainMixerPanel.getInstance().leftMixer.getEchoControl().isSelected());
			sendMidiOut(mo_p1_flanger_onoff, MainMixerPanel.getInstance().leftMixer.getFilterControl().isSelected());
			sendMidiOut(mo_p1_resonance_onoff, MainMixerPanel.getInstance().leftMixer.getReverbControl().isSelected());
		} else if (deck == 2) {
			sendMidiOut(mo_p2_cutoff_onoff, MainMixerPanel.getInstance().rightMixer.getEchoControl().isSelected());
			sendMidiOut(mo_p2_flanger_onoff, MainMixerPanel.getInstance().rightMixer.getFilterControl().isSelected());
			sendMidiOut(mo_p2_resonance_onoff, MainMixerPanel.getInstance().rightMixer.getReverbControl().isSelected());
		}
	}	
	
	private void setLevel(final int channel, final int value) {
		final MidiStroke ms = new MidiStroke();
		// Sends a control change (status 0xB0) on controller 1 with data2 = value * 11 + 11, so
		// levels 0..10 become 11..121. For example, level 4 is sent as 55.
		ms.setMidiValues(channel, 0xB0, 1, value * 11 + 11);
		sendMidiOut(ms);
	}

	@Override
	protected void _monitor() {
		put(UMMidiActions.ACTION_MIXER_MONITOR, new MidiAction() {
			public void actionPerformed(MidiStroke ms, int d1) {
				// Integer scaling of 0..127 to 0..100: 127 gives 100 and 64 gives 50. Only the
				// overall monitor level changes; the left/right split stays as last set by the PFL
				// mix control.
				maxMonitorVolume = (ms.getData2() * 100 / 127);
				updateMonitorVolumes();
			}
		});
	}

	private int maxMonitorVolume = 100;
	/**
	 * Starts at the inherited center value, so the split is centered until the first PFL mix
	 * message.
	 */
	private int plfMixValue = data2CenterValue;

	private void updateMonitorVolumes() {
		// The two shares always sum to maxMonitorVolume. For example, mix 64 and max 80 give p =
		// 6400 / 127 = 50, v1 = 40 and v2 = 40. Mix 127 and max 100 give v1 = 100 and v2 = 0.
		final int p = plfMixValue * 100 / 127;
		final int v1 = p * maxMonitorVolume / 100;
		final int v2 = maxMonitorVolume - v1;

		FaderControl fcM1 = MainMixerPanel.getInstance().leftMixer.getVolumeKnob();
		FaderControl fcM2 = MainMixerPanel.getInstance().rightMixer.getVolumeKnob();

		fcM1.setValue(v1);
		fcM2.setValue(v2);
	}

	@Override
	protected void _pflMix() {
		put(UMMidiActions.ACTION_MIXER_PFL_MIX, new MidiAction() {
			public void actionPerformed(MidiStroke ms, int d1) {
				// The raw 0..127 value is kept, and updateMonitorVolumes scales it to a
				// percentage.
				plfMixValue = ms.getData2();
				updateMonitorVolumes();
			}
		});
		
	}
	
	protected void useXFade() {
		put(Synq_MidiActions.ACTION_MIXER_XFADE, new MidiAction() {
			public void actionPerformed(MidiStroke ms, int d1) {
				final int data2 = ms.getData2();
				// Only messages at or above the center value click the mode button, so a button
				// release does nothing. useKFade and useTFade below follow the same rule for their
				// mode buttons.
				if (data2 >= data2CenterValue) {
					MainMixerPanel.getInstance().crossfader.skinConfig.getModeX().doClick();
				}
			}
		});
	}
	
	protected void useKFade() {
		put(Synq_MidiActions.ACTION_MIXER_KFADE, new MidiAction() {
			public void actionPerformed(MidiStroke ms, int d1) {
				final int data2 = ms.getData2();
				if (data2 >= data2CenterValue) {
					MainMixerPanel.getInstance().crossfader.skinConfig.getModeK().doClick();
				}	
			}
		});
	}

	protected void useTFade() {
		put(Synq_MidiActions.ACTION_MIXER_TFADE, new MidiAction() {
			public void actionPerformed(MidiStroke ms, int d1) {
				final int data2 = ms.getData2();
				if (data2 >= data2CenterValue) {
					MainMixerPanel.getInstance().crossfader.skinConfig.getModeT().doClick();
				}	
			}
		});
	}
	
	@Override
	protected void _crossfader() {
		put(UMMidiActions.ACTION_MIXER_CROSSFADER, new MidiAction() {
			public void actionPerformed(MidiStroke ms, int d1) {
				// start the opposite player when the crossfader leaves an end position
				if (MidiPreferences_Synq_DMC2000.getInstance().isFaderstartRight() && crossfaderOnEndPosition.get(1)) {
					final SoundPlayer player2 = DualPlayerController.getInstance().getPlayer(2);
					if (player2 == null) return; 
					player2.startPlayback(true);
				} else if (MidiPreferences_Synq_DMC2000.getInstance().isFaderstartLeft() && crossfaderOnEndPosition.get(2)) {
					final SoundPlayer player1 = DualPlayerController.getInstance().getPlayer(1);
					if (player1 == null) return; 
					player1.startPlayback(true);
				}
				
				// Flag 1 marks position 0 and flag 2 marks position 127. Any value between clears
				// both.
				crossfaderOnEndPosition.put(1, ms.getData2() == 0);
				crossfaderOnEndPosition.put(2, ms.getData2() == 127);
				
				// The fader is applied after the faderstart checks, so the raw value moves the
				// on-screen crossfader on every message that gets this far.
				MainMixerPanel.getInstance().crossfader.faderControl.applyMidiValue(ms.getData2());
			}
		});
	}
	
	private void crossfader_endposition() {
		put(Synq_MidiActions.ACTION_CROSSFADER_END_POSITION, new MidiAction() {
			public void actionPerformed(MidiStroke ms, int d1) {
				// Only a message at or above the max value counts. Reaching deck 1's end stops the
				// other player when faderstart right is on, and deck 2's end does so when
				// faderstart left is on.
				if ((ms.getData2() >= data2MaxValue)) {
					final SoundPlayer otherPlayer = DualPlayerController.getInstance().getOtherPlayer(DualPlayerController.getInstance().getPlayer(d1));
					if(otherPlayer == null ) return;

					// Set only after the other player is known to exist. The crossfader handler
					// reads this flag on the next fader move.
					crossfaderOnEndPosition.put(d1, true);

					if (d1 == 1 && MidiPreferences_Synq_DMC2000.getInstance().isFaderstartRight()) {
						otherPlayer.stopPlayback(true);
					} else if (d1 == 2 && MidiPreferences_Synq_DMC2000.getInstance().isFaderstartLeft()) {
						otherPlayer.stopPlayback(true);
					}
				}
			}
		});
	}

	private void crossfaderStart_on() {
		put(Synq_MidiActions.ACTION_FADERSTART_ON, new MidiAction() {
			public void actionPerformed(MidiStroke ms, int d1) {
				final int data2 = ms.getData2();
				// Press-only, so the matching release does not undo the setting.
				// crossfaderStart_off below mirrors this with false.
				if (data2 >= data2CenterValue) {
					if(1 == d1) {
						MidiPreferences_Synq_DMC2000.getInstance().setFaderstartLeft(true);
					} else if (2 == d1) {
						MidiPreferences_Synq_DMC2000.getInstance().setFaderstartRight(true);
					}
				}
			}
		});
	}

	private void crossfaderStart_off() {
		put(Synq_MidiActions.ACTION_FADERSTART_OFF, new MidiAction() {
			public void actionPerformed(MidiStroke ms, int d1) {
				final int data2 = ms.getData2();
				if (data2 >= data2CenterValue) {
					if(1 == d1) {
						MidiPreferences_Synq_DMC2000.getInstance().setFaderstartLeft(false); 
					} else if (2 == d1) {
						MidiPreferences_Synq_DMC2000.getInstance().setFaderstartRight(false);
					}
				}
			}
		});
	}

	protected void filearchiveTree_collapse() {
		put(UMMidiActions.ACTION_FA_OPEN_OR_CLOSE_SELECTED_GROUP, new MidiAction() {
			public void actionPerformed(MidiStroke ms, int d1) {
				// Acts on press only. It switches to the file archive view first, and with no
				// selected group it does nothing more. The open and close helpers act on the
				// selection.
				if (ms.getData2() >= data2CenterValue) {
					final FileArchiveGroupTree tree = FileArchivePanel.getInstance().getFileArchiveGroupsTree();
					if (tree == null)
						return;
					ToolSwitchPanel.getInstance().setMainMode(MainMode.MAINMODE_FILEARCHIVE);
					final TreePath path = tree.getSelectionPath();
					if (path == null) return;
					if (tree.isExpanded(path)) {
						// close the filearchive folder group
						closeSelectedFileArchiveGroup();
					} else {
						// open the filearchive folder group
						openSelectedFileArchiveGroup();
					}

				}
			}
		});
	}
	
	/**
	 * <code>ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT</code> action.
	 *
	 * <p>Selects the next or previous row in the currently focused component.
	 * If the file archive group tree has the focus, the focus moves to the file
	 * archive table instead.
	 */
	@Override
	protected void _changeRowInFocusedComponent() {
		put(UMMidiActions.ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT, new MidiAction() {
			public void actionPerformed(MidiStroke ms, int d1) {
				final ControlFocusPolicy fp = ControlFocusPolicy.getInstance();
				final Component comp = fp.focusedComponent;
				if (comp instanceof FileArchiveGroupTree) {
					FileArchivePanel.getInstance().getFileArchiveTable().requestFocus();
					
				} else {
					// The direction comes from the original data2 (above center means next,
					// otherwise previous). data2 is then forced to the max value so the delegated
					// handler treats the message as a press. The caller's MidiStroke is modified
					// in place.
					if (ms.getData2() > data2CenterValue) {
						ms.setData2(data2MaxValue);
						((MidiAction) am.get(UMMidiActions.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT)).actionPerformed(ms, d1);
					} else {
						ms.setData2(data2MaxValue);
						((MidiAction) am.get(UMMidiActions.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT)).actionPerformed(ms, d1);
					}	
					
				}
			}
		});
	}
	
	protected void filearchiveTree() {
		put(Synq_MidiActions.ACTION_MIDI_FA_TREE, new MidiAction() {
			public void actionPerformed(MidiStroke ms, int d1) {
				final FileArchiveGroupTree tree = FileArchivePanel.getInstance().getFileArchiveGroupsTree();
				if (tree == null)
					return;
				ToolSwitchPanel.getInstance().setMainMode(MainMode.MAINMODE_FILEARCHIVE);
				// There is no press threshold, so every incoming message moves the selection by
				// one row. Values above center move down, and the center value or below moves up.
				if (!tree.hasFocus()) {
					tree.requestFocus();
				}
				if (ms.getData2() > data2CenterValue) {
					tree.selectNextRow(true);
				} else {
					tree.selectPreviousRow(true);
				}
			}
		});
	}

	@Override
	protected void _setFocusNext() {
		put(UMMidiActions.ACTION_FOCUS_NEXT, new MidiAction() {
			public void actionPerformed(MidiStroke ms, int d1) {
				if (ms.getData2() >= data2PressedValue) {
					// Rewriting data2 to the max value, while keeping channel, command and data1,
					// makes ACTION_CHANGE_FOCUS take its forward branch. If no such action is
					// registered, nothing happens.
					ms.setMidiValues(ms.getShortMessage().getChannel(), ms.getComand(), ms.getData1(), data2MaxValue);
					final MidiAction action = (MidiAction) getActionMap().get(UMMidiActions.ACTION_CHANGE_FOCUS);
					if (action != null) {
						action.actionPerformed(ms, d1);
					}
				}
			}
		});
	}

	@Override
	protected void _changeFocus() {
		put(UMMidiActions.ACTION_CHANGE_FOCUS, new MidiAction() {
			public void actionPerformed(MidiStroke ms, int d1) {
				final ControlFocusPolicy fp = ControlFocusPolicy.getInstance();
				final Component comp = fp.focusedComponent;
				// Requires a focused component. Moving forward skips the group tree by handing
				// focus on to the file archive table, while moving backward can land on the tree.
				if (ms.getData2() > data2CenterValue) {
					comp.transferFocus();
					if (ControlFocusPolicy.getInstance().focusedComponent instanceof FileArchiveGroupTree) {
						FileArchivePanel.getInstance().getFileArchiveTable().requestFocus();
						
					}
				} else {
					comp.transferFocusBackward();
				}
				checkRowSelectionOfFocusedComponent();
			}
		});
	}
	
	/**
	 * <code>ACTION_SP_TOGGLE_PITCHRANGE</code> action.
	 *
	 * <p>Depending on the assigned pitch range the actionPerformed() method of
	 * this action will cycle between the pitch ranges 6%, 10%, 16% and 100%.
	 */
	@Override
	public void _togglePitchRange() {
		put(UMMidiActions.ACTION_SP_TOGGLE_PITCHRANGE, new MidiAction() {
			public void actionPerformed(MidiStroke ms, int d1) {
				if (ms.getData2() >= data2PressedValue) {
					// The cycle is 6 to 10 to 16 to 100 and back to 6. Values between steps round
					// upward, so 8 goes to 16. Any value above 16, such as 50, goes to 6.
					int currentPitchRange = SystemPreferences.getInstance().getPitchRange(d1);
					int nextPitchRange = 0;
					if (currentPitchRange <= 6) {
						nextPitchRange = 10;
					} else if (currentPitchRange <= 10) {
						nextPitchRange = 16;
					} else if (currentPitchRange <= 16) {
						nextPitchRange = 100;
					} else {
						nextPitchRange = 6;
					}
					final PitchConfigPanel playerController = PitchConfigPanel.getInstanceForIndex(d1);
					// The LED is repainted directly here. A preference change for this deck may
					// repaint it again through the listener set up in the constructor.
					playerController.setRange(nextPitchRange, true);
					refreshPitchRangeLED(d1);
				}
			}
		});
	}

	/**
	 * <code>ACTION_MIXER_EFFECTS_FLANGER_ONOFF</code> action.
	 *
	 * <p>A short press turns the flanger effect on or off. While the button is
	 * held, the jogwheel controls the flanger knob.
	 */
	@Override
	protected void _flanger_onoff() {
		put(UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER_ONOFF, new MidiAction() {
			public void actionPerformed(MidiStroke ms, int d1) {
				long currentMillis = System.currentTimeMillis();
				long lastClick = 0;
				// A press stores its timestamp. A release clears it to -1 and toggles the effect
				// only if it comes within 250 ms of the press: pressed at 1000 and released at
				// 1200 toggles, released at 1400 does not, because the hold was used for the
				// jogwheel. A release with no recorded press computes a huge difference, so
				// nothing toggles.
				if (ms.getData2() > data2CenterValue) {
					// store current click time
					flangerClickTime.put(d1, currentMillis);
				} else {
					// get previous click time and reset
					if (flangerClickTime.get(d1) != null) {
						lastClick = flangerClickTime.get(d1);
						flangerClickTime.put(d1, -1L);
					}

					if ((currentMillis - lastClick) < 250) {
						PlayerItemListener itemListener;
						if (d1 == 1) {
				            itemListener = MainMixerPanel.getInstance().leftMixer.getFilterControl();
			            } else {
				            itemListener = MainMixerPanel.getInstance().rightMixer.getFilterControl();
			            }
			            if (itemListener != null) {
			            	itemListener.setSelected(!itemListener.isSelected());
			            }	
					}
				}
			}
		});
	}

	/**
	 * <code>ACTION_MIXER_EFFECTS_RESONANCE_ONOFF</code> action.
	 *
	 * <p>A short press turns the resonance effect on or off. While the button is
	 * held, the jogwheel controls the resonance knob.
	 */
	@Override
	protected void _resonance_onoff() {
		put(UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF, new MidiAction() {
			public void actionPerformed(MidiStroke ms, int d1) {
				long currentMillis = System.currentTimeMillis();
				long lastClick = 0;
				// Same timing rule as the flanger handler. The toggled control is the reverb
				// control, and while the button is held the jogwheel drives send knob C.
				if (ms.getData2() > data2CenterValue) {
					// store current click time
					resonanceClickTime.put(d1, currentMillis);
				} else {
					// get previous click time and reset
					if (resonanceClickTime.get(d1) != null) {
						lastClick = resonanceClickTime.get(d1);
						resonanceClickTime.put(d1, -1L);
					}

					if ((currentMillis - lastClick) < 250) {
						PlayerItemListener itemListener;
						if (d1 == 1) {
				            itemListener = MainMixerPanel.getInstance().leftMixer.getReverbControl();
			            } else {
				            itemListener = MainMixerPanel.getInstance().rightMixer.getReverbControl();
			            }
			            if (itemListener != null) {
			            	itemListener.setSelected(!itemListener.isSelected());
			            }	
					}
				}
			}
		});
	}
	
	/**
	 * <code>ACTION_MIXER_EFFECTS_CUTOFF_ONOFF</code> action.
	 *
	 * <p>A short press turns the cutoff effect on or off. While the button is
	 * held, the jogwheel controls the cutoff knob.
	 */
	@Override
	protected void _cutoff_onoff() {
		put(UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF, new MidiAction() {
			public void actionPerformed(MidiStroke ms, int d1) {
				long currentMillis = System.currentTimeMillis();
				long lastClick = 0;
				// Same timing rule as the flanger handler. The toggled control is the echo
				// control, and while the button is held the jogwheel drives send knob B.
				if (ms.getData2() > data2CenterValue) {
					// store current click time
					cutoffClickTime.put(d1, currentMillis);
				} else {
					// get previous click time and reset
					if (cutoffClickTime.get(d1) != null) {
						lastClick = cutoffClickTime.get(d1);
						cutoffClickTime.put(d1, -1L);
					}

					if ((currentMillis - lastClick) < 250) {
						PlayerItemListener itemListener;
						if (d1 == 1) {
				            itemListener = MainMixerPanel.getInstance().leftMixer.getEchoControl();
			            } else {
				            itemListener = MainMixerPanel.getInstance().rightMixer.getEchoControl();
			            }
			            if (itemListener != null) {
			            	itemListener.setSelected(!itemListener.isSelected());
			            }	
					}
				}
			}
		});
	}
	

	// use this method to set the value of a jogwheel effect control knob
	private void setEffectPoti(FaderControl fc, int d) {
		if (fc == null) return;
		
		int maxVal = fc.getMaximum();
		int outval = fc.getValue();

		// Moves one step per message whatever the size of d, clamped to 0..max. With max 100,
		// value 99 and d = +5 gives 100; value 1 and d = -3 gives 0. With d = 0 the current value
		// is written back unchanged.
		if (d > 0) {
		   	// forward
		   	if (fc.getValue() >= maxVal - 1) {
		   		outval = maxVal;
		   	} else {
		   		outval = fc.getValue() + 1;
		   	}
		} else if (d < 0) {
			// rewind
		   	if (fc.getValue() <= 1) {
		   		outval = 0;
		   	} else {
		   		outval = fc.getValue() - 1;
		   	}
		}

	   	fc.setValue(outval);
	}
	
	/**
	 * <code>ACTION_MIXER_EFFECTS_BRAKE_ONOFF</code> action.
	 *
	 * <p>Toggles the brake effect of the deck and updates its LED.
	 */
	protected void _brake_onoff() {
		put(UMMidiActions.ACTION_MIXER_EFFECTS_BRAKE_ONOFF, new MidiAction() {
			public void actionPerformed(MidiStroke ms, int d1) {
				// Press-only. It clicks the deck's button in the special effects panel and then
				// mirrors that button's selected state on the brake LED.
				if (ms.getData2() >= data2CenterValue) {
					final EffectButtons buttons = WidgetRegistry.getInstance().specialFxPanel.fxPanel;
					buttons.getButton(d1).doClick();
					if (d1 == 1) sendMidiOut(mo_p1_brake_onoff, buttons.getButton(d1).isSelected());
					if (d1 == 2) sendMidiOut(mo_p2_brake_onoff, buttons.getButton(d1).isSelected());
				}
			}
		});
	}
	
	// shift function: shows the loop range LEDs while pressed, the cue point LEDs otherwise
	private void shift() {
		MidiAction ma = new MidiAction() {
			public void actionPerformed(MidiStroke ms, int d1) {
				// While shift is held the pads' LEDs show loop ranges; on release they show cue
				// points again.
				if (ms.getData2() > data2CenterValue) {
					refreshLoopRangeLED(d1);
				} else {
					refreshCueLED(d1);
				}
			}
		};
		am.put(Synq_MidiActions.ACTION_SHIFT, ma);
	}
	
	// play a single track instead of all loaded tracks
	private void switchSingleTracks() {
		MidiAction ma = new MidiAction() {
			public void actionPerformed(MidiStroke ms, int d1) {
				// Press-only click of the deck's single-tracks toggle in its playlist panel.
				if (ms.getData2() > data2CenterValue) {
					SoundPlayer player =  DualPlayerController.getInstance().getPlayer(d1);
					PlaylistPanel plp = player.controller;
					plp.singleTracksToggle.doClick();
				}
			}
		};
		am.put(Synq_MidiActions.ACTION_SP_SWITCH_SINGLE_TRACKS, ma);
	}		
	
	// switches the jogwheels to cue scratch mode
	private void cueScratchMode() {
		MidiAction ma = new MidiAction() {
			public void actionPerformed(MidiStroke ms, int d1) {
				// There is no press threshold, so the release message sets the mode as well. The
				// vinyl flag is set too, so the jogwheel handler leaves its CD branch, and cue
				// scratch takes precedence for the LEDs.
				SystemPreferences.getInstance().setVinylMode(true);	
				MidiPreferences_Synq_DMC2000.getInstance().setCueScratchMode(true);
				refreshJogwheelModeLED();
			}
		};
		am.put(Synq_MidiActions.ACTION_SP_CUE_SCRATCH_MODE, ma);
	}
	
	private void vinylMode() {
		MidiAction ma = new MidiAction() {
			public void actionPerformed(MidiStroke ms, int d1) {
				final int data2 = ms.getData2();
				// Clears cue scratch and sets vinyl, so the jogwheel handler uses its touch or
				// plain scratch branch.
				if (data2 >= data2PressedValue) {
					MidiPreferences_Synq_DMC2000.getInstance().setCueScratchMode(false);
					SystemPreferences.getInstance().setVinylMode(true);	
					refreshJogwheelModeLED();
				}
			}
		};
		am.put(Synq_MidiActions.ACTION_SP_VINYL_MODE, ma);
	}
	
	private void cdMode() {
		MidiAction ma = new MidiAction() {
			public void actionPerformed(MidiStroke ms, int d1) {
				final int data2 = ms.getData2();
				if (data2 >= data2PressedValue) {
					final SoundPlayer player1 = DualPlayerController.getInstance().player1;
					final SoundPlayer player2 = DualPlayerController.getInstance().player2;
					// if left player is syncing, detouch its jogwheel and reset it
					if (player1.syncing) {
						jogwheelDetouched(player1.player.getPlayerId());
						player1.resetAndPlay();
					}
					// if right player is syncing, detouch its jogwheel and reset it
					if (player2.syncing) {
						jogwheelDetouched(player2.player.getPlayerId());
						player2.resetAndPlay();
					}
					MidiPreferences_Synq_DMC2000.getInstance().setCueScratchMode(false);
					SystemPreferences.getInstance().setVinylMode(false);
					refreshJogwheelModeLED();
				}
			}
		};
		am.put(Synq_MidiActions.ACTION_SP_CD_MODE, ma);
	}
	
	private int getValueFromMidiStrokeForJogwheel(MidiStroke ms) {
		// the jogwheel sends 64 at rest; smaller values turn left, larger values turn right
		int d = 0;
		// For example, 0x43 gives +3 and 0x3D gives -3.
		if (ms.getData2() != 0x40) { // 64
			d = ms.getData2() - 0x40;
		}
		return d;
	}
	
	/**
	 * Creates the <code>ACTION_SP_JOGWHEEL</code> action.
	 */
	@Override
	protected void _jogwheel() {
		put(UMMidiActions.ACTION_SP_JOGWHEEL, new MidiAction() {
			public void actionPerformed(MidiStroke ms, int d1) {
				final int d = getValueFromMidiStrokeForJogwheel(ms);

				// while an effect button is held, the jogwheel controls the effect knob
				if (flangerClickTime.get(d1) != null && flangerClickTime.get(d1) > 0) {
					FaderControl fc = null;
					if (d1 == 1) {
						fc = MainMixerPanel.getInstance().leftMixer.getSendKnobD();
					} else if (d1 == 2) {
						fc = MainMixerPanel.getInstance().rightMixer.getSendKnobD();
					}
					setEffectPoti(fc, d);
					return;
				} else if (resonanceClickTime.get(d1) != null && resonanceClickTime.get(d1) > 0) {
					FaderControl fc = null;
					if (d1 == 1) {
						fc = MainMixerPanel.getInstance().leftMixer.getSendKnobC();
					} else if (d1 == 2) {
						fc = MainMixerPanel.getInstance().rightMixer.getSendKnobC();
					}
					setEffectPoti(fc, d);
					return;
				} else if (cutoffClickTime.get(d1) != null && cutoffClickTime.get(d1) > 0) {
					FaderControl fc = null;
					if (d1 == 1) {
						fc = MainMixerPanel.getInstance().leftMixer.getSendKnobB();
					} else if (d1 == 2) {
						fc = MainMixerPanel.getInstance().rightMixer.getSendKnobB();
					}
					setEffectPoti(fc, d);
					return;
				} 

				final SoundPlayer player = getSoundPlayerPanel(d1);
				PlayButton playButton = null;
				if (player != null) {
					playButton = player.playButton;
				}
				// In CD mode a playing deck pitches, unless its native player is frame searching.
				// A stopped deck frame-searches. With no deck panel the wheel pitches.
				if (!SystemPreferences.getInstance().isVinylMode() && !MidiPreferences_Synq_DMC2000.getInstance().isCueScratchMode()) {
					/*
					 * CD mode
					 */
					if (player != null) {
						if (player.player.isPlaying()) {
							final NativePlayer nativePlayer = player.player;
							if (nativePlayer.frameSearching) {
								jogwheelForFrameSearching(d1, d);
							} else {
								jogwheelForPitching(d1, d);
							}
						}
						// if track is not ready, search frames
						else {
							jogwheelForFrameSearching(d1, d);
						}
					} else {
						jogwheelForPitching(d1, d);
					}
				} else if (isJogwheelTouchable() && MidiPreferences_Synq_DMC2000.getInstance().isTouchableJogwheel()) {
					/*
					 * touch sensitive wheels
					 */
					if (jogwheelPressed.get(d1)) {
						jogwheelForScratching(d1, d);
					}
					else if (playButton != null && playButton.state != 2 && playButton.state != 0) {
						jogwheelForPitching(d1, d);
					}
					else {
						jogwheelForScratching(d1, d);
					}
				} else {
					/*
					 * vinyl mode without touch sensitive wheels
					 */
					jogwheelForScratching(d1, d);
				}
				// Reached on every non-effect path, after the chosen jogwheel method has run.
				jogwheelLastDirection = currentJogwheelDirection;
			}
		});
	}

	@Override
	public void jogwheelTouched(final int d1) {
		// if jog wheel was not already touched
		if (!jogwheelDraggingMap.get(d1)) {
			// if flanger, resonance or cutoff is active, the jogwheel controls the effect
			if (((flangerClickTime.get(d1) != null && flangerClickTime.get(d1) > 0) ) 
					|| (resonanceClickTime.get(d1) != null && resonanceClickTime.get(d1) > 0) 
					|| (cutoffClickTime.get(d1) != null && cutoffClickTime.get(d1) > 0)) {
				// This return leaves the whole method, so neither the dragging nor the pressed
				// flag is set while an effect button is held.
				return;
			}			
			// if VINYL mode is on or CUE+SCRATCH mode is on
			if (SystemPreferences.getInstance().isVinylMode() || MidiPreferences_Synq_DMC2000.getInstance().isCueScratchMode()) {
				// in CUE+SCRATCH mode, set the start time to the track's duration
				if (MidiPreferences_Synq_DMC2000.getInstance().isCueScratchMode()) {
					final SoundPlayer sp = DualPlayerController.getInstance().getPlayer(d1);
					final NativePlayer nativePlayer = sp.player;
					// In cue scratch mode a touch first jumps playback to the native player's cue
					// point, so scratching starts there.
					nativePlayer.setPlaybackPosition(nativePlayer.getCuePoint());
				}
				final SoundPlayer player = getSoundPlayerPanel(d1);
				player.startScratch();
				offsetcounterMap.put(d1, 0);
				// The vinyl position is taken after startScratch so scratching begins from the new
				// start time.
				vinylpositionMS.put(d1, player.player.getPlaybackPosition());
			}
			// Set in every mode, so a second touch before detouch skips the setup above.
			jogwheelDraggingMap.put(d1, true);
		}
		// can be set "true" without the above condition because only
		// detouch gives "false" and resets this...
		jogwheelPressed.put(d1, true);
	}

	@Override
	protected void _threeButtons() {
		put(UMMidiActions.ACTION_MIXER_EQ_HIGH_KILL, new MidiAction() {
			public void actionPerformed(MidiStroke ms, int d1) {
				final int d2 = ms.getData2();
				// Mode 0 toggles the high EQ kill on any press above center. Mode 1 toggles the
				// filter effect only when d2 is exactly 127. Other mode values do nothing. Any
				// deck other than 1 uses the right mixer.
				if (d2 > data2CenterValue) {
					if (d1 == 1) {
						if (threeButtonMode == 0) {
							PlayerItemListener toggleButton = MainMixerPanel.getInstance().leftMixer.getHighEqSlider();
							toggleButton.setSelected(!toggleButton.isSelected());
							return;
						}
						if (threeButtonMode == 1) {
							PlayerItemListener effectButton = MainMixerPanel.getInstance().leftMixer.getFilterControl();
							if (d2 == 127) {
								effectButton.setSelected(!effectButton.isSelected());
							}
							return;
						}
					} else {
						if (threeButtonMode == 0) {
							PlayerItemListener toggleButton = MainMixerPanel.getInstance().rightMixer.getHighEqSlider();
							toggleButton.setSelected(!toggleButton.isSelected());
							return;
						}
						if (threeButtonMode == 1) {
							PlayerItemListener effectButton = MainMixerPanel.getInstance().rightMixer.getFilterControl();
							if (d2 == 127) {
								effectButton.setSelected(!effectButton.isSelected());
							}
							return;
						}
					}
				}
			}
		});
		put(UMMidiActions.ACTION_MIXER_EQ_MID_KILL, new MidiAction() {
			public void actionPerformed(MidiStroke ms, int d1) {
				final int d2 = ms.getData2();
				// Same scheme as the high kill, with the mid EQ kill in mode 0 and the echo effect
				// in mode 1.
				if (d2 > data2CenterValue) {
					if (d1 == 1) {
						if (threeButtonMode == 0) {
							PlayerItemListener toggleButton = MainMixerPanel.getInstance().leftMixer.getMidEqSlider();
							toggleButton.setSelected(!toggleButton.isSelected());
							return;
						}
						if (threeButtonMode == 1) {
							PlayerItemListener effectButton = MainMixerPanel.getInstance().leftMixer.getEchoControl();
							if (d2 == 127) {
								effectButton.setSelected(!effectButton.isSelected());
							}
							return;
						}
					} else {
						if (threeButtonMode == 0) {
							PlayerItemListener toggleButton = MainMixerPanel.getInstance().rightMixer.getMidEqSlider();
							toggleButton.setSelected(!toggleButton.isSelected());
							return;
						}
						if (threeButtonMode == 1) {
							PlayerItemListener effectButton = MainMixerPanel.getInstance().rightMixer.getEchoControl();
							if (d2 == 127) {
								effectButton.setSelected(!effectButton.isSelected());
							}
							return;
						}
					}
				}
			}
		});
		put(UMMidiActions.ACTION_MIXER_EQ_LOW_KILL, new MidiAction() {
			public void actionPerformed(MidiStroke ms, int d1) {
				final int d2 = ms.getData2();
				// Same scheme as the high kill, with the low EQ kill in mode 0 and the reverb
				// effect in mode 1.
				if (d2 > data2CenterValue) {
					if (d1 == 1) {
						if (threeButtonMode == 0) {
							PlayerItemListener toggleButton = MainMixerPanel.getInstance().leftMixer.getLowEqSlider();
							toggleButton.setSelected(!toggleButton.isSelected());
							return;
						}
						if (threeButtonMode == 1) {
							PlayerItemListener effectButton = MainMixerPanel.getInstance().leftMixer.getReverbControl();
							if (d2 == 127) {
								effectButton.setSelected(!effectButton.isSelected());
							}
							return;
						}
					} else {
						if (threeButtonMode == 0) {
							PlayerItemListener toggleButton = MainMixerPanel.getInstance().rightMixer.getLowEqSlider();
							toggleButton.setSelected(!toggleButton.isSelected());
							return;
						}
						if (threeButtonMode == 1) {
							PlayerItemListener effectButton = MainMixerPanel.getInstance().rightMixer.getReverbControl();
							if (d2 == 127) {
								effectButton.setSelected(!effectButton.isSelected());
							}
							return;
						}
					}
				}
			}
		});
	}

	// save cue point mode (if on and user clicks on cue key, this triggers saving cue point in player)
	private void saveCuePointMode() {
		MidiAction ma = new MidiAction() {
			public void actionPerformed(MidiStroke ms, int d1) {
				// The flag follows the button, true while it is held above center and false on
				// release, so save mode lasts only while the button is held.
				isSaveCuePoint.put(d1, (ms.getData2() > data2CenterValue));
				refreshSaveCueLED(d1);
			}
		};
		am.put(Synq_MidiActions.ACTION_SP_SAVE_CUE_POINT, ma);
	}

	// delete cue point mode (if on and user clicks on cue key, this triggers deleting cue point in player)
	private void deleteCuePointMode() {
		MidiAction ma = new MidiAction() {
			public void actionPerformed(MidiStroke ms, int d1) {
				// Same held-only rule as save mode. While the flag is true, the cue pads delete
				// instead of loading or saving.
				isDeleteCuePoint.put(d1, (ms.getData2() > data2CenterValue));
				refreshDeleteCueLED(d1);
			}
		};
		am.put(Synq_MidiActions.ACTION_SP_DELETE_CUE_POINT, ma);
	}
	
	protected void _cue_or_loop() {
		MidiAction ma = new MidiAction() {
			public void actionPerformed(MidiStroke ms, int d1) {
				// Forwards to the first cue pad's handler only while shift is pressed; otherwise
				// the message is dropped.
				if (shiftPressed) {
					((MidiAction) am.get(Synq_MidiActions.ACTION_SP_CUEPOINT_1)).actionPerformed(ms, d1);
				}
			}
		};
		am.put(Synq_MidiActions.ACTION_CUE_OR_LOOP, ma);	
	}
	
	protected void _cuePoint() {
		MidiAction ma = new MidiAction() {
			public void actionPerformed(MidiStroke ms, int d1) {
				// Delete mode is checked first and without a press threshold, so both the press
				// and the release of a pad delete. Otherwise only a press loads or saves. The same
				// rule holds for all four pads, indices 0 to 3.
				if (isDeleteCuePoint.get(d1)) {
					_deleteCuePoint(d1, 0);
				} else if (ms.getData2() >= data2CenterValue) {
					_loadOrSaveCuePoint(d1, 0);
				}
			}
		};
		am.put(Synq_MidiActions.ACTION_SP_CUEPOINT_1, ma);

		ma = new MidiAction() {
			public void actionPerformed(MidiStroke ms, int d1) {
				if (isDeleteCuePoint.get(d1)) {
					_deleteCuePoint(d1, 1);
				} else if (ms.getData2() >= data2CenterValue) {
					_loadOrSaveCuePoint(d1, 1);
				}
			}
		};
		am.put(Synq_MidiActions.ACTION_SP_CUEPOINT_2, ma);

		ma = new MidiAction() {
			public void actionPerformed(MidiStroke ms, int d1) {
				if ( isDeleteCuePoint.get(d1)) {
					_deleteCuePoint(d1, 2);
				} else if (ms.getData2() >= data2CenterValue) {
					_loadOrSaveCuePoint(d1, 2);
				}
			}
		};
		am.put(Synq_MidiActions.ACTION_SP_CUEPOINT_3, ma);

		ma = new MidiAction() {
			public void actionPerformed(MidiStroke ms, int d1) {
				if ( isDeleteCuePoint.get(d1)) {
					_deleteCuePoint(d1, 3);
				} else if (ms.getData2() >= data2CenterValue) {
					_loadOrSaveCuePoint(d1, 3);
				}
			}
		};
		am.put(Synq_MidiActions.ACTION_SP_CUEPOINT_4, ma);
	}

	// goto specific cue point if not in save cue mode and cue point was already set, otherwise set cue point 
	private void _loadOrSaveCuePoint(int deck, int index) {
		final SoundPlayer player = getSoundPlayerPanel(deck);
		final KaraokeSinger track = player.currentFile;
		if (track == null) return;

		final HashMap<Integer, Long> cuePoints = FileArchive.getInstance().lazyLoadCuePoints(track);
		if (cuePoints == null) return;
		
		// Jumps only when the slot holds a value above 0 and save mode is off. An empty slot, a
		// slot holding -1, or save mode stores the current position instead. For example, with cue
		// points {0: 5000}, index 0 jumps and index 1 saves.
		if (cuePoints.get(index) != null && cuePoints.get(index) > 0 && !isSaveCuePoint.get(deck)) {
			player.loadCuePoint(index, false);
		} else {
			getSoundPlayerPanel(deck).addCuePoint(index);
			// Save mode itself is not cleared here; the flag stays true until the save button is
			// released.
			refreshSaveCueLED(deck);
		}
	}

	// delete specific cue point
	private void _deleteCuePoint(int deck, int index) {
		final SoundPlayer player = getSoundPlayerPanel(deck);

		final KaraokeSinger track = player.currentFile;
		if (track == null) return;

		// -1 fails the above-zero tests in refreshCueLED and _loadOrSaveCuePoint, so the slot
		// counts as empty afterwards.
		player.player.cuePoint = -1L;
		if (FileArchive.getInstance().addCuePoint(track, index, -1L)) {
			// event type 11: refresh the track info
			PlayerEventDispatcher.getInstance().dispatchPlayerEvent(new PlayerEvent(player, 11, track));
		}
		refreshDeleteCueLED(deck);
	}
	
	/**
	 * <code>ACTION_MIXER_MASTER_VOLUME</code> action.
	 *
	 * <p>Sets the master volume slider from the midi value.
	 */
	public void _master() {
		MidiAction ma = new MidiAction() {
			public void actionPerformed(MidiStroke ms, int d1) {
				// The raw 0..127 value is handed to the slider unscaled.
				MasterEffectsPanel.getInstance().volumePanel.volumeSlider.setMidiValue(ms.getData2());
			}
		};
		am.put(UMMidiActions.ACTION_MIXER_MASTER_VOLUME, ma);
	}


	private void showMasterLevels() {
		MidiAction ma = new MidiAction() {
			public void actionPerformed(MidiStroke ms, int d1) {
				// Toggles on each press. The level timer reads this preference on its next tick,
				// so the meters switch source within 100 ms.
				if (ms.getData2() > data2CenterValue) {
					MidiPreferences_Synq_DMC2000.getInstance().setShowMasterLevels(!MidiPreferences_Synq_DMC2000.getInstance().isShowMasterLevels());
					refreshShowMasterLevelLED();
				}
			}
		};
		am.put(Synq_MidiActions.ACTION_MASTER_SHOW_LEVELS, ma);
	}

	/**
	 * Method <code>turnOffAllLED</code> turns off all the LEDs on the surface.
	 */
	@Override
	public void turnOffAllLED() {
		// all LEDs off
		sendMidiOut(mo_p1_play, false);
		sendMidiOut(mo_p2_play, false);
		sendMidiOut(mo_p1_cue, false);
		sendMidiOut(mo_p2_cue, false);
		sendMidiOut(mo_p1_sync, false);
		sendMidiOut(mo_p2_sync, false);
		sendMidiOut(mo_p1_key, false);
		sendMidiOut(mo_p2_key, false);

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

		// The jogwheel mode and pitch range LEDs cleared here are repainted by the constructor's
		// refresh calls, which run after initListeners.
		sendMidiOut(mo_p1_CueScratchMode, false);
		sendMidiOut(mo_p2_CueScratchMode, false);
		sendMidiOut(mo_p1_VinylMode, false);
		sendMidiOut(mo_p2_VinylMode, false);
		sendMidiOut(mo_p1_CDMode, false);
		sendMidiOut(mo_p2_CDMode, false);

		sendMidiOut(mo_p1_loop_in, false);
		sendMidiOut(mo_p2_loop_in, false);
		sendMidiOut(mo_p1_loop_out, false);
		sendMidiOut(mo_p2_loop_out, false);

		sendMidiOut(mo_p1_loop_beat, false);
		sendMidiOut(mo_p2_loop_beat, false);

		sendMidiOut(mo_p1_saveCue, false);
		sendMidiOut(mo_p2_saveCue, false);
		sendMidiOut(mo_p1_deleteCue, false);
		sendMidiOut(mo_p2_deleteCue, false);

		sendMidiOut(mo_p1_cuePoint1, false);
		sendMidiOut(mo_p1_cuePoint2, false);
		sendMidiOut(mo_p1_cuePoint3, false);
		sendMidiOut(mo_p1_cuePoint4, false);

		sendMidiOut(mo_p2_cuePoint1, false);
		sendMidiOut(mo_p2_cuePoint2, false);
		sendMidiOut(mo_p2_cuePoint3, false);
		sendMidiOut(mo_p2_cuePoint4, false);

		sendMidiOut(mo_p1_loopRange1, false);
		sendMidiOut(mo_p1_loopRange2, false);
		sendMidiOut(mo_p1_loopRange3, false);
		sendMidiOut(mo_p1_loopRange4, false);

		sendMidiOut(mo_p2_loopRange1, false);
		sendMidiOut(mo_p2_loopRange2, false);
		sendMidiOut(mo_p2_loopRange3, false);
		sendMidiOut(mo_p2_loopRange4, false);

		sendMidiOut(mo_p1_pitchRange_6, false);
		sendMidiOut(mo_p1_pitchRange_10, false);
		sendMidiOut(mo_p1_pitchRange_16, false);
		sendMidiOut(mo_p2_pitchRange_6, false);
		sendMidiOut(mo_p2_pitchRange_10, false);
		sendMidiOut(mo_p2_pitchRange_16, false);

		// levels 0
		setLevel(0, 0);
		setLevel(1, 0);
	}

	@Override
	public void playerStateChanged(final PlayerEvent playerEvent) {
		final SoundPlayer deck = playerEvent.deck;
		if (deck == null) return;
		// The player id is used as the deck number for the LED strokes, so it is expected to be 1
		// or 2.
		final int deckNumber = deck.player.getPlayerId();

		// refresh the cue point LEDs for event types 0 and 11
		switch (playerEvent.type) {
		// Types 0 and 11 both repaint the cue LEDs from the event's file. Type 11 is the event
		// _deleteCuePoint dispatches. A null file leaves the LEDs unchanged, and every other type
		// is ignored.
		case 0:
			refreshCueLED(deckNumber, playerEvent.file);
			break;
		case 11:
			refreshCueLED(deckNumber, playerEvent.file);
			return;
		default:
			break;
		}
	}

	/**
	 * Search events do not affect any LED, so nothing is done.
	 */
	@Override
	public void playerStateChangedNew(SearchListener event) {
	}
}
