package solvato;

import com.solvato.preferences.SystemPreferences;

/**
 * Base of the mixer and master knobs (gain, EQ, pan, monitor, effect and AGC knobs): a skinned
 * knob that pushes its value to a player. Double-clicking returns it to its default value.
 */
public abstract class SliderBase extends SkinnedKnobSlider {

	/** The settings the knob values are stored in (the same settings under both names). */
	protected SystemPreferences settings = SystemPreferences.getInstance();
	/**
	 * Both fields refer to the same object. Reassigning one does not change the other.
	 */
	protected SystemPreferences mixerSettings = settings;

	public SliderBase(NativePlayer player) {
		super(player);
	}

	/**
	 * Sets the value the knob starts with and returns to; the middle of the range unless a
	 * subclass has another default.
	 */
	public void setDefaultValue() {
		// The default is the middle of the range. For example, 0 to 100 gives 50, and -50 to 50
		// gives 0.
		setValue(getMinimum() + rangeSize() / 2);
	}

	/**
	 * Returns the knob to its default value.
	 */
	@Override
	public void refresh() {
		setDefaultValue();
	}

	/**
	 * Moves the knob by the given number of steps; the value stays within the range.
	 */
	public void adjustValue(int delta) {
		// The delta is in value units, not ticks.
		setValue(getValue() + delta);
	}
}
