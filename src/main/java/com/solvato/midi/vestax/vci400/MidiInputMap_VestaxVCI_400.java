/*
 * Builds the VCI-400 lookup table from incoming MIDI strokes to player, mixer, sampler, playlist
 * and GUI actions, and rebuilds it whenever the Vestax console preferences report a change. The
 * constructor registers the instance as a listener on the preferences singleton, and
 * preferenceChange answers each event by running createDefaultMap again. createDefaultMap starts
 * from a fresh HashMap and fills it through put. It reads the pitch button mode first, so the
 * eight pitch-button strokes are bound to either bend or value actions. That preferences singleton
 * is the state this map shares with the configuration dialog, which writes the same mode.
 */
package com.solvato.midi.vestax.vci400;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.UMMidiInputMap_AC;
import com.solvato.midi.vestax.vci100.MidiPreferences_VestaxConsole;
import com.solvato.midi.vestax.vci100.Vestax_MidiActions;

import java.util.HashMap;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

/**
 * Default <b><i>Vestax Console Controller VCI-400</i></b> Map<br>
 * - controller specific most important actions
 * 
 * @see UMMidiActions
 * @see Vestax_MidiActions
 */
public class MidiInputMap_VestaxVCI_400 extends UMMidiInputMap_AC implements PreferenceChangeListener {

	/**
	 * Cached preferences singleton. Read it only through getPrefs, which fills it on first use.
	 */
	private MidiPreferences_VestaxConsole prefs;

	public MidiInputMap_VestaxVCI_400(String controllerName) {
		super(controllerName);
		// From here on, each preference change event delivered to this listener discards and
		// rebuilds the whole map.
		getPrefs().addPreferencesChangeListener(this);
	}

	public MidiPreferences_VestaxConsole getPrefs() {
		// Lazy lookup, so every caller, createDefaultMap included, gets a non-null instance even
		// while the field is still unset.
		if (prefs == null) {
			prefs = MidiPreferences_VestaxConsole.getInstance();
		}
		return prefs;
	}

	/**
	 * build the map
	 */
	@Override
	protected void createDefaultMap() {

		// Starts from an empty map, so entries from an earlier build, such as the other pitch
		// mode's actions, are dropped rather than merged.
		map = new HashMap<>();

		// Pitch faders on Deck A and B
		put(new MidiStroke(1, 2, MIDI_CC, 18), UMMidiActions.ACTION_SP_PITCH_FADER);
		put(new MidiStroke(2, 3, MIDI_CC, 18), UMMidiActions.ACTION_SP_PITCH_FADER);

		// Read on every build, so a rebuild after the mode changes picks up the new binding.
		int pitchButtonMode = getPrefs().getPitchButtonMode();

		// Midi strokes
		MidiStroke msA8On = new MidiStroke(1, 12, MIDI_NOTE_ON, 8, 127);
		MidiStroke msA8Off = new MidiStroke(1, 12, MIDI_NOTE_ON, 8, 0);
		MidiStroke msA7On = new MidiStroke(1, 12, MIDI_NOTE_ON, 9, 127);
		MidiStroke msA7Off = new MidiStroke(1, 12, MIDI_NOTE_ON, 9, 0);
		MidiStroke msB8On = new MidiStroke(2, 13, MIDI_NOTE_ON, 8, 127);
		MidiStroke msB8Off = new MidiStroke(2, 13, MIDI_NOTE_ON, 8, 0);
		MidiStroke msB7On = new MidiStroke(2, 13,MIDI_NOTE_ON, 9, 127);
		MidiStroke msB7Off = new MidiStroke(2, 13, MIDI_NOTE_ON, 9, 0);

		// pitch button mode: 0 = pitch bend, 1 = pitch value
		switch (pitchButtonMode) {
			case 0:
				put(msA8On, UMMidiActions.ACTION_SP_PITCH_BEND_UP);
				put(msA8Off, UMMidiActions.ACTION_SP_PITCH_BEND_UP);

				put(msA7On, UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);
				put(msA7Off, UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);

				put(msB8On, UMMidiActions.ACTION_SP_PITCH_BEND_UP);
				put(msB8Off, UMMidiActions.ACTION_SP_PITCH_BEND_UP);

				put(msB7On, UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);
				put(msB7Off, UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);
				break;
			case 1:
				put(msA8On, UMMidiActions.ACTION_SP_PITCH_VALUE_UP);
				put(msA8Off, UMMidiActions.ACTION_SP_PITCH_VALUE_UP);

				put(msA7On, UMMidiActions.ACTION_SP_PITCH_VALUE_DOWN);
				put(msA7Off, UMMidiActions.ACTION_SP_PITCH_VALUE_DOWN);

				put(msB8On, UMMidiActions.ACTION_SP_PITCH_VALUE_UP);
				put(msB8Off, UMMidiActions.ACTION_SP_PITCH_VALUE_UP);

				put(msB7On, UMMidiActions.ACTION_SP_PITCH_VALUE_DOWN);
				put(msB7Off, UMMidiActions.ACTION_SP_PITCH_VALUE_DOWN);
				break;
		}

		// Switch vinyl<->CD mode on Deck A and B
		put(new MidiStroke(2, MIDI_NOTE_ON, 6), UMMidiActions.ACTION_SP_SWITCH_VINYL_CD_MODE);
		put(new MidiStroke(3, MIDI_NOTE_ON, 6), UMMidiActions.ACTION_SP_SWITCH_VINYL_CD_MODE);

		// Start/Stop
		put(new MidiStroke(1, 2, MIDI_NOTE_ON, 26), UMMidiActions.ACTION_SP_PLAY);
		put(new MidiStroke(2, 3, MIDI_NOTE_ON, 26), UMMidiActions.ACTION_SP_PLAY);

		// Cue
		put(new MidiStroke(1, 2, MIDI_NOTE_ON, 25), UMMidiActions.ACTION_SP_CUE);
		put(new MidiStroke(2, 3, MIDI_NOTE_ON, 25), UMMidiActions.ACTION_SP_CUE);
		
		// Sync
		put(new MidiStroke(1, 2, MIDI_NOTE_ON, 1), UMMidiActions.ACTION_SP_SYNC_BPM);
		put(new MidiStroke(2, 3, MIDI_NOTE_ON, 1), UMMidiActions.ACTION_SP_SYNC_BPM);

		// jog wheels
		put(new MidiStroke(1, 2, MIDI_CC, 19), UMMidiActions.ACTION_SP_JOGWHEEL);
		put(new MidiStroke(2, 3, MIDI_CC, 19), UMMidiActions.ACTION_SP_JOGWHEEL);
		// Note 39 carries touch state: 127 maps to touch-on and 0 to touch-off, while CC 19
		// carries the wheel movement.
		put(new MidiStroke(1, 2, MIDI_NOTE_ON, 39, 127), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_ON);
		put(new MidiStroke(2, 3, MIDI_NOTE_ON, 39, 127), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_ON);
		put(new MidiStroke(1, 2, MIDI_NOTE_ON, 39, 0), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_OFF);
		put(new MidiStroke(2, 3, MIDI_NOTE_ON, 39, 0), UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_OFF);

		// crossfader
		put(new MidiStroke(1, 0, MIDI_CC, 20), UMMidiActions.ACTION_MIXER_CROSSFADER);

		// volume faders
		put(new MidiStroke(1, 2, MIDI_CC, 17), UMMidiActions.ACTION_MIXER_VOLUME);
		put(new MidiStroke(2, 3, MIDI_CC, 17), UMMidiActions.ACTION_MIXER_VOLUME);

		// switches for PFL
		put(new MidiStroke(1, 2, MIDI_NOTE_ON, 5), UMMidiActions.ACTION_MIXER_MONITOR_ONOFF);
		put(new MidiStroke(2, 3, MIDI_NOTE_ON, 5), UMMidiActions.ACTION_MIXER_MONITOR_ONOFF);

		// effects Deck A
		put(new MidiStroke(1, 12, MIDI_CC, 1), UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER);
		put(new MidiStroke(1, 2, MIDI_CC, 16), UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF);
		put(new MidiStroke(1, 12, MIDI_CC, 2), UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE);

		put(new MidiStroke(1, 12, MIDI_NOTE_ON, 1), UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);
		put(new MidiStroke(1, 2, MIDI_NOTE_ON, 3), UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);
		put(new MidiStroke(1, 12, MIDI_NOTE_ON, 2), UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF);

		// effects Deck B
		put(new MidiStroke(2, 13, MIDI_CC, 1), UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER);
		put(new MidiStroke(2, 3, MIDI_CC, 16), UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF);
		put(new MidiStroke(2, 13, MIDI_CC, 2), UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE);

		put(new MidiStroke(2, 13, MIDI_NOTE_ON, 1), UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);
		put(new MidiStroke(2, 3, MIDI_NOTE_ON, 3), UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);
		put(new MidiStroke(2, 13, MIDI_NOTE_ON, 2), UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF);

		// EQ Mixer A
		put(new MidiStroke(1, 2, MIDI_CC, 13), UMMidiActions.ACTION_MIXER_EQ_HIGH);
		put(new MidiStroke(1, 2, MIDI_CC, 14), UMMidiActions.ACTION_MIXER_EQ_MID);
		put(new MidiStroke(1, 2, MIDI_CC, 15), UMMidiActions.ACTION_MIXER_EQ_LOW);
		put(new MidiStroke(1, 2, MIDI_CC, 12), UMMidiActions.ACTION_MIXER_GAIN);

		// EQ Mixer B
		put(new MidiStroke(2, 3, MIDI_CC, 13), UMMidiActions.ACTION_MIXER_EQ_HIGH);
		put(new MidiStroke(2, 3, MIDI_CC, 14), UMMidiActions.ACTION_MIXER_EQ_MID);
		put(new MidiStroke(2, 3, MIDI_CC, 15), UMMidiActions.ACTION_MIXER_EQ_LOW);
		put(new MidiStroke(2, 3, MIDI_CC, 12), UMMidiActions.ACTION_MIXER_GAIN);

		// Cue Points Deck A and B
		put(new MidiStroke(1, 4, MIDI_NOTE_ON, 27, 127), Vestax_MidiActions.ACTION_SP_CUEPOINT_1);
		put(new MidiStroke(2, 5, MIDI_NOTE_ON, 27, 127), Vestax_MidiActions.ACTION_SP_CUEPOINT_1);

		put(new MidiStroke(1, 4, MIDI_NOTE_ON, 28, 127), Vestax_MidiActions.ACTION_SP_CUEPOINT_2);
		put(new MidiStroke(2, 5, MIDI_NOTE_ON, 28, 127), Vestax_MidiActions.ACTION_SP_CUEPOINT_2);

		put(new MidiStroke(1, 4, MIDI_NOTE_ON, 29, 127), Vestax_MidiActions.ACTION_SP_CUEPOINT_3);
		put(new MidiStroke(2, 5, MIDI_NOTE_ON, 29, 127), Vestax_MidiActions.ACTION_SP_CUEPOINT_3);

		put(new MidiStroke(1, 4, MIDI_NOTE_ON, 30, 127), Vestax_MidiActions.ACTION_SP_CUEPOINT_4);
		put(new MidiStroke(2, 5, MIDI_NOTE_ON, 30, 127), Vestax_MidiActions.ACTION_SP_CUEPOINT_4);

		/**
		 * Samplers
		 * slot: 1 - 16 [Decks A & B]
		 */
		put(new MidiStroke(1, 2, MIDI_NOTE_ON, 7, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT1_ON);
		put(new MidiStroke(1, 2, MIDI_NOTE_ON, 7, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT1_OFF);
		put(new MidiStroke(1, 2, MIDI_NOTE_ON, 8, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT2_ON);
		put(new MidiStroke(1, 2, MIDI_NOTE_ON, 8, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT2_OFF);
		put(new MidiStroke(1, 2, MIDI_NOTE_ON, 9, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT3_ON);
		put(new MidiStroke(1, 2, MIDI_NOTE_ON, 9, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT3_OFF);
		put(new MidiStroke(1, 2, MIDI_NOTE_ON, 10, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT4_ON);
		put(new MidiStroke(1, 2, MIDI_NOTE_ON, 10, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT4_OFF);
		put(new MidiStroke(1, 2, MIDI_NOTE_ON, 11, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT5_ON);
		put(new MidiStroke(1, 2, MIDI_NOTE_ON, 11, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT5_OFF);
		put(new MidiStroke(1, 2, MIDI_NOTE_ON, 12, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT6_ON);
		put(new MidiStroke(1, 2, MIDI_NOTE_ON, 12, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT6_OFF);
		put(new MidiStroke(1, 2, MIDI_NOTE_ON, 13, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT7_ON);
		put(new MidiStroke(1, 2, MIDI_NOTE_ON, 13, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT7_OFF);
		put(new MidiStroke(1, 2, MIDI_NOTE_ON, 14, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT8_ON);
		put(new MidiStroke(1, 2, MIDI_NOTE_ON, 14, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT8_OFF);
		put(new MidiStroke(2, 3, MIDI_NOTE_ON, 7, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT9_ON);
		put(new MidiStroke(2, 3, MIDI_NOTE_ON, 7, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT9_OFF);
		put(new MidiStroke(2, 3, MIDI_NOTE_ON, 8, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT10_ON);
		put(new MidiStroke(2, 3, MIDI_NOTE_ON, 8, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT10_OFF);
		put(new MidiStroke(2, 3, MIDI_NOTE_ON, 9, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT11_ON);
		put(new MidiStroke(2, 3, MIDI_NOTE_ON, 9, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT11_OFF);
		put(new MidiStroke(2, 3, MIDI_NOTE_ON, 10, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT12_ON);
		put(new MidiStroke(2, 3, MIDI_NOTE_ON, 10, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT12_OFF);
		put(new MidiStroke(2, 3, MIDI_NOTE_ON, 11, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT13_ON);
		put(new MidiStroke(2, 3, MIDI_NOTE_ON, 11, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT13_OFF);
		put(new MidiStroke(2, 3, MIDI_NOTE_ON, 12, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT14_ON);
		put(new MidiStroke(2, 3, MIDI_NOTE_ON, 12, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT14_OFF);
		put(new MidiStroke(2, 3, MIDI_NOTE_ON, 13, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT15_ON);
		put(new MidiStroke(2, 3, MIDI_NOTE_ON, 13, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT15_OFF);
		put(new MidiStroke(2, 3, MIDI_NOTE_ON, 14, 127), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT16_ON);
		put(new MidiStroke(2, 3, MIDI_NOTE_ON, 14, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT16_OFF);

		// Master volume
		put(new MidiStroke(14, MIDI_CC, 39), UMMidiActions.ACTION_MIXER_MASTER_VOLUME);

		// AutoDJ
		put(new MidiStroke(-1, 14, MIDI_NOTE_ON, 107), UMMidiActions.ACTION_MIXER_AUTODJ_AND_NEXT);
		put(new MidiStroke(-1, 14, MIDI_NOTE_ON, 105), Vestax_MidiActions.ACTION_MIXER_AUTODJ_ON);
		put(new MidiStroke(-1, 14, MIDI_NOTE_ON, 106), Vestax_MidiActions.ACTION_MIXER_AUTODJ_OFF);
		put(new MidiStroke(-1, 14, MIDI_NOTE_ON, 108), UMMidiActions.ACTION_MIXER_MANUAL_TALKOVER);
		put(new MidiStroke(-1, 14, MIDI_NOTE_ON, 109, 127), UMMidiActions.ACTION_GUI_CHANGE_TOOLSWITCHPANEL);
		put(new MidiStroke(-1, 14, MIDI_NOTE_ON, 110), UMMidiActions.ACTION_FOCUS_NEXT);

		// PFL mix
		put(new MidiStroke(-1, 14, MIDI_CC, 43), UMMidiActions.ACTION_MIXER_PFL_MIX);

		// scroll playlist and load selected file into decks
		put(new MidiStroke(1, 12, MIDI_CC, 4), Vestax_MidiActions.ACTION_MIDI_SCROLL_PLAYLIST);
		put(new MidiStroke(1, 12, MIDI_CC, 4), Vestax_MidiActions.ACTION_MIDI_SCROLL_PLAYLIST);
		put(new MidiStroke(1, 12, MIDI_NOTE_ON, 4), Vestax_MidiActions.ACTION_MIDI_LOAD_SELECTED_FILE_INTO_PLAYER);
		put(new MidiStroke(1, 12, MIDI_NOTE_ON, 4), Vestax_MidiActions.ACTION_MIDI_LOAD_SELECTED_FILE_INTO_PLAYER);
		put(new MidiStroke(2, 13, MIDI_CC, 4), Vestax_MidiActions.ACTION_MIDI_SCROLL_PLAYLIST);
		put(new MidiStroke(2, 13, MIDI_CC, 4), Vestax_MidiActions.ACTION_MIDI_SCROLL_PLAYLIST);
		put(new MidiStroke(2, 13, MIDI_NOTE_ON, 4), Vestax_MidiActions.ACTION_MIDI_LOAD_SELECTED_FILE_INTO_PLAYER);
		put(new MidiStroke(2, 13, MIDI_NOTE_ON, 4), Vestax_MidiActions.ACTION_MIDI_LOAD_SELECTED_FILE_INTO_PLAYER);

		// change row in focused playlist
		put(new MidiStroke(-1, 14, MIDI_CC, 40), UMMidiActions.ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT);

		// 'KNOB' button
		put(new MidiStroke(-1, 14, MIDI_NOTE_ON, 113), Vestax_MidiActions.ACTION_KNOB);

		// load selected file into decks
		put(new MidiStroke(1, 2, MIDI_NOTE_ON, 2), UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE);
		put(new MidiStroke(2, 3, MIDI_NOTE_ON, 2), UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE);

		// start PreviewPlayer with selected file
		put(new MidiStroke(2, 12, MIDI_NOTE_ON, 7), UMMidiActions.ACTION_PL_PREVIEWPLAYER);
		put(new MidiStroke(2, 13, MIDI_NOTE_ON, 7), UMMidiActions.ACTION_PL_PREVIEWPLAYER);

		// Shift modifier
		put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 1), UMMidiActions.ACTION_SHIFT_ONOFF);

		// PFL Master
		put(new MidiStroke(-1, 14, MIDI_CC, 42), UMMidiActions.ACTION_MIXER_PFL_MIX);

		// Mode switch [SAMPLER|LOOP] on remote device
		put(new MidiStroke(1, 2, MIDI_NOTE_ON, 21), Vestax_MidiActions.ACTION_SET_MODE_SAMPLER);
		put(new MidiStroke(2, 3, MIDI_NOTE_ON, 21), Vestax_MidiActions.ACTION_SET_MODE_SAMPLER);
		put(new MidiStroke(1, 2, MIDI_NOTE_ON, 22), Vestax_MidiActions.ACTION_SET_MODE_LOOP);
		put(new MidiStroke(2, 3, MIDI_NOTE_ON, 22), Vestax_MidiActions.ACTION_SET_MODE_LOOP);
	}


	// -------------------------------------------------- //
	// ---- methods from interface: 'PreferenceChangeListener' --- //
	// -------------------------------------------------- //

	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {
		// The event's key is not checked, so any preference change causes a full rebuild,
		// including the re-read of the pitch button mode.
		createDefaultMap();
	}

}
