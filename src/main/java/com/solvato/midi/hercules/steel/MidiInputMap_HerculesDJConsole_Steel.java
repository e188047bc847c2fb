/*
 * Maps MIDI control-change messages from a two-deck Hercules console to player, mixer, sampler and
 * navigation actions. createDefaultMap rebuilds the whole table, giving each deck-specific control
 * one stroke per deck (first argument 1 or 2) and each shared control a stroke without that
 * argument. Two preference flags choose some bindings: the swap flag exchanges the pitch and
 * volume faders, and the scratch flag picks between Auto-DJ and vinyl/CD mode. The constructor
 * registers the map as a preference listener, so a change to the scratch-button key rebuilds the
 * table.
 */
package com.solvato.midi.hercules.steel;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.UMMidiInputMap_AC;
import com.solvato.midi.hercules.mk1.MidiPreferences_HerculesConsole;

import java.util.HashMap;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

public class MidiInputMap_HerculesDJConsole_Steel extends UMMidiInputMap_AC implements PreferenceChangeListener {

	private MidiPreferences_HerculesConsole prefs;

	public MidiInputMap_HerculesDJConsole_Steel(String deviceUMID) {
		super(deviceUMID);
		// Registration goes through getPrefs so the field is filled before the listener is added;
		// preferenceChange then depends on this registration to rebuild the map.
		getPrefs().addPreferencesChangeListener(this);
	}

	/**
	 * Looks up the singleton on the first call and caches it in the field, so later calls reuse
	 * the same instance.
	 */
	public MidiPreferences_HerculesConsole getPrefs() {
		if (prefs == null) {
			prefs = MidiPreferences_HerculesConsole.getInstance();
		}
		return prefs;
	}
	
	@Override
	protected void createDefaultMap() {
		// A fresh map replaces the old one rather than being cleared, so a rebuild started by
		// preferenceChange leaves none of the bindings made under the earlier flag values.
		map = new HashMap<>();

		// PLAY_PAUSE_BUTTON
		put(new MidiStroke(1, 0, MIDI_CC, 11), UMMidiActions.ACTION_SP_PLAY);
		put(new MidiStroke(2, 0, MIDI_CC, 35), UMMidiActions.ACTION_SP_PLAY);

		// CUE_BUTTON
		put(new MidiStroke(1, 0, MIDI_CC, 13), UMMidiActions.ACTION_SP_CUE);
		put(new MidiStroke(2, 0, MIDI_CC, 37), UMMidiActions.ACTION_SP_CUE);
		// CUE_BUTTON as VirtualDJ Cue 3-button solution
		put(new MidiStroke(1, 0, MIDI_CC, 12), UMMidiActions.ACTION_SP_CUE_VDJ_3BUTTON);
		put(new MidiStroke(2, 0, MIDI_CC, 36), UMMidiActions.ACTION_SP_CUE_VDJ_3BUTTON);

		// PITCH (or volume when swapped)
		MidiStroke player1Fader = new MidiStroke(1, 0, MIDI_CC, 49);
		MidiStroke player2Fader = new MidiStroke(2, 0, MIDI_CC, 59);
		// The swap flag is read once per rebuild: when it is set, CC 49 on deck 1 and CC 59 on
		// deck 2 drive mixer volume instead of pitch.
		if (MidiPreferences_HerculesConsole.getInstance().isSwapPitchVolume()) {
			put(player1Fader, UMMidiActions.ACTION_MIXER_VOLUME);
			put(player2Fader, UMMidiActions.ACTION_MIXER_VOLUME);
		} else {
			put(player1Fader, UMMidiActions.ACTION_SP_PITCH_FADER);
			put(player2Fader, UMMidiActions.ACTION_SP_PITCH_FADER);
		}

		// PITCHBEND_UP/DOWN_BUTTON
		MidiStroke pitchBendUp1On = new MidiStroke(1, 0, MIDI_CC,  8, 127);
		// Press (value 127) and release (value 0) are entered as separate strokes that map to the
		// same action, so both edges of the button reach the pitch-bend action.
		MidiStroke pitchBendUp1Off = new MidiStroke(1, 0, MIDI_CC,  8, 0);
		MidiStroke pitchBendDown1On = new MidiStroke(1, 0, MIDI_CC,  17, 127);
		MidiStroke pitchBendDown1Off = new MidiStroke(1, 0, MIDI_CC,  17, 0);
		put(pitchBendUp1On, UMMidiActions.ACTION_SP_PITCH_BEND_UP);
		put(pitchBendUp1Off, UMMidiActions.ACTION_SP_PITCH_BEND_UP);
		put(pitchBendDown1On, UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);
		put(pitchBendDown1Off, UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);
		
		// Deck 2 uses other controller numbers (21 up, 32 down) but the same press/release pairing
		// as deck 1.
		MidiStroke pitchBendUp2On = new MidiStroke(2, 0, MIDI_CC,  21, 127);
		MidiStroke pitchBendUp2Off = new MidiStroke(2, 0, MIDI_CC,  21, 0);
		MidiStroke pitchBendDown2On = new MidiStroke(2, 0, MIDI_CC,  32, 127);
		MidiStroke pitchBendDown2Off = new MidiStroke(2, 0, MIDI_CC,  32, 0);
		put(pitchBendUp2On, UMMidiActions.ACTION_SP_PITCH_BEND_UP);
		put(pitchBendUp2Off, UMMidiActions.ACTION_SP_PITCH_BEND_UP);
		put(pitchBendDown2On, UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);
		put(pitchBendDown2Off, UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);

		// SEARCH_FORWARD_BUTTON
		put(new MidiStroke(1, 0, MIDI_CC, 10), UMMidiActions.ACTION_SP_SEARCH_FORWARD);
		put(new MidiStroke(2, 0, MIDI_CC, 34), UMMidiActions.ACTION_SP_SEARCH_FORWARD);

		// SEARCH_BACKWARD_BUTTON
		put(new MidiStroke(1, 0, MIDI_CC, 9), UMMidiActions.ACTION_SP_SEARCH_BACKWARD);
		put(new MidiStroke(2, 0, MIDI_CC, 33), UMMidiActions.ACTION_SP_SEARCH_BACKWARD);

		// SP_LOAD_SELECTED_FILE_BUTTON
		put(new MidiStroke(1, 0, MIDI_CC, 18), UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE);
		put(new MidiStroke(2, 0, MIDI_CC, 22), UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE);

		// HIGH EQ
		put(new MidiStroke(1, 0, MIDI_CC, 52), UMMidiActions.ACTION_MIXER_EQ_HIGH);
		put(new MidiStroke(2, 0, MIDI_CC, 62), UMMidiActions.ACTION_MIXER_EQ_HIGH);

		// MID EQ
		put(new MidiStroke(1, 0, MIDI_CC, 53), UMMidiActions.ACTION_MIXER_EQ_MID);
		put(new MidiStroke(2, 0, MIDI_CC, 63), UMMidiActions.ACTION_MIXER_EQ_MID);

		// LOW EQ
		put(new MidiStroke(1, 0, MIDI_CC, 54), UMMidiActions.ACTION_MIXER_EQ_LOW);
		put(new MidiStroke(2, 0, MIDI_CC, 64), UMMidiActions.ACTION_MIXER_EQ_LOW);

		// CROSSFADER
		put(new MidiStroke(0, MIDI_CC, 57), UMMidiActions.ACTION_MIXER_CROSSFADER);

		// VOLUME
		put(new MidiStroke(1, 0, MIDI_CC, 50), MidiPreferences_HerculesConsole.getInstance().isSwapPitchVolume() ? UMMidiActions.ACTION_SP_PITCH_FADER : UMMidiActions.ACTION_MIXER_VOLUME);
		// The volume faders take the opposite role of CC 49/59: with the swap flag set, CC 50 and
		// CC 60 drive pitch. Under either flag value each deck therefore ends up with one pitch
		// binding and one volume binding.
		put(new MidiStroke(2, 0, MIDI_CC, 60), MidiPreferences_HerculesConsole.getInstance().isSwapPitchVolume() ? UMMidiActions.ACTION_SP_PITCH_FADER : UMMidiActions.ACTION_MIXER_VOLUME);

		// MASTER VOLUME
		put(new MidiStroke(0, MIDI_CC, 56), UMMidiActions.ACTION_MIXER_MASTER_VOLUME);
		
		// Headphone
		put(new MidiStroke(0, MIDI_CC, 58), UMMidiActions.ACTION_MIXER_PFL_MIX);
	
		//Headphone volume
		put(new MidiStroke(0, MIDI_CC, 55), UMMidiActions.ACTION_MIXER_PAN);		
		
		
		// Crossfader assign
		
		put(new MidiStroke(1, 0, MIDI_CC, 115), UMMidiActions.ACTION_MIXER_SOURCE);
		// CC 115 for deck 1 and CC 116 for deck 2 both feed the same mixer source action, told
		// apart only by the deck argument of the stroke.
		put(new MidiStroke(2, 0, MIDI_CC, 116), UMMidiActions.ACTION_MIXER_SOURCE);		
		
		// GAIN
		put(new MidiStroke(1, 0, MIDI_CC, 51), UMMidiActions.ACTION_MIXER_GAIN);
		put(new MidiStroke(2, 0, MIDI_CC, 61), UMMidiActions.ACTION_MIXER_GAIN);

		// JOGWHEEL-BUTTON

		put(new MidiStroke(1, 0, MIDI_CC, 47), UMMidiActions.ACTION_SP_JOGWHEEL);
		put(new MidiStroke(2, 0, MIDI_CC, 48), UMMidiActions.ACTION_SP_JOGWHEEL);

		// kill eq deck 1
		put(new MidiStroke(1, 0, MIDI_CC, 14), UMMidiActions.ACTION_MIXER_EQ_HIGH_KILL);
		put(new MidiStroke(1, 0, MIDI_CC, 15), UMMidiActions.ACTION_MIXER_EQ_MID_KILL);
		put(new MidiStroke(1, 0, MIDI_CC, 16), UMMidiActions.ACTION_MIXER_EQ_LOW_KILL);

		// kill eq deck 2
		put(new MidiStroke(2, 0, MIDI_CC, 38), UMMidiActions.ACTION_MIXER_EQ_HIGH_KILL);
		put(new MidiStroke(2, 0, MIDI_CC, 39), UMMidiActions.ACTION_MIXER_EQ_MID_KILL);
		put(new MidiStroke(2, 0, MIDI_CC, 40), UMMidiActions.ACTION_MIXER_EQ_LOW_KILL);

		// BPM SYNC
		put(new MidiStroke(1, 0, MIDI_CC, 7), UMMidiActions.ACTION_SP_SYNC_BPM);
		put(new MidiStroke(2, 0, MIDI_CC, 31), UMMidiActions.ACTION_SP_SYNC_BPM);
		
		// Samplerbuttons
		
		put(new MidiStroke(1, 0, MIDI_CC, 1, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT1_ON);
		// Each sampler pad has an on stroke at value 127 and an off stroke at value 0. Deck 1's CC
		// 1 to 6 map to slots 1 to 6.
		put(new MidiStroke(1, 0, MIDI_CC, 1, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT1_OFF);
		put(new MidiStroke(1, 0, MIDI_CC, 2, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT2_ON);
		put(new MidiStroke(1, 0, MIDI_CC, 2, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT2_OFF);
		put(new MidiStroke(1, 0, MIDI_CC, 3, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT3_ON);
		put(new MidiStroke(1, 0, MIDI_CC, 3, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT3_OFF);
		put(new MidiStroke(1, 0, MIDI_CC, 4, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT4_ON);
		put(new MidiStroke(1, 0, MIDI_CC, 4, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT4_OFF);
		put(new MidiStroke(1, 0, MIDI_CC, 5, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT5_ON);
		put(new MidiStroke(1, 0, MIDI_CC, 5, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT5_OFF);
		put(new MidiStroke(1, 0, MIDI_CC, 6, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT6_ON);
		put(new MidiStroke(1, 0, MIDI_CC, 6, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT6_OFF);
		
		// Deck 2's pads continue the slot numbering, so CC 25 to 30 map to slots 7 to 12. This
		// gives twelve slots across the two decks.
		put(new MidiStroke(2, 0, MIDI_CC, 25, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT7_ON);
		put(new MidiStroke(2, 0, MIDI_CC, 25, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT7_OFF);
		put(new MidiStroke(2, 0, MIDI_CC, 26, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT8_ON);
		put(new MidiStroke(2, 0, MIDI_CC, 26, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT8_OFF);
		put(new MidiStroke(2, 0, MIDI_CC, 27, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT9_ON);
		put(new MidiStroke(2, 0, MIDI_CC, 27, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT9_OFF);
		put(new MidiStroke(2, 0, MIDI_CC, 28, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT10_ON);
		put(new MidiStroke(2, 0, MIDI_CC, 28, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT10_OFF);
		put(new MidiStroke(2, 0, MIDI_CC, 29, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT11_ON);
		put(new MidiStroke(2, 0, MIDI_CC, 29, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT11_OFF);
		put(new MidiStroke(2, 0, MIDI_CC, 30, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT12_ON);
		put(new MidiStroke(2, 0, MIDI_CC, 30, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT12_OFF);
		
		// deck/stem button
		
		put(new MidiStroke(1, 0, MIDI_CC, 103), UMMidiActions.ACTION_SP_LOAD_CUEPOINT_1);
		put(new MidiStroke(1, 0, MIDI_CC, 104), UMMidiActions.ACTION_SP_LOAD_CUEPOINT_2);
		put(new MidiStroke(1, 0, MIDI_CC, 105), UMMidiActions.ACTION_SP_LOAD_CUEPOINT_3);
		// Deck 2's cue-point controls are CC 109 to 111 and map to the same three cue-point
		// actions as deck 1's CC 103 to 105.
		put(new MidiStroke(2, 0, MIDI_CC, 109), UMMidiActions.ACTION_SP_LOAD_CUEPOINT_1);
		put(new MidiStroke(2, 0, MIDI_CC, 110), UMMidiActions.ACTION_SP_LOAD_CUEPOINT_2);
		put(new MidiStroke(2, 0, MIDI_CC, 111), UMMidiActions.ACTION_SP_LOAD_CUEPOINT_3);
		
		// loop button
		
		put(new MidiStroke(1, 0, MIDI_CC, 100, 127), UMMidiActions.ACTION_SP_SET_LOOP_IN);
		// Only the press value 127 is entered for the loop buttons; no release stroke is added,
		// unlike for the pitch-bend and sampler buttons.
		put(new MidiStroke(1, 0, MIDI_CC, 101, 127), UMMidiActions.ACTION_SP_SET_LOOP_OUT);
		put(new MidiStroke(1, 0, MIDI_CC, 102, 127), UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE);
		put(new MidiStroke(2, 0, MIDI_CC, 106, 127), UMMidiActions.ACTION_SP_SET_LOOP_IN);
		put(new MidiStroke(2, 0, MIDI_CC, 107, 127), UMMidiActions.ACTION_SP_SET_LOOP_OUT);
		put(new MidiStroke(2, 0, MIDI_CC, 108, 127), UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE);
		
		// START MONITORING
		put(new MidiStroke(1, 0, MIDI_CC, 20), UMMidiActions.ACTION_MIXER_MONITOR_ONOFF);
		put(new MidiStroke(2, 0, MIDI_CC, 24), UMMidiActions.ACTION_MIXER_MONITOR_ONOFF);
		
		// SCRATCH BUTTON
		
		boolean useScratchButtonForAutoDJ = MidiPreferences_HerculesConsole.getInstance().isUseScratchButtonForAutoDJ();
		// CC 41 is a shared control. The flag read here is the one the config panel saves, and a
		// change to its key reruns this method through preferenceChange, so the binding follows
		// the stored setting.
		MidiStroke scratchButton = new MidiStroke(0, MIDI_CC, 41);
		if (useScratchButtonForAutoDJ) {
			put(scratchButton, UMMidiActions.ACTION_MIXER_AUTODJ_AND_NEXT);
		} else {
			put(scratchButton, UMMidiActions.ACTION_SP_SWITCH_VINYL_CD_MODE);
		}
		
		// SCROLL BUTTONS
		
		put(new MidiStroke(0, MIDI_CC, 42), UMMidiActions.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT);
		// CC 42 and CC 43 move the selection one row up or down in whichever component has focus.
		// CC 44 and CC 45 choose which of the two components gets that focus.
		put(new MidiStroke(0, MIDI_CC, 43), UMMidiActions.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT);
		
		//Focus FA Bar
		
		put(new MidiStroke(0, MIDI_CC, 45), UMMidiActions.ACTION_GUI_SET_FOCUS_TO_FATABLE);
		put(new MidiStroke(0, MIDI_CC, 44), UMMidiActions.ACTION_GUI_SET_FOCUS_TO_FATREE);
		
		//Monitor one or Both
		
		put(new MidiStroke(0, MIDI_CC, 46), UMMidiActions.ACTION_MIXER_TALKOVER_MANUAL);
		
	}

	@Override
	public void preferenceChange(PreferenceChangeEvent event) {
		// Events for any other key, including the swap flag, are ignored here. Because a rebuild
		// reads both flags afresh, it also picks up any swap value stored before it.
		if (event.getKey().equals("use_scratch_button_for_autodj")){
			//reload Map
			createDefaultMap();
		}
	}
}
