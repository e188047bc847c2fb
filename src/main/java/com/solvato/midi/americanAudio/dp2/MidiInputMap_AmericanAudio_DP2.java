/*
 * Builds a fixed table that turns incoming MIDI strokes from a two-deck controller into player,
 * mixer, loop, effect, cue-point, sample-slot and playlist actions. The constructor passes the
 * file name to the base map class and then subscribes the instance to the singleton preferences
 * object. Each later preference change runs createDefaultMap again, which swaps in a fresh HashMap
 * and refills it. Most controls are registered as a pair of strokes that share one action: one
 * stroke with leading arguments (1, 0) and one with (2, 1). A few mixer and browser controls use a
 * shorter stroke form and are registered only once.
 */
package com.solvato.midi.americanAudio.dp2;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.UMMidiInputMap_AC;

import java.util.HashMap;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

/**
 * The entries go into the map field, which this class assigns but does not declare; the class only
 * decides the default contents and when they are rebuilt.
 */
public class MidiInputMap_AmericanAudio_DP2 extends UMMidiInputMap_AC implements
		PreferenceChangeListener {

	/**
	 * Field initializers run only after super(filename) returns, so any path from the superclass
	 * constructor into getPrefs finds this field still null.
	 */
	private MidiPreferences_AmericanAudio_DP2 prefs = MidiPreferences_AmericanAudio_DP2.getInstance();

	public MidiInputMap_AmericanAudio_DP2(String filename) {
		super(filename);

		// The listener is registered once per instance, after the base constructor has finished;
		// from then on every preference change reaches preferenceChange and triggers a full
		// rebuild.
		getPrefs().addPreferencesChangeListener(this);

	}
	
	/**
	 * Fetches the singleton lazily when the field is still null, which covers the window before
	 * field initialization; after that it returns the cached instance.
	 */
	public MidiPreferences_AmericanAudio_DP2 getPrefs()
	{
		if (prefs == null) {
			prefs = MidiPreferences_AmericanAudio_DP2.getInstance();
		}
		return prefs;
	}

	@Override
	protected void createDefaultMap() {

		// Called only for its side effect of making sure prefs is filled, since this method can
		// run before the field initializer has.
		getPrefs();

		// Assigning a new HashMap discards every earlier entry, so after a rebuild the map holds
		// only the strokes registered below.
		map = new HashMap<>();

		// SamplePlayer
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 26),
				UMMidiActions.ACTION_SP_PLAY);
		// Repeats the (1, 0) stroke above with the same note 26 and the same action; only the
		// leading arguments of the stroke differ.
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 26),
				UMMidiActions.ACTION_SP_PLAY);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 55),
				UMMidiActions.ACTION_SP_DIRECT_PLAY);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 55),
				UMMidiActions.ACTION_SP_DIRECT_PLAY);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 25),
				UMMidiActions.ACTION_SP_CUE);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 25),
				UMMidiActions.ACTION_SP_CUE);

		// Volume
		put(new MidiStroke(1, 0, MIDI_CC, 22),
				UMMidiActions.ACTION_MIXER_VOLUME);
		put(new MidiStroke(2, 1, MIDI_CC, 22),
				UMMidiActions.ACTION_MIXER_VOLUME);
		
		put(new MidiStroke(1, 0, MIDI_CC, 18),
				UMMidiActions.ACTION_SP_PITCH_FADER);
		put(new MidiStroke(2, 1, MIDI_CC, 18),
				UMMidiActions.ACTION_SP_PITCH_FADER);
		
		// LOOP IN
		MidiStroke m1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 22);
		MidiStroke m2 = new MidiStroke(2, 1, MIDI_NOTE_ON, 22);
		put(m1, UMMidiActions.ACTION_SP_SET_LOOP_IN);
		put(m2, UMMidiActions.ACTION_SP_SET_LOOP_IN);

		// LOOP OUT
		m1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 23);
		m2 = new MidiStroke(2, 1, MIDI_NOTE_ON, 23);
		put(m1, UMMidiActions.ACTION_SP_SET_LOOP_OUT);
		put(m2, UMMidiActions.ACTION_SP_SET_LOOP_OUT);

		// LOOP Activate
		m1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 24);
		m2 = new MidiStroke(2, 1, MIDI_NOTE_ON, 24);
		put(m1, UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE);
		put(m2, UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE);

		// LOOP RANGE INCREASE / DECREASE
		m1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 21);
		// Both the NOTE_ON and NOTE_OFF strokes of note 21 map to the increase action, so pressing
		// and releasing the key each produce that action.
		MidiStroke m1_off = new MidiStroke(1, 0, MIDI_NOTE_OFF, 21);
		put(m1, UMMidiActions.ACTION_SP_SET_LOOP_RANGE_INCREASE);
		put(m1_off, UMMidiActions.ACTION_SP_SET_LOOP_RANGE_INCREASE);

		m1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 13);
		m1_off = new MidiStroke(1, 0, MIDI_NOTE_OFF, 13);
		put(m1, UMMidiActions.ACTION_SP_SET_LOOP_RANGE_DECREASE);
		put(m1_off, UMMidiActions.ACTION_SP_SET_LOOP_RANGE_DECREASE);

		// Repeats the press-and-release pairs under the (2, 1) prefix: note 21 increases the range
		// and note 13 decreases it.
		m2 = new MidiStroke(2, 1, MIDI_NOTE_ON, 21);
		MidiStroke m2_off = new MidiStroke(2, 1, MIDI_NOTE_OFF, 21);
		put(m2, UMMidiActions.ACTION_SP_SET_LOOP_RANGE_INCREASE);
		put(m2_off, UMMidiActions.ACTION_SP_SET_LOOP_RANGE_INCREASE);

		m2 = new MidiStroke(2, 1, MIDI_NOTE_ON, 13);
		m2_off = new MidiStroke(2, 1, MIDI_NOTE_OFF, 13);
		put(m2, UMMidiActions.ACTION_SP_SET_LOOP_RANGE_DECREASE);
		put(m2_off, UMMidiActions.ACTION_SP_SET_LOOP_RANGE_DECREASE);

		// SYNC
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 56),
				UMMidiActions.ACTION_SP_SYNC_BPM);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 56),
				UMMidiActions.ACTION_SP_SYNC_BPM);
		// ENCUE
		m1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 53);
		m2 = new MidiStroke(2, 1, MIDI_NOTE_ON, 53);
		put(m1, UMMidiActions.ACTION_SP_ENCUE);
		put(m2, UMMidiActions.ACTION_SP_ENCUE);

		// Crossfader
		put(new MidiStroke(2, MIDI_CC, 5),
				UMMidiActions.ACTION_MIXER_CROSSFADER);

		// EQ LOW
		put(new MidiStroke(1, 0, MIDI_CC, 21),
				UMMidiActions.ACTION_MIXER_EQ_LOW);
		put(new MidiStroke(2, 1, MIDI_CC, 21),
				UMMidiActions.ACTION_MIXER_EQ_LOW);

		// EQ HIGH
		put(new MidiStroke(1, 0, MIDI_CC, 20),
				UMMidiActions.ACTION_MIXER_EQ_HIGH);
		put(new MidiStroke(2, 1, MIDI_CC, 20),
				UMMidiActions.ACTION_MIXER_EQ_HIGH);

		// Master Volume
		put(new MidiStroke(1, 1, MIDI_CC, 19),
				UMMidiActions.ACTION_MIXER_MASTER_VOLUME);

		// Flanger effect on off
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 27),
				UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 27),
				UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);

		// Cutoff effect on/off
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 28),
				UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 28),
				UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);

		// Resonance
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 29),
				UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 29),
				UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF);

		// Switch pitch/time
		m1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 57);
		m2 = new MidiStroke(2, 1, MIDI_NOTE_ON, 57);
		put(m1, UMMidiActions.ACTION_SP_SWITCH_PITCH_TIME);
		put(m2, UMMidiActions.ACTION_SP_SWITCH_PITCH_TIME);

		// Flanger effect value
		put(new MidiStroke(1, 0, MIDI_CC, 1),
				UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER);
		put(new MidiStroke(2, 1, MIDI_CC, 1),
				UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER);

		// Cutoff effect value
		put(new MidiStroke(1, 0, MIDI_CC, 9),
				UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF);
		put(new MidiStroke(2, 1, MIDI_CC, 9),
				UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF);

		// Resonance value
		put(new MidiStroke(1, 0, MIDI_CC, 17),
				UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE);
		put(new MidiStroke(2, 1, MIDI_CC, 17),
				UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE);
		
		// Cuepoints
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 9),
				UMMidiActions.ACTION_SP_LOAD_CUEPOINT_1);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 10),
				UMMidiActions.ACTION_SP_LOAD_CUEPOINT_2);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 11),
				UMMidiActions.ACTION_SP_LOAD_CUEPOINT_3);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 12),
				UMMidiActions.ACTION_SP_LOAD_CUEPOINT_4);

		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 9),
				UMMidiActions.ACTION_SP_LOAD_CUEPOINT_1);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 10),
				UMMidiActions.ACTION_SP_LOAD_CUEPOINT_2);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 11),
				UMMidiActions.ACTION_SP_LOAD_CUEPOINT_3);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 12),
				UMMidiActions.ACTION_SP_LOAD_CUEPOINT_4);

		// Sampleplayer Slots 1-8
		MidiStroke slot50 = new MidiStroke(1, 0, MIDI_NOTE_ON, 5, 127);
		MidiStroke slot50off = new MidiStroke(1, 0, MIDI_NOTE_ON, 5, 0);
		MidiStroke slot60 = new MidiStroke(2, 1, MIDI_NOTE_ON, 5, 127);
		MidiStroke slot60off = new MidiStroke(2, 1, MIDI_NOTE_ON, 5, 0);

		MidiStroke slot51 = new MidiStroke(1, 0, MIDI_NOTE_ON, 6, 127);
		MidiStroke slot51off = new MidiStroke(1, 0, MIDI_NOTE_ON, 6, 0);
		MidiStroke slot61 = new MidiStroke(2, 1, MIDI_NOTE_ON, 6, 127);
		MidiStroke slot61off = new MidiStroke(2, 1, MIDI_NOTE_ON, 6, 0);

		MidiStroke slot52 = new MidiStroke(1, 0, MIDI_NOTE_ON, 7, 127);
		MidiStroke slot52off = new MidiStroke(1, 0, MIDI_NOTE_ON, 7, 0);
		MidiStroke slot62 = new MidiStroke(2, 1, MIDI_NOTE_ON, 7, 127);
		MidiStroke slot62off = new MidiStroke(2, 1, MIDI_NOTE_ON, 7, 0);

		MidiStroke slot53 = new MidiStroke(1, 0, MIDI_NOTE_ON, 8, 127);
		MidiStroke slot53off = new MidiStroke(1, 0, MIDI_NOTE_ON, 8, 0);
		MidiStroke slot63 = new MidiStroke(2, 1, MIDI_NOTE_ON, 8, 127);
		MidiStroke slot63off = new MidiStroke(2, 1, MIDI_NOTE_ON, 8, 0);

		put(slot50, UMMidiActions.ACTION_SAMPLEPLAYER_SLOT1_ON);
		put(slot50off, UMMidiActions.ACTION_SAMPLEPLAYER_SLOT1_OFF);
		put(slot51, UMMidiActions.ACTION_SAMPLEPLAYER_SLOT2_ON);
		put(slot51off, UMMidiActions.ACTION_SAMPLEPLAYER_SLOT2_OFF);
		put(slot52, UMMidiActions.ACTION_SAMPLEPLAYER_SLOT3_ON);
		put(slot52off, UMMidiActions.ACTION_SAMPLEPLAYER_SLOT3_OFF);
		put(slot53, UMMidiActions.ACTION_SAMPLEPLAYER_SLOT4_ON);
		put(slot53off, UMMidiActions.ACTION_SAMPLEPLAYER_SLOT4_OFF);

		put(slot60, UMMidiActions.ACTION_SAMPLEPLAYER_SLOT5_ON);
		put(slot60off, UMMidiActions.ACTION_SAMPLEPLAYER_SLOT5_OFF);
		put(slot61, UMMidiActions.ACTION_SAMPLEPLAYER_SLOT6_ON);
		put(slot61off, UMMidiActions.ACTION_SAMPLEPLAYER_SLOT6_OFF);
		put(slot62, UMMidiActions.ACTION_SAMPLEPLAYER_SLOT7_ON);
		put(slot62off, UMMidiActions.ACTION_SAMPLEPLAYER_SLOT7_OFF);
		put(slot63, UMMidiActions.ACTION_SAMPLEPLAYER_SLOT8_ON);
		put(slot63off, UMMidiActions.ACTION_SAMPLEPLAYER_SLOT8_OFF);

		// Pitchbend
		MidiStroke ms1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 60);
		MidiStroke ms1Off = new MidiStroke(1, 0, MIDI_NOTE_OFF, 60);
		MidiStroke ms2 = new MidiStroke(1, 0, MIDI_NOTE_ON, 59);
		MidiStroke ms2Off = new MidiStroke(1, 0, MIDI_NOTE_OFF, 59);

		MidiStroke ms3 = new MidiStroke(2, 1, MIDI_NOTE_ON, 60);
		MidiStroke ms3Off = new MidiStroke(2, 1, MIDI_NOTE_OFF, 60);
		MidiStroke ms4 = new MidiStroke(2, 1, MIDI_NOTE_ON, 59);
		MidiStroke ms4Off = new MidiStroke(2, 1, MIDI_NOTE_OFF, 59);

		put(ms1, UMMidiActions.ACTION_SP_PITCH_BEND_UP);
		put(ms1Off, UMMidiActions.ACTION_SP_PITCH_BEND_UP);
		put(ms2, UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);
		put(ms2Off, UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);

		put(ms3, UMMidiActions.ACTION_SP_PITCH_BEND_UP);
		put(ms3Off, UMMidiActions.ACTION_SP_PITCH_BEND_UP);
		put(ms4, UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);
		put(ms4Off, UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);
		
		
		
		// Jogwheel Enable Button
		m1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 54);
		m2 = new MidiStroke(2, 1, MIDI_NOTE_ON, 54);
		put(m1, UMMidiActions.ACTION_MIDI_JOGWHEEL_ENABLE);
		put(m2, UMMidiActions.ACTION_MIDI_JOGWHEEL_ENABLE);
		
		// Jogwheel scratch moves
		m1 = new MidiStroke(1, 0, MIDI_CC, 25);
		m2 = new MidiStroke(2, 1, MIDI_CC, 25);
		put(m1, UMMidiActions.ACTION_SP_JOGWHEEL);
		put(m2, UMMidiActions.ACTION_SP_JOGWHEEL);
		m1 = new MidiStroke(1, 0, MIDI_CC, 23);
		m2 = new MidiStroke(2, 1, MIDI_CC, 23);
		put(m1, UMMidiActions.ACTION_SP_JOGWHEEL);
		put(m2, UMMidiActions.ACTION_SP_JOGWHEEL);
		
		// Loading selected track by note
		m1 = new MidiStroke(1,0,MIDI_NOTE_ON,61);
		m2 = new MidiStroke(2,1,MIDI_NOTE_ON,61);
		put(m1, UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE);
		put(m2, UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE);
		
		// Playlist
		// - Navigate up/down in focused component
		put(new MidiStroke(2, MIDI_CC, 1), UMMidiActions.ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT);
		// - Focus next component
		put(new MidiStroke(2, MIDI_NOTE_ON, 1), UMMidiActions.ACTION_FOCUS_NEXT);
		
		// vinyl/cd mode
		m1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 52);
		// Despite its variable name, this stroke keeps NOTE_ON and note 52 and uses leading
		// arguments (1, 1). Both strokes map to the same vinyl/CD switch.
		m1_off = new MidiStroke(1, 1, MIDI_NOTE_ON, 52);
		put(m1, UMMidiActions.ACTION_SP_SWITCH_VINYL_CD_MODE);
		put(m1_off, UMMidiActions.ACTION_SP_SWITCH_VINYL_CD_MODE);

		// Cue Mixing
		put(new MidiStroke(2, MIDI_CC, 2), UMMidiActions.ACTION_MIXER_PFL_MIX);
		
		// Sampleplayer rows: Deck 1
		put (new MidiStroke(1,0,MIDI_NOTE_ON,1), AmericanAudioDP2_MidiActions.ACTION_MIDI_SAMPLEPLAYER_ROW_0);
		put (new MidiStroke(1,0,MIDI_NOTE_ON,2), AmericanAudioDP2_MidiActions.ACTION_MIDI_SAMPLEPLAYER_ROW_1);
		put (new MidiStroke(1,0,MIDI_NOTE_ON,3), AmericanAudioDP2_MidiActions.ACTION_MIDI_SAMPLEPLAYER_ROW_2);
		put (new MidiStroke(1,0,MIDI_NOTE_ON,4), AmericanAudioDP2_MidiActions.ACTION_MIDI_SAMPLEPLAYER_ROW_3);
		
		// Sampleplayer rows: Deck 2
		put (new MidiStroke(2,1,MIDI_NOTE_ON,1), AmericanAudioDP2_MidiActions.ACTION_MIDI_SAMPLEPLAYER_ROW_0);
		put (new MidiStroke(2,1,MIDI_NOTE_ON,2), AmericanAudioDP2_MidiActions.ACTION_MIDI_SAMPLEPLAYER_ROW_1);
		put (new MidiStroke(2,1,MIDI_NOTE_ON,3), AmericanAudioDP2_MidiActions.ACTION_MIDI_SAMPLEPLAYER_ROW_2);
		put (new MidiStroke(2,1,MIDI_NOTE_ON,4), AmericanAudioDP2_MidiActions.ACTION_MIDI_SAMPLEPLAYER_ROW_3);
		
	}

	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {
		// The event is never inspected, so a change to any key causes a full rebuild that replaces
		// the whole map.
		createDefaultMap();
	}
}
