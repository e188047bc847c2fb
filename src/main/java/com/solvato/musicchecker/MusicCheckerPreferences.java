package com.solvato.musicchecker;

import java.util.prefs.Preferences;

import solvato.DesktopUtils;

/**
 * This preferences class both stores properties and also loads & saves them
 * 
 * It's implemented as a singleton class. 
 */

public class MusicCheckerPreferences {

	/*
	 * Singleton Pattern
	 */
	public static MusicCheckerPreferences getInstance() {
		// Lazy creation without synchronization; two threads calling this at the same moment can
		// each build an instance.
		if (instance == null) {
			instance = new MusicCheckerPreferences();
		}
		return instance;
	}

	private MusicCheckerPreferences() {
		// load the whole properties from preferences
		preferences = Preferences.userRoot().node("com/solvato/um3/filechecker");
	}

	private Preferences preferences;

	private static MusicCheckerPreferences instance;

	public String getMusicDir() {
		// With no stored directory, the platform music directory is used.
		return preferences.get( /* key */"music_dir", /* default */DesktopUtils.getMusicDirectory().getAbsolutePath());
	}

	public boolean isIgnoreAlreadyPlayedFiles() {
		return preferences.getBoolean(/* key */"ignore", /* default */true);
	}

	public boolean isTestBPM() {
		return preferences.getBoolean( /* key */"test.bpm", /* default */false);
	}

	public boolean isTestLoad() {
		return preferences.getBoolean( /* key */"test.load", /* default */true);
	}

	public boolean isTestRG() {
		// Reads the "test.rg" key, used only by the replay-gain option.
		return preferences.getBoolean( /* key */"test.rg", /* default */false);
	}

	public boolean isTestReadID3Tags() {
		return preferences.getBoolean( /* key */"test.readid3tags", /* default */false);
	}

	public boolean isTestSilence() {
		// Reads the "test.silence" key, used only by the silence option.
		return preferences.getBoolean( /* key */"test.silence", /* default */false);
	}

	public boolean isTestSongLength() {
		// Reads the "test.songlength" key; the default of true applies only while that key has never
		// been set.
		return preferences.getBoolean( /* key */"test.songlength", /* default */true);
	}

	public void setIgnoreAlreadyPlayedFiles(boolean ignore) {
		preferences.putBoolean( /* key */"ignore", ignore);
	}

	public void setMusicDir(String dir) {
		preferences.put( /* key */"music_dir", dir);
	}

	public void setTestBPM(boolean value) {
		preferences.putBoolean( /* key */"test.bpm", value);
	}

	public void setTestLoad(boolean value) {
		preferences.putBoolean( /* key */"test.load", value);
	}

	public void setTestRG(boolean value) {
		// Writes "test.rg", which only the replay-gain getter reads.
		preferences.putBoolean( /* key */"test.rg", value);
	}

	public void setTestReadID3Tags(boolean value) {
		preferences.putBoolean( /* key */"test.readid3tags", value);
	}

	public void setTestSilence(boolean value) {
		preferences.putBoolean( /* key */"test.silence", value);
	}

	public void setTestSongLength(boolean value) {
		preferences.putBoolean( /* key */"test.songlength", value);
	}

	public void setUseMultithreading(boolean value) {
		preferences.putBoolean( /* key */"use_multithreading", value);
	}

	public boolean isUseMultithreading() {
		return preferences.getBoolean( /* key */"use_multithreading", /* default */true);
	}
}
