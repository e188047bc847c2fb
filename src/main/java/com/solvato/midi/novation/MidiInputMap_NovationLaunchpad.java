/*
 * Binds the Launchpad's note-on messages for a 4-by-4 block of grid pads to the sixteen
 * sample-player slot actions. Each note number is the row times 16 plus the column, so the rows
 * start at notes 0, 16, 32 and 48 and the columns run from 0 to 3. Any preference change rebuilds
 * the map from these defaults.
 */
package com.solvato.midi.novation;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.UMMidiInputMap_AC;

import java.util.HashMap;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

public class MidiInputMap_NovationLaunchpad extends UMMidiInputMap_AC implements PreferenceChangeListener
{

	public MidiInputMap_NovationLaunchpad(String umid)
	{
		super(umid);
	}

	@Override
	protected void createDefaultMap()
	{
		// A new HashMap replaces the previous one, so a rebuild drops earlier entries instead of
		// merging with them. An incoming stroke matches a key only if MidiStroke's equals and
		// hashCode compare its fields.
		map = new HashMap<MidiStroke, MidiStroke>();
		put(new MidiStroke(0, 0, MIDI_NOTE_ON, 0), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT1_ON);
		put(new MidiStroke(0, 0, MIDI_NOTE_ON, 1), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT2_ON);
		put(new MidiStroke(0, 0, MIDI_NOTE_ON, 2), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT3_ON);
		put(new MidiStroke(0, 0, MIDI_NOTE_ON, 3), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT4_ON);
		// Second row: the note is 16 plus the column, for example 17 for slot 6.
		put(new MidiStroke(0, 0, MIDI_NOTE_ON, 16), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT5_ON);
		put(new MidiStroke(0, 0, MIDI_NOTE_ON, 17), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT6_ON);
		put(new MidiStroke(0, 0, MIDI_NOTE_ON, 18), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT7_ON);
		put(new MidiStroke(0, 0, MIDI_NOTE_ON, 19), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT8_ON);
		put(new MidiStroke(0, 0, MIDI_NOTE_ON, 32), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT9_ON);
		put(new MidiStroke(0, 0, MIDI_NOTE_ON, 33), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT10_ON);
		put(new MidiStroke(0, 0, MIDI_NOTE_ON, 34), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT11_ON);
		put(new MidiStroke(0, 0, MIDI_NOTE_ON, 35), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT12_ON);

		put(new MidiStroke(0, 0, MIDI_NOTE_ON, 48), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT13_ON);
		put(new MidiStroke(0, 0, MIDI_NOTE_ON, 49), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT14_ON);
		put(new MidiStroke(0, 0, MIDI_NOTE_ON, 50), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT15_ON);
		put(new MidiStroke(0, 0, MIDI_NOTE_ON, 51), UMMidiActions.ACTION_SAMPLEPLAYER_SLOT16_ON);

	}

	@Override
	public void preferenceChange(PreferenceChangeEvent evt)
	{
		// Restores the defaults whichever preference changed.
		createDefaultMap();
	}


}
