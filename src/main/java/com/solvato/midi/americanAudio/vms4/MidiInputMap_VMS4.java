/*
 * Builds the VMS4 table from incoming MIDI strokes to actions, held in the inherited map field
 * that createDefaultMap replaces as a whole. Fixed per-deck and global-pad entries are always
 * added. A block of mixer strokes is added only when the shared disable-mixer-controls preference
 * is false. The constructor registers with that preference singleton, and preferenceChange
 * rebuilds the whole map when that key changes, so toggling the setting adds or drops the mixer
 * entries. The nested enum supplies the device-specific actions used alongside the generic ones.
 */
package com.solvato.midi.americanAudio.vms4;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActionGroups;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.UMMidiActions_IF;
import com.solvato.midi.UMMidiInputMap_AC;

import java.util.HashMap;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

public class MidiInputMap_VMS4 extends UMMidiInputMap_AC implements PreferenceChangeListener {

	public MidiInputMap_VMS4(String deviceUMID) {
		super(deviceUMID);
		// Each constructed map adds itself as another listener on the singleton.
		MidiPreferences_VMS4.getInstance().addPreferencesChangeListener(this);
	}
	
	@Override
	protected void createDefaultMap() {
		
		// A new HashMap rather than a cleared one, so a rebuild started from preferenceChange
		// begins empty and mixer entries dropped by the setting really disappear.
		map = new HashMap<MidiStroke, MidiStroke>();

		//SAMPLEPLAYER
		MidiStroke ms = new MidiStroke(0, MIDI_PITCH_BEND);
		// The two pitch-bend strokes differ only in their first argument, 0 versus 1, and are tied
		// to decks 1 and 2 by setPlayerID.
		ms.setPlayerID(1);
		put(ms, UMMidiActions.ACTION_SP_PITCH_FADER);

		ms = new MidiStroke(1, MIDI_PITCH_BEND);
		ms.setPlayerID(2);
		put(ms, UMMidiActions.ACTION_SP_PITCH_FADER);

		//MIXER
		put(new MidiStroke(1, 0, MIDI_CC, 36), AmericanAudioVMS4_MidiActions.ACTION_MIXER_EFFECT_SELECT);
		put(new MidiStroke(1, 0, MIDI_CC, 37), AmericanAudioVMS4_MidiActions.ACTION_MIXER_EFFECT_CONTROL);

		put(new MidiStroke(1, 0, MIDI_CC, 38), AmericanAudioVMS4_MidiActions.ACTION_SAMPLEPLAYER_SELECT);
		put(new MidiStroke(1, 0, MIDI_CC, 39), UMMidiActions.ACTION_SAMPLEPLAYER_VOLUME);

		// Deck 2 repeats deck 1's four actions from controllers 36 to 39, five numbers higher on
		// 41 to 44.
		put(new MidiStroke(2, 0, MIDI_CC, 41), AmericanAudioVMS4_MidiActions.ACTION_MIXER_EFFECT_SELECT);
		put(new MidiStroke(2, 0, MIDI_CC, 42), AmericanAudioVMS4_MidiActions.ACTION_MIXER_EFFECT_CONTROL);

		put(new MidiStroke(2, 0, MIDI_CC, 43), AmericanAudioVMS4_MidiActions.ACTION_SAMPLEPLAYER_SELECT);
		put(new MidiStroke(2, 0, MIDI_CC, 44), UMMidiActions.ACTION_SAMPLEPLAYER_VOLUME);

		// Two controller numbers per deck both map to the jog wheel action, 48 and 49 for deck 1
		// and 50 and 51 for deck 2.
		put(new MidiStroke(1, 0, MIDI_CC, 48), UMMidiActions.ACTION_SP_JOGWHEEL);
		put(new MidiStroke(1, 0, MIDI_CC, 49), UMMidiActions.ACTION_SP_JOGWHEEL);

		put(new MidiStroke(2, 0, MIDI_CC, 50), UMMidiActions.ACTION_SP_JOGWHEEL);
		put(new MidiStroke(2, 0, MIDI_CC, 51), UMMidiActions.ACTION_SP_JOGWHEEL);

		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 79), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_ON);
		// The touch on and off entries share note 79 and differ only in message type; deck 2 uses
		// note 80.
		put(new MidiStroke(1, 0, MIDI_NOTE_OFF, 79), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_OFF);

		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 80), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_ON);
		put(new MidiStroke(2, 0, MIDI_NOTE_OFF, 80), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_OFF);


		//global sampler pads
		put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 18, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT1_ON);
		// Pads use player -1 and carry a fifth argument, 127 for on and 64 for off. The sixteen
		// slots sit on notes 18 to 21, 52 to 55, 23 to 26 and 57 to 60, skipping 22 and 56.
		put(new MidiStroke(-1, 0, MIDI_NOTE_OFF, 18, 64), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT1_OFF);

		put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 19, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT2_ON);
		put(new MidiStroke(-1, 0, MIDI_NOTE_OFF, 19, 64), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT2_OFF);

		put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 20, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT3_ON);
		put(new MidiStroke(-1, 0, MIDI_NOTE_OFF, 20, 64), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT3_OFF);

		put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 21, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT4_ON);
		put(new MidiStroke(-1, 0, MIDI_NOTE_OFF, 21, 64), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT4_OFF);


		put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 52, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT5_ON);
		put(new MidiStroke(-1, 0, MIDI_NOTE_OFF, 52, 64), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT5_OFF);

		put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 53, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT6_ON);
		put(new MidiStroke(-1, 0, MIDI_NOTE_OFF, 53, 64), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT6_OFF);

		put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 54, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT7_ON);
		put(new MidiStroke(-1, 0, MIDI_NOTE_OFF, 54, 64), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT7_OFF);

		put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 55, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT8_ON);
		put(new MidiStroke(-1, 0, MIDI_NOTE_OFF, 55, 64), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT8_OFF);


		put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 23, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT9_ON);
		put(new MidiStroke(-1, 0, MIDI_NOTE_OFF, 23, 64), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT9_OFF);

		put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 24, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT10_ON);
		put(new MidiStroke(-1, 0, MIDI_NOTE_OFF, 24, 64), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT10_OFF);

		put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 25, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT11_ON);
		put(new MidiStroke(-1, 0, MIDI_NOTE_OFF, 25, 64), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT11_OFF);

		put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 26, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT12_ON);
		put(new MidiStroke(-1, 0, MIDI_NOTE_OFF, 26, 64), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT12_OFF);


		put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 57, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT13_ON);
		put(new MidiStroke(-1, 0, MIDI_NOTE_OFF, 57, 64), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT13_OFF);

		put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 58, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT14_ON);
		put(new MidiStroke(-1, 0, MIDI_NOTE_OFF, 58, 64), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT14_OFF);

		put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 59, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT15_ON);
		put(new MidiStroke(-1, 0, MIDI_NOTE_OFF, 59, 64), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT15_OFF);

		put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 60, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT16_ON);
		put(new MidiStroke(-1, 0, MIDI_NOTE_OFF, 60, 64), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT16_OFF);


		int[] playerIds = {1, 2};
		int keyId;

		for (int j = 0; j < playerIds.length; j++) {
			int playerId = playerIds[j];
			// Deck 2 notes are deck 1 notes plus 34. For example, cue is note 12 on deck 1 and 46
			// on deck 2, and loop activate is 34 and 68.
			int perPlayerKeyOffset = (playerId == 1) ? 0 : 34;


			//SAMPLEPLAYER	
			int[] noteTypes = {MIDI_NOTE_ON, MIDI_NOTE_OFF};
			// Every button in this loop is put for both note-on and note-off, so a release maps to
			// the same action as the press.
			for (int k = 0; k < noteTypes.length; k++) {
				int noteType = noteTypes[k]; 
				
				put(new MidiStroke(playerId, 0, noteType, perPlayerKeyOffset + 12), UMMidiActions.ACTION_SP_CUE);
				put(new MidiStroke(playerId, 0, noteType, perPlayerKeyOffset + 13), UMMidiActions.ACTION_SP_PLAY);
				put(new MidiStroke(playerId, 0, noteType, perPlayerKeyOffset + 14), UMMidiActions.ACTION_SP_DIRECT_PLAY);
	
				put(new MidiStroke(playerId, 0, noteType, perPlayerKeyOffset + 15), UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);
				put(new MidiStroke(playerId, 0, noteType, perPlayerKeyOffset + 16), UMMidiActions.ACTION_SP_PITCH_BEND_UP);
	
				put(new MidiStroke(playerId, 0, noteType, perPlayerKeyOffset + 17), UMMidiActions.ACTION_SP_SYNC_BPM);

				put(new MidiStroke(playerId, 0, noteType, perPlayerKeyOffset + 27), AmericanAudioVMS4_MidiActions.ACTION_MIXER_EFFECT_ONOFF);
				put(new MidiStroke(playerId, 0, noteType, perPlayerKeyOffset + 29), AmericanAudioVMS4_MidiActions.ACTION_SAMPLEPLAYER_ONOFF);
	
				put(new MidiStroke(playerId, 0, noteType, perPlayerKeyOffset + 31), UMMidiActions.ACTION_SP_SET_LOOP_IN);
				put(new MidiStroke(playerId, 0, noteType, perPlayerKeyOffset + 32), UMMidiActions.ACTION_SP_SET_LOOP_OUT);
				put(new MidiStroke(playerId, 0, noteType, perPlayerKeyOffset + 34), UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE);
	
				put(new MidiStroke(playerId, 0, noteType, perPlayerKeyOffset + 39), UMMidiActions.ACTION_SP_SWITCH_VINYL_CD_MODE);
				// A second argument of 1 instead of 0 gives the same note a second action. On deck
				// 1, note 39 is vinyl/CD mode under 0 and pitch/time under 1. Notes 40 and 41 pair
				// search with loop range in the same way.
				put(new MidiStroke(playerId, 1, noteType, perPlayerKeyOffset + 39), UMMidiActions.ACTION_SP_SWITCH_PITCH_TIME);
	
				put(new MidiStroke(playerId, 0, noteType, perPlayerKeyOffset + 40), UMMidiActions.ACTION_SP_SEARCH_BACKWARD);
				put(new MidiStroke(playerId, 1, noteType, perPlayerKeyOffset + 40), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_DECREASE);
	
				put(new MidiStroke(playerId, 0, noteType, perPlayerKeyOffset + 41), UMMidiActions.ACTION_SP_SEARCH_FORWARD);
				put(new MidiStroke(playerId, 1, noteType, perPlayerKeyOffset + 41), UMMidiActions.ACTION_SP_SET_LOOP_RANGE_INCREASE);

				// This key is absolute, not offset: 84 for deck 1 and 86 for deck 2. keyId is
				// declared outside the loops and reused below.
				keyId = (playerId == 1) ? 84 : 86; 
				put(new MidiStroke(playerId, 0, noteType, keyId), AmericanAudioVMS4_MidiActions.ACTION_SAMPLEPLAYER_ONOFF);

			}

			// This entry is note-on only, with no note-off entry. The pitch-range toggle is note
			// 22 on deck 1 and 56 on deck 2.
			put(new MidiStroke(playerId, 0, MIDI_NOTE_ON, perPlayerKeyOffset + 22), UMMidiActions.ACTION_SP_TOGGLE_PITCHRANGE);

			keyId = (playerId == 1) ? 83 : 85; 
			// Notes 83 and 85 give a second note-on-only key for effect on/off, besides offset+27,
			// which is 27 on deck 1 and 61 on deck 2.
			put(new MidiStroke(playerId, 0, MIDI_NOTE_ON, keyId), AmericanAudioVMS4_MidiActions.ACTION_MIXER_EFFECT_ONOFF);
		}

		// The preference reads true when unset, so these entries are added only after the setting
		// has been stored as false.
		if (!MidiPreferences_VMS4.getInstance().isDisableMixerControls()) {
			createDefaultMapForMixerControls();
		}
	}

	/**
	 * The two channel strips are not mirrored: channel 1 puts effects on controllers 1 to 3 and
	 * then gain through volume on 5 to 9, while channel 2 has gain through volume on 10 to 14 and
	 * effects on 16 to 18. Central controls use player -1.
	 */
	private void createDefaultMapForMixerControls() {
		// Mixer for channel 1
		put(new MidiStroke(1, 0, MIDI_CC, 1), UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER);
		put(new MidiStroke(1, 0, MIDI_CC, 2), UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF);
		put(new MidiStroke(1, 0, MIDI_CC, 3), UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE);

		put(new MidiStroke(1, 0, MIDI_CC, 5), UMMidiActions.ACTION_MIXER_GAIN);
		put(new MidiStroke(1, 0, MIDI_CC, 6), UMMidiActions.ACTION_MIXER_EQ_HIGH);
		put(new MidiStroke(1, 0, MIDI_CC, 7), UMMidiActions.ACTION_MIXER_EQ_MID);
		put(new MidiStroke(1, 0, MIDI_CC, 8), UMMidiActions.ACTION_MIXER_EQ_LOW);
		put(new MidiStroke(1, 0, MIDI_CC, 9), UMMidiActions.ACTION_MIXER_VOLUME);

		// Mixer for channel 2
		put(new MidiStroke(2, 0, MIDI_CC, 10), UMMidiActions.ACTION_MIXER_GAIN);
		put(new MidiStroke(2, 0, MIDI_CC, 11), UMMidiActions.ACTION_MIXER_EQ_HIGH);
		put(new MidiStroke(2, 0, MIDI_CC, 12), UMMidiActions.ACTION_MIXER_EQ_MID);
		put(new MidiStroke(2, 0, MIDI_CC, 13), UMMidiActions.ACTION_MIXER_EQ_LOW);
		put(new MidiStroke(2, 0, MIDI_CC, 14), UMMidiActions.ACTION_MIXER_VOLUME);

		put(new MidiStroke(2, 0, MIDI_CC, 16), UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER);
		put(new MidiStroke(2, 0, MIDI_CC, 17), UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF);
		put(new MidiStroke(2, 0, MIDI_CC, 18), UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE);

		// Central controls
		put(new MidiStroke(-1, 0, MIDI_CC, 28), UMMidiActions.ACTION_MIXER_MASTER_VOLUME);
		put(new MidiStroke(-1, 0, MIDI_CC, 29), UMMidiActions.ACTION_MIXER_PAN);
		put(new MidiStroke(-1, 0, MIDI_CC, 31), UMMidiActions.ACTION_MIXER_CROSSFADER);
		put(new MidiStroke(-1, 0, MIDI_CC, 34), UMMidiActions.ACTION_MIXER_PFL_MIX);

		int[] playerIds = {1, 2};
		for (int j = 0; j < playerIds.length; j++) {
			int playerId = playerIds[j];
			int keyId = (playerId == 1) ? 43 : 44; 
			// Monitor on/off is note-on only, on note 43 for deck 1 and 44 for deck 2.
			put(new MidiStroke(playerId, 0, MIDI_NOTE_ON, keyId), UMMidiActions.ACTION_MIXER_MONITOR_ONOFF);
		}

	}

	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {
		// Only the mixer-controls key triggers a rebuild. Because createDefaultMap starts from a
		// new map, both enabling and disabling take effect.
		if (evt.getKey().equals(MidiPreferences_VMS4.DISABLE_MIXER_CONTROLS)) {
			createDefaultMap();
		}
	}

	
	/**
	 * Device-specific actions that implement UMMidiActions_IF, so they go through the same put
	 * calls as the generic UMMidiActions values.
	 */
	public enum AmericanAudioVMS4_MidiActions implements UMMidiActions_IF {
		ACTION_MIXER_EFFECT_SELECT("mixer.effect.select", "effect select", UMMidiActionGroups.MIXER),
		ACTION_MIXER_EFFECT_CONTROL("mixer.effect.control", "effect control", UMMidiActionGroups.MIXER),
		ACTION_MIXER_EFFECT_ONOFF("mixer.effect.onoff", "effect on/off", UMMidiActionGroups.MIXER),
		ACTION_SAMPLEPLAYER_SELECT("sp.select", "slot select", UMMidiActionGroups.SAMPLEPLAYER),
		ACTION_SAMPLEPLAYER_ONOFF("sp.onff", "slot on/off", UMMidiActionGroups.SAMPLEPLAYER);


		public String id;
		public String name;
		public UMMidiActionGroups actionGroup;

		private AmericanAudioVMS4_MidiActions(String id, String name, UMMidiActionGroups actionGroup){
			this.id = id;
			// A null or empty name falls back to the id, so ("x", "", g) gives the name "x". All
			// five constants here pass non-empty names.
			this.name = (name != null) && (name.length() > 0) ? name : id;
			this.actionGroup = actionGroup;
		}
	}
}
