/*
 * Registers the DJ Tech DJ For All under a device id and a display name, with a null action map
 * and a close that does nothing.
 */
package com.solvato.midi.dj_tech.dj_for_all.dj_for_all;

import com.solvato.midi.MidiReceiver_AC;

import javax.swing.ActionMap;

public class MidiReceiver_Dj_Tech_Dj_For_All extends MidiReceiver_AC {

    public
    MidiReceiver_Dj_Tech_Dj_For_All()
    {
        super();
    }


    @Override
    public
    String
    getDeviceUMID()
    {
        return "dj_tech_dj_for_all";
    }


    @Override
    public
    ActionMap getActionMap() {
        return null;
    }


    /**
     * This empty override leaves the base close uncalled.
     */
    @Override
    public
    void
    close()
    {

    }


    @Override
    public String
    getDeviceName()
    {
        return "DJ Tech DJ For All";
    }

}
