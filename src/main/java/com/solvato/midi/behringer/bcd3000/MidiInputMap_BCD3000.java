/*
 * Builds the default table that turns BCD3000 notes and controller changes into SolvaTo action
 * ids. Two preferences from MidiPreferences_BCD2000, read while the table is built, choose between
 * alternative bindings: whether the pitch buttons change the pitch value or bend it, and whether
 * the high and low EQ controls are swapped. Deck 2 controls mostly sit at fixed offsets from deck
 * 1; for example, play is note 18 on deck 1 and note 26 on deck 2. The pitch/time note is handled
 * by the action that ActionMap_BCD3000 registers.
 */
package com.solvato.midi.behringer.bcd3000;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.UMMidiInputMap_AC;
import com.solvato.midi.behringer.bcd2000.MidiPreferences_BCD2000;

import java.util.HashMap;

/**
 * Default input map for the BCD3000: each incoming note or CC is bound to a SolvaTo action.
 * Deck-specific strokes carry the deck number, 1 or 2, as their first argument; global controls
 * such as crossfader, talkover and PFL mix have no deck.
 */
public class MidiInputMap_BCD3000 extends UMMidiInputMap_AC
{
  public MidiInputMap_BCD3000(String deviceUMID)
  {
    super(deviceUMID);
  }

  protected void createDefaultMap()
  {
    // A fresh map discards any earlier entries, so the result depends only on the preferences read
    // during this call.
    this.map = new HashMap();

    put(new MidiStroke(1, 0, MIDI_NOTE_ON, 18), UMMidiActions.ACTION_SP_PLAY);
    put(new MidiStroke(2, 0, MIDI_NOTE_ON, 26), UMMidiActions.ACTION_SP_PLAY);
    put(new MidiStroke(1, 0, MIDI_NOTE_ON, 19), UMMidiActions.ACTION_SP_CUE);
    put(new MidiStroke(2, 0, MIDI_NOTE_ON, 27), UMMidiActions.ACTION_SP_CUE);

    // Pitch buttons are notes 3 and 2 on deck 1 and notes 9 and 8 on deck 2; they are declared
    // once so the branch below only picks which action pair they drive.
    MidiStroke pitchUpDeck1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 3);
    MidiStroke pitchUpDeck2 = new MidiStroke(2, 0, MIDI_NOTE_ON, 9);
    MidiStroke pitchDownDeck1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 2);
    MidiStroke pitchDownDeck2 = new MidiStroke(2, 0, MIDI_NOTE_ON, 8);

    // The preference is read only here, so a change takes effect only after the map is built
    // again.
    if (MidiPreferences_BCD2000.getInstance().isUsePitchBendButtonsForPitchValue())
    {
      put(pitchUpDeck1, UMMidiActions.ACTION_SP_PITCH_VALUE_UP);
      put(pitchUpDeck2, UMMidiActions.ACTION_SP_PITCH_VALUE_UP);
      put(pitchDownDeck1, UMMidiActions.ACTION_SP_PITCH_VALUE_DOWN);
      put(pitchDownDeck2, UMMidiActions.ACTION_SP_PITCH_VALUE_DOWN);
    }
    else
    {
      put(pitchUpDeck1, UMMidiActions.ACTION_SP_PITCH_BEND_UP);
      put(pitchUpDeck2, UMMidiActions.ACTION_SP_PITCH_BEND_UP);
      put(pitchDownDeck1, UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);
      put(pitchDownDeck2, UMMidiActions.ACTION_SP_PITCH_BEND_DOWN);
    }

    // Pitch faders are continuous controllers, CC 11 for deck 1 and CC 12 for deck 2, unlike the
    // note-based buttons above.
    put(new MidiStroke(1, 0, MIDI_CC, 11), UMMidiActions.ACTION_SP_PITCH_FADER);
    put(new MidiStroke(2, 0, MIDI_CC, 12), UMMidiActions.ACTION_SP_PITCH_FADER);

    // Three-argument strokes carry no deck: talkover on note 30 and next on note 29 act on the
    // mixer as a whole.
    put(new MidiStroke(0, MIDI_NOTE_ON, 30), UMMidiActions.ACTION_MIXER_TALKOVER_MANUAL);
    put(new MidiStroke(0, MIDI_NOTE_ON, 29), UMMidiActions.ACTION_MIXER_NEXT);

    put(new MidiStroke(1, 0, MIDI_NOTE_ON, 15), UMMidiActions.ACTION_SP_SET_LOOP_IN);
    put(new MidiStroke(2, 0, MIDI_NOTE_ON, 23), UMMidiActions.ACTION_SP_SET_LOOP_IN);
    put(new MidiStroke(1, 0, MIDI_NOTE_ON, 5), UMMidiActions.ACTION_SP_SET_LOOP_OUT);
    put(new MidiStroke(2, 0, MIDI_NOTE_ON, 11), UMMidiActions.ACTION_SP_SET_LOOP_OUT);

    put(new MidiStroke(1, 0, MIDI_NOTE_ON, 16), UMMidiActions.ACTION_SP_SYNC_BPM);
    put(new MidiStroke(2, 0, MIDI_NOTE_ON, 35), UMMidiActions.ACTION_SP_SYNC_BPM);

    put(new MidiStroke(1, 0, MIDI_NOTE_ON, 1), UMMidiActions.ACTION_SP_SEARCH_FORWARD);
    put(new MidiStroke(2, 0, MIDI_NOTE_ON, 7), UMMidiActions.ACTION_SP_SEARCH_FORWARD);
    put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0), UMMidiActions.ACTION_SP_SEARCH_BACKWARD);
    put(new MidiStroke(2, 0, MIDI_NOTE_ON, 6), UMMidiActions.ACTION_SP_SEARCH_BACKWARD);

    MidiStroke pflDeckAB = new MidiStroke(0, MIDI_CC, 17);
    put(pflDeckAB, UMMidiActions.ACTION_MIXER_PFL_MIX);

    // EQ strokes are declared before binding so the preference branch can route them. On deck 1
    // the knobs are CC 5, 4 and 3 (low, mid, high) and on deck 2 CC 9, 8 and 7; the kills are
    // notes 14, 13, 12 and 22, 21, 20.
    MidiStroke deck1EqLowKnob = new MidiStroke(1, 0, MIDI_CC, 5);
    MidiStroke deck2EqLowKnob = new MidiStroke(2, 0, MIDI_CC, 9);
    MidiStroke deck1EqLowKill = new MidiStroke(1, 0, MIDI_NOTE_ON, 14);
    MidiStroke deck2EqLowKill = new MidiStroke(2, 0, MIDI_NOTE_ON, 22);

    MidiStroke deck1EqMidKnob = new MidiStroke(1, 0, MIDI_CC, 4);
    MidiStroke deck2EqMidKnob = new MidiStroke(2, 0, MIDI_CC, 8);
    MidiStroke deck1EqMidKill = new MidiStroke(1, 0, MIDI_NOTE_ON, 13);
    MidiStroke deck2EqMidKill = new MidiStroke(2, 0, MIDI_NOTE_ON, 21);

    MidiStroke deck1EqHighKnob = new MidiStroke(1, 0, MIDI_CC, 3);
    MidiStroke deck2EqHighKnob = new MidiStroke(2, 0, MIDI_CC, 7);
    MidiStroke deck1EqHighKill = new MidiStroke(1, 0, MIDI_NOTE_ON, 12);
    MidiStroke deck2EqHighKill = new MidiStroke(2, 0, MIDI_NOTE_ON, 20);

    // The mid band is bound the same way in both EQ modes; only high and low change.
    put(deck1EqMidKnob, UMMidiActions.ACTION_MIXER_EQ_MID);
    put(deck2EqMidKnob, UMMidiActions.ACTION_MIXER_EQ_MID);
    put(deck1EqMidKill, UMMidiActions.ACTION_MIXER_EQ_MID_KILL);
    put(deck2EqMidKill, UMMidiActions.ACTION_MIXER_EQ_MID_KILL);

    // When SolvaTo EQ order is off, the high and low knobs and kills are swapped, so the
    // physical high knob drives the low band and the physical low knob drives the high band.
    if (MidiPreferences_BCD2000.getInstance().isUseSolvaToEQOrder())
    {
      // Example: deck 1 CC 3 drives EQ high and CC 5 drives EQ low, matching the knob names.
      put(deck1EqHighKnob, UMMidiActions.ACTION_MIXER_EQ_HIGH);
      put(deck2EqHighKnob, UMMidiActions.ACTION_MIXER_EQ_HIGH);
      put(deck1EqHighKill, UMMidiActions.ACTION_MIXER_EQ_HIGH_KILL);
      put(deck2EqHighKill, UMMidiActions.ACTION_MIXER_EQ_HIGH_KILL);

      put(deck1EqLowKnob, UMMidiActions.ACTION_MIXER_EQ_LOW);
      put(deck2EqLowKnob, UMMidiActions.ACTION_MIXER_EQ_LOW);
      put(deck1EqLowKill, UMMidiActions.ACTION_MIXER_EQ_LOW_KILL);
      put(deck2EqLowKill, UMMidiActions.ACTION_MIXER_EQ_LOW_KILL);
    }
    else
    {
      // Example: deck 1 CC 3 now drives EQ low and note 12 drives low kill, while CC 5 drives EQ
      // high and note 14 drives high kill.
      put(deck1EqHighKnob, UMMidiActions.ACTION_MIXER_EQ_LOW);
      put(deck2EqHighKnob, UMMidiActions.ACTION_MIXER_EQ_LOW);
      put(deck1EqHighKill, UMMidiActions.ACTION_MIXER_EQ_LOW_KILL);
      put(deck2EqHighKill, UMMidiActions.ACTION_MIXER_EQ_LOW_KILL);

      put(deck1EqLowKnob, UMMidiActions.ACTION_MIXER_EQ_HIGH);
      put(deck2EqLowKnob, UMMidiActions.ACTION_MIXER_EQ_HIGH);
      put(deck1EqLowKill, UMMidiActions.ACTION_MIXER_EQ_HIGH_KILL);
      put(deck2EqLowKill, UMMidiActions.ACTION_MIXER_EQ_HIGH_KILL);
    }

    // Channel volumes are CC 0 and CC 2; CC 1, between them, is the crossfader bound below with no
    // deck.
    MidiStroke deck1Volume = new MidiStroke(1, 0, MIDI_CC, 0);
    MidiStroke deck2Volume = new MidiStroke(2, 0, MIDI_CC, 2);
    put(deck1Volume, UMMidiActions.ACTION_MIXER_VOLUME);
    put(deck2Volume, UMMidiActions.ACTION_MIXER_VOLUME);

    MidiStroke crossfader = new MidiStroke(0, MIDI_CC, 1);
    put(crossfader, UMMidiActions.ACTION_MIXER_CROSSFADER);

    // The jogwheel controller numbers run the other way round: CC 19 is deck 1 and CC 18 is deck
    // 2.
    MidiStroke jogwheel1 = new MidiStroke(1, 0, MIDI_CC, 19);
    MidiStroke jogwheel2 = new MidiStroke(2, 0, MIDI_CC, 18);
    put(jogwheel1, UMMidiActions.ACTION_SP_JOGWHEEL);
    put(jogwheel2, UMMidiActions.ACTION_SP_JOGWHEEL);

    // Notes 17 and 25 switch each deck's jog mode, whose scratch state ActionMap_BCD3000 sends to
    // the device in initListeners.
    MidiStroke jogwheelMode1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 17);
    MidiStroke jogwheelMode2 = new MidiStroke(2, 0, MIDI_NOTE_ON, 25);
    put(jogwheelMode1, UMMidiActions.ACTION_MIDI_JOG_MODE);
    put(jogwheelMode2, UMMidiActions.ACTION_MIDI_JOG_MODE);

    MidiStroke monitor1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 35);
    MidiStroke monitor2 = new MidiStroke(2, 0, MIDI_NOTE_ON, 36);
    put(monitor1, UMMidiActions.ACTION_MIXER_MONITOR_ONOFF);
    put(monitor2, UMMidiActions.ACTION_MIXER_MONITOR_ONOFF);

    put(new MidiStroke(1, 0, MIDI_CC, 6), UMMidiActions.ACTION_MIXER_GAIN);
    put(new MidiStroke(2, 0, MIDI_CC, 10), UMMidiActions.ACTION_MIXER_GAIN);

    // For the effects knobs, deck 1 uses CC 13 for flanger and CC 14 for cutoff, and deck 2 uses
    // CC 15 and CC 16; their on/off notes are 31 to 34 in the same order.
    put(new MidiStroke(1, 0, MIDI_CC, 13), UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER);

    put(new MidiStroke(1, 0, MIDI_CC, 14), UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF);

    put(new MidiStroke(2, 0, MIDI_CC, 15), UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER);

    put(new MidiStroke(2, 0, MIDI_CC, 16), UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF);

    put(new MidiStroke(1, 0, MIDI_NOTE_ON, 31), UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);

    put(new MidiStroke(1, 0, MIDI_NOTE_ON, 32), UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);

    put(new MidiStroke(2, 0, MIDI_NOTE_ON, 33), UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);

    put(new MidiStroke(2, 0, MIDI_NOTE_ON, 34), UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);

    put(new MidiStroke(0, MIDI_NOTE_ON, 4), UMMidiActions.ACTION_GUI_CHANGE_TOOLSWITCHPANEL);

    put(new MidiStroke(0, MIDI_NOTE_ON, 10), UMMidiActions.ACTION_MIDI_CHANGE_CONSOLE_MODE);

    // Note 28 toggles pitch/time on both players at once through the action ActionMap_BCD3000
    // registers, which acts only on values above 64.
    put(new MidiStroke(0, MIDI_NOTE_ON, 28), UMMidiActions.ACTION_SP_SWITCH_PITCH_TIME);

    put(new MidiStroke(1, 0, MIDI_NOTE_ON, 16), UMMidiActions.ACTION_SP_SYNC_BPM);

    // Deck 2 sync is also bound to note 24, alongside note 35 above.
    put(new MidiStroke(2, 0, MIDI_NOTE_ON, 24), UMMidiActions.ACTION_SP_SYNC_BPM);
  }
}
