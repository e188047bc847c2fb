/*
 * Ties the controller's device id to its input map, builds the action map lazily on the first
 * getActionMap call with initial velocity 1, and on close turns the controller's LEDs off before
 * the base close.
 */
package com.solvato.midi.vestax.vci100.typhoon;

import com.solvato.midi.MidiReceiver_AC;

import javax.swing.ActionMap;

/**
 * MIDI receiver for the Vestax Typhoon Controller
 * 
 */
public class MidiReceiver_Vestax_typhoon extends MidiReceiver_AC
{
    /**
     * Kept so close can reach turnOffAllLED; stays null until getActionMap first runs.
     */
    private ActionMap_Vestax_typhoon typhoonActionMap;

    public MidiReceiver_Vestax_typhoon()
    {
        midiInputMap = new MidiInputMap_Vestax_typhoon(getDeviceUMID());
    }

    @Override
    public String getDeviceUMID()
    {
        return "vestax_typhoon";
    }

    @Override
    public ActionMap getActionMap()
    {
        if (actionMap == null)
        {
            typhoonActionMap = new ActionMap_Vestax_typhoon(receiver, 1);
            actionMap = typhoonActionMap.getActionMap();
        }
        return actionMap;
    }

    @Override
    public void close()
    {
        logger.info("Close Vestax Typhoon Receiver");
        if (typhoonActionMap != null)
        {
            typhoonActionMap.turnOffAllLED();
        }
        super.close();
    }

    @Override
    public String getDeviceName()
    {
        return "TYPHOON DJ-Controller";
    }

}
