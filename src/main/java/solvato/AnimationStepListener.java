package solvato;

/**
 * An AnimationListener that ignores every step; subclasses override only the steps they need.
 */
public abstract class AnimationStepListener implements AnimationListener {

	/**
	 * Called once per timer tick, on the event thread.
	 */
	@Override
	public void timingEvent(float fraction) {
	}

	@Override
	public void begin() {
	}

	@Override
	public void end() {
	}

	@Override
	public void repeat() {
	}
}
