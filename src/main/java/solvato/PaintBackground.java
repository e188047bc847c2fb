package solvato;

import java.awt.Color;

import javax.swing.UIManager;

import org.jdesktop.swingx.painter.MattePainter;

/**
 * Paints the plain panel background of the look and feel behind a panel whose own background
 * is transparent (and behind the task panes it holds).
 */
public final class PaintBackground extends MattePainter {

	public PaintBackground() {
		super(panelBackground());
	}

	/**
	 * Read once at construction; ThemeManager.darkGray is used when the look and feel has no
	 * Panel.background.
	 */
	private static Color panelBackground() {
		Color color = UIManager.getColor("Panel.background");
		return (color != null) ? color : ThemeManager.darkGray;
	}
}
