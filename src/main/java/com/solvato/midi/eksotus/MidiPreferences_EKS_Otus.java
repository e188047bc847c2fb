package com.solvato.midi.eksotus;

import com.solvato.preferences.midi.MidiPreferences;

import java.util.prefs.PreferenceChangeEvent;

/**
 * 
 * MIDI preferences specific to EKSOtus
 */
public class MidiPreferences_EKS_Otus extends MidiPreferences
{	
	/**
	 * Created lazily by getInstance; access goes through that synchronized method.
	 */
	private static MidiPreferences_EKS_Otus instance; 
	
	public static final String JOGWHEEL_PITCHOFFSET = "jw.pitchoffset";
	public static final String JOGWHEEL_TOUCHED = "jw.touched";
	
	
	/**
	 * private Constructor
	 */
	private MidiPreferences_EKS_Otus()
	{
		super();
		// init is called from the constructor, so it runs before the singleton is handed out.
		init();
	}
	
	/**
	 * returns instance of singleton object
	 * 
	 * @return instance of singleton
	 */
	public synchronized static MidiPreferences_EKS_Otus getInstance()
	{
		if (instance == null)
		{
			instance = new MidiPreferences_EKS_Otus();
		}
		return instance;
	}	
	
	/**
	 * init your constants
	 */
	private void init()
	{
		
	}	
	
	/**
	 * @return number of preference keys in this class
	 */
	@Override
	public int getKeyCount()
	{
		// Only one key is counted, the jogwheel pitch offset written in createDefaultPreferences;
		// JOGWHEEL_TOUCHED is not counted.
		int keyCount = 1;
		return keyCount;
	}
	
	/**
	 * root createDefaultPreferences
	 */
	@Override
	public void createDefaultPreferences()
	{
		// Writes back the value that is currently read, so a saved offset is kept when defaults
		// are created.
		setJoghweelPitchOffset(getJogwheelPitchOffset());
	}
	

	/**
	 * listener for Preference changes
	 */
	@Override
	public void preferenceChange(PreferenceChangeEvent evt)
	{
		
	}
}//MidiPreferences_EKSOtus
