/*
 * Fills the input map that turns incoming controller strokes into UMMidiActions names. Deck 1
 * buttons are strokes for player 1 on channel 0, and deck 2 buttons use player 2 on channel 1 with
 * the same note numbers, so channel and player tell the decks apart. Mixer knobs of both decks sit
 * on channel 0 and differ by controller number. Each pitch fader is a pitch-bend stroke that gets
 * its player through setPlayerID.
 */
package com.solvato.midi.reloop.jockey3_me;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.UMMidiInputMap_AC;

import java.util.HashMap;

public class MidiInputMap_Reloop_Jockey3_ME extends UMMidiInputMap_AC
{

  public MidiInputMap_Reloop_Jockey3_ME(String deviceUMID)
  {
    super(deviceUMID);

  }



  @Override
  protected void createDefaultMap()
  {
    // Replaces the map field with an empty HashMap before any put, so the entries below start from
    // an empty map on every call.
    map = new HashMap<>();

    // Deck 1 transport strokes give only the note number as data, unlike the sampler strokes
    // further down, which also give a velocity.
    MidiStroke ms_play_1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 26);
    put(ms_play_1, UMMidiActions.ACTION_SP_PLAY);
    
    MidiStroke ms_cue_1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 25);
    put(ms_cue_1, UMMidiActions.ACTION_SP_CUE);
    
    MidiStroke ms_vdjcue_1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 24);
    put(ms_vdjcue_1, UMMidiActions.ACTION_SP_CUE_VDJ_3BUTTON);
    
    MidiStroke ms_sync_1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 23);
    put(ms_sync_1, UMMidiActions.ACTION_SP_SYNC_BPM);
    
    MidiStroke ms_mon_1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 86);
    put(ms_mon_1, UMMidiActions.ACTION_GUI_SHOW_MASTER);
    
    MidiStroke ms_vinyl_1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 88);
    put(ms_vinyl_1, UMMidiActions.ACTION_GUI_SHOW_MIXER);
    
    MidiStroke ms_key_1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 89);
    put(ms_key_1, UMMidiActions.ACTION_SP_SWITCH_PITCH_TIME);
    
    
    
    // The pitch fader is matched by channel and pitch-bend status alone; setPlayerID(1) ties it to
    // deck 1, and actionPitchFader later reads data1 and data2 from the incoming message.
    MidiStroke ms_pitchfader_1 = new MidiStroke(0, MIDI_PITCH_BEND);
    ms_pitchfader_1.setPlayerID(1);
    put(ms_pitchfader_1, UMMidiActions.ACTION_SP_PITCH_FADER);


    
    // Notes 42 and 41 drive pitch bend up and down, while note 28 toggles monitoring.
    MidiStroke ms_pitchbend_up_1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 28);
    put(ms_pitchbend_up_1, UMMidiActions.ACTION_MIXER_MONITOR_ONOFF);
    
    MidiStroke ms_pitchbend_up_1a = new MidiStroke(1, 0, MIDI_NOTE_ON, 42);
    put(ms_pitchbend_up_1a, UMMidiActions.ACTION_SP_PITCH_BEND_UP);
    
    MidiStroke ms_pitchbend_down_1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 41);
    put(ms_pitchbend_down_1, UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);
    
    MidiStroke ms_pitchvalue_up_1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 105);
    put(ms_pitchvalue_up_1, UMMidiActions.ACTION_SP_PITCH_VALUE_UP);
    
    MidiStroke ms_pitchvalue_down_1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 104);
    put(ms_pitchvalue_down_1, UMMidiActions.ACTION_SP_PITCH_VALUE_DOWN);
    
    
    
    MidiStroke ms_loop_in_1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 68);
    put(ms_loop_in_1, UMMidiActions.ACTION_SP_SET_LOOP_IN);
    
    MidiStroke ms_loop_out_1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 69);
    put(ms_loop_out_1, UMMidiActions.ACTION_SP_SET_LOOP_OUT);
    
    // Notes 5 and 6 both trigger ACTION_SP_SET_LOOP_ACTIVATE, so either button has the same
    // effect.
    MidiStroke ms_loop_in_2_1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 5);
    put(ms_loop_in_2_1, UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE);
    
    MidiStroke ms_loop_out_2_1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 6);
    put(ms_loop_out_2_1, UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE);
    
    MidiStroke ms_loop_beat_dec_1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 7);
    put(ms_loop_beat_dec_1, UMMidiActions.ACTION_SP_SET_LOOP_RANGE_DECREASE);
    
    MidiStroke ms_loop_beat_inc_1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 8);
    put(ms_loop_beat_inc_1, UMMidiActions.ACTION_SP_SET_LOOP_RANGE_INCREASE);
    
    MidiStroke ms_loop_beat_inc_2_1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 8);
    put(ms_loop_beat_inc_2_1, UMMidiActions.ACTION_SP_SET_LOOP_RANGE_INCREASE);
    
    // Note 27 loads the selected file into this deck.
    MidiStroke ms_load_1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 27);
    put(ms_load_1, UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE);
    
    
    
    

    // Keep this block in step with deck 1: each deck 2 entry uses the deck 1 note number with
    // player 2 and channel 1.
    MidiStroke ms_play_2 = new MidiStroke(2, 1, MIDI_NOTE_ON, 26);
    put(ms_play_2, UMMidiActions.ACTION_SP_PLAY);
    
    MidiStroke ms_cue_2 = new MidiStroke(2, 1, MIDI_NOTE_ON, 25);
    put(ms_cue_2, UMMidiActions.ACTION_SP_CUE);
    
    MidiStroke ms_vdjcue_2 = new MidiStroke(2, 1, MIDI_NOTE_ON, 24);
    put(ms_vdjcue_2, UMMidiActions.ACTION_SP_CUE_VDJ_3BUTTON);
    
    MidiStroke ms_sync_2 = new MidiStroke(2, 1, MIDI_NOTE_ON, 23);
    put(ms_sync_2, UMMidiActions.ACTION_SP_SYNC_BPM);
    
    MidiStroke ms_mon_2 = new MidiStroke(2, 1, MIDI_NOTE_ON, 86);
    put(ms_mon_2, UMMidiActions.ACTION_GUI_SHOW_MASTER);

    MidiStroke ms_vinyl_2 = new MidiStroke(2, 1, MIDI_NOTE_ON, 88);
    put(ms_vinyl_2, UMMidiActions.ACTION_GUI_SHOW_MIXER);

    MidiStroke ms_key_2 = new MidiStroke(2, 1, MIDI_NOTE_ON, 89);
    put(ms_key_2, UMMidiActions.ACTION_SP_SWITCH_PITCH_TIME);
    
    
    
    // Deck 2's pitch fader is the pitch-bend stroke on channel 1, paired with player 2.
    MidiStroke ms_pitchfader_2 = new MidiStroke(1, MIDI_PITCH_BEND);
    ms_pitchfader_2.setPlayerID(2);
    put(ms_pitchfader_2, UMMidiActions.ACTION_SP_PITCH_FADER);
    

    
    MidiStroke ms_pitchbend_up_2 = new MidiStroke(2, 1, MIDI_NOTE_ON, 28);
    put(ms_pitchbend_up_2, UMMidiActions.ACTION_MIXER_MONITOR_ONOFF);
    
    MidiStroke ms_pitchbend_up_2a = new MidiStroke(2, 1, MIDI_NOTE_ON, 42);
    put(ms_pitchbend_up_2a, UMMidiActions.ACTION_SP_PITCH_BEND_UP);
    
    MidiStroke ms_pitchbend_down_2 = new MidiStroke(2, 1, MIDI_NOTE_ON, 41);
    put(ms_pitchbend_down_2, UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);
    
    MidiStroke ms_pitchvalue_up_2 = new MidiStroke(2, 1, MIDI_NOTE_ON, 105);
    put(ms_pitchvalue_up_2, UMMidiActions.ACTION_SP_PITCH_VALUE_UP);
    
    MidiStroke ms_pitchvalue_down_2 = new MidiStroke(2, 1, MIDI_NOTE_ON, 104);
    put(ms_pitchvalue_down_2, UMMidiActions.ACTION_SP_PITCH_VALUE_DOWN);
    
    
    MidiStroke ms_loop_in_2 = new MidiStroke(2, 1, MIDI_NOTE_ON, 68);
    put(ms_loop_in_2, UMMidiActions.ACTION_SP_SET_LOOP_IN);
    
    MidiStroke ms_loop_out_2 = new MidiStroke(2, 1, MIDI_NOTE_ON, 69);
    put(ms_loop_out_2, UMMidiActions.ACTION_SP_SET_LOOP_OUT);
    
    MidiStroke ms_loop_in_2_2 = new MidiStroke(2, 1, MIDI_NOTE_ON, 5);
    put(ms_loop_in_2_2, UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE);
    
    MidiStroke ms_loop_out_2_2 = new MidiStroke(2, 1, MIDI_NOTE_ON, 6);
    put(ms_loop_out_2_2, UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE);
    
    MidiStroke ms_loop_beat_dec_2 = new MidiStroke(2, 1, MIDI_NOTE_ON, 7);
    put(ms_loop_beat_dec_2, UMMidiActions.ACTION_SP_SET_LOOP_RANGE_DECREASE);
    
    MidiStroke ms_loop_beat_inc_2 = new MidiStroke(2, 1, MIDI_NOTE_ON, 8);
    put(ms_loop_beat_inc_2, UMMidiActions.ACTION_SP_SET_LOOP_RANGE_INCREASE);
    
    MidiStroke ms_loop_beat_inc_2_2 = new MidiStroke(2, 1, MIDI_NOTE_ON, 8);
    put(ms_loop_beat_inc_2_2, UMMidiActions.ACTION_SP_SET_LOOP_RANGE_INCREASE);
    
    MidiStroke ms_load_2 = new MidiStroke(2, 1, MIDI_NOTE_ON, 27);
    put(ms_load_2, UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE);
    
    
    
    // Built without a player number, unlike the per-deck mixer strokes, with only channel 0,
    // control change and controller 54.
    MidiStroke ms_pfl = new MidiStroke(0, MIDI_CC, 54);
    put(ms_pfl, UMMidiActions.ACTION_MIXER_PFL_MIX);
    

    // Deck 1 gain and high, mid and low EQ are controllers 45 to 48; deck 2's are 108 to 111, each
    // 63 higher (45 + 63 = 108). Both sets are on channel 0, so only the controller number and
    // player separate the decks.
    MidiStroke ms_gain_1 = new MidiStroke(1, 0, MIDI_CC, 45);
    put(ms_gain_1, UMMidiActions.ACTION_MIXER_GAIN);
    
    MidiStroke ms_eq1_1 = new MidiStroke(1, 0, MIDI_CC, 46);
    put(ms_eq1_1, UMMidiActions.ACTION_MIXER_EQ_HIGH);
    
    MidiStroke ms_eq2_1 = new MidiStroke(1, 0, MIDI_CC, 47);
    put(ms_eq2_1, UMMidiActions.ACTION_MIXER_EQ_MID);
    
    MidiStroke ms_eq3_1 = new MidiStroke(1, 0, MIDI_CC, 48);
    put(ms_eq3_1, UMMidiActions.ACTION_MIXER_EQ_LOW);
    
    MidiStroke ms_gain_2 = new MidiStroke(2, 0, MIDI_CC, 108);
    put(ms_gain_2, UMMidiActions.ACTION_MIXER_GAIN);
    
    MidiStroke ms_eq1_2 = new MidiStroke(2, 0, MIDI_CC, 109);
    put(ms_eq1_2, UMMidiActions.ACTION_MIXER_EQ_HIGH);
    
    MidiStroke ms_eq2_2 = new MidiStroke(2, 0, MIDI_CC, 110);
    put(ms_eq2_2, UMMidiActions.ACTION_MIXER_EQ_MID);
    
    MidiStroke ms_eq3_2 = new MidiStroke(2, 0, MIDI_CC, 111);
    put(ms_eq3_2, UMMidiActions.ACTION_MIXER_EQ_LOW);

    // Volume follows the same offset: controller 49 for deck 1 and 112 for deck 2.
    MidiStroke ms_vol_1 = new MidiStroke(1, 0, MIDI_CC, 49);
    put(ms_vol_1, UMMidiActions.ACTION_MIXER_VOLUME);

    // This stroke is built with player 2 and channel 0, like the deck 2 gain and EQ. It
    // differs from ms_vol_1 by its player and controller 112.
    MidiStroke ms_vol_2 = new MidiStroke(2, 0, MIDI_CC, 112);
    put(ms_vol_2, UMMidiActions.ACTION_MIXER_VOLUME);

    // The crossfader is controller 55, on the same channel and player as the deck 1 mixer knobs.
    MidiStroke ms_cross = new MidiStroke(1, 0, MIDI_CC, 55);
    put(ms_cross, UMMidiActions.ACTION_MIXER_CROSSFADER);
    
    
    
    // Sampler strokes give a second data value of 127, so each describes a full-velocity note-on;
    // deck 1's notes 74 to 81 map to slots 1 to 8.
    MidiStroke ms_sampler_1_1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 74, 127);
    put(ms_sampler_1_1, UMMidiActions.ACTION_SAMPLEPLAYER_SLOT1_ON);
    
    MidiStroke ms_sampler_2_1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 75, 127);
    put(ms_sampler_2_1, UMMidiActions.ACTION_SAMPLEPLAYER_SLOT2_ON);
    
    MidiStroke ms_sampler_3_1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 76, 127);
    put(ms_sampler_3_1, UMMidiActions.ACTION_SAMPLEPLAYER_SLOT3_ON);
    
    MidiStroke ms_sampler_4_1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 77, 127);
    put(ms_sampler_4_1, UMMidiActions.ACTION_SAMPLEPLAYER_SLOT4_ON);
    
    MidiStroke ms_sampler_5_1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 78, 127);
    put(ms_sampler_5_1, UMMidiActions.ACTION_SAMPLEPLAYER_SLOT5_ON);
    
    MidiStroke ms_sampler_6_1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 79, 127);
    put(ms_sampler_6_1, UMMidiActions.ACTION_SAMPLEPLAYER_SLOT6_ON);
    
    MidiStroke ms_sampler_7_1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 80, 127);
    put(ms_sampler_7_1, UMMidiActions.ACTION_SAMPLEPLAYER_SLOT7_ON);
    
    MidiStroke ms_sampler_8_1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 81, 127);
    put(ms_sampler_8_1, UMMidiActions.ACTION_SAMPLEPLAYER_SLOT8_ON);
    
    
    
    // Deck 2's pads reuse notes 74 to 81 on channel 1 with player 2 and map to slots 9 to 16, so
    // slot = note - 73 + 8 (74 gives 9, 81 gives 16).
    MidiStroke ms_sampler_1_2 = new MidiStroke(2, 1, MIDI_NOTE_ON, 74, 127);
    put(ms_sampler_1_2, UMMidiActions.ACTION_SAMPLEPLAYER_SLOT9_ON);
    
    MidiStroke ms_sampler_2_2 = new MidiStroke(2, 1, MIDI_NOTE_ON, 75, 127);
    put(ms_sampler_2_2, UMMidiActions.ACTION_SAMPLEPLAYER_SLOT10_ON);
    
    MidiStroke ms_sampler_3_2 = new MidiStroke(2, 1, MIDI_NOTE_ON, 76, 127);
    put(ms_sampler_3_2, UMMidiActions.ACTION_SAMPLEPLAYER_SLOT11_ON);
    
    MidiStroke ms_sampler_4_2 = new MidiStroke(2, 1, MIDI_NOTE_ON, 77, 127);
    put(ms_sampler_4_2, UMMidiActions.ACTION_SAMPLEPLAYER_SLOT12_ON);
    
    MidiStroke ms_sampler_5_2 = new MidiStroke(2, 1, MIDI_NOTE_ON, 78, 127);
    put(ms_sampler_5_2, UMMidiActions.ACTION_SAMPLEPLAYER_SLOT13_ON);
    
    MidiStroke ms_sampler_6_2 = new MidiStroke(2, 1, MIDI_NOTE_ON, 79, 127);
    put(ms_sampler_6_2, UMMidiActions.ACTION_SAMPLEPLAYER_SLOT14_ON);
    
    MidiStroke ms_sampler_7_2 = new MidiStroke(2, 1, MIDI_NOTE_ON, 80, 127);
    put(ms_sampler_7_2, UMMidiActions.ACTION_SAMPLEPLAYER_SLOT15_ON);
    
    // This pad uses note 81, like its deck 1 counterpart.
    MidiStroke ms_sampler_8_2 = new MidiStroke(2, 1, MIDI_NOTE_ON, 81, 127);
    put(ms_sampler_8_2, UMMidiActions.ACTION_SAMPLEPLAYER_SLOT16_ON);

  }

}
