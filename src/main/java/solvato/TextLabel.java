/*
 * SwingX label that, when the UIManager boolean um.antialiased is true, adds UiRenderingConfig's
 * shared rendering hints to the Graphics before its normal painting; otherwise it paints
 * unchanged.
 */
package solvato;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;
import javax.swing.UIManager;

import org.jdesktop.swingx.JXLabel;

public class TextLabel extends JXLabel {
	public TextLabel() {
		super();
	}
	public TextLabel(Icon icon) {
		super(icon);
	}
	public TextLabel(String text) {
		super(text);
	}
	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		if (UIManager.getBoolean("um.antialiased")) {
			g2.addRenderingHints(UiRenderingConfig.renderingHints);
		}
		super.paintComponent(g2);
	}

}
