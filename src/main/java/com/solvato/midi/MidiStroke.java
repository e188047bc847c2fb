/*
 * Wraps one MIDI short message together with a bound action and a player number, and gives it a
 * string identity used for equality and hashing. The identity is built once, at construction, at
 * one of three depths: channel|command|data1|data2, channel|command|data1, or channel|command. A
 * key of one depth therefore only equals strokes built at the same depth. MidiStrokeDAO carries
 * the same values out for XML storage, and getMidiStrokeFromMidiStrokeDAO picks the depth back
 * from which data values are negative.
 */
package com.solvato.midi;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.ShortMessage;

public class MidiStroke
{
	private static final String uniqueSeparator = "";

	private ShortMessage shortMidiMessage;
	private String       id;
	
	/** Message Loggger */
	private transient Logger logger = Logger.getLogger(this.getClass().getName());
	private int playerID = -1;
	private UMMidiActions_IF action = null;
	/**
	 * Transient, so it is not kept when the object is serialized.
	 */
	private transient long time;

	/**
	 * Leaves the message and ID null until setMidiValues is called, and getData1 and getData2
	 * return -1 meanwhile.
	 */
	public MidiStroke()
	{

	}

	public void setMidiValues(int channel, int command, int data1, int data2)
	{
		shortMidiMessage = new ShortMessage();
		// Masking keeps data1 in 0..127, so 200 becomes 72, while data2 is passed through
		// unmasked. If setMessage rejects the values, the warning is logged and the ID is built
		// from the new ShortMessage's default contents.
		data1 = data1 & 0x7F;
		try
		{
			shortMidiMessage.setMessage(command, channel, data1, data2);
		} 
		catch (InvalidMidiDataException e)
		{
			logger.log(Level.WARNING, "", e);
		}

		createID1();
	}
	
	public UMMidiActions_IF getAction()
	{
		return action;
	}
	
	public void setAction(UMMidiActions_IF actionID)
	{
		this.action = actionID;
	}
	
	/**
	 * This var is only for internal use.
	 */
	public long getTime()
	{
		return time;
	}
	
	/**
	 * This var is only for internal use
	 * @param time
	 */
	public void setTime(long time)
	{
		this.time = time;
	}
	
	
	/**
	 * ! This var is only for internal use
	 */
	public MidiStroke(ShortMessage shortMesage)
	{
		this.shortMidiMessage = shortMesage;
		createID2();
	}

	/**
	 *  ! This var is only for internal use.
	 *  
	 * @param playerNr starts with 0, -1 = not set
	 * @param channel
	 * @param command
	 * @param data1
	 */
	public MidiStroke(int playerNr, int channel, int command, int data1)
	{
		this.playerID = playerNr;
		shortMidiMessage = new ShortMessage();
		data1 = data1 & 0x7F;
		try
		{

			// data2 is fixed at 0 and the ID leaves it out.
			shortMidiMessage.setMessage(command, channel, data1, 0);
		} 
		catch (InvalidMidiDataException e)
		{
			logger.log(Level.WARNING, "", e);
		}

		createID2();
	}
	
	public MidiStroke(int channel, int command, int data1)
	{
		this(-1, channel, command, data1);
	}
	
	/**
	 * ! This var is only for internal use
	 * @return -1 if not set
	 */
	public int getPlayerID()
	{
		return playerID;
	}
	
	/**
	 * ! This var is only for internal use
	 * @param playerID
	 */
	public void setPlayerID(int playerID)
	{
		this.playerID = playerID;
	}
	

	/**
	 * Both data bytes are 0 and the ID holds only channel and command.
	 */
	public MidiStroke(int channel, int command)
	{
		shortMidiMessage = new ShortMessage();
		try
		{
			shortMidiMessage.setMessage(command, channel, 0, 0);
		} 
		catch (InvalidMidiDataException e)
		{
			logger.log(Level.WARNING, "", e);
		}

		createID3();
	}

	public static MidiStroke getMidiStrokeFromMidiStrokeDAO(MidiStrokeDAO serialStroke)
	{
		if(serialStroke == null)
		{
			return null;
		}
		
		MidiStroke stroke = null;
		
		
		// A negative data2 selects a stroke without data2 in its ID, and a negative data1 as well
		// selects the channel-and-command form. Otherwise the four-part form is rebuilt without
		// masking data1.
		if (serialStroke.getData2() < 0)
		{
			if (serialStroke.getData1() < 0)
			{
				stroke = new MidiStroke(serialStroke.getChannel(), serialStroke.getCommand());
				
				stroke.setPlayerID(serialStroke.getPlayerID());
			} 
			else
			{
				
				stroke = new MidiStroke(serialStroke.getPlayerID(),
				                        serialStroke.getChannel(),
				                        serialStroke.getCommand(),
				                        serialStroke.getData1());
			}
		} 
		else
		{
			stroke = new MidiStroke(serialStroke.getPlayerID(),
			                        serialStroke.getChannel(),
			                        serialStroke.getCommand(),
			                        serialStroke.getData1(),
			                        serialStroke.getData2());
		}
		// Player ID and action are copied after construction in every branch.
		stroke.setPlayerID(serialStroke.getPlayerID());
		stroke.setAction(serialStroke.getAction());
		
		return stroke;
	}

	/**
	 * Changes the message only. The ID built at construction stays, so equals and hashCode are
	 * unaffected. Returns false if setMessage rejects the value.
	 */
	public boolean setData1(int data1)
	{
		boolean ok = false;

		try
		{
			shortMidiMessage.setMessage(shortMidiMessage.getCommand(), shortMidiMessage.getChannel(), data1,
			        shortMidiMessage.getData2());
			ok = true;
		} 
		catch (InvalidMidiDataException e)
		{
			logger.log(Level.WARNING, "", e);
		}

		return ok;
	}

	public boolean setData2(int data2)
	{

		boolean ok = false;

		try
		{
			shortMidiMessage.setMessage(shortMidiMessage.getCommand(), shortMidiMessage.getChannel(),
			        shortMidiMessage.getData1(), data2);
			ok = true;
		} 
		catch (InvalidMidiDataException e)
		{
			logger.log(Level.WARNING, "", e);
		}

		return ok;
	}
	
	/**
	 * ! This var is only for internal use
	 */
	public MidiStroke(int playerNr, int channel, int command, int data1, int data2)
	{
		this.playerID = playerNr;
		shortMidiMessage = new ShortMessage();
		try
		{
			shortMidiMessage.setMessage(command, channel, data1, data2);
		} 
		catch (InvalidMidiDataException e)
		{
			logger.log(Level.WARNING, "", e);
		}
		createID1();
	}

	/**
	 * Channel 0, command 144, data1 60 and data2 100 give 0|144|60|100, and createID2 and
	 * createID3 drop the trailing parts to give 0|144|60 and 0|144.
	 */
	private void createID1()
	{
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(shortMidiMessage.getChannel());
		sBuffer.append("|");
		sBuffer.append(shortMidiMessage.getCommand());
		sBuffer.append("|");
		sBuffer.append(shortMidiMessage.getData1());
		sBuffer.append("|");
		sBuffer.append(shortMidiMessage.getData2());

		this.id = sBuffer.toString();
	}

	private void createID2()
	{
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(shortMidiMessage.getChannel());
		sBuffer.append("|");
		sBuffer.append(shortMidiMessage.getCommand());
		sBuffer.append("|");
		sBuffer.append(shortMidiMessage.getData1());

		this.id = sBuffer.toString();
	}

	private void createID3()
	{
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(shortMidiMessage.getChannel());
		sBuffer.append("|");
		sBuffer.append(shortMidiMessage.getCommand());

		this.id = sBuffer.toString();
	}

	/**
	 * Two strokes are equal when their ID strings match, whatever their player ID or action.
	 */
	public boolean equals(Object obj)
	{

		if (obj instanceof MidiStroke)
		{
			String objID = ((MidiStroke) obj).getID();
			if (objID.equals(id))
			{
				return true;
			} 
			else
			{
				return false;
			}
		} 
		else
		{
			return false;
		}

	}

	public String getID()
	{
		return id;
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		if (shortMidiMessage == null)
		{
			return "shortmessage NULL !!! ";
		}
		
		sb.append("Channel: " + shortMidiMessage.getChannel());
		sb.append(" | ");
		sb.append("Command: " + shortMidiMessage.getCommand());
		sb.append(" | ");
		sb.append("Data1: " + shortMidiMessage.getData1());
		sb.append(" | ");
		sb.append("Data2: " + shortMidiMessage.getData2());

		return sb.toString();
	}

	/**
	 * Consistent with equals, since both use the ID.
	 */
	public int hashCode()
	{

		try
		{
			return getID().hashCode();
		} 
		catch (NumberFormatException e)
		{
			e.printStackTrace();
			return super.hashCode();
		}
	}

	public ShortMessage getShortMessage()
	{
		return shortMidiMessage;
	}

	/**
	 * -1 signals a stroke that has no message yet.
	 */
	public int getData2()
	{
		if (shortMidiMessage != null)
		{
			return shortMidiMessage.getData2();
		} 
		else
		{
			return -1;
		}
	}

	public int getData1()
	{
		if (shortMidiMessage != null)
		{
			return shortMidiMessage.getData1();
		} 
		else
		{
			return -1;
		}
	}
	
	public int getComand()
	{
		if (shortMidiMessage != null)
		{
			return shortMidiMessage.getCommand();
		} 
		else
		{
			return -1;
		}
	}
}
