/*
 * Carries the settings for one wave analysis run: which calculations to perform, the time range,
 * peak sampling resolution, silence threshold and BPM search limits. The calculations are chosen
 * by OR-ing the power-of-two option constants into activeCalcOptions. Only the option mask is set
 * by the constructor; every other field keeps its default zero until its setter is called.
 */
package com.solvato.model.pn;

/**
 * Wave Analyzer Options (for options see the corresponding public
 * static int in this class).
 * 
 */
public class WaveAnalyzerOptions {
	/**
	 * Each constant is a distinct bit, so they combine with |: WAVEDATA | BEATTRACK = 1 | 8 = 9
	 * selects wave data and beat tracking only.
	 */
	public static int UM_WAVEANALYZER_OPTION_WAVEDATA = 1;
	public static int UM_WAVEANALYZER_OPTION_SILENCE = 2;
	public static int UM_WAVEANALYZER_OPTION_REPLAYGAIN = 4;
	public static int UM_WAVEANALYZER_OPTION_BEATTRACK = 8;

	/**
	 * Unless set, this field and the next default to 0, so the range is 0 to 0 ms.
	 */
	private int startCalcPositionMs; // Calculation start position in ms
	private int endCalcPositionMs; // Calculation end position in ms
	/**
	 * Defaults to 0.0 until set.
	 */
	private double msPerPixel; // ms per pixel for peak info sampling
	/**
	 * Negative dBFS values are below full scale.
	 */
	private float silenceTargetDB;	// dBFS level where silence starts and ends
	private int BPMPrecision;
	/**
	 * minBPM and maxBPM default to 0 until set.
	 */
	private float minBPM;
	private float maxBPM;
	/**
	 * A bitmask of the UM_WAVEANALYZER_OPTION_* constants; test a calculation with
	 * (activeCalcOptions & option) != 0.
	 */
	private int activeCalcOptions;

	public WaveAnalyzerOptions(int activeCalcOptions) {
		this.activeCalcOptions = activeCalcOptions;
	}

	public int getStartCalcPositionMs() {
		return startCalcPositionMs;
	}

	public void setStartCalcPositionMs(int startCalcPositionMs) {
		this.startCalcPositionMs = startCalcPositionMs;
	}

	public int getEndCalcPositionMs() {
		return endCalcPositionMs;
	}

	public void setEndCalcPositionMs(int endCalcPositionMs) {
		this.endCalcPositionMs = endCalcPositionMs;
	}

	public double getMsPerPixel() {
		return msPerPixel;
	}

	public void setMsPerPixel(double msPerPixel) {
		this.msPerPixel = msPerPixel;
	}

	public float getSilenceTargetDB() {
		return silenceTargetDB;
	}

	public void setSilenceTargetDB(float silenceTargetDB) {
		this.silenceTargetDB = silenceTargetDB;
	}

	public int getBPMPrecision() {
		return BPMPrecision;
	}

	public void setBPMPrecision(int BPMPrecision) {
		this.BPMPrecision = BPMPrecision;
	}

	public float getMinBPM() {
		return minBPM;
	}

	public void setMinBPM(float minBPM) {
		this.minBPM = minBPM;
	}

	public float getMaxBPM() {
		return maxBPM;
	}

	public void setMaxBPM(float maxBPM) {
		this.maxBPM = maxBPM;
	}

	public int getActiveCalcOptions() {
		return activeCalcOptions;
	}

	public void setActiveCalcOptions(int activeCalcOptions) {
		this.activeCalcOptions = activeCalcOptions;
	}
	
	
}
