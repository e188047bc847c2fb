package solvato;

import java.util.HashMap;

/**
 * A waveform layer that follows the play time of one deck (its transport). The deck reports its
 * position only now and then; between two reports the tracked time runs on with the frame time,
 * scaled by the deck's speed, so the drawing moves smoothly.
 */
public abstract class TimeTracker
{
	protected PlaybackEngine transport;
	/** The last position the deck reported, in milliseconds; -1 before the first. */
	private long lastPosition = -1;
	/** The tracked time in milliseconds; -1 before the first report. */
	private double time = -1;

	/**
	 * Takes a reported position. With follow set (or before the first report) the tracked time
	 * jumps to it; otherwise the tracked time stays.
	 *
	 * @return the tracked time in milliseconds
	 */
	protected final long tick(final boolean follow, final long position) {
		// The first report always sets the time, even when follow is false.
		if (follow || time < 0) {
			time = position;
		}
		lastPosition = position;
		// Rounds the fractional time that update accumulates.
		return Math.round(time);
	}

	/**
	 * Advances the tracked time by one frame. A new reported position (with follow set) replaces
	 * it; otherwise, while the deck plays, it moves on by timeDelta times the deck's speed (tempo
	 * and offset in percent, as the beat scheduler reads them).
	 *
	 * @return the tracked time in milliseconds
	 */
	protected final long update(final boolean follow, final long position, final long timeDelta) {
		// With follow set, only a position that differs from the last one replaces the time. A
		// repeated report lets the time keep running.
		if (time < 0 || (follow && position != lastPosition)) {
			time = position;
		}
		else if (transport != null && transport.isLooping()) {
			// At 100 % pitch and 100 % tempo the factor is 1.0, so a 16 ms frame adds 16 ms. At
			// 110 % and 100 % it adds 17.6 ms.
			time += timeDelta * (transport.getPitchPercent() * transport.getTempoPercent() / 10000.0);
		}
		// Stored on every call so the next call can tell whether a new position has arrived.
		lastPosition = position;
		return Math.round(time);
	}

	public abstract PlaybackEngine getTransport();

	/** The color scheme the layer draws with. */
	public abstract Styleable getOutput();

	public abstract boolean isAvailable(long time);

	public abstract void setVolume(double volume);

	public abstract void setSpeed(double speed);

	public abstract void setRange(long start, long end);

	public abstract void restore(HashMap<Integer, Long> memCues);

	public abstract void stop();

	public abstract void start();

	public abstract void reset();

	/** The time of the beat next to the given time, or a negative value if there is none. */
	public abstract long interpolate(long end, long beat);

	/** True when the layer must be drawn again. */
	public abstract boolean isActive();

	/** Draws the layer for one frame, timeDelta milliseconds after the last one. */
	public abstract void onEvent(Object gfx, long timeDelta);
}
