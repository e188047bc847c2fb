package solvato;

import java.awt.Color;

/**
 * The colours of a waveform and its beat grid (see WaveformPreset). The base colour is the one
 * the user can change per deck; the others come with the preset.
 */
public class WaveformColors implements Styleable {

	/**
	 * Debug drawing of the waveform and beat grid (frame, position, detected beats); switched on
	 * with the system property solvato.waveform.debug=true.
	 */
	private static final boolean enabled = Boolean.getBoolean("solvato.waveform.debug");

	public ColorStyle style;
	/** the waveform colour */
	public Color baseColor;
	/** the beat marks */
	public Color negativeColor;
	/** the marks of the beat the grid is anchored on */
	public Color positiveColor;
	public Color gridColor;
	/** position marker and hatching */
	public Color accentColor;
	public Color textColor;
	public Color backColor;
	/** shades the part already played */
	public Color shadowColor;
	/** true while the beat grid is drawn emphasized (straight BPM) */
	public boolean highlighted;

	/**
	 * @param style how the waveform is drawn
	 * @param baseColor the waveform
	 * @param negativeColor the beat marks ("energy")
	 * @param positiveColor the anchor marks ("high")
	 * @param gridColor the grid lines ("mid")
	 * @param accentColor the marker and text ("low")
	 * @param backColor the background
	 * @param shadowColor the played part ("progress")
	 */
	public WaveformColors(ColorStyle style, Color baseColor, Color negativeColor, Color positiveColor, Color gridColor,
			Color accentColor, Color backColor, Color shadowColor) {
		this.style = style;
		this.baseColor = baseColor;
		this.negativeColor = negativeColor;
		this.positiveColor = positiveColor;
		this.gridColor = gridColor;
		this.accentColor = accentColor;
		// textColor starts as the accent colour; the constructor has no separate parameter for it.
		this.textColor = accentColor;
		this.backColor = backColor;
		this.shadowColor = shadowColor;
	}

	/**
	 * The flag is read once at class load, so changing the property later has no effect.
	 */
	public static boolean isEnabled() {
		return enabled;
	}

	@Override
	public ColorStyle getStyle() {
		return style;
	}

	public Color getDisplayColor() {
		return baseColor;
	}

	public Color getLightenedBase() {
		return baseColor.brighter();
	}

	public Color withAlpha(int alpha) {
		return withAlpha(baseColor, alpha);
	}

	public Color getGridWithAlpha(int alpha) {
		return withAlpha(gridColor, alpha);
	}

	public Color getNegativeWithAlpha(int alpha) {
		return withAlpha(negativeColor, alpha);
	}

	public Color getPositiveWithAlpha(int alpha) {
		return withAlpha(positiveColor, alpha);
	}

	/**
	 * Keeps the colour's RGB and replaces its alpha. An alpha outside 0 to 255 makes the Color
	 * constructor throw IllegalArgumentException.
	 */
	private static Color withAlpha(Color color, int alpha) {
		return new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);
	}
}
