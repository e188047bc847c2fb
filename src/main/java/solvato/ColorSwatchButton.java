package solvato;

import java.awt.Graphics;

import javax.swing.Icon;

/**
 * A button with a color swatch. This is used for the color selection button,
 * because this button needs to be aware of the color the user
 * has selected using the color chooser.
 */
final class ColorSwatchButton extends MultiFireButton {

    private LiveTextPanel outer;
	
	ColorSwatchButton(LiveTextPanel outer, Icon icon) {
		super(icon);
        this.outer = outer;
	}

	public final void paintComponent(final Graphics g) {
		super.paintComponent(g);
		g.setColor(outer.preferences.getLivetextColor());
		// Draws a 4-pixel bar in the current live-text color over the bottom edge of the centered
		// icon. The color is read again on every repaint, and an icon must be set.
		g.fillRect((getWidth() - getIcon().getIconWidth()) / 2,
				(getHeight() - getIcon().getIconHeight()) / 2
				+ getIcon().getIconHeight() - 4,
				getIcon().getIconWidth(), 4);		
	}
}
