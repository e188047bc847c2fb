package solvato;

/**
 * How a waveform is drawn: split into an upper and a lower half, layered, layered with the
 * positive half only, or inverted.
 */
public enum ColorStyle {
	/**
	 * Reordering these constants changes their ordinal values and the order returned by values().
	 */
	STYLE_SPLITTED,
	STYLE_LAYERED,
	STYLE_LAYERED_POSITIVE,
	STYLE_INVERTED;
}
