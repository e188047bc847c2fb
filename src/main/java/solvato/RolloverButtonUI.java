package solvato;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Rollover border with arrow UI.
 */
public final class RolloverButtonUI extends BasicButtonUI {

    private TriangleIcon icon;
    private Color normalColor;
    private Color rolloverColor;
    private AlphaComposite rolloverComposite = null;

    public RolloverButtonUI(boolean toLeft, Dimension size,
            Color normalColor, Color rolloverColor, float borderAlpha) {
        
        super();

        this.normalColor = normalColor;
        this.rolloverColor = rolloverColor;
        // create the arrow icon
        icon = new TriangleIcon(2, size, normalColor);
        // create composite for rollover
        rolloverComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, borderAlpha);
    }

    @Override
    public final void installUI(JComponent comp) {
        super.installUI(comp);
        comp.setOpaque(false);
    }

    @Override
    public final Dimension getMinimumSize(JComponent c) {
        // A fixed 16x16 size is used for minimum, preferred and maximum, so layouts cannot stretch
        // the button. The size argument only sizes the icon.
        return new Dimension(16, 16);
    }

    @Override
    public final Dimension getPreferredSize(JComponent c) {
        return getMinimumSize(c);
    }

    @Override
    public final Dimension getMaximumSize(JComponent c) {
        return getMinimumSize(c);
    }

    @Override
    public final void paint(Graphics g, JComponent comp) {

        JButton b = (JButton)comp;
        Graphics2D g2d = (Graphics2D)g;
        // initialize high rendering quality
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        Dimension min = getMinimumSize(comp);

        // if in rollover, draw the button border
        if (b.getModel().isRollover()) {
            // fill the rect
            g2d.setColor(normalColor);
            // The composite is set on the shared Graphics and never restored, so the icon painted
            // below is drawn at the same border alpha.
            g2d.setComposite(rolloverComposite);
            // The fill covers the fixed 16x16 area rather than the button's actual bounds, minus
            // one pixel of height.
            g2d.fillRoundRect(0, 0, min.width, min.height-1, 6, 6);
            // update color
            icon.color = rolloverColor;
        } else {
            icon.color = normalColor;
        }

        // Centres the icon within the button's real size, which can differ from the 16x16 minimum.
        int x = (b.getWidth()/2) - (icon.getIconWidth()/2);
        int y = (b.getHeight()/2) - (icon.getIconHeight()/2);

        // paint the triangle
        icon.paintIcon(comp, g2d, x, y);
    }

    @Override
    protected final void paintIcon(Graphics g, JComponent c, Rectangle articonRect) {
        icon.paintIcon(c, g, articonRect.x, articonRect.y);
    }
}
