package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Timer;

/**
 * A small tween engine: over its duration it passes a fraction running from 0 to 1 (or from 1
 * to 0 backwards) to its listeners, one step per tick of a Swing timer, so the listeners run on
 * the event thread.
 */
public class Animator {

	/** Directions of a run; ints, since callers keep them in int fields. */
	public static final class Direction {
		public static final int FORWARD = 0;
		public static final int BACKWARD = 1;

		private Direction() {
		}
	}

	/** What a repeated animation does when a run ends: LOOP starts the next run from its start. */
	public enum RepeatBehavior {
		LOOP
	}

	/** What the animation does when it ends: HOLD keeps the last fraction. */
	public enum EndBehavior {
		HOLD
	}

	/** Form of the swings of an animation with an amplitude: LINEAR swings in straight lines. */
	public enum Curve {
		LINEAR
	}

	/** How the time of a run is spread: NONE evenly, EASE_OUT fast at first and slow at the end. */
	public enum Easing {
		NONE, EASE_OUT
	}

	/**
	 * Every change to this list must hold its lock, as addListener does, because each step copies
	 * the list under that lock.
	 */
	public final ArrayList<AnimationListener> listeners = new ArrayList<AnimationListener>(2);

	/**
	 * volatile, so threads other than the event thread see the current state.
	 */
	public volatile boolean running;
	/** Direction of the current (or next) run. */
	public int direction = Direction.FORWARD;
	/** The fraction the next run starts at. */
	public float startFraction;

	private int startDirection = Direction.FORWARD;
	private int duration;
	/**
	 * A fractional count rounds up. For example, 2.5 gives three runs, because runsDone < 2.5
	 * holds after runs 1 and 2 but not after run 3.
	 */
	private double repeatCount = 1;
	private int runsDone;
	private RepeatBehavior repeatBehavior = RepeatBehavior.LOOP;
	private EndBehavior endBehavior = EndBehavior.HOLD;
	private Curve curve = Curve.LINEAR;
	private Easing easing = Easing.NONE;
	private double amplitude;
	private double speed = 1.0;
	private int resolution = 20;
	private int startDelay;

	private long runStart;
	private float runStartFraction;
	private final Timer timer;

	public Animator(int duration, AnimationListener listener) {
		this.duration = duration;
		if (listener != null) {
			listeners.add(listener);
		}
		// The timer ticks on the event thread every resolution milliseconds until it is stopped.
		timer = new Timer(resolution, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				step();
			}
		});
	}

	public void addListener(AnimationListener listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	/**
	 * @throws IllegalStateException while the animation runs, since its settings must not change
	 *             then
	 */
	public void checkNotRunning() {
		if (running) {
			throw new IllegalStateException("animation is running");
		}
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setStartFraction(float startFraction) {
		this.startFraction = startFraction;
	}

	/** Number of runs; anything below 1 means a single run. */
	public void setRepeatCount(double repeatCount) {
		this.repeatCount = repeatCount;
	}

	public void setRepeatBehavior(RepeatBehavior repeatBehavior) {
		this.repeatBehavior = repeatBehavior;
	}

	public void setEndBehavior(EndBehavior endBehavior) {
		this.endBehavior = endBehavior;
	}

	/** Direction of the next run. */
	public void setDirection(int direction) {
		this.direction = direction;
	}

	/** Direction of the next run and of every run after a reset. */
	public void setStartDirection(int direction) {
		this.startDirection = direction;
		this.direction = direction;
	}

	/** Time between two steps, in milliseconds. */
	public void setResolution(int resolution) {
		this.resolution = resolution;
		// Updated at once, so a running animation changes pace from its next tick.
		timer.setDelay(resolution);
	}

	/** Time before the first step after start, in milliseconds. */
	public void setStartDelay(int startDelay) {
		this.startDelay = startDelay;
	}

	/** Factor on the passing of time: 2 runs twice as fast. */
	public void setSpeed(double speed) {
		this.speed = speed;
	}

	/**
	 * Number of swings of a run: with an amplitude above 0 the fraction goes up to 1 and back to 0
	 * that many times in a run, in the form of the curve, instead of going once from 0 to 1.
	 */
	public void setAmplitude(double amplitude) {
		this.amplitude = amplitude;
	}

	public void setCurve(Curve curve) {
		this.curve = curve;
	}

	public void setEasing(Easing easing) {
		this.easing = easing;
	}

	/**
	 * Starts a run from the start fraction in the current direction; a running animation is
	 * started again.
	 */
	public void start() {
		if (running) {
			// Stopped first, so the restart below waits the initial delay again.
			timer.stop();
		}
		running = true;
		// The run count starts over. The direction is left as the last run or setDirection set it.
		runsDone = 0;
		beginRun(startFraction);
		fireBegin();
		// The first fraction is sent at once, before the timer's first tick.
		fireTimingEvent(runStartFraction);
		// Without a start delay, the first tick comes one resolution after start.
		timer.setInitialDelay(startDelay > 0 ? startDelay : resolution);
		timer.setDelay(resolution);
		timer.start();
	}

	/** Stops the animation where it is; the listeners get their end step. */
	public void stop() {
		boolean wasRunning = running;
		timer.stop();
		running = false;
		// Only a running animation sends end, so a second stop sends nothing.
		if (wasRunning) {
			fireEnd();
		}
	}

	/** Stops the animation where it is without an end step. */
	public void cancel() {
		timer.stop();
		running = false;
	}

	/** Sets the direction back to the start direction for the next run. */
	public void reset() {
		// Only the direction is reset. The start fraction and a running animation are left alone.
		direction = startDirection;
	}

	private void beginRun(float fromFraction) {
		runStart = System.currentTimeMillis();
		runStartFraction = fromFraction;
	}

	/**
	 * One tick: the fraction of the elapsed time moves on from the fraction the run started at;
	 * at the end of a run the next run starts or the animation ends.
	 */
	private void step() {
		// A tick already queued when the timer stopped can still arrive, and it is dropped here.
		if (!running) {
			return;
		}
		// speed scales elapsed time. At 2, a 1000 ms run finishes after 500 ms.
		double elapsed = (System.currentTimeMillis() - runStart) * speed;
		// A duration of 0 or less ends the run on its first tick.
		float progress = duration > 0 ? (float) (elapsed / duration) : 1f;
		float fraction;
		boolean runOver;
		if (direction == Direction.BACKWARD) {
			fraction = runStartFraction - progress;
			runOver = fraction <= 0f;
			fraction = Math.max(fraction, 0f);
		} else {
			// Progress is added to the start fraction, so a run started at 0.5 with a 1000 ms
			// duration reaches 1 after 500 ms.
			fraction = runStartFraction + progress;
			runOver = fraction >= 1f;
			// Clamped, so a late tick never sends a value past the end.
			fraction = Math.min(fraction, 1f);
		}
		fireTimingEvent(fraction);
		if (!runOver) {
			return;
		}
		runsDone++;
		// Further runs start at 0 going forward or at 1 going backward, never at startFraction.
		if (runsDone < repeatCount) {
			// RepeatBehavior.LOOP: the next run starts again from the start of its direction
			beginRun(direction == Direction.BACKWARD ? 1f : 0f);
			fireRepeat();
			return;
		}
		// EndBehavior.HOLD: the last fraction sent stays
		timer.stop();
		// After the last run, end follows the final timing event sent in this tick.
		running = false;
		fireEnd();
	}

	/** The fraction the listeners see for a point of the run: eased, and swung if there is an amplitude. */
	float shape(float fraction) {
		float f = fraction;
		if (easing == Easing.EASE_OUT) {
			// With EASE_OUT the value is 1-(1-f)², so f = 0.5 gives 0.75.
			f = 1f - (1f - f) * (1f - f);
		}
		if (amplitude > 0) {
			// Curve.LINEAR: straight up to 1 and back down to 0 for every swing
			double phase = f * amplitude;
			double part = phase - Math.floor(phase);
			// This forces every run to end at 0. Otherwise an amplitude of 2.5 would end at phase
			// 2.5, part 0.5, and a value of 1.
			if (f >= 1f) {
				part = 0;
			}
			// A part of 0.25 gives 0.5 on the way up, and 0.75 gives 0.5 on the way down.
			f = (float) (part < 0.5 ? 2 * part : 2 * (1 - part));
		}
		return f;
	}

	private AnimationListener[] listenerArray() {
		synchronized (listeners) {
			// Listeners are called on a copy, so one of them may add listeners while being
			// notified without a ConcurrentModificationException.
			return listeners.toArray(new AnimationListener[0]);
		}
	}

	private void fireTimingEvent(float fraction) {
		// The value is shaped once per step, so every listener gets the same value.
		float shaped = shape(fraction);
		for (AnimationListener l : listenerArray()) {
			l.timingEvent(shaped);
		}
	}

	private void fireBegin() {
		for (AnimationListener l : listenerArray()) {
			l.begin();
		}
	}

	private void fireRepeat() {
		for (AnimationListener l : listenerArray()) {
			l.repeat();
		}
	}

	private void fireEnd() {
		for (AnimationListener l : listenerArray()) {
			l.end();
		}
	}
}
