package com.solvato.midi.synq.dmc2000;

import com.solvato.midi.MidiReceiver_AC;

import javax.swing.ActionMap;

/**
 * The Synq DMC-2000 MIDI Receiver class.
 */
public class MidiReceiver_Sync_DMC2000
  extends MidiReceiver_AC
{
  private ActionMap_Synq_DMC2000 synqActionMap;

  public MidiReceiver_Sync_DMC2000()
  {
    super();
    // The input map is keyed by the device id, so getDeviceUMID must return its final value before
    // this runs.
    midiInputMap = new MidiInputMap_Synq_DMC2000(getDeviceUMID());
  }

  /*
   * Return the deviceID of the midiInput.
   */
  @Override
  public String getDeviceUMID()
  {
    return "sync_dmc2000";
  }

  
  @Override
  public ActionMap getActionMap()
  {
    // Built lazily on first request; synqActionMap stays null until then, which close relies on.
    if (actionMap == null)
    {
      synqActionMap = new ActionMap_Synq_DMC2000(receiver, 1);
      actionMap = synqActionMap.getActionMap();
    }
    return actionMap;
  }

  
  @Override
  public void close()
  {
    logger.info("Close Sync DMC2000");
    
    // now let the implementation turn off everything (e.g. LED), before the 
    // receiver is closed.
    if (synqActionMap != null)
      synqActionMap.turnOffAllLED();
    // LEDs are switched off first because that needs the receiver still open.
    super.close();
  }

  /*
   * Returns the device name.
   */
  @Override
  public String getDeviceName()
  {
    return "Synq DMC-2000";
  }
}
