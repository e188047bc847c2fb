/*
 * Connects the Radius 1000/2000 to the MIDI layer. The constructor builds the input map under the
 * device id "aa_radius1000", and getActionMap creates the device action map on first use. close
 * shows the goodbye display and then closes the action map, receiver and output.
 */
package com.solvato.midi.americanAudio.radius1000;

import com.solvato.midi.MidiReceiver_AC;
import com.solvato.midi.UMMidiActionMap;

import javax.swing.ActionMap;

public class MidiReceiver_AmericanAudio_Radius1000 extends MidiReceiver_AC {
    
    private ActionMap_AmericanAudio_Radius1000 actionMapFactory;
    
    public MidiReceiver_AmericanAudio_Radius1000() {
        midiInputMap = new MidiInputMap_AmericanAudio_Radius1000(getDeviceUMID());
    }
    
    @Override
    public String getDeviceUMID() {
        return "aa_radius1000";
    }    

    @Override
    public ActionMap getActionMap() {
        if(actionMap == null) {
            // The factory is kept so close can show the goodbye display; it is only set here, so
            // no goodbye is sent if the action map was never requested.
            actionMapFactory = new ActionMap_AmericanAudio_Radius1000(receiver, 1);
            actionMap = actionMapFactory.getActionMap();
        }
        return actionMap;
    }
    
    @Override
    public void close() {
        logger.info("Close AmericanAudio Radius1000 Receiver");
        if(actionMapFactory != null) {
            // Runs before the receiver and MIDI output are closed, while both are still open.
            actionMapFactory.showGoodbyDisplay();
        }
        UMMidiActionMap.close(actionMap);
        if(receiver != null) {
            receiver.close();
        }
        if(midiOut != null) {
            midiOut.close();
        }        
    }    
    
    @Override
    public String getDeviceName() {
        return "American Audio Radius 1000/2000";
    }
}
