package solvato;

/**
 * Something drawn in one of the waveform styles (the colours of a waveform layer, see
 * BeatGridLayer.getOutput).
 */
public interface Styleable {

	/**
	 * Returns the style whose colours the waveform layer is drawn with.
	 */
	ColorStyle getStyle();
}
