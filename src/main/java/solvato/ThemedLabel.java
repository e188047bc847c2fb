/*
 * JLabel that sets the theme's title font again each time its UI is updated, so look-and-feel
 * changes keep that font.
 */
package solvato;

import javax.swing.JLabel;

public final class ThemedLabel
extends JLabel {
	
	public ThemedLabel() {
		super();
	}
	
	public ThemedLabel(String title) {
		super(title);
	}
	
	public final void updateUI() {
		super.updateUI();
		setFont(ThemeManager.getInstance().titleFont);
	}

}
