/*
 * Connects the controller to the program: the constructor builds the input map under the id from
 * getDeviceUMID, getActionMap builds the action map on first request, and close releases only that
 * map.
 */
package com.solvato.midi.reloop.jockey3_me;

import com.solvato.midi.MidiReceiver_AC;
import com.solvato.midi.UMMidiActionMap;

import javax.swing.ActionMap;

public class MidiReceiver_Reloop_Jockey3_ME extends MidiReceiver_AC{

    public MidiReceiver_Reloop_Jockey3_ME()
    {
        super();
        midiInputMap = new MidiInputMap_Reloop_Jockey3_ME( getDeviceUMID());

    }
    
    @Override
    public String getDeviceUMID() {
        return "reloop3me";
    }

    @Override
    public ActionMap getActionMap() {
        // The action map is created once, with this receiver and default channel 1, and the cached
        // result is returned on later calls.
        if (actionMap== null){
            ActionMap_Reloop3_ME reloopActionMap = new ActionMap_Reloop3_ME(this.receiver, 1);

            actionMap = reloopActionMap.getActionMap();
        }
        return actionMap;
    }
    
    @Override
    public void close(){
        // Only the action map is closed here; the ports stay open.
        logger.info( "Close Reloop-Receiver");
        UMMidiActionMap.close(actionMap);
    }
    
    @Override
    public String getDeviceName()
    {
        return "Reloop 3 ME Digital Jockey ";
    }
}
