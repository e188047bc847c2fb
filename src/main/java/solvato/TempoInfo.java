package solvato;

/**
 * Data about the speed of an audio track, i.e. its tempo
 */
public final class TempoInfo {

	public long durationMs;

	/** Length of one beat in milliseconds */
	public double beatLengthMs;

	/** Beats per minute used for syncing */
	public double syncBpm;

	/** Beats per minute for display */
	public double displayBpm;

	public TempoInfo() {
	}

	/**
	 * durationMs is ignored; all four fields become -1.
	 */
	public TempoInfo(long durationMs) {
		this(-1, -1, -1, -1);
	}

	public TempoInfo(long durationMs, double beatLengthMs) {
		// Both BPM values derive from the beat length, e.g. 500 ms gives 60000 / 500 = 120 BPM.
		this(durationMs, beatLengthMs, 60000.d / beatLengthMs, 60000.d / beatLengthMs);
	}

	private TempoInfo(long durationMs, double beatLengthMs, double syncBpm, double displayBpm) {
		this.durationMs = durationMs;
		this.beatLengthMs = beatLengthMs;
		this.syncBpm = syncBpm;
		this.displayBpm = displayBpm;
	}

	@Override
	public final String toString() {
		// beats per minute times 100
		double beatsPerMinute = 6E06 / beatLengthMs;

		// rounded to 2 digits after the comma
		beatsPerMinute = Math.round(beatsPerMinute) / 100.d;

		return durationMs + " ms, " + beatsPerMinute + " BPM (sync " + syncBpm + " BPM, display " + displayBpm + " BPM)";
	}

}
