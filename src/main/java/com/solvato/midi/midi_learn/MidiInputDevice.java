/*
 * Wraps a javax.sound.midi input device and acts as the Receiver for its transmitter.
 * useOutputDevice resolves and opens the device on a worker thread and attaches this object, after
 * which send is called for each incoming message. ShortMessages are passed to the registry's
 * listeners, and system-exclusive and real-time messages are dropped. The rest are converted,
 * matched against the MidiMap set by MidiDeviceObject, and queued in MessageHistoryManager. close
 * detaches the transmitter and receiver and closes the device.
 */
package com.solvato.midi.midi_learn;

import com.solvato.midi.midi_learn.actions.ScriptAction;
import com.solvato.midi.midi_learn.actions.SimpleAction;
import com.solvato.midi.midi_learn.gui.MidiLearnOptionsDL;
import com.solvato.midi.midi_learn.messages.MessageHistoryManager;
import com.solvato.midi.midi_learn.messages.MidiMessageObject_IN;
import com.solvato.preferences.midi.MidiPreferences;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.SysexMessage;
import javax.sound.midi.Transmitter;

import solvato.MainFrame;
import solvato.MidiEventListener;
import solvato.MidiListenerRegistry;

public class MidiInputDevice implements Receiver {

     /**
      * info is always set; device is resolved lazily from it by getDevice.
      */
     MidiDevice.Info info;
     MidiDevice device;
     private MidiDeviceObject midiDeviceObject;
     private MidiMap midiMap;
     private MidiListenerRegistry midiLogger = MidiListenerRegistry.getInstance();
     
    private Logger logger = Logger.getLogger(this.getClass().getName());
    
    /**
     * Creates a new instance of MidiInputDevice
     */
    public MidiInputDevice(  MidiDevice.Info i ) {
        // The device is left unresolved until getDevice is first called.
        info = i;
        device = null;
    }
    
    public MidiInputDevice(  MidiDevice d ) {
        device = d;
        // d must be non-null, since its info is read at once.
        info = device.getDeviceInfo();
    }
    
    public MidiListenerRegistry getMidiLogger() {
        return midiLogger;
    }
    
    /**
     * Caches the resolved device. On MidiUnavailableException it returns null and leaves device
     * null, so a later call tries again.
     */
    public MidiDevice getDevice( ) {
        if ( device != null )  return device;
        try {
          

            device = MidiSystem.getMidiDevice( info );
        } catch ( MidiUnavailableException e ) {
            e.printStackTrace();
            return null;
        }
 
        return device;
    }
    
    public String getName() {
        return( info.getName() + ' ' + info.getVendor() );
    }
    
    @Override
    public String toString() { return( getName() );  }
    
    MidiDevice.Info  getInfo() { return info; }
    
     
    /**
     * Opens the device and attaches this object as transmitter receiver on a worker thread,
     * waiting at most 5 seconds. The result is read without synchronization, and the final
     * assignment sets it true only when no MidiUnavailableException occurred.
     */
    public boolean useOutputDevice( ) {
        // A one-element array lets the worker thread write the result that the caller reads after
        // join.
        final boolean success[] = { false };

        Thread t = new Thread() {
            @Override
            public void run() {                
                
                getDevice( );
        
                if ( device == null ) {
                    success[0] = false;
                    return;
                }
        
                try {
                    // Opens only if not already open, so a device opened elsewhere is reused.
                    if ( ! device.isOpen() ) device.open();
               
                    Transmitter t;
                    if ( ( t = device.getTransmitter() ) != null ) {
                        // From here on the device delivers incoming messages to this object's send
                        // method.
                        t.setReceiver( MidiInputDevice.this );
                    }
                } catch ( MidiUnavailableException mue ) {
                    logger.log(Level.WARNING, "", mue);
                    success[0] = false; 
                    return;
                }
        
              success[0] = true;
            }
        };
        t.start();
        
        try {
            t.join(5000l);
        }catch (InterruptedException e){
            logger.log(Level.WARNING, "", e);
            return false;
        }
        
        return success[0];
       
    }
    
    
    /**
     * May resolve the device as a side effect before reporting whether it is open.
     */
    public boolean isDeviceOpen() {
        getDevice( );
        if(device!=null)
            return device.isOpen();
        else
            return false;
    }
    
    
    /**
     * Receives a MIDI message from the input device, notifies the MIDI logger listeners
     * and passes mapped messages on to the message history.
     *
     * @param message
     * @param time the time-stamp for the message, in microseconds
     */
    @Override
    public void send(MidiMessage message, long time) {
        // Listeners see every ShortMessage, including those filtered out below.
        if (message instanceof ShortMessage){
            if (midiLogger.enabled) {
                for (MidiEventListener listener : midiLogger.listeners) {
                    listener.midiEventReceived((ShortMessage)message);
                }
            }
        }
        
        if ((message instanceof SysexMessage) || message.getStatus() == -9)
            return;
        
        // Status values from TIMING_CLOCK (0xF8) upward are system real-time messages, such as
        // clock, start, stop and active sensing, and are ignored.
        if (message.getStatus() >= ShortMessage.TIMING_CLOCK)
            return;
        
        if (message.getStatus() == SysexMessage.SPECIAL_SYSTEM_EXCLUSIVE)
            return;

        
        // The broad catch keeps any failure in conversion, matching or GUI update inside this
        // method and logs it.
        try {
            MidiMessageObject_IN midiMessageObject_IN = MidiMessageObject_IN.createMidiMessageObject_IN(message);

            // The message is shown in the learn dialog only when automatic control detection is
            // enabled and the options panel exists.
            if (MidiPreferences.getInstance().midi_learn_isAutomaticControlDetectionEnabled() &&
                    MidiLearnOptionsDL.getInstance(MainFrame.getInstance()).getMidiLearnOptions() != null)
                MidiLearnOptionsDL.getInstance(MainFrame.getInstance()).getMidiLearnOptions().updateShortmessageTextarea(midiMessageObject_IN);

            if (midiMap != null){
                // One incoming message can match several map entries, and each one is queued.
                ArrayList<MidiMessageObject_IN> objectList = midiMap.getMidiMessageObjectFromInputList(midiMessageObject_IN);
               
                for (MidiMessageObject_IN i : objectList){
                    SimpleAction action = i.getAction();
                    // A ScriptAction is given the current map's script and device object before it
                    // is queued, so it runs with the map that was active when the message arrived.
                    if (action != null)
                        if (action instanceof ScriptAction){
                            ((ScriptAction)action).setScript(midiMap.getScript());
                            ((ScriptAction)action).setMidiDeviceObject(getMidiDeviceObject());
                        }
                    MessageHistoryManager.getInstance().addMessage(i);
                               
                }

            }else
                logger.warning("No midi map loaded");
        }catch (Exception e){
            logger.log(Level.WARNING, "", e);
        
        }
        
    }
    
    @Override
    public void close() {
        // Only a resolved, open device is closed.
        if (device == null || !device.isOpen())
            return;
        
        try {
            Transmitter t;
            if ((t = device.getTransmitter()) != null)
                t.close();
        }
        catch ( MidiUnavailableException mue ) {
            logger.log(Level.WARNING, "", mue);
        }
        try {
            Receiver r;
            // A failure to get the receiver is ignored, and the device is closed either way.
            if ((r = device.getReceiver()) != null)
                r.close();
            }
        catch ( MidiUnavailableException mue ) {
        }
            
        device.close();

    }
    

    public MidiMap getMidiMap() {
        return midiMap;
    }

    public void setMidiMap(MidiMap midiMap) {
        this.midiMap = midiMap;
    }

    public MidiDeviceObject getMidiDeviceObject() {
        return midiDeviceObject;
    }

    /**
     * Set by the MidiDeviceObject constructor when it is given this device.
     */
    public void setMidiDeviceObject(MidiDeviceObject midiDeviceObject) {
        this.midiDeviceObject = midiDeviceObject;
    }
}
