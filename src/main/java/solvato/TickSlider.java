package solvato;

/**
 * Slider that steps by its tick spacing: increase and decrease move one minor tick, the coarse
 * steps one major tick. It installs no wheel listener; subclasses and owners add their own.
 */
public class TickSlider extends WheelSlider {

	public TickSlider() {
		super(HORIZONTAL);
	}

	public TickSlider(int orientation) {
		super(orientation);
	}

	public TickSlider(int min, int max, int value) {
		super(min, max, value);
	}

	/** The size of the range, maximum less minimum. */
	public int rangeSize() {
		// For example, a range of 0 to 100 gives 100, and -50 to 50 also gives 100.
		return getMaximum() - getMinimum();
	}

	/** One minor tick; 1 when no minor spacing is set. */
	private int fineStep() {
		int step = getMinorTickSpacing();
		// A spacing of 0 or less counts as unset.
		return step > 0 ? step : 1;
	}

	/** One major tick; ten fine steps when no major spacing is set. */
	private int coarseStep() {
		int step = getMajorTickSpacing();
		// For example, with no spacings set the coarse step is 10. With only a minor spacing of 5,
		// it is 50.
		return step > 0 ? step : 10 * fineStep();
	}

	@Override
	public void increase() {
		// JSlider's model clamps the result, so a step past either end stops at the limit.
		setValue(getValue() + fineStep());
	}

	@Override
	public void decrease() {
		setValue(getValue() - fineStep());
	}

	@Override
	public void coarseIncrease() {
		setValue(getValue() + coarseStep());
	}

	@Override
	public void coarseDecrease() {
		setValue(getValue() - coarseStep());
	}

	/**
	 * Draws the slider again; subclasses that return to a default position on refresh override
	 * this.
	 */
	public void refresh() {
		repaint();
	}
}
