package com.solvato.model.pn;

/**
 * Progress callback handed to the engine's analysis calls (replay gain, BPM, wave analysis).
 * The engine reports the progress of the running analysis through setValue; cancelling goes
 * through the separate status buffer of those calls.
 */
public abstract class NativeSwingSetter
{
	/**
	 * Called with the progress of the analysis, on the analysing thread.
	 */
	public abstract void setValue(int value);
}
