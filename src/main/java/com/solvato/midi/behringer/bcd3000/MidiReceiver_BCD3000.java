/*
 * Gives the BCD3000 its name and id, builds its input map from that id, creates the action map
 * lazily, and releases the action map, receiver and MIDI output on close.
 */
package com.solvato.midi.behringer.bcd3000;

import com.solvato.midi.MidiReceiver_AC;
import com.solvato.midi.UMMidiActionMap;

import javax.swing.ActionMap;

public class MidiReceiver_BCD3000 extends MidiReceiver_AC
{
  public String getDeviceName()
  {
    return "Behringer BCD3000";
  }

  public String getDeviceUMID()
  {
    return "bcd3000";
  }

  public MidiReceiver_BCD3000()
  {
    this.midiInputMap = new MidiInputMap_BCD3000(getDeviceUMID());
  }

  public ActionMap getActionMap() {
    // Built on first call and cached; deck id 1 is passed to the action map.
    if (this.actionMap == null) {
      this.actionMap = new ActionMap_BCD3000(this.receiver, 1).getActionMap();
    }
    return this.actionMap;
  }

  public void close()
  {
    this.logger.info("Close BCD3000 Receiver");
    UMMidiActionMap.close(actionMap);
    if (this.receiver != null) {
      this.receiver.close();
    }
    if (this.midiOut != null)
      this.midiOut.close();
  }
}
