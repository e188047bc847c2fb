/*
 * Color scheme that uses one light grey for both background and selection, with white text.
 */
package solvato;

import java.awt.Color;

public final class ThemeColors extends ColorScheme {

	private Color accentColor = new Color(0xBBBBBB);
	private Color textColor = Color.white;
	
	@Override
	public Color getBackgroundColor() {
		return accentColor;
	}

	@Override
	public Color getTextColor() {
		return textColor;
	}

	@Override
	public Color getSelectionColor() {
		return accentColor;
	}
}
