/*
 * Keeps one LED component map for receiver channel 1, one for channel 2 and one for every other
 * channel number. All three are created together when the single shared instance is first
 * requested.
 */
package com.solvato.midi.midi_learn;

public class LEDComponentsManager{
	public static LEDComponentsManager instance;
	
	private LEDComponentMap ledComponentMap_1;
	private LEDComponentMap ledComponentMap_2;
	private final LEDComponentMap ledComponentMap_3;
	
	/**
	 * hidden Constructor
	 */
	private LEDComponentsManager(){
		ledComponentMap_1	= new LEDComponentMap(1);
		ledComponentMap_2   = new LEDComponentMap(2);
		// This map is built with -1 and serves as the fallback for every channel number other than
		// 1 or 2.
		ledComponentMap_3   = new LEDComponentMap(-1);
	}
	
	public synchronized static LEDComponentsManager getInstance() {
		if(instance == null){
			instance = new LEDComponentsManager();
		}
		return instance;
	}
	
	public LEDComponentMap getLedComponentMap(int receiverChannelNumber){
		switch(receiverChannelNumber){
		case 1 :
			return ledComponentMap_1;
		case 2 :
			return ledComponentMap_2;
		// Any other number, for example 0 or 3, gets the shared fallback map.
		default :
			return ledComponentMap_3;
		}
	}
	
}
