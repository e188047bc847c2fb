/*
 * Receives short MIDI messages from an input device, maps each one to a bound action and runs it,
 * and can drive a paired MIDI out port. Subclasses supply the action map, device name and device
 * ID. initMidi finds and opens the out port and then builds the action map, and close shuts both
 * down. send looks each message up in the input map, from the most specific key to the least.
 * While recording is on, send also appends a copy of each message to a list that callers can read
 * or replace.
 */
package com.solvato.midi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.swing.Action;
import javax.swing.ActionMap;

public abstract class MidiReceiver_AC implements Receiver
{
	
	/**
	 * holds the MappedMidiStrokes.
	 */
	public UMMidiInputMap_AC midiInputMap;
	public ActionMap actionMap;
	public Receiver receiver;
	public MidiDevice midiOut;
	protected HashMap<String, Long> doubleActions;
	protected String deviceName = "No Device";
	

	public static final String NO_DEVICE_UMID = "no_device";
	
	protected String deviceUMID = NO_DEVICE_UMID;
	
	public Logger logger = Logger.getLogger(getClass().getName());
	private ArrayList<MidiStroke> midiStrokes = new ArrayList<MidiStroke>(10000);
	
	

	public MidiDevice getMidiOut()
	{
		return midiOut;
	}
	
	public void initActionMap()
	{
		//to init         
		getActionMap();
	}

	public MidiReceiver_AC()
	{
		logger = Logger.getLogger(getClass().getName());
	}

	public void initMidi()
	{
		logger.info(String.format("initMidi: deviceUMID:%s",getDeviceUMID()));
		// the out port paired with the chosen input device, else the port found by the preset's id
		if ( midiOut == null )
			midiOut = MidiControllerOldWay.getInstance().getMidiOutPort();
		if ( midiOut == null )
		{
			midiOut = MidiControllerOldWay.getInstance().getMidiOutDeviceByDeviceUMID(getDeviceUMID());
		}

		if ( midiOut == null )
		{
			logger.info("No midiOut found!");
			return ;
		}

		// If getReceiver throws, receiver stays null but the action map is still built, and
		// sendMidiOut then drops all output. If open fails, the action map is not built here.
		try
        {
			logger.info(String.format("Opening MidiOut %s",midiOut));
			midiOut.open();
			try
            {
				receiver = midiOut.getReceiver();
            } 
			catch (ArrayIndexOutOfBoundsException e)
            {
				logger.log(Level.INFO, "Failed opening midiOut device",e);
            }
			logger.info(String.format("MidiOut-Receiver: %s",receiver));
			initActionMap();
        }
        catch (MidiUnavailableException e)
        {
        	logger.log(Level.INFO, "Failed opening midiOut device",e);
        }
	}
	
	public void setDeviceName(String deviceName)
	{
		this.deviceName = deviceName;
	}
	
	public void setDeviceUMID(String umid)
	{
		this.deviceUMID = umid;
	}
	
	private boolean record = false;
	
	public void startRecording()
	{
		midiStrokes.clear();
		record = true;
	}
	
	/**
	 * Returns the live list, not a copy, so startRecording empties a list a caller already holds.
	 */
	public ArrayList<MidiStroke> getRecordedMidiStrokes()
	{
		return midiStrokes;
	}
	
	public void stopRecording()
	{
		record = false;
	}
	
	/**
	 * Any later recording appends into the list passed here.
	 */
	public void setRecordedMidiStrokes(ArrayList<MidiStroke> ss)
	{
		midiStrokes = ss;
	}
	
	
	
	@Override
	public void send(MidiMessage message, long timeStamp)
	{
		if (! (message instanceof ShortMessage))
		{
			return;
		}
		ShortMessage msg = (ShortMessage) message;
		int data1 = msg.getData1();
		
		UMMidiActions_IF actionID = null;
		// incomingStroke keeps the device timestamp and is what a MidiAction receives. The
		// recorded copy below is stamped with wall-clock milliseconds instead.
		MidiStroke incomingStroke = new MidiStroke(msg);
		incomingStroke.setTime(timeStamp);
		
		if (record)
		{
			MidiStroke s = new MidiStroke(msg);
			s.setTime(System.currentTimeMillis());
			int channel = msg.getChannel();
			int command = msg.getCommand();
			int data1_nok = msg.getData1();
			int data2 = msg.getData2();
			s.setMidiValues(channel, command, data1_nok, data2);
			midiStrokes.add(s);
		}
		
		
		// Each lookup runs only if the previous one found no action. The order is the incoming
		// stroke (channel, command, data1), then channel, command, data1 and data2, then channel,
		// command and data1 masked to seven bits, then channel and command alone. For a note on
		// with channel 0, key 60 and velocity 100, the strokes' IDs are 0|144|60, 0|144|60|100,
		// 0|144|60 and 0|144.
		MidiStroke stroke = midiInputMap.getMidiStroke(incomingStroke);
		if (stroke != null)
		{
			actionID = stroke.getAction();
		}

		if (actionID == null)
		{
			int channel = msg.getChannel();
			int command = msg.getCommand();
			int data2 = msg.getData2();

			MidiStroke s = new MidiStroke();
			s.setMidiValues(channel, command, data1, data2);

			stroke = midiInputMap.getMidiStroke(s);
			if (stroke != null)
			{
				actionID = stroke.getAction();
			}
		}

		if (actionID == null)
		{
			// if strict command(data2) fails it trys the more global binding
			// for keypress and padpress (data1) without velocitiy.
			int channel = msg.getChannel();
			int command = msg.getCommand();

			MidiStroke s = new MidiStroke(channel, command, data1);

			stroke = midiInputMap.getMidiStroke(s);
			if (stroke != null)
			{
				actionID = stroke.getAction();
			}
		}

		if (actionID == null)
		{
			// last fallback: binding by channel and command only
			int channel = msg.getChannel();
			int command = msg.getCommand();

			MidiStroke s = new MidiStroke(channel, command);

			stroke = midiInputMap.getMidiStroke(s);
			if (stroke != null)
			{
				actionID = stroke.getAction();
			}
		}

		if (actionID != null)
		{
			Action action = null;

			// A MidiAction gets the incoming stroke plus the player ID of the binding that
			// matched, and any other Action gets a null event. Exceptions thrown by the action are
			// logged rather than passed out of send.
			action = getActionMap().get(actionID);
			try
			{
				if (action != null)
				{
					if (action instanceof MidiAction)
					{

						((MidiAction) action).actionPerformed(incomingStroke, stroke.getPlayerID());
					}
					else
					{
						action.actionPerformed(null);
					}
				}
			} 
			catch (Exception e)
			{
				logger.log(Level.WARNING, "", e);
			}
		}

	}
	
	@Override
	public void close()
	{
		logger.info("Close "+getDeviceName()+"receiver");
		// the action map first: it leaves the program's controls and turns the LEDs off while the
		// out port is still open
		UMMidiActionMap.close(actionMap);
		// Receiver before device, and each only if it was obtained.
		if(receiver != null)
		{
			receiver.close();
		}
		if (midiOut != null)
		{
			midiOut.close();
		}
	}
	
	public abstract ActionMap getActionMap();
	public abstract String getDeviceName();
	public abstract String getDeviceUMID();
	
	/**
	 * Sends the given stroke to the midi out receiver, if one is open.
	 */
	protected synchronized void sendMidiOut(MidiStroke midiStroke)
	{
		// Output is dropped when no receiver is open, once the controller reports cleanup, or for
		// a null stroke. The timestamp comes from UMMidiActionMap, and send failures are only
		// logged. The method is synchronized on this instance, so calls from several threads run
		// one at a time.
		if (receiver == null)
		{
			return;
		}

		if (MidiControllerOldWay.isCleanUped())
		{
			return;
		}

		if (midiStroke == null)
		{
			return;
		}

		try
		{
			receiver.send(midiStroke.getShortMessage(), UMMidiActionMap.getNextTimeStamp());
		}
		catch (Exception e)
		{
			logger.log(Level.WARNING, "", e);
		}

	}
	
	
	public void setMidiStrokeMap( HashMap<MidiStroke,MidiStroke> map ) 
	{
		// Either null leaves the current mapping unchanged without notice.
		if ( midiInputMap == null ) return ;
		if ( map ==null ) return ;
		midiInputMap.setMap(map);
	}
	
	public UMMidiInputMap_AC getMidiInputMap()
	{
		return midiInputMap;
	}
}
