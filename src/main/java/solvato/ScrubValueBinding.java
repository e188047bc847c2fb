/*
 * Animates the pitch percentage of sink toward targetValue: begin picks a start value, timingEvent
 * interpolates by fraction, and end sets the target exactly. sink, controller and targetValue must
 * be set before begin.
 */
package solvato;

public final class ScrubValueBinding implements AnimationListener {
	// data fields
	public double targetValue;

	private double lastValue = 0;

	public PlaybackEngine sink;

	public SoundPlayer controller;

	// ------------------------------------------------------------------------
	// listener
	// ------------------------------------------------------------------------
	public ScrubValueBinding() {
	}

	public final void timingEvent(final float fraction) {
		// From 0 to 8 at fraction 0.25 this gives 2.
		final double value = lastValue + (targetValue - lastValue) * fraction;
		sink.setPitchPercent(value);
	}

	public final void repeat() {
	}

	public final void begin() {

		if (!controller.player.isPlaying()) {
			// not ready yet: start from zero and trigger playback
			sink.setPitchPercent(0.0d);
			lastValue = 0.0;
			controller.playButton.doClick(0);
		} else {
			lastValue = sink.getPitchPercent();
		}
	}

	public final void end() {
		sink.setPitchPercent(targetValue);
	}
}
