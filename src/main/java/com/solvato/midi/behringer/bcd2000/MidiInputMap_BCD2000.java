/*
 * Builds the default table from incoming BCD2000 MIDI strokes to application actions.
 * createDefaultMap starts a new HashMap and registers the controls with put. Transport, loop,
 * search, sync and jog buttons arrive as note-on strokes, and faders and knobs as control-change
 * strokes, mostly in pairs for the two decks. Two groups depend on MidiPreferences_BCD2000, which
 * is read at build time. The pitch buttons map to either pitch value or pitch bend, and the low
 * and high EQ controls swap under the SolvaTo order. A later change to those preferences affects
 * only maps built afterwards.
 */
package com.solvato.midi.behringer.bcd2000;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.UMMidiInputMap_AC;

import java.util.HashMap;

/**
 * Das anwendungsspezifische Mapping von MIDI-Signalen und Aktionen für den
 * Beringer BCD2000 MIDI Controller.
 */
public class MidiInputMap_BCD2000 extends UMMidiInputMap_AC {

	/**
	 * Konstruktor
	 * @param deviceUMID Deviceidentifikation
	 */
	public MidiInputMap_BCD2000(String deviceUMID) {
		super(deviceUMID);
	}

	/**
	 * Erzeuge ein Default-Midimapping für das BCD2000
	 */
	@Override
	protected void createDefaultMap() {

		// A new map is created on each call, so a rebuild drops all earlier entries.
		map = new HashMap<>();

		// The two strokes of each pair differ in their first argument, 1 or 2, which matches the
		// deck numbers named in the FX comments below. For example, note 19 plays deck 1 and note
		// 27 plays deck 2.
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 19), UMMidiActions.ACTION_SP_PLAY);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 27), UMMidiActions.ACTION_SP_PLAY);

		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 18), UMMidiActions.ACTION_SP_CUE);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 26), UMMidiActions.ACTION_SP_CUE);
			
		// The pitch faders arrive as control changes 11 and 12 rather than as notes.
		put(new MidiStroke(1, 0, MIDI_CC, 11), UMMidiActions.ACTION_SP_PITCH_FADER);
		put(new MidiStroke(2, 0, MIDI_CC, 12), UMMidiActions.ACTION_SP_PITCH_FADER);

		// Pitch verschieben pro Deck
		MidiStroke pitchup1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 3);
		MidiStroke pitchup2 = new MidiStroke(2, 0, MIDI_NOTE_ON, 9);
		MidiStroke pitchdown1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 2);
		MidiStroke pitchdown2 = new MidiStroke(2, 0, MIDI_NOTE_ON, 8);

		// With the option on, the pitch buttons step the pitch value. With it off, which is the
		// stored default of false, they bend the pitch. Only the actions change, and the four
		// strokes stay the same.
		if (MidiPreferences_BCD2000.getInstance().isUsePitchBendButtonsForPitchValue()) {
			put(pitchup1, UMMidiActions.ACTION_SP_PITCH_VALUE_UP);
			put(pitchup2, UMMidiActions.ACTION_SP_PITCH_VALUE_UP);
			put(pitchdown1, UMMidiActions.ACTION_SP_PITCH_VALUE_DOWN);
			put(pitchdown2, UMMidiActions.ACTION_SP_PITCH_VALUE_DOWN);
		} else {
			put(pitchup1, UMMidiActions.ACTION_SP_PITCH_BEND_UP);
			put(pitchup2, UMMidiActions.ACTION_SP_PITCH_BEND_UP);
			put(pitchdown1, UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);
			put(pitchdown2, UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);
		}

		// The three-argument strokes are used for controls that belong to no single deck, such as
		// talkover, mixer next, PFL mix, the crossfader and the mode switches.
		put(new MidiStroke(0, MIDI_NOTE_ON, 30), UMMidiActions.ACTION_MIXER_TALKOVER_MANUAL);

		
		put(new MidiStroke(0, MIDI_NOTE_ON, 29), UMMidiActions.ACTION_MIXER_NEXT);

		
		// Loop-In	
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 15), UMMidiActions.ACTION_SP_SET_LOOP_IN);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 23), UMMidiActions.ACTION_SP_SET_LOOP_IN);

		
		// Loop-Out
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 5), UMMidiActions.ACTION_SP_SET_LOOP_OUT);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 11), UMMidiActions.ACTION_SP_SET_LOOP_OUT);

		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 16), UMMidiActions.ACTION_SP_SYNC_BPM);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 35), UMMidiActions.ACTION_SP_SYNC_BPM);

		
		// Suchlauf vor
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 1), UMMidiActions.ACTION_SP_SEARCH_FORWARD);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 7), UMMidiActions.ACTION_SP_SEARCH_FORWARD);
		
		// Suchlauf zurueck
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0), UMMidiActions.ACTION_SP_SEARCH_BACKWARD);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 6), UMMidiActions.ACTION_SP_SEARCH_BACKWARD);

		put(new MidiStroke(0, MIDI_CC, 17), UMMidiActions.ACTION_MIXER_PFL_MIX);

		// The stroke objects are built first so that each branch below can bind the same controls
		// to different actions.
		MidiStroke eqLOW1 = new MidiStroke(1, 0, MIDI_CC, 3);
		MidiStroke eqLOW2 = new MidiStroke(2, 0, MIDI_CC, 7);
		MidiStroke eqMID1 = new MidiStroke(1, 0, MIDI_CC, 4);
		MidiStroke eqMID2 = new MidiStroke(2, 0, MIDI_CC, 8);
		MidiStroke eqHIGH1 = new MidiStroke(1, 0, MIDI_CC, 5);
		MidiStroke eqHIGH2 = new MidiStroke(2, 0, MIDI_CC, 9);

		MidiStroke eqLOWKILL1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 12);
		MidiStroke eqLOWKILL2 = new MidiStroke(2, 0, MIDI_NOTE_ON, 20);
		MidiStroke eqMIDKILL1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 13);
		MidiStroke eqMIDKILL2 = new MidiStroke(2, 0, MIDI_NOTE_ON, 21);
		MidiStroke eqHIGHKILL1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 14);
		MidiStroke eqHIGHKILL2 = new MidiStroke(2, 0, MIDI_NOTE_ON, 22);

		// The mid EQ and its kill buttons are bound the same way in both orders.
		put(eqMID1, UMMidiActions.ACTION_MIXER_EQ_MID);
		put(eqMID2, UMMidiActions.ACTION_MIXER_EQ_MID);

		put(eqMIDKILL1, UMMidiActions.ACTION_MIXER_EQ_MID_KILL);
		put(eqMIDKILL2, UMMidiActions.ACTION_MIXER_EQ_MID_KILL);

		// Die EQ-Reihenfolge fuer High und Low haengt von der Einstellung ab;
		// mit SolvaTo-Reihenfolge werden High und Low vertauscht
		if (MidiPreferences_BCD2000.getInstance().isUseSolvaToEQOrder()) {
		
			// SolvaTo order, the stored default of true. The controls named LOW (CC 3 and 7) drive
			// the high band, and those named HIGH (CC 5 and 9) drive the low band. The kills
			// follow the same swap, so notes 12 and 20 kill high and notes 14 and 22 kill low.
			put(eqLOW1, UMMidiActions.ACTION_MIXER_EQ_HIGH);
			put(eqLOW2, UMMidiActions.ACTION_MIXER_EQ_HIGH);
	
			put(eqHIGH1, UMMidiActions.ACTION_MIXER_EQ_LOW);
			put(eqHIGH2, UMMidiActions.ACTION_MIXER_EQ_LOW);
	
			put(eqLOWKILL1, UMMidiActions.ACTION_MIXER_EQ_HIGH_KILL);
			put(eqLOWKILL2, UMMidiActions.ACTION_MIXER_EQ_HIGH_KILL);
	
			put(eqHIGHKILL1, UMMidiActions.ACTION_MIXER_EQ_LOW_KILL);
			put(eqHIGHKILL2, UMMidiActions.ACTION_MIXER_EQ_LOW_KILL);
		
		} else {
			
			// Plain order: each control drives the band its name gives, so CC 3 on deck 1 sets the
			// low EQ.
			put(eqLOW1, UMMidiActions.ACTION_MIXER_EQ_LOW);
			put(eqLOW2, UMMidiActions.ACTION_MIXER_EQ_LOW);
	
			put(eqHIGH1, UMMidiActions.ACTION_MIXER_EQ_HIGH);
			put(eqHIGH2, UMMidiActions.ACTION_MIXER_EQ_HIGH);
			
			put(eqLOWKILL1, UMMidiActions.ACTION_MIXER_EQ_LOW_KILL);
			put(eqLOWKILL2, UMMidiActions.ACTION_MIXER_EQ_LOW_KILL);
	
			put(eqHIGHKILL1, UMMidiActions.ACTION_MIXER_EQ_HIGH_KILL);
			put(eqHIGHKILL2, UMMidiActions.ACTION_MIXER_EQ_HIGH_KILL);
			
		}	

		
		// The channel volume faders are CC 0 and CC 2, and the shared crossfader is CC 1.
		put(new MidiStroke(1, 0, MIDI_CC, 0), UMMidiActions.ACTION_MIXER_VOLUME);
		put(new MidiStroke(2, 0, MIDI_CC, 2), UMMidiActions.ACTION_MIXER_VOLUME);
		
		put(new MidiStroke(0, MIDI_CC, 1), UMMidiActions.ACTION_MIXER_CROSSFADER);
		
		// The jog wheels are CC 19 for the deck-1 stroke and CC 18 for the deck-2 stroke, the
		// reverse of their numeric order.
		put(new MidiStroke(1, 0, MIDI_CC, 19), UMMidiActions.ACTION_SP_JOGWHEEL);
		put(new MidiStroke(2, 0, MIDI_CC, 18), UMMidiActions.ACTION_SP_JOGWHEEL);

		
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 17), UMMidiActions.ACTION_MIDI_JOG_MODE);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 25), UMMidiActions.ACTION_MIDI_JOG_MODE);
		
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 35), UMMidiActions.ACTION_MIXER_MONITOR_ONOFF);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 36), UMMidiActions.ACTION_MIXER_MONITOR_ONOFF);

		
		// Gain
		put(new MidiStroke(1, 0, MIDI_CC, 6), UMMidiActions.ACTION_MIXER_GAIN);
		put(new MidiStroke(2, 0, MIDI_CC, 10), UMMidiActions.ACTION_MIXER_GAIN);

		// FX Rotori 1 Deck 1
		put(new MidiStroke(1, 0, MIDI_CC, 13), UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER);
		
		// FX Rotori 2 Deck 1
		put(new MidiStroke(1, 0, MIDI_CC, 14), UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF);

		
		// FX Rotori 1 Deck 2
		put(new MidiStroke(2, 0, MIDI_CC, 15), UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER);
		
		// FX Rotori 2 Deck 2
		put(new MidiStroke(2, 0, MIDI_CC, 16), UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF);

		
		// FX On/Off Deck 1
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 31), UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);
		// Each deck has one on/off note per effect: the flanger on notes 31 and 33 and the cutoff
		// on notes 32 and 34.
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 32), UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);
		
		// FX On/Off Deck 2
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 33), UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 34), UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);
		
		
		//TABwechsel
		put(new MidiStroke(0, MIDI_NOTE_ON, 4), UMMidiActions.ACTION_GUI_CHANGE_TOOLSWITCHPANEL);
		// Wechsel des Console-Modus
		put(new MidiStroke(0, MIDI_NOTE_ON, 10), UMMidiActions.ACTION_MIDI_CHANGE_CONSOLE_MODE);
		
		// Sync BPM Decken 1 und 2
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 16), UMMidiActions.ACTION_SP_SYNC_BPM);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 24), UMMidiActions.ACTION_SP_SYNC_BPM);

		
	}

}
