package com.solvato.midi.totalcontrol;

import com.solvato.midi.MidiReceiver_AC;
import com.solvato.midi.UMMidiActionMap;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.Receiver;
import javax.sound.midi.SysexMessage;
import javax.swing.ActionMap;

public class MidiReceiver_TotalControl extends MidiReceiver_AC
{
  private ActionMap_TotalControl totalControlActionMap;
  
  
  /**
   * Builds the universal device inquiry SysEx message (7E 7F 06 01), to which
   * a device answers with its vendor information.
   * 
   * @return the device inquiry SysEx message.
   * @throws InvalidMidiDataException thrown by SysexMessage.
   */
  public static SysexMessage getSysExForVendorID() throws InvalidMidiDataException
  {    
    // F0 opens and F7 closes the SysEx frame; setMessage is given the full length including both.
    byte[] sysexPayload = 
    {
        // SysEx Begin
        (byte) 0xF0,  

        // general information, device must respond with a SysEx containing vendor information
        (byte) 0x7e, (byte) 0x7f, (byte) 0x06, (byte) 0x01,

        // SysEx End
        (byte) 0xf7
    };
    SysexMessage sysexMessage = new SysexMessage();
    sysexMessage.setMessage(sysexPayload, sysexPayload.length);
   
    return sysexMessage;
  }
  
  
  public MidiReceiver_TotalControl()
  {
    super();
    // Depends on getDeviceUMID returning a constant before subclass fields are set.
    midiInputMap = new MidiInputMap_TotalControl(getDeviceUMID());
  }

  
  /*
   * Return the deviceID of the midiInput.
   */
  @Override
  public String getDeviceUMID()
  {
    return "numark_total_control";
  }

  
  @Override
  public ActionMap getActionMap()
  {
    if (actionMap == null)
    {
      totalControlActionMap = new ActionMap_TotalControl(receiver, 1);
      actionMap = totalControlActionMap.getActionMap();
    }
    return actionMap;
  }
  
  
  /**
   * Returns the MIDI receiver of this device.
   *  
   * @return the receiver
   */
  public Receiver getReceiver()
  {
    return receiver;
  }
  
    
  @Override
  public void close()
  {
    // Unlike the Synq receiver, super.close() is not called; receiver and output are closed here
    // directly.
    logger.info("Close TotalControl Receiver");
    
    // leave the receiver (and map) in a clean state for future recognition.
    if (totalControlActionMap != null)
      totalControlActionMap.cleanUpLEDs();
    
    UMMidiActionMap.close(actionMap);
    if (receiver != null)
      receiver.close();
    if (midiOut != null)
      midiOut.close();
  }


  /*
   * Returns the device name.
   */
  @Override
  public String getDeviceName()
  {
    return "Numark Total Control";
  }
}
