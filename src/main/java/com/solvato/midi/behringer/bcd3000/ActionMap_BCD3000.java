/*
 * Adapts the BCD2000 action map to the BCD3000. The constructor retunes jogwheel handling, and
 * initListeners reassigns the CC numbers used for MIDI output and sends each deck's current
 * scratch state. The pitch/time switch action is replaced so one press toggles both players. Every
 * outgoing stroke here is a CC on channel 0.
 */
package com.solvato.midi.behringer.bcd3000;

import com.solvato.midi.MidiAction;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActionMap;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.UMMidiInputMap_AC;
import com.solvato.midi.behringer.bcd2000.ActionMap_BCD2000;

import javax.sound.midi.Receiver;

import solvato.MuteButton;
import solvato.PitchSwitch;
import solvato.SearchListener;
import solvato.SetLoopActivateButton;
import solvato.SoundPlayer;
import solvato.TalkOverButton;

public class ActionMap_BCD3000 extends ActionMap_BCD2000
{
  /**
   * Output stroke, CC 25 on channel 0, which the pitch/time action turns on or off to reflect deck
   * 1's sync mode.
   */
  public static final MidiStroke mo_key_decka_b = new MidiStroke(0, UMMidiInputMap_AC.MIDI_CC, 25);

  private TalkOverButton talkOverButton;
  private MuteButton muteButton1;
  private MuteButton muteButton2;
  private SetLoopActivateButton loopButton1;
  private SetLoopActivateButton loopButton2;

  public ActionMap_BCD3000(Receiver receiver, int deviceId)
  {
    super(receiver, deviceId);

    // Set after super() so these values replace whatever the BCD2000 constructor chose.
    this.calcJogwheelPitchingSpeedOffsetByTime = true;
    this.jogwheelPitchingSpeedOffset = 20;
    this.rotaryMaxValue = 100.0D;

    setJogwheelTouchable(false);
    setScratchSensitivityValue(0.5D);

    this.joghwheelTouchDelay = 100;
  }

  protected void initListeners()
  {
    // The output strokes are reassigned before super.initListeners() runs, so anything it does
    // with these fields uses the BCD3000 controller numbers.
    this.mo_p1_play = new MidiStroke(0, UMMidiInputMap_AC.MIDI_CC, 18);
    this.mo_p1_cue = new MidiStroke(0, UMMidiInputMap_AC.MIDI_CC, 17);

    this.mo_p2_play = new MidiStroke(0, UMMidiInputMap_AC.MIDI_CC, 10);
    this.mo_p2_cue = new MidiStroke(0, UMMidiInputMap_AC.MIDI_CC, 9);

    this.mo_p1_loop_out = new MidiStroke(0, UMMidiInputMap_AC.MIDI_CC, 21);
    this.mo_p2_loop_out = new MidiStroke(0, UMMidiInputMap_AC.MIDI_CC, 13);

    // Deck 1 sync uses controller 20 and deck 2 sync uses controller 12.
    this.mo_p1_sync = new MidiStroke(0, UMMidiInputMap_AC.MIDI_CC, 20);
    this.mo_p2_sync = new MidiStroke(0, UMMidiInputMap_AC.MIDI_CC, 12);

    this.mo_p1_isVinyl = new MidiStroke(0, UMMidiInputMap_AC.MIDI_CC, 19);
    this.mo_p2_isVinyl = new MidiStroke(0, UMMidiInputMap_AC.MIDI_CC, 11);

    this.mo_talkover = new MidiStroke(0, UMMidiInputMap_AC.MIDI_CC, 7);

    this.mo_next = new MidiStroke(0, UMMidiInputMap_AC.MIDI_CC, 8);

    // Reports each deck's jog mode to the device at setup: true only when that deck is in scratch
    // mode.
    sendMidiOut(this.mo_p1_isVinyl, getJogwheelMode(1) == UMMidiActionMap.JOG_MODE_SCRATCH);
    sendMidiOut(this.mo_p2_isVinyl, getJogwheelMode(2) == UMMidiActionMap.JOG_MODE_SCRATCH);

    super.initListeners();
  }

  protected void _switchPitchTimeBothPlayers()
  {
    MidiAction action = new MidiAction()
    {
      public void actionPerformed(MidiStroke actionValue, int midiCommand)
      {
        int actionInt;
        // Only values above 64 act, so a press sending 127 toggles both players while a release
        // sending 0 is ignored; each switch is clicked on its own, so two decks in different modes
        // stay different.
        if ((actionInt = actionValue.getData2()) > 64)
        {
          SoundPlayer soundPlayer1 = ActionMap_BCD3000.this.getSoundPlayerPanel1();
          PitchSwitch pitchSwitch1 = soundPlayer1.syncMode;
          pitchSwitch1.doClick();
          SoundPlayer soundPlayer2 = ActionMap_BCD3000.this.getSoundPlayerPanel2();
          PitchSwitch pitchSwitch2 = soundPlayer2.syncMode;
          pitchSwitch2.doClick();


          // Deck 1's mode alone decides the output: on when its switch mode is 1 after the click,
          // off otherwise.
          ActionMap_BCD3000.this.sendMidiOut(ActionMap_BCD3000.mo_key_decka_b, pitchSwitch1.mode == 1);
        }
      }
    };
    this.am.put(UMMidiActions.ACTION_SP_SWITCH_PITCH_TIME, action);
  }

  /**
   * Overridden with an empty body, so the inherited handling does not run for this device.
   */
  @Override
  public void playerStateChangedNew(SearchListener searchListener)
  {
  }
}
