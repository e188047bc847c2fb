/*
 * Ties the shared MIDI receiver base to the DN-SC2000. The constructor installs an input map keyed
 * by getDeviceUMID. The action map is built once, on first request, and close asks that helper to
 * turn off the LEDs before the base close runs.
 */
package com.solvato.midi.denon.sc2000;

import com.solvato.midi.MidiReceiver_AC;

import javax.swing.ActionMap;

public class
MidiReceiver_Denon_DNSC2000
extends
MidiReceiver_AC
{

   private  ActionMap_Denon_DNSC2000   actionMapHelper;    

   public
   MidiReceiver_Denon_DNSC2000()
   {

super();

       midiInputMap = new MidiInputMap_Denon_DNSC2000(getDeviceUMID());
   }

   @Override
   public
   String
   getDeviceUMID()
   {
       return "denon_sc2000";
   }

   @Override
   public
   ActionMap getActionMap()
   {

       // The helper is created only here, so a close before the first getActionMap call skips the
       // LED step.
       if(actionMap==null) {

           actionMapHelper = new ActionMap_Denon_DNSC2000(receiver,1);
           actionMap=actionMapHelper.getActionMap();
       }

       return actionMap;
   }

   @Override
   public void
   close()
   {
       logger.info("Close Denon SC2000 Receiver");
       if(actionMapHelper!=null) {
           actionMapHelper.turnOffAllLED();
       }

       super.close();
   }

   @Override
   public String
   getDeviceName()
   {
       return "DN-SC2000";
   }

}
