/*
 * While the dialog's pulsing flag is set, paints a radial gradient disc in its centre, over the
 * normal background, at the dialog's current alpha.
 */
package solvato;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.MultipleGradientPaint;
import java.awt.RadialGradientPaint;
import java.awt.RenderingHints;

import org.jdesktop.swingx.JXPanel;

final class GlowPanel extends JXPanel
{
  
  private float[] fractions;
  private Color[] colors;
  private BpmTapDialog owner;

	GlowPanel(BpmTapDialog w, float[] fs, Color[] colorArray)
	{
		super();
		owner = w;
		fractions = fs;
		colors = colorArray;
		
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		if (fractions != null && colors != null && owner.pulsing)
		{
			Graphics2D g2d = (Graphics2D) g;
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			Composite originalComposite = g2d.getComposite();
			// The gradient has radius 40 around the centre, and the 81-pixel oval starting at
			// centre minus 40 covers it. For example, a 300 x 200 panel fills the oval from (110,
			// 60).
			RadialGradientPaint p = new RadialGradientPaint(getWidth() / 2, getHeight() / 2, 40, fractions, colors,
					MultipleGradientPaint.CycleMethod.NO_CYCLE);
			g2d.setPaint(p);
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, owner.pulseAlpha));
			g2d.fillOval(getWidth() / 2 - 40, getHeight() / 2 - 40, 81, 81);
			// Restores the composite so that later painting is not drawn translucent.
			g2d.setComposite(originalComposite);
		}

	}
}
