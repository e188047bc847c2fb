/*
 * Categories that MIDI actions are grouped under, each with a display label.
 */
package com.solvato.midi;

public enum UMMidiActionGroups{
	GUI("GUI"),
	MIXER("Mixer"),
	SOUNDPLAYER("SoundPlayer"),
	SAMPLEPLAYER("SamplePlayer"),
	MIDI("MIDI"),
	SPECIAL("Special"),
	FILEARCHIVE("FileArchive"),
	PLAYLIST("PlayList"),
	VIDEO("Video");
	
	/**
	 * Holds the mixed-case label; the built-in name() still returns the constant, such as
	 * SOUNDPLAYER.
	 */
	public String name;
	UMMidiActionGroups(String name){
		this.name = name;
	}
}
