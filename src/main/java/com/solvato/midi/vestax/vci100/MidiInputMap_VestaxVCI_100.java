/*
 * Builds the default table that maps this console's MIDI strokes to actions. createDefaultMap
 * replaces the whole map and then registers each binding through put, mixing shared UMMidiActions
 * with device-specific Vestax_MidiActions. Per-side controls come in pairs: the leading argument
 * is 1 or 2, the numbers differ, and both point at the same action. Global controls such as the
 * crossfader, master volume and focus switch use the three-argument constructor without that
 * leading value. Note-on and control-change strokes with the same number are separate keys, so
 * note 72 (monitor) and CC 72 (resonance) do not collide.
 */
package com.solvato.midi.vestax.vci100;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.UMMidiInputMap_AC;

import java.util.HashMap;

public class MidiInputMap_VestaxVCI_100 extends UMMidiInputMap_AC {
	private MidiPreferences_VestaxConsole prefs;

	public MidiInputMap_VestaxVCI_100(String deviceUMID) {
		super(deviceUMID);
	}

	@Override
	protected void createDefaultMap() {
		// A fresh map drops any earlier bindings, so every default below goes into an empty table,
		// and calling this again rebuilds the same set.
		map = new HashMap<>();

		// sp play
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 50), UMMidiActions.ACTION_SP_PLAY);
		// Same action as the stroke above, with leading 2 and note 54. The second side's transport
		// notes run four above the first's: 50–53 versus 54–57.
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 54), UMMidiActions.ACTION_SP_PLAY);
		// sp direct play
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 51), UMMidiActions.ACTION_SP_DIRECT_PLAY);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 55), UMMidiActions.ACTION_SP_DIRECT_PLAY);
		// sp cue
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 52), UMMidiActions.ACTION_SP_CUE);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 56), UMMidiActions.ACTION_SP_CUE);
		// sp encue
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 53), UMMidiActions.ACTION_SP_ENCUE);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 57), UMMidiActions.ACTION_SP_ENCUE);

		// jog wheel
		put(new MidiStroke(1, 0, MIDI_CC, 16), Vestax_MidiActions.ACTION_SP_JOGWHEEL_VESTAX);
		// CC 16 and 17 go to the Vestax-specific jog action, while CC 18 and 19 below go to the
		// shared pitch-bend action instead.
		put(new MidiStroke(2, 0, MIDI_CC, 17), Vestax_MidiActions.ACTION_SP_JOGWHEEL_VESTAX);
		put(new MidiStroke(1, 0, MIDI_CC, 18), UMMidiActions.ACTION_SP_JOGWHEEL_PITCHBEND);
		put(new MidiStroke(2, 0, MIDI_CC, 19), UMMidiActions.ACTION_SP_JOGWHEEL_PITCHBEND);

		// jog wheel touch on-off
		MidiStroke stroke = new MidiStroke(1, 0, MIDI_NOTE_ON, 48, 127);
		// The five-argument form adds a trailing value. On the same note 48, 127 selects touch on
		// and 0 selects touch off, so these two strokes differ only in that value.
		MidiStroke stroke2 = new MidiStroke(1, 0, MIDI_NOTE_ON, 48, 0);
		MidiStroke stroke3 = new MidiStroke(2, 0, MIDI_NOTE_ON, 49, 127);
		MidiStroke stroke4 = new MidiStroke(2, 0, MIDI_NOTE_ON, 49, 0);

		put(stroke, UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_ON);
		put(stroke2, UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_OFF);
		put(stroke3, UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_ON);
		put(stroke4, UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_OFF);

		// volume
		MidiStroke volume1Stroke = new MidiStroke(1, 0, MIDI_CC, 12);
		MidiStroke volume2Stroke = new MidiStroke(2, 0, MIDI_CC, 13);
		// Both volume strokes, CC 12 and 13, trigger one shared action; only the leading 1 or 2
		// and the CC number tell them apart.
		put(volume1Stroke, UMMidiActions.ACTION_MIXER_VOLUME);
		put(volume2Stroke, UMMidiActions.ACTION_MIXER_VOLUME);

		// crossfader
		put(new MidiStroke(0, MIDI_CC, 8), UMMidiActions.ACTION_MIXER_CROSSFADER);

		// Pitch fader CCs 14 and 15 follow the volume pair and likewise share a single action.
		MidiStroke pitch1Stroke = new MidiStroke(1, 0, MIDI_CC, 14);
		MidiStroke pitch2Stroke = new MidiStroke(2, 0, MIDI_CC, 15);
		put(pitch1Stroke, UMMidiActions.ACTION_SP_PITCH_FADER);
		put(pitch2Stroke, UMMidiActions.ACTION_SP_PITCH_FADER);

		// pitch reset
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 12), UMMidiActions.ACTION_SP_PITCH_RESET);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 13), UMMidiActions.ACTION_SP_PITCH_RESET);

		// sync bpm
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 70), UMMidiActions.ACTION_SP_SYNC_BPM);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 71), UMMidiActions.ACTION_SP_SYNC_BPM);

		// eq high player 1 2

		put(new MidiStroke(1, 0, MIDI_CC, 20), UMMidiActions.ACTION_MIXER_EQ_HIGH);
		// EQ CCs for the second side sit four above the first: 20, 21 and 22 become 24, 25 and 26
		// for high, mid and low.
		put(new MidiStroke(2, 0, MIDI_CC, 24), UMMidiActions.ACTION_MIXER_EQ_HIGH);
		// eq mid player 1 2
		put(new MidiStroke(1, 0, MIDI_CC, 21), UMMidiActions.ACTION_MIXER_EQ_MID);
		put(new MidiStroke(2, 0, MIDI_CC, 25), UMMidiActions.ACTION_MIXER_EQ_MID);
		// eq low player 1 2
		put(new MidiStroke(1, 0, MIDI_CC, 22), UMMidiActions.ACTION_MIXER_EQ_LOW);
		put(new MidiStroke(2, 0, MIDI_CC, 26), UMMidiActions.ACTION_MIXER_EQ_LOW);

		// mixer gain
		MidiStroke gain1Stroke = new MidiStroke(1, 0, MIDI_CC, 28);
		MidiStroke gain2Stroke = new MidiStroke(2, 0, MIDI_CC, 29);
		put(gain1Stroke, UMMidiActions.ACTION_MIXER_GAIN);
		put(gain2Stroke, UMMidiActions.ACTION_MIXER_GAIN);

		// monitor on off
		MidiStroke player1MonitorOn = new MidiStroke(1, 0, MIDI_NOTE_ON, 72);
		MidiStroke player2MonitorOn = new MidiStroke(2, 0, MIDI_NOTE_ON, 73);

		put(player1MonitorOn, UMMidiActions.ACTION_MIXER_MONITOR_ONOFF);
		put(player2MonitorOn, UMMidiActions.ACTION_MIXER_MONITOR_ONOFF);

		// effects

		// player 1
		put(new MidiStroke(1, 0, MIDI_CC, 70), UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER);
		// Effect knobs take CC 70–72 on the leading-1 side and 74–76 on the leading-2 side. The
		// three-argument strokes on CC 84–86 further down drive the Vestax actions named for both
		// players.
		put(new MidiStroke(1, 0, MIDI_CC, 71), UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF);
		put(new MidiStroke(1, 0, MIDI_CC, 72), UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE);

		// player 2
		put(new MidiStroke(2, 0, MIDI_CC, 74), UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER);
		put(new MidiStroke(2, 0, MIDI_CC, 75), UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF);
		put(new MidiStroke(2, 0, MIDI_CC, 76), UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE);

		// player 1 2
		put(new MidiStroke(0, MIDI_CC, 84), Vestax_MidiActions.ACTION_MIXER_EFFECTS_FLANGER_PLAYER1_2);
		put(new MidiStroke(0, MIDI_CC, 85), Vestax_MidiActions.ACTION_MIXER_EFFECTS_CUTOFF_PLAYER1_2);
		put(new MidiStroke(0, MIDI_CC, 86), Vestax_MidiActions.ACTION_MIXER_EFFECTS_RESONANCE_PLAYER1_2);

		// player 1
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 83), UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);
		// Effect on/off notes interleave in steps of one: flanger uses 83, 84 and 85, cutoff 86,
		// 87 and 88, and resonance 89, 90 and 91. In each triple the order is the leading-1
		// stroke, the leading-2 stroke, then the three-argument stroke.
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 86), UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 89), UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF);
		// player 2
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 84), UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 87), UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 90), UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF);
		// player 1 &2
		put(new MidiStroke(0, MIDI_NOTE_ON, 85), Vestax_MidiActions.ACTION_MIXER_EFFECTS_FLANGER_ONOFF_PLAYER1_2);
		put(new MidiStroke(0, MIDI_NOTE_ON, 88), Vestax_MidiActions.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF_PLAYER1_2);
		put(new MidiStroke(0, MIDI_NOTE_ON, 91), Vestax_MidiActions.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF_PLAYER1_2);

		// mixer_pan
		put(new MidiStroke(1, 0, MIDI_CC, 30), UMMidiActions.ACTION_MIXER_PAN);
		put(new MidiStroke(2, 0, MIDI_CC, 31), UMMidiActions.ACTION_MIXER_PAN);

		// switch pitch time
		MidiStroke switchPitchTimeStroke1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 68);
		MidiStroke switchPitchTimeStroke2 = new MidiStroke(2, 0, MIDI_NOTE_ON, 69);
		put(switchPitchTimeStroke1, UMMidiActions.ACTION_SP_SWITCH_PITCH_TIME);
		put(switchPitchTimeStroke2, UMMidiActions.ACTION_SP_SWITCH_PITCH_TIME);

		// switch focuse fa - pl
		put(new MidiStroke(0, MIDI_CC, 23), UMMidiActions.ACTION_CHANGE_FOCUS);

		// scroll playlist
		put(new MidiStroke(0, MIDI_NOTE_ON, 93),
				UMMidiActions.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE);
		// Note 92 is the backward counterpart of note 93 above.
		put(new MidiStroke(0, MIDI_NOTE_ON, 92),
				UMMidiActions.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE);
		// Verschiedenes
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 96), UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE);
		// Load uses notes 96 and 97, so the same load action is reached from either side.
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 97), UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE);

		// Two different notes, 107 and 108, both reach the same focused-player action.
		put(new MidiStroke(0, MIDI_NOTE_ON, 107), Vestax_MidiActions.ACTION_SWITCH_FOCUSED_PLAYER);
		put(new MidiStroke(0, MIDI_NOTE_ON, 108), Vestax_MidiActions.ACTION_SWITCH_FOCUSED_PLAYER);

		// loop und jog, deck
		put(new MidiStroke(0, MIDI_NOTE_ON, 98), Vestax_MidiActions.ACTION_SP_SET_LOOP_IN_VESTAX);
		// Loop in, out and activate sit on consecutive notes 98, 99 and 100 and carry no leading
		// side value.
		put(new MidiStroke(0, MIDI_NOTE_ON, 99), Vestax_MidiActions.ACTION_SP_SET_LOOP_OUT_VESTAX);
		put(new MidiStroke(0, MIDI_NOTE_ON, 100), Vestax_MidiActions.ACTION_SP_SET_LOOP_ACTIVATE_VESTAX);
		
		// Range decrease is note 103 and increase is note 104; notes 101 and 102 are not bound
		// here.
		put(new MidiStroke(0, MIDI_NOTE_ON, 103), Vestax_MidiActions.ACTION_SP_SET_LOOP_RANGE_DECREASE_VESTAX);
		put(new MidiStroke(0, MIDI_NOTE_ON, 104), Vestax_MidiActions.ACTION_SP_SET_LOOP_RANGE_INCREASE_VESTAX);
				
		
		// Unlike the other loop controls, the 4-and-loop action is bound per side, on notes 66 and
		// 67.
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 66), Vestax_MidiActions.ACTION_SP_SET_LOOP_RANGE_4_AND_LOOP);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 67), Vestax_MidiActions.ACTION_SP_SET_LOOP_RANGE_4_AND_LOOP);

		// Note 94 is a global stroke with no leading side value.
		put(new MidiStroke(0, MIDI_NOTE_ON, 94), UMMidiActions.ACTION_PL_PREVIEWPLAYER);

		// PFL Mix
		put(new MidiStroke(0, MIDI_CC, 89), UMMidiActions.ACTION_MIXER_PFL_MIX);

		// Master Volume

		put(new MidiStroke(0, MIDI_CC, 7), UMMidiActions.ACTION_MIXER_MASTER_VOLUME);
	}

}
