/*
 * Plain data holder for a virtual button. It keeps one channel, command, data1 and data2 set for
 * the pressed state, another set for the released state, and a toggle flag. The setters store
 * values without checks.
 */
package com.solvato.midi.midi_learn.virtual_controls;

/**
 * Virtual midi button holding the midi values for its pressed and non-pressed state
 *
 */
public class VirtualMidiButton {

	/**
	 * 0, 64 and 127 are the lowest, middle and highest value of a 7-bit MIDI data byte.
	 */
	private static int DATA_MIN_VALUE = 0;
	private static int DATA_CENTER_VALUE = 64;
	private static int DATA_MAX_VALUE = 127;

	private boolean isToggle = false;
	/**
	 * -1 marks a value that has not been set; it lies outside every valid MIDI channel, command or
	 * data value.
	 */
	private int channelPressed = -1;
	private int commandPressed = -1;
	private int data1Pressed = -1;
	private int data2Pressed = -1;

	/**
	 * Released-state counterparts of the pressed fields, also -1 until set.
	 */
	private int channelNonPressed = -1;
	private int commandNonPressed = -1;
	private int data1NonPressed = -1;
	private int data2NonPressed = -1;

	public boolean isToggle() {
		return isToggle;
	}
	public void setToggle(boolean isToggle) {
		this.isToggle = isToggle;
	}
	public int getChannelPressed() {
		return channelPressed;
	}
	public void setChannelPressed(int channelPressed) {
		this.channelPressed = channelPressed;
	}
	public int getCommandPressed() {
		return commandPressed;
	}
	public void setCommandPressed(int commandPressed) {
		this.commandPressed = commandPressed;
	}
	public int getData1Pressed() {
		return data1Pressed;
	}
	public void setData1Pressed(int data1Pressed) {
		this.data1Pressed = data1Pressed;
	}
	public int getChannelNonPressed() {
		return channelNonPressed;
	}
	public void setChannelNonPressed(int channelNonPressed) {
		this.channelNonPressed = channelNonPressed;
	}
	public int getCommandNonPressed() {
		return commandNonPressed;
	}
	public void setCommandNonPressed(int commandNonPressed) {
		this.commandNonPressed = commandNonPressed;
	}
	public int getData1NonPressed() {
		return data1NonPressed;
	}
	public void setData1NonPressed(int data1NonPressed) {
		this.data1NonPressed = data1NonPressed;
	}
	public int getData2Pressed() {
		return data2Pressed;
	}
	public void setData2Pressed(int data2Pressed) {
		this.data2Pressed = data2Pressed;
	}
	public int getData2NonPressed() {
		return data2NonPressed;
	}
	public void setData2NonPressed(int data2NonPressed) {
		this.data2NonPressed = data2NonPressed;
	}


}
