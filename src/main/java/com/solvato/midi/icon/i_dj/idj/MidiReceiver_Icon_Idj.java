/*
 * Receives MIDI for this device. It builds the input map at construction and creates the action
 * map lazily on first request. The action map is kept so close() can switch off its LEDs.
 */
package com.solvato.midi.icon.i_dj.idj;

import com.solvato.midi.MidiReceiver_AC;

import javax.swing.ActionMap;

public class MidiReceiver_Icon_Idj extends MidiReceiver_AC
{
		/**
		 * Stays null until getActionMap() is first called.
		 */
		private ActionMap_Icon_Idj idjActionMap;
    public MidiReceiver_Icon_Idj() {

        // The device id passed here is the same string that getDeviceUMID() returns.
        this.midiInputMap = new MidiInputMap_Icon_Idj(getDeviceUMID());
    }

    public String getDeviceUMID() {
        return "icon_idj";
    }

    public ActionMap getActionMap() {
    	  // Built once and cached. Later calls return the same ActionMap.
    	  if (actionMap == null)
        {
            idjActionMap = new ActionMap_Icon_Idj(receiver, 1);
            actionMap = idjActionMap.getActionMap();
	      }
        return actionMap;
    }

    @Override
    public void close() {
        logger.info("Close iCONiDjController Receiver");
        // LEDs are switched off only if the action map was ever created.
        if(idjActionMap != null) idjActionMap.turnOffAllLED();
        super.close();
    }

    @Override
    public String getDeviceName() {
        return "iCON Global iDJ";
    }
}
