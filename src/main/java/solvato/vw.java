package solvato;

import javax.swing.Timer;

/**
 * A small timer that drives a <code>vy</code> target over a given duration: begin(), then
 * timingEvent(fraction) on every tick, repeat() for each further cycle and end() at the end.
 * Ticks run on the Swing event thread.
 * <p>
 * Settings: c(int) duration in ms, a(int) start delay in ms, d(int) pause in ms between cycles,
 * b(int) tick resolution in ms, a(double) number of cycles, a(vw.a) start direction,
 * e(vw.c) repeat behaviour, f(vw.b) end behaviour. b() starts, c() stops (with end()),
 * d() cancels (without end()). c_2 tells whether the timer runs.
 */
public class vw {

	/** Direction of a cycle: a forward (0 to 1), b backward (1 to 0) */
	public enum a { a, b }

	/** End behaviour: a holds the last fraction, b resets to the start fraction */
	public enum b { a, b }

	/** Repeat behaviour: a loops every cycle in the start direction, b reverses each cycle */
	public enum c { a, b }

	private final vy target;
	private int duration;
	private int startDelay;
	private int cyclePause;
	private int resolution = 20;
	private double cycles = 1.0;
	private a direction = a.a;
	private c repeatBehavior = c.a;
	private b endBehavior = b.a;

	/** Set while the timer runs */
	public volatile boolean c_2;

	private Timer timer;
	private long cycleStart;
	private int cycle;
	private boolean forward;

	public vw(int duration, vy target) {
		this.duration = duration;
		this.target = target;
	}

	public void c(int duration) {
		this.duration = duration;
	}

	public void a(int startDelay) {
		this.startDelay = startDelay;
	}

	public void d(int cyclePause) {
		this.cyclePause = cyclePause;
	}

	public void b(int resolution) {
		this.resolution = Math.max(1, resolution);
	}

	public void a(double cycles) {
		this.cycles = cycles;
	}

	public void a(a direction) {
		this.direction = direction;
	}

	public void e(c repeatBehavior) {
		this.repeatBehavior = repeatBehavior;
	}

	public void f(b endBehavior) {
		this.endBehavior = endBehavior;
	}

	/**
	 * Starts the timer; a running timer is cancelled first.
	 */
	public synchronized void b() {
		d();
		c_2 = true;
		cycle = 0;
		forward = direction == a.a;
		timer = new Timer(resolution, e -> tick());
		timer.setInitialDelay(startDelay);
		cycleStart = System.currentTimeMillis() + startDelay;
		target.begin();
		timer.start();
	}

	private synchronized void tick() {
		if (!c_2) {
			return;
		}
		long now = System.currentTimeMillis();
		if (now < cycleStart) {
			return;
		}
		float fraction = duration <= 0 ? 1f : Math.min(1f, (now - cycleStart) / (float) duration);
		target.timingEvent(forward ? fraction : 1f - fraction);
		if (fraction < 1f) {
			return;
		}
		cycle++;
		// A count below 0 repeats until stopped; a partial last cycle counts as a whole one.
		if (cycles >= 0 && cycle >= Math.ceil(cycles)) {
			if (endBehavior == b.b) {
				target.timingEvent(direction == a.a ? 0f : 1f);
			}
			c();
			return;
		}
		if (repeatBehavior == c.b) {
			forward = !forward;
		}
		cycleStart = now + cyclePause;
		target.repeat();
	}

	/**
	 * Stops the timer and calls end() on the target.
	 */
	public synchronized void c() {
		if (c_2) {
			d();
			target.end();
		}
	}

	/**
	 * Stops the timer without calling end().
	 */
	public synchronized void d() {
		c_2 = false;
		if (timer != null) {
			timer.stop();
			timer = null;
		}
	}

}
