package solvato;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * Paints a label's text with a vertical gradient from the first to the second colour, over a
 * shadow one pixel below it.
 */
public final class GradientLabelUI extends BasicLabelUI {

	private final Color gradientColor1;
	private final Color gradientColor2;
	private final Color shadow;

	public GradientLabelUI(Color gradientColor1, Color gradientColor2, Color shadow) {
		this.gradientColor1 = gradientColor1;
		this.gradientColor2 = gradientColor2;
		this.shadow = shadow;
	}

	@Override
	protected void paintEnabledText(JLabel l, Graphics g, String s, int textX, int textY) {
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			if (shadow != null) {
				g2.setColor(shadow);
				g2.drawString(s, textX, textY + 1);
			}
			int ascent = g2.getFontMetrics().getAscent();
			g2.setPaint(new GradientPaint(0, textY - ascent, gradientColor1, 0, textY, gradientColor2));
			g2.drawString(s, textX, textY);
		} finally {
			g2.dispose();
		}
	}
}
