/*
 * Flat copy of a stroke's player ID, channel, command, data bytes and action, stored in XML under
 * the element name message. The constructor needs a stroke whose message is set, and
 * getMidiStrokeFromMidiStrokeDAO turns it back into a stroke.
 */
package com.solvato.midi;

public class MidiStrokeDAO
{
	private int playerID = -1;
	private int channel = -1;
	private int command = -1;
	private int data1 = -1;
	private int data2 = -1;
	private UMMidiActions_IF action;
	
	public MidiStrokeDAO(MidiStroke stroke)
	{
		playerID = stroke.getPlayerID();
		channel = stroke.getShortMessage().getChannel();
		command = stroke.getComand();
		data1 = stroke.getData1();
		data2 = stroke.getData2();
		action = stroke.getAction();
	}

	public int getPlayerID()
    {
        return playerID;
    }

	public int getChannel()
    {
        return channel;
    }

	public int getCommand()
    {
        return command;
    }

	public int getData1()
    {
        return data1;
    }

	public int getData2()
    {
        return data2;
    }
	
	public UMMidiActions_IF getAction()
	{
		return action;
	}
}
