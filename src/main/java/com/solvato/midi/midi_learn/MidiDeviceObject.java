/*
 * Binds one MIDI input device and one MIDI output device, either of which may be null, to a shared
 * MidiMap and keeps the controller's LEDs in step with application state. useMidiDevice opens both
 * devices and pushes the initial LED state. loadMidiMapFile or setMidiMap hands the map to both
 * devices and runs the map's script with cmd "start"; closeMidiDevice runs it with "stop",
 * switches the LEDs off and closes the devices. Outgoing requests arrive as a message ID plus
 * player number through sendMessageOut. They are matched against the map's output list, resolved
 * through user condition state or component selection state, and sent as ShortMessages to the
 * output device's receiver.
 */
package com.solvato.midi.midi_learn;

import com.solvato.midi.MIDIPluginAPI;
import com.solvato.midi.midi_learn.messages.ConditionChangeOutputMessage;
import com.solvato.midi.midi_learn.messages.ConditionalOutputMessage;
import com.solvato.midi.midi_learn.messages.MessageState;
import com.solvato.midi.midi_learn.messages.MidiMessageObject;
import com.solvato.midi.midi_learn.messages.SimpleOutputMessage;
import com.solvato.preferences.SystemPreferences;

import java.net.URL;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.script.Bindings;
import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;
import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.ShortMessage;

import solvato.MainFrame;
import solvato.MidiMapItem;
import solvato.Player;
import solvato.SkinnableButton;
import solvato.SkinnedButton;

/**
 * While useMidiDevice is in effect this object is registered with LEDComponentsListenersManager,
 * so sendMessageOut is called with the IDs of messages to emit.
 */
public class MidiDeviceObject implements UserConditionsListeners_AC{
	
    
    private MidiInputDevice midiInputDevice;
    private MidiOutputDevice midiOutputDevice;
    /**
     * Set from the mapping before loading, so it holds the requested URL even when the load fails.
     */
    private URL midiMapFile;
    
    private SystemPreferences prefs = SystemPreferences.getInstance();
    private Logger logger = Logger.getLogger(this.getClass().getName());
    /**
     * The same map is also held by both devices; it is null after a failed load.
     */
    private MidiMap midiMap;
    private MidiMapItem midiMapping;
    
    public MidiDeviceObject (MidiInputDevice midiInputDevice, MidiOutputDevice midiOutputDevice) {
        this.midiInputDevice = midiInputDevice;
        this.midiOutputDevice = midiOutputDevice;
        // Back-reference that the input device later hands to ScriptActions.
        if (midiInputDevice != null)
            midiInputDevice.setMidiDeviceObject(this);
    }
        
    
    
    /**
     * The return value reflects only the input side, so it is false whenever there is no input
     * device, even if the output opened.
     */
    public boolean useMidiDevice(){
        
        //add UMActionMessageOutListener
        LEDComponentsListenersManager.getInstance().addUMActionMessageOutListener(this);
        
        // getInstance is called here only to create the manager, and only when MainFrame.instance
        // is set.
        if (MainFrame.instance != null)
            LEDComponentsManager.getInstance();
        
        
        boolean returnValue = false;
        if (midiInputDevice != null)
            returnValue = midiInputDevice.useOutputDevice();
        if (midiOutputDevice != null){
            midiOutputDevice.useInputDevice();
            // Runs after the output device is opened, so its receiver can be available for the
            // startup messages.
            setLEDStateOnStartup();
        }
        
        
        return returnValue;
    } 
    
    /**
     * Condition-change messages go through the full ID and player lookup, while all other messages
     * go through updateComponentState, so only the messages matching current state are sent.
     */
    private void setLEDStateOnStartup(){
        if (midiOutputDevice == null)
            return;
        
        ArrayList<SimpleOutputMessage> list;
        // Skipped entirely when the output device has no receiver.
        if ((list = midiOutputDevice.getMidiMap().getMidiOutputList()) != null && midiOutputDevice.getReceiver() != null){
            for (SimpleOutputMessage i : list){
                
                    if (i instanceof ConditionChangeOutputMessage){
                        this.sendMidiMessage(i.getId(), i.getPlayerID());
                    }else{
                        updateComponentState(i, i.getPlayerID());
                    }
                
                
            }   
        }
    }
    
    
    
    
    public void closeMidiDevice(){
        
        // The stop script runs first, while the map and the devices are still usable.
        if (midiMap != null){
            //stop script
            if (midiMap.getScript() != null)
                executeMidiScript("stop");
        }
        
        //remove UMActionMessageOutListener
        LEDComponentsListenersManager.getInstance().removeUMActionMessageOutListener(this);
        
        if (midiOutputDevice != null){
        	if ((midiOutputDevice.getDevice() != null) && midiOutputDevice.getDevice().isOpen()) {
        		// LEDs are switched off before closing, because nothing can be sent once the
        		// device is closed.
        		turnAllLEDsOff();
        	}
        	
        	// Close runs on its own thread with a 4 second wait. If it takes longer, this method
        	// moves on and the close continues in the background. The output device is handled
        	// before the input device.
        	Thread t = new Thread() {
                @Override
                public void run() {                
                    
                    midiOutputDevice.close();
                    
                }
            };
            t.start();

            try {
                t.join(4000l);
            }catch (InterruptedException e){
                logger.log(Level.WARNING, "", e);
            }
            
        }
        if (midiInputDevice != null){
            
            Thread t = new Thread() {
                @Override
                public void run() {                
                    
                    midiInputDevice.close();
                    
                }
            };
            t.start();

            try {
                t.join(4000l);
            }catch (InterruptedException e){
                logger.log(Level.WARNING, "", e);
            }
            
        }
    }

    /**
     * Sends every output message flagged as not on, which is each LED's off message.
     */
    private void turnAllLEDsOff(){
        
        if (midiOutputDevice == null || midiOutputDevice.getMidiMap() == null || midiOutputDevice.getMidiMap().getMidiOutputList() == null)
            return;
        
        ArrayList<SimpleOutputMessage> list;
        if ((list = midiOutputDevice.getMidiMap().getMidiOutputList()) != null && midiOutputDevice != null  && midiOutputDevice.getReceiver() != null){
            for (SimpleOutputMessage i : list){
            	if (!i.isOn())
            		this.sendMidiMessage(i.getMidiMessage());
            }   
        }
    }

    public MidiInputDevice getMidiInputDevice() {
        return midiInputDevice;
    }
    

    public MidiOutputDevice getMidiOutputDevice() {
        return midiOutputDevice;
    }

    public MidiMapItem getMidiMapping() {
        return midiMapping;
    }
    
    /**
     * Returns true on success; on failure it throws instead of returning false.
     */
    public boolean loadMidiMapFile(MidiMapItem midiMapping) throws MidiMapException {

        this.midiMapping = midiMapping;
        
       this.midiMapFile = midiMapping.url;

       MidiMap midiMap;
       try { 
           midiMap = MidiMap.load(this.midiMapFile);
           logger.info("Loading MidiMap " + this.midiMapFile);
           
       } catch (MidiMapException ex)
       {
    	   // Clears the map on this object and both devices before rethrowing, so none of them
    	   // keeps the previous map.
    	   setMidiMap(null);
    	   throw ex;
       }
       setMidiMap(midiMap);
       
       return true;
   }

    /**
     * Every call with a non-null map that has a script runs that script with "start".
     */
    public void setMidiMap(MidiMap midiMap) {
        this.midiMap = midiMap;
        
        if (midiInputDevice != null)
            midiInputDevice.setMidiMap(midiMap);
        if (midiOutputDevice != null)
            midiOutputDevice.setMidiMap(midiMap);
        
        if (midiMap != null){
            
            //start script
            if (midiMap.getScript() != null)
                executeMidiScript("start");
        }
            
    }

    
    /**
     * A new manager and engine are built on each call, so globals set by the "start" run are not
     * visible to the "stop" run. The script sees midiAPI, midiDeviceObject and cmd. It returns the
     * script's result, or null after a ScriptException.
     */
    private Object executeMidiScript(String cmd){
        ScriptEngineManager manager = new ScriptEngineManager();
        ScriptEngine engine = manager.getEngineByName("javascript");
        Bindings bindings = engine.getBindings(ScriptContext.ENGINE_SCOPE);
        
        MIDIPluginAPI MIDIPluginAPIobject = new MIDIPluginAPI();
        bindings.put("midiAPI", MIDIPluginAPIobject);
        bindings.put("midiDeviceObject", this);
        bindings.put("cmd", cmd);
        Object o = null;
        try {
            o = engine.eval(midiMap.getScript(), bindings);
            logger.info("MidiScript executed: "+ o);
        } catch (ScriptException ex) {
            logger.log(Level.WARNING, "", ex);
        }
        
        return o;
        
    }
    
    
    
    /**
     * The component is looked up first in the player's map and then in the map for player -1. If
     * neither has it, the state comes from the cue point, beat tick or loop range tests. A message
     * is sent only when its isOn flag equals that state.
     */
    private void updateComponentState(SimpleOutputMessage outputMessage, int player){
        LEDComponentsManager lEDComponentsManager = LEDComponentsManager.getInstance();
        LEDComponentMap ledMap = lEDComponentsManager.getLedComponentMap(player);
    	
        Player ledBtnComponent;        
        //look up the component in the player's map first
        ledBtnComponent = ledMap.getLedComponentMap().get(outputMessage.getId());

        //if not exist fall back to the global map (player -1)
        if (null == ledBtnComponent) {
            ledBtnComponent = LEDComponentsManager.getInstance().getLedComponentMap(-1).getLedComponentMap().get(outputMessage.getId());	
        }
      
        if (ledBtnComponent == null) {
            //no component defined with this ID: cue point, beat tick and loop range LEDs
            //take their state from the player instead
            ledMap = LEDComponentsManager.getInstance().getLedComponentMap(player);
            // The non-short-circuit | evaluates all three tests. The prefix checks make the beat
            // and loop lookups apply only to IDs starting with those prefixes.
            if (ledMap.isCuePointAvailable(outputMessage.getId())
                        | (outputMessage.getId().startsWith("sp_beattick_") && ledMap.getBeatOnOff(outputMessage.getId()))
                        | (outputMessage.getId().startsWith("sp_looprange_") && ledMap.getLoopRangeOnOff(outputMessage.getId(), player))
                                ){	
                //state is on -> only send the "on" message
            	if (outputMessage.isOn() == true)
            		sendMidiMessage(outputMessage.getMidiMessage());
            } else {
            	//state is off -> only send the "off" message
            	if (outputMessage.isOn() == false)
            		sendMidiMessage(outputMessage.getMidiMessage());
            }
      
            
            return;
        }
        
        // Components that are neither SkinnedButton nor SkinnableButton count as off.
        boolean ledBtnState = false;

        if (ledBtnComponent instanceof SkinnedButton){
            ledBtnState = ((SkinnedButton) ledBtnComponent).isSelected();
        }else if (ledBtnComponent instanceof SkinnableButton){
            ledBtnState = ((SkinnableButton) ledBtnComponent).isSelected();
        }
        // For example, with the button selected, the entry with isOn true is sent and the entry
        // with isOn false is skipped.
        if (ledBtnState == outputMessage.isOn())
            executeSimpleOutputMessage(outputMessage);
    }

    @Override
    public void sendMessageOut(String messageID, int playerNumber) {
        sendMidiMessage(messageID, playerNumber);
    }

    
    /**
     * Every condition-change message matched by isMessageIDEqual is executed. Simple messages also
     * need exact ID equality before they are sent.
     */
    private void sendMidiMessage(String messageID, int player) {
        
        ArrayList<SimpleOutputMessage> messageList = getPossibleOutputMessagesByID(messageID, player);
        
        for (SimpleOutputMessage i : messageList){
                    if (i instanceof ConditionChangeOutputMessage){
                        executeConditionChangeOutputMessage(messageID, (ConditionChangeOutputMessage)i, player);
                    }else if (i.getId().equals(messageID)){
                        executeSimpleOutputMessage(i);
                    }
        }
    }

    
    
    
    
    
    /**
     * Returns an empty list rather than null when there is no device, map or output list, so
     * callers can loop without checks.
     */
    private ArrayList<SimpleOutputMessage> getPossibleOutputMessagesByID(String messageID, int player){
        ArrayList<SimpleOutputMessage> messageList = new ArrayList<SimpleOutputMessage>();
        if (midiOutputDevice == null || midiOutputDevice.getMidiMap() == null || midiOutputDevice.getMidiMap().getMidiOutputList() == null)
            return messageList;
        
        
        ArrayList<SimpleOutputMessage> list;
        if ((list = midiOutputDevice.getMidiMap().getMidiOutputList()) != null){
            for (SimpleOutputMessage i : list){
                if (i.isMessageIDEqual(messageID, player))
                    messageList.add(i);
            }   
        }
        
        return messageList;
    }
    
    /**
     * Reads the user condition state for this message and player from preferences. It sends the
     * first MessageState with that number, then processes every ConditionalOutputMessage group
     * with the same number.
     */
    private void executeConditionChangeOutputMessage(String messageID, ConditionChangeOutputMessage inputMessage, int player){
        
        int userConditionState = prefs.getUserConditionState(inputMessage.getId(), player);
        ArrayList<MessageState> messageStateList;
        if ((messageStateList = inputMessage.getMessageStateList()) != null){
            for (MessageState i : messageStateList){
                // The break means only the first matching state is sent. For example, with state 2
                // and states 0, 1, 2, only state 2's message goes out.
                if (i.getStateNumber() == userConditionState){
                    this.sendMidiMessage(i.getMidiMessage());
                    break;
                }           
            }
        }
        
        ArrayList<ConditionalOutputMessage> conditionalOutputMessageList;
        
        if ((conditionalOutputMessageList = inputMessage.getConditionalOutputMessageList()) != null){
            for (ConditionalOutputMessage i : conditionalOutputMessageList){
                // Unlike the state list, every matching group is processed.
                if (i.getStateNumber() == userConditionState){
                    if (i.getSimpleOutputMessageList() != null){
                        for (SimpleOutputMessage j : i.getSimpleOutputMessageList()){
                            if (j instanceof ConditionChangeOutputMessage){
                                // Nested condition-change messages recurse with the same ID and
                                // player.
                                this.executeConditionChangeOutputMessage(messageID, (ConditionChangeOutputMessage)j, player);
                            }else
                                updateComponentState(j, player);
                        }
                    }
                    
                }
            }
        }
 
    }
    
    
    
    private void executeSimpleOutputMessage(SimpleOutputMessage outputMessage) {
            if (outputMessage != null)
                sendMidiMessage(outputMessage.getMidiMessage());        
    }
    
    
    private void sendMidiMessage(MidiMessageObject midiMessageObject){
        if (midiMessageObject == null)
            return;
        
        ShortMessage message = new ShortMessage();
        try {
            // setMessage rejects out-of-range command, channel or data values; the exception is
            // only logged.
            message.setMessage(midiMessageObject.getCommand(), midiMessageObject.getChannel(), midiMessageObject.getData1(), midiMessageObject.getData2());
        }catch (InvalidMidiDataException e){
            logger.log(Level.WARNING, "", e);
        }
        
        sendShortMessage(message);   
    }

    /**
     * Without an output receiver the message is dropped with an info log.
     */
    public void sendShortMessage(ShortMessage message, long time) {

        if (midiOutputDevice != null && midiOutputDevice.getReceiver() != null){
            midiOutputDevice.getReceiver().send(message, time);
        }else{
            logger.info("No midiOutputDevice available...");
        }

    }
    
    public void sendShortMessage(ShortMessage message) {

            // In javax.sound.midi a time-stamp of -1 means the message carries no time-stamp.
            sendShortMessage(message, -1);
    }
    
    /**
     * Builds a ShortMessage from raw values and sends it without a time-stamp; invalid values are
     * logged by setMessage's exception handler.
     */
    public void sendMessage(int command, int channel, int data1, int data2) {

        ShortMessage message = new ShortMessage();
        try {
            message.setMessage(command, channel, data1, data2);
        }catch (InvalidMidiDataException e){
            logger.log(Level.WARNING, "", e);
        }
        
        sendShortMessage(message);   
    }

    
    @Override
    public String toString(){
        // Falls back to two spaces when there is no output device or it has no name.
        String returnString = "  ";
        if (this.getMidiOutputDevice() != null && this.getMidiOutputDevice().getName() != null)
            returnString = this.getMidiOutputDevice().getName();
        return returnString;
    }
    
}
