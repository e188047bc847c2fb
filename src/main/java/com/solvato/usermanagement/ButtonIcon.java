/*
 * Paints a fixed 80 by 80 round avatar. It fills a dark grey disc, draws the image clipped to a
 * slightly smaller inner circle, then strokes a white ring along that inner circle's edge.
 */
package com.solvato.usermanagement;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;

import javax.swing.Icon;

/**
 * The button icon containing an image
 * 
 * 
 */
class ButtonIcon implements Icon
{
    /**
     * Four-pixel round stroke for the white ring; its width also sets how far the inner circle is
     * inset.
     */
    private BasicStroke stroke = new BasicStroke(4f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
    private Image image;

    ButtonIcon(Image image)
    {
        this.image = image;
    }

    @Override
    public int getIconWidth()
    {

        // The size is fixed, and paintIcon scales the image to 80 by 80 whatever its own aspect
        // ratio.
        return 80;
    }

    @Override
    public int getIconHeight()
    {
        return 80;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        Graphics2D g2d = (Graphics2D) g;
        // enable antialiasing and high quality rendering
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

        Ellipse2D outerEllipse = new Ellipse2D.Double(x, y, getIconWidth(), getIconHeight());
        // With the 4-pixel stroke this yields x+3, y+3 and a 73 by 73 circle, so the ring covers
        // the image edge while staying inside the grey disc.
        Ellipse2D innerEllipse = new Ellipse2D.Double(x + stroke.getLineWidth() - 1, y + stroke.getLineWidth() - 1, getIconWidth() + 1 - stroke.getLineWidth() * 2, getIconHeight() + 1 - stroke.getLineWidth() * 2);

        g2d.setColor(new Color(0x444444));
        g2d.fill(outerEllipse);

        // Clip the image to the ellipse
        g2d.setClip(innerEllipse);

        g2d.drawImage(image, x, y, getIconWidth(), getIconHeight(), null);

        // Paint the border
        g2d.setColor(Color.white);
        g2d.setStroke(stroke);
        // The clip is cleared before stroking because half the ring's width lies outside the inner
        // circle and would otherwise be cut off.
        g2d.setClip(null);
        g2d.draw(innerEllipse);
    }

}
