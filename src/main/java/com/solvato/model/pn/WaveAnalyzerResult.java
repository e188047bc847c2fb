/*
 * Gathers the outputs of a wave analysis: peak data in a ByteBuffer, silence start and end points,
 * a replay gain value, and beat tracking results (beat events, BPM, beat interval and phase
 * shift). Each group has a boolean that records whether it was calculated, matching the option
 * bits in WaveAnalyzerOptions. The values in a group mean something only when that flag is true;
 * otherwise they hold their defaults.
 */
package com.solvato.model.pn;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Wave Analyzer results.
 * 
 */
public class WaveAnalyzerResult {
	/**
	 * The flags start false, so a result is marked calculated only when its setter is called
	 * explicitly.
	 */
	private boolean waveDataCalculated = false;
	/**
	 * Stored and returned by reference, so changes to its position or contents made by one holder
	 * are visible to all.
	 */
	private ByteBuffer targetBuffer;
	private boolean silenceCalculated = false;
	/**
	 * The silence points default to 0 and are meaningful only when silenceCalculated is true.
	 */
	private int silenceStartPoint;
	private int silenceEndPoint;
	private boolean replayGainCalculated = false;
	/**
	 * Defaults to 0.0f and is meaningful only when replayGainCalculated is true.
	 */
	private float replayGain;
	private boolean beatTrackerCalculated = false;
	/**
	 * Null until setBeatEvents is called. The getter hands back this same list, so a caller's
	 * edits change this result.
	 */
	private ArrayList<BeatEvent> beatEvents;
	/**
	 * Exposed through getBPM and setBPM. Like the interval and phase shift below, it stays 0
	 * unless beat tracking filled it in.
	 */
	private float bpmValue;
	private double beatInterval;
	private double beatPhaseShift;

	public boolean isWaveDataCalculated() {
		return waveDataCalculated;
	}

	public void setWaveDataCalculated(boolean waveDataCalculated) {
		this.waveDataCalculated = waveDataCalculated;
	}

	public ByteBuffer getTargetBuffer() {
		return targetBuffer;
	}

	public void setTargetBuffer(ByteBuffer targetBuffer) {
		this.targetBuffer = targetBuffer;
	}

	public boolean isSilenceCalculated() {
		return silenceCalculated;
	}

	public void setSilenceCalculated(boolean silenceCalculated) {
		this.silenceCalculated = silenceCalculated;
	}

	public int getSilenceStartPoint() {
		return silenceStartPoint;
	}

	public void setSilenceStartPoint(int silenceStartPoint) {
		this.silenceStartPoint = silenceStartPoint;
	}

	public int getSilenceEndPoint() {
		return silenceEndPoint;
	}

	public void setSilenceEndPoint(int silenceEndPoint) {
		this.silenceEndPoint = silenceEndPoint;
	}

	public boolean isReplayGainCalculated() {
		return replayGainCalculated;
	}

	public void setReplayGainCalculated(boolean replayGainCalculated) {
		this.replayGainCalculated = replayGainCalculated;
	}

	public float getReplayGain() {
		return replayGain;
	}

	public void setReplayGain(float replayGain) {
		this.replayGain = replayGain;
	}

	public boolean isBeatTrackerCalculated() {
		return beatTrackerCalculated;
	}

	public void setBeatTrackerCalculated(boolean beatTrackerCalculated) {
		this.beatTrackerCalculated = beatTrackerCalculated;
	}

	/**
	 * Can return null when beat tracking was not run; check isBeatTrackerCalculated or null before
	 * iterating.
	 */
	public ArrayList<BeatEvent> getBeatEvents() {
		return beatEvents;
	}

	public void setBeatEvents(ArrayList<BeatEvent> beatEvents) {
		this.beatEvents = beatEvents;
	}

	public float getBPM() {
		return bpmValue;
	}

	public void setBPM(float bpmValue) {
		this.bpmValue = bpmValue;
	}

	public double getBeatInterval() {
		return beatInterval;
	}

	public void setBeatInterval(double beatInterval) {
		this.beatInterval = beatInterval;
	}

	public double getBeatPhaseShift() {
		return beatPhaseShift;
	}

	public void setBeatPhaseShift(double beatPhaseShift) {
		this.beatPhaseShift = beatPhaseShift;
	}
	
	
}
