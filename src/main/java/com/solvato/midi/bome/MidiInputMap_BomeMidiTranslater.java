/*
 * Builds the default table that maps incoming controller messages to player, mixer and GUI actions
 * for two decks, choosing several mappings from a shared preferences object. createDefaultMap
 * swaps in a new HashMap and fills it through the inherited put, pairing each MidiStroke with an
 * action constant from UMMidiActions or Bome_MidiActions. Deck 1 strokes mostly use 1 and 0 as
 * their first two arguments, and deck 2 strokes mostly use 2 and 1. The pitch slider, pitch
 * buttons, effect buttons and function keys take their layout from preference values read while
 * the table is built, so a later preference change shows up only once the map is built again.
 */
package com.solvato.midi.bome;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.UMMidiInputMap_AC;

import java.util.HashMap;

/**
 * Input map for one controller setup; the base class holds the map field and the put method used
 * to fill it.
 */
public class MidiInputMap_BomeMidiTranslater extends UMMidiInputMap_AC {
	/**
	 * Cached preferences singleton, read several times in createDefaultMap. Field initializers run
	 * only after super(name) returns, so this is still null during any call the base constructor
	 * makes.
	 */
	private MidiPreferences_BomeMidiTranslater prefs = MidiPreferences_BomeMidiTranslater.getInstance();

	public MidiInputMap_BomeMidiTranslater(String name) {
		super(name);
	}
	/**
	 * Returns the cached preferences and fetches the singleton again if the field is still null,
	 * so callers never see a null field after this call.
	 */
	public MidiPreferences_BomeMidiTranslater getPrefs() {
		if (this.prefs == null)
			this.prefs = MidiPreferences_BomeMidiTranslater.getInstance();
		return this.prefs;
	}
	
	/**
	 * Rebuilds every default binding from scratch each time it runs. Strokes that share both the
	 * same arguments and the same action are simply put twice. Some argument sets appear more than
	 * once with different actions, so which action a stroke gets depends on how put and MidiStroke
	 * equality treat a repeated key.
	 */
	@Override
	protected void createDefaultMap() {
		// update prefs
		getPrefs();

		// Replaces any previous map, so bindings from an earlier call do not carry over into the
		// new one.
		map = new HashMap<>();

		// ************************ DECK *************************
		// start
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 67), UMMidiActions.ACTION_SP_PLAY);
		// Deck 2 repeats each deck 1 binding with first arguments 2 and 1 in place of 1 and 0, and
		// the same note number.
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 67), UMMidiActions.ACTION_SP_PLAY);
		// cue
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 66), UMMidiActions.ACTION_SP_CUE);		
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 66), UMMidiActions.ACTION_SP_CUE);		

		// pitch & volume
		MidiStroke pb1 = new MidiStroke(0, MIDI_PITCH_BEND);
		// These strokes use the two-argument constructor, so the player IDs 1 and 2 are set
		// afterwards to line them up with the two decks.
		MidiStroke pb2 = new MidiStroke(1, MIDI_PITCH_BEND);
		pb1.setPlayerID(1);
		pb2.setPlayerID(2);
		// Slider mode 1 sends both pitch-bend streams to the mixer volume. Any other value, 0
		// included, makes them pitch faders.
		if (prefs.getPitchSliderMode() == 1) {
			put(pb1, UMMidiActions.ACTION_MIXER_VOLUME);
			put(pb2, UMMidiActions.ACTION_MIXER_VOLUME);			
		} else {
			put(pb1, UMMidiActions.ACTION_SP_PITCH_FADER);
			put(pb2, UMMidiActions.ACTION_SP_PITCH_FADER);
		}

		// pitch bend up/down
		int pitchButtonMode = getPrefs().getPitchButtonMode();
		// Notes 8 and 9 are the up and down buttons of each deck. Their note-off strokes are built
		// here even though mode 1 leaves them unbound.
		MidiStroke pbon1  = new MidiStroke(1, 0, MIDI_NOTE_ON,   8);
		MidiStroke pboff1 = new MidiStroke(1, 0, MIDI_NOTE_OFF,  8);
		MidiStroke pbon2  = new MidiStroke(1, 0, MIDI_NOTE_ON,   9);
		MidiStroke pboff2 = new MidiStroke(1, 0, MIDI_NOTE_OFF,  9);
		MidiStroke pbon3  = new MidiStroke(2, 1, MIDI_NOTE_ON,   8);
		MidiStroke pboff3 = new MidiStroke(2, 1, MIDI_NOTE_OFF,  8);
		MidiStroke pbon4  = new MidiStroke(2, 1, MIDI_NOTE_ON,   9);
		MidiStroke pboff4 = new MidiStroke(2, 1, MIDI_NOTE_OFF,  9);
		switch (pitchButtonMode) {
		// Mode 0 binds both press and release, so the bend action gets a note-on when the button
		// goes down and a note-off when it comes up, and can hold the bend in between.
		case 0:
			put(pbon1, UMMidiActions.ACTION_SP_PITCH_BEND_UP);
			put(pboff1, UMMidiActions.ACTION_SP_PITCH_BEND_UP);
			put(pbon2, UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);
			put(pboff2, UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);
			put(pbon3, UMMidiActions.ACTION_SP_PITCH_BEND_UP);
			put(pboff3, UMMidiActions.ACTION_SP_PITCH_BEND_UP);
			put(pbon4, UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);
			put(pboff4, UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);
			break;
		// Mode 1 binds only the presses: each press of note 8 or 9 steps the pitch value once, and
		// releases find no binding. A mode other than 0 or 1 leaves notes 8 and 9 unbound.
		case 1:
			put(pbon1, UMMidiActions.ACTION_SP_PITCH_VALUE_UP);
			put(pbon2, UMMidiActions.ACTION_SP_PITCH_VALUE_DOWN);
			put(pbon3, UMMidiActions.ACTION_SP_PITCH_VALUE_UP);
			put(pbon4, UMMidiActions.ACTION_SP_PITCH_VALUE_DOWN);
			break;
		}

		// loop in
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 55), UMMidiActions.ACTION_SP_SET_LOOP_IN);
		// Here the second argument is 0, not the 1 the other deck 2 strokes use, and note 55 on
		// deck 1 is bound again further down.
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 55), UMMidiActions.ACTION_SP_SET_LOOP_IN);
		// loop out
		put(new MidiStroke(1, 1, MIDI_NOTE_ON, 56), UMMidiActions.ACTION_SP_SET_LOOP_OUT);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 56), UMMidiActions.ACTION_SP_SET_LOOP_OUT);
		// bpm sync
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 7), UMMidiActions.ACTION_SP_SYNC_BPM);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 7), UMMidiActions.ACTION_SP_SYNC_BPM);
		// switch playerknob mode
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 2), Bome_MidiActions.ACTION_SP_SWITCH_KNOB_MODE);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 2), Bome_MidiActions.ACTION_SP_SWITCH_KNOB_MODE);

		//effects
		MidiStroke fx1Deck1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 18);
		MidiStroke fx1Deck2 = new MidiStroke(2, 1, MIDI_NOTE_ON, 18);
		MidiStroke fx2Deck1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 19);
		MidiStroke fx2Deck2 = new MidiStroke(2, 1, MIDI_NOTE_ON, 19);
		MidiStroke fx3Deck1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 20);
		MidiStroke fx3Deck2 = new MidiStroke(2, 1, MIDI_NOTE_ON, 20);
		// Notes 18, 19 and 20 are the three effect buttons on each deck. Mode 0 gives both decks
		// the same flanger, cutoff and resonance focus actions.
		switch (prefs.getEffectsMode()) {
		case 0:
			put(fx1Deck1, UMMidiActions.ACTION_MIXER_SET_FOCUS_TO_FLANGER);
			put(fx1Deck2, UMMidiActions.ACTION_MIXER_SET_FOCUS_TO_FLANGER);
			put(fx2Deck1, UMMidiActions.ACTION_MIXER_SET_FOCUS_TO_CUTOFF);
			put(fx2Deck2, UMMidiActions.ACTION_MIXER_SET_FOCUS_TO_CUTOFF);
			put(fx3Deck1, UMMidiActions.ACTION_MIXER_SET_FOCUS_TO_RESONANCE);
			put(fx3Deck2, UMMidiActions.ACTION_MIXER_SET_FOCUS_TO_RESONANCE);
			break;
		// Mode 1 binds unevenly: on deck 1, notes 18, 19 and 20 move the crossfader left, centre
		// and right. On deck 2, note 18 switches fading modes, while notes 19 and 20 stay unbound.
		// Any other mode leaves all six effect strokes unbound.
		case 1:
			put(fx1Deck1, UMMidiActions.ACTION_MIXER_MOVE_CROSSFADER_TO_LEFT);
			put(fx1Deck2, UMMidiActions.ACTION_MIXER_SWITCH_FADINGMODES);
			put(fx2Deck1, UMMidiActions.ACTION_MIXER_MOVE_CROSSFADER_TO_CENTER);
			put(fx3Deck1, UMMidiActions.ACTION_MIXER_MOVE_CROSSFADER_TO_RIGHT);
			break;
		}

		// search forward 		
		MidiStroke onSearchForward1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 16);
		MidiStroke offSearchForward1 = new MidiStroke(1, 0, MIDI_NOTE_OFF, 16);
		put(onSearchForward1, UMMidiActions.ACTION_SP_SEARCH_FORWARD);
		put(offSearchForward1, UMMidiActions.ACTION_SP_SEARCH_FORWARD);
		// search backward
		MidiStroke onSearchBackward1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 17);
		MidiStroke offSearchBackward1 = new MidiStroke(1, 0, MIDI_NOTE_OFF, 17);
		put(onSearchBackward1, UMMidiActions.ACTION_SP_SEARCH_BACKWARD);
		put(offSearchBackward1, UMMidiActions.ACTION_SP_SEARCH_BACKWARD);

		// search forward 		
		MidiStroke onSearchForward2 = new MidiStroke(2, 1, MIDI_NOTE_ON, 16);
		MidiStroke offSearchForward2 = new MidiStroke(2, 1, MIDI_NOTE_OFF, 16);
		put(onSearchForward2, UMMidiActions.ACTION_SP_SEARCH_FORWARD);
		put(offSearchForward2, UMMidiActions.ACTION_SP_SEARCH_FORWARD);
		// search backward
		MidiStroke onSearchBackward2 = new MidiStroke(2, 1, MIDI_NOTE_ON, 17);
		MidiStroke offSearchBackward2 = new MidiStroke(2, 1, MIDI_NOTE_OFF, 17);
		put(onSearchBackward2, UMMidiActions.ACTION_SP_SEARCH_BACKWARD);
		put(offSearchBackward2, UMMidiActions.ACTION_SP_SEARCH_BACKWARD);

		// jog wheel
		put(new MidiStroke(1, 0, MIDI_CC, 81), UMMidiActions.ACTION_SP_JOGWHEEL);
		put(new MidiStroke(2, 1, MIDI_CC, 81), UMMidiActions.ACTION_SP_JOGWHEEL);
		// player knob
		MidiStroke k1 = new MidiStroke(1, 0, MIDI_CC, 84);
		MidiStroke k2 = new MidiStroke(2, 1, MIDI_CC, 84);
		MidiStroke kon1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 40);
		MidiStroke koff1 = new MidiStroke(1, 0, MIDI_NOTE_OFF, 40);
		MidiStroke kon2 = new MidiStroke(2, 1, MIDI_NOTE_ON, 40);
		MidiStroke koff2 = new MidiStroke(2, 1, MIDI_NOTE_OFF, 40);
		put(k1, Bome_MidiActions.ACTION_MIDI_KNOB);
		put(k2, Bome_MidiActions.ACTION_MIDI_KNOB);
		put(kon1, Bome_MidiActions.ACTION_MIDI_KNOB_CLICK);
		put(koff1, Bome_MidiActions.ACTION_MIDI_KNOB_CLICK);
		put(kon2, Bome_MidiActions.ACTION_MIDI_KNOB_CLICK);
		put(koff2, Bome_MidiActions.ACTION_MIDI_KNOB_CLICK);
		// player time button
		MidiStroke paon1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 35);
		MidiStroke paoff1 = new MidiStroke(1, 0, MIDI_NOTE_OFF, 35);
		put(paon1, Bome_MidiActions.ACTION_SP_TIME_BUTTON);
		put(paoff1, Bome_MidiActions.ACTION_SP_TIME_BUTTON);
		MidiStroke paon2 = new MidiStroke(2, 1, MIDI_NOTE_ON, 35);
		MidiStroke paoff2 = new MidiStroke(2, 1, MIDI_NOTE_OFF, 35);
		put(paon2, Bome_MidiActions.ACTION_SP_TIME_BUTTON);
		put(paoff2, Bome_MidiActions.ACTION_SP_TIME_BUTTON);

		// switch single track mode
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 38), Bome_MidiActions.ACTION_SP_SWITCH_SINGLE_TRACK);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 38), Bome_MidiActions.ACTION_SP_SWITCH_SINGLE_TRACK);

		// trigger cuepoints / function keys
		MidiStroke a1on = new MidiStroke(1, 0, MIDI_NOTE_ON, 23);
		MidiStroke a1off = new MidiStroke(1, 0, MIDI_NOTE_OFF, 23);
		MidiStroke a2on = new MidiStroke(2, 1, MIDI_NOTE_ON, 23);
		MidiStroke a2off = new MidiStroke(2, 1, MIDI_NOTE_OFF, 23);
		MidiStroke b1on = new MidiStroke(1, 0, MIDI_NOTE_ON, 24);
		MidiStroke b1off = new MidiStroke(1, 0, MIDI_NOTE_OFF, 24);
		MidiStroke b2on = new MidiStroke(2, 1, MIDI_NOTE_ON, 24);
		MidiStroke b2off = new MidiStroke(2, 1, MIDI_NOTE_OFF, 24);
		MidiStroke c1on = new MidiStroke(1, 0, MIDI_NOTE_ON, 25);
		MidiStroke c1off = new MidiStroke(1, 0, MIDI_NOTE_OFF, 25);
		MidiStroke c2on = new MidiStroke(2, 1, MIDI_NOTE_ON, 25);
		MidiStroke c2off = new MidiStroke(2, 1, MIDI_NOTE_OFF, 25);
		MidiStroke d1on = new MidiStroke(1, 0, MIDI_NOTE_ON, 32);
		MidiStroke d1off = new MidiStroke(1, 0, MIDI_NOTE_OFF, 32);
		MidiStroke d2on = new MidiStroke(2, 1, MIDI_NOTE_ON, 32);
		MidiStroke d2off = new MidiStroke(2, 1, MIDI_NOTE_OFF, 32);
		MidiStroke e1on = new MidiStroke(1, 0, MIDI_NOTE_ON, 33);
		MidiStroke e1off = new MidiStroke(1, 0, MIDI_NOTE_OFF, 33);
		MidiStroke e2on = new MidiStroke(2, 1, MIDI_NOTE_ON, 33);
		MidiStroke e2off = new MidiStroke(2, 1, MIDI_NOTE_OFF, 33);

		// trigger cuepoints deck 1
		switch (prefs.getFunctionKeysMode(1)) {
		case 0:
			put(a1on, Bome_MidiActions.ACTION_SP_LOAD_CUEPOINT_1);
			put(b1on, Bome_MidiActions.ACTION_SP_LOAD_CUEPOINT_2);
			put(c1on, Bome_MidiActions.ACTION_SP_LOAD_CUEPOINT_3);
			put(d1on, Bome_MidiActions.ACTION_SP_LOAD_CUEPOINT_4);
			put(e1on, Bome_MidiActions.ACTION_SP_LOAD_CUEPOINT_5);
			break;
		// Mode 1 binds press and release to sample player slots. On deck 1, note 23 on starts slot
		// 1 and note 23 off stops it. Any mode other than 0 or 1 leaves the keys unbound.
		case 1:
			put(a1on, UMMidiActions.ACTION_SAMPLEPLAYER_SLOT1_ON);
			put(a1off, UMMidiActions.ACTION_SAMPLEPLAYER_SLOT1_OFF);
			put(b1on, UMMidiActions.ACTION_SAMPLEPLAYER_SLOT2_ON);
			put(b1off, UMMidiActions.ACTION_SAMPLEPLAYER_SLOT2_OFF);
			put(c1on, UMMidiActions.ACTION_SAMPLEPLAYER_SLOT3_ON);
			put(c1off, UMMidiActions.ACTION_SAMPLEPLAYER_SLOT3_OFF);
			put(d1on, UMMidiActions.ACTION_SAMPLEPLAYER_SLOT4_ON);
			put(d1off, UMMidiActions.ACTION_SAMPLEPLAYER_SLOT4_OFF);
			put(e1on, UMMidiActions.ACTION_SAMPLEPLAYER_SLOT5_ON);
			put(e1off, UMMidiActions.ACTION_SAMPLEPLAYER_SLOT5_OFF);
			break;
		}
		// trigger cuepoints deck 2
		switch (prefs.getFunctionKeysMode(2)) {
		case 0:
			put(a2on, Bome_MidiActions.ACTION_SP_LOAD_CUEPOINT_1);
			put(b2on, Bome_MidiActions.ACTION_SP_LOAD_CUEPOINT_2);
			put(c2on, Bome_MidiActions.ACTION_SP_LOAD_CUEPOINT_3);
			put(d2on, Bome_MidiActions.ACTION_SP_LOAD_CUEPOINT_4);
			put(e2on, Bome_MidiActions.ACTION_SP_LOAD_CUEPOINT_5);
			break;
		// Deck 2 uses slots 6 to 10 rather than 1 to 5. For example, note 32 on deck 2 in mode 1
		// is the fourth key and maps to SLOT9_ON.
		case 1:
			put(a2on, UMMidiActions.ACTION_SAMPLEPLAYER_SLOT6_ON);
			put(a2off, UMMidiActions.ACTION_SAMPLEPLAYER_SLOT6_OFF);
			put(b2on, UMMidiActions.ACTION_SAMPLEPLAYER_SLOT7_ON);
			put(b2off, UMMidiActions.ACTION_SAMPLEPLAYER_SLOT7_OFF);
			put(c2on, UMMidiActions.ACTION_SAMPLEPLAYER_SLOT8_ON);
			put(c2off, UMMidiActions.ACTION_SAMPLEPLAYER_SLOT8_OFF);
			put(d2on, UMMidiActions.ACTION_SAMPLEPLAYER_SLOT9_ON);
			put(d2off, UMMidiActions.ACTION_SAMPLEPLAYER_SLOT9_OFF);
			put(e2on, UMMidiActions.ACTION_SAMPLEPLAYER_SLOT10_ON);
			put(e2off, UMMidiActions.ACTION_SAMPLEPLAYER_SLOT10_OFF);
			break;
		}

		// ************************ MIXER *************************
		// bpm sync
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 7), UMMidiActions.ACTION_SP_SYNC_BPM);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 7), UMMidiActions.ACTION_SP_SYNC_BPM);
		// auto dj / next
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 55), UMMidiActions.ACTION_MIXER_AUTODJ);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 55), UMMidiActions.ACTION_MIXER_NEXT);
		// loop in / loop out
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 56), UMMidiActions.ACTION_SP_SET_LOOP_IN);
		// Deck 2 note 56 was bound to loop out above, and these lines now bind note 56 to loop in
		// and note 57 to loop out on both decks.
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 56), UMMidiActions.ACTION_SP_SET_LOOP_IN);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 57), UMMidiActions.ACTION_SP_SET_LOOP_OUT);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 57), UMMidiActions.ACTION_SP_SET_LOOP_OUT);
		// loop activate
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 64), UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 64), UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE);

		// time / range
		MidiStroke atron1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 5);
		MidiStroke atroff1 = new MidiStroke(1, 0, MIDI_NOTE_OFF, 5);
		MidiStroke atron2 = new MidiStroke(2, 1, MIDI_NOTE_ON, 5);
		MidiStroke atroff2 = new MidiStroke(2, 1, MIDI_NOTE_OFF, 5);
		put(atron1, Bome_MidiActions.ACTION_PITCH_TIME_OR_RANGE);
		put(atroff1, Bome_MidiActions.ACTION_PITCH_TIME_OR_RANGE);
		put(atron2, Bome_MidiActions.ACTION_PITCH_TIME_OR_RANGE);
		put(atroff2, Bome_MidiActions.ACTION_PITCH_TIME_OR_RANGE);

		// jog wheel mode
		MidiStroke jogon1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 4);
		MidiStroke jogon2 = new MidiStroke(2, 1, MIDI_NOTE_ON, 4);
		put(jogon1, Bome_MidiActions.ACTION_MIDI_JOG_MODE);
		put(jogon2, Bome_MidiActions.ACTION_MIDI_JOG_MODE);
		
		// function key mode  (5 keys)
		MidiStroke fnon1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 54);
		MidiStroke fnon2 = new MidiStroke(2, 1, MIDI_NOTE_ON, 54);
		put(fnon1, Bome_MidiActions.ACTION_MIDI_SWITCH_FUNCTION_KEYS_MODE);
		put(fnon2, Bome_MidiActions.ACTION_MIDI_SWITCH_FUNCTION_KEYS_MODE);

		// cue mode buttons, not mapped
		new MidiStroke(1, 0, MIDI_NOTE_ON, 37);
		new MidiStroke(2, 1, MIDI_NOTE_ON, 37);
		
		// cue save mode
		MidiStroke con1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 36);
		MidiStroke con2 = new MidiStroke(2, 1, MIDI_NOTE_ON, 36);
		put(con1, UMMidiActions.ACTION_SP_ENABLE_CUE_SAVE_MODE);
		put(con2, UMMidiActions.ACTION_SP_ENABLE_CUE_SAVE_MODE);

	
		// browser BACK key
		MidiStroke timeret1on = new MidiStroke(1, 0, MIDI_NOTE_ON, 48);
		MidiStroke timeret1off = new MidiStroke(1, 0, MIDI_NOTE_OFF, 48);
		MidiStroke timeret2on = new MidiStroke(2, 1, MIDI_NOTE_ON, 48);
		MidiStroke timeret2off = new MidiStroke(2, 1, MIDI_NOTE_OFF, 48);
		put(timeret1on, Bome_MidiActions.ACTION_BACK_KEY_STATE);
		put(timeret1off, Bome_MidiActions.ACTION_BACK_KEY_STATE);
		put(timeret2on, Bome_MidiActions.ACTION_BACK_KEY_STATE);
		put(timeret2off, Bome_MidiActions.ACTION_BACK_KEY_STATE);

		// jogwheel pressed
		MidiStroke jpon1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 81);
		MidiStroke jpoff1 = new MidiStroke(1, 0, MIDI_NOTE_OFF, 81);
		MidiStroke jpon2 = new MidiStroke(2, 1, MIDI_NOTE_ON, 81);
		MidiStroke jpoff2 = new MidiStroke(2, 1, MIDI_NOTE_OFF, 81);
		put(jpon1, Bome_MidiActions.ACTION_SP_JOGWHEEL_PRESSED);
		put(jpoff1, Bome_MidiActions.ACTION_SP_JOGWHEEL_PRESSED);
		put(jpon2, Bome_MidiActions.ACTION_SP_JOGWHEEL_PRESSED);
		put(jpoff2, Bome_MidiActions.ACTION_SP_JOGWHEEL_PRESSED);
		
		// deck
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 100), UMMidiActions.ACTION_SP_PLAY);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 100), UMMidiActions.ACTION_SP_PLAY);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 101), UMMidiActions.ACTION_SP_DIRECT_PLAY);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 101), UMMidiActions.ACTION_SP_DIRECT_PLAY);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 102), UMMidiActions.ACTION_SP_DIRECT_PLAY2);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 102), UMMidiActions.ACTION_SP_DIRECT_PLAY2);

		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 103), UMMidiActions.ACTION_SP_PAUSE);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 103), UMMidiActions.ACTION_SP_PAUSE);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 104), UMMidiActions.ACTION_SP_CUE);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 104), UMMidiActions.ACTION_SP_CUE);

		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 105), UMMidiActions.ACTION_SP_SET_LOOP_IN);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 105), UMMidiActions.ACTION_SP_SET_LOOP_IN);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 106), UMMidiActions.ACTION_SP_SET_LOOP_OUT);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 106), UMMidiActions.ACTION_SP_SET_LOOP_OUT);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 107), UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 107), UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE);

		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 108), UMMidiActions.ACTION_SP_TRACK_FORWARD);		
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 108), UMMidiActions.ACTION_SP_TRACK_FORWARD);		
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 109), UMMidiActions.ACTION_SP_TRACK_BACKWARD);		
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 109), UMMidiActions.ACTION_SP_TRACK_BACKWARD);		
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 110), UMMidiActions.ACTION_SP_FRAMESEARCH_FORWARD);		
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 110), UMMidiActions.ACTION_SP_FRAMESEARCH_FORWARD);		
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 111), UMMidiActions.ACTION_SP_FRAMESEARCH_BACKWARD);		
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 111), UMMidiActions.ACTION_SP_FRAMESEARCH_BACKWARD);		

		// Search forward and backward again bind press and release, matching the hold behaviour of
		// notes 16 and 17.
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 112), UMMidiActions.ACTION_SP_SEARCH_FORWARD);		
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 112), UMMidiActions.ACTION_SP_SEARCH_FORWARD);		
		put(new MidiStroke(1, 0, MIDI_NOTE_OFF, 112), UMMidiActions.ACTION_SP_SEARCH_FORWARD);		
		put(new MidiStroke(2, 1, MIDI_NOTE_OFF, 112), UMMidiActions.ACTION_SP_SEARCH_FORWARD);		
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 113), UMMidiActions.ACTION_SP_SEARCH_BACKWARD);		
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 113), UMMidiActions.ACTION_SP_SEARCH_BACKWARD);		
		put(new MidiStroke(1, 0, MIDI_NOTE_OFF, 113), UMMidiActions.ACTION_SP_SEARCH_BACKWARD);		
		put(new MidiStroke(2, 1, MIDI_NOTE_OFF, 113), UMMidiActions.ACTION_SP_SEARCH_BACKWARD);		

		// Only the release of note 114 is bound, so the selected file loads when the button comes
		// up, not when it goes down.
		put(new MidiStroke(1, 0, MIDI_NOTE_OFF, 114), UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE);		
		put(new MidiStroke(2, 1, MIDI_NOTE_OFF, 114), UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE);		

		// Notes 115 through 118 each bind both press and release on both decks to the same pitch
		// step action.
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 115), UMMidiActions.ACTION_SP_PITCH_VALUE_UP);		
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 115), UMMidiActions.ACTION_SP_PITCH_VALUE_UP);		
		put(new MidiStroke(1, 0, MIDI_NOTE_OFF, 115), UMMidiActions.ACTION_SP_PITCH_VALUE_UP);		
		put(new MidiStroke(2, 1, MIDI_NOTE_OFF, 115), UMMidiActions.ACTION_SP_PITCH_VALUE_UP);		

		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 116), UMMidiActions.ACTION_SP_PITCH_VALUE_UP);		
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 116), UMMidiActions.ACTION_SP_PITCH_VALUE_UP);		
		put(new MidiStroke(1, 0, MIDI_NOTE_OFF, 116), UMMidiActions.ACTION_SP_PITCH_VALUE_UP);		
		put(new MidiStroke(2, 1, MIDI_NOTE_OFF, 116), UMMidiActions.ACTION_SP_PITCH_VALUE_UP);		

		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 117), UMMidiActions.ACTION_SP_PITCH_VALUE_UP);		
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 117), UMMidiActions.ACTION_SP_PITCH_VALUE_UP);		
		put(new MidiStroke(1, 0, MIDI_NOTE_OFF, 117), UMMidiActions.ACTION_SP_PITCH_VALUE_UP);		
		put(new MidiStroke(2, 1, MIDI_NOTE_OFF, 117), UMMidiActions.ACTION_SP_PITCH_VALUE_UP);		

		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 118), UMMidiActions.ACTION_SP_PITCH_VALUE_UP);		
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 118), UMMidiActions.ACTION_SP_PITCH_VALUE_UP);		
		put(new MidiStroke(1, 0, MIDI_NOTE_OFF, 118), UMMidiActions.ACTION_SP_PITCH_VALUE_UP);		
		put(new MidiStroke(2, 1, MIDI_NOTE_OFF, 118), UMMidiActions.ACTION_SP_PITCH_VALUE_UP);		

		// Note 122 switches between pitch and time; notes 123 to 127 cover bpm sync, monitor, the
		// tool switch panel and the playlist actions, all on press.
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 122), UMMidiActions.ACTION_SP_SWITCH_PITCH_TIME);		
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 122), UMMidiActions.ACTION_SP_SWITCH_PITCH_TIME);		

		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 123), UMMidiActions.ACTION_SP_SYNC_BPM);		
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 123), UMMidiActions.ACTION_SP_SYNC_BPM);		

		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 124), UMMidiActions.ACTION_MIXER_MONITOR_ONOFF);		
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 124), UMMidiActions.ACTION_MIXER_MONITOR_ONOFF);		

		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 125), UMMidiActions.ACTION_GUI_CHANGE_TOOLSWITCHPANEL);		
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 125), UMMidiActions.ACTION_GUI_CHANGE_TOOLSWITCHPANEL);		

		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 126), UMMidiActions.ACTION_PL_LOAD_SELECTED_PLAYLIST_FILE);		
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 126), UMMidiActions.ACTION_PL_LOAD_SELECTED_PLAYLIST_FILE);		

		// Note 127 is the last direct command and adds the selected file to the playlist on press.
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 127), UMMidiActions.ACTION_FA_ADD_TO_PLAYLIST);		
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 127), UMMidiActions.ACTION_FA_ADD_TO_PLAYLIST);		

	
	}
}
