/*
 * Gives a button a flat look: installDefaults stores the button and sets its colors, size, font
 * and cursor, and paint then fills a corner-trimmed shape in the background color and centers the
 * text in the foreground color. paint reads the button stored by installDefaults, so
 * installDefaults must run first.
 */
package solvato;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Custom button ui for flat buttons
 */
public final class FlatButtonUI extends BasicButtonUI {

    /** Button being managed */
    private AbstractButton button;

    /**
     * Filled on the first paint and kept afterwards, so metrics from that first font serve every
     * later paint.
     */
    private FontMetrics metrics;

    @Override
    public final void installDefaults(AbstractButton b) {
        button = b;

        super.installDefaults(b);

        // override some default properties specific to the button
        b.setForeground(Color.black);
        b.setBackground(new Color(0x99, 0x99, 0x99));
        b.setContentAreaFilled(false);
        b.setBorder(null);
        b.setBorderPainted(false);
        b.setPreferredSize(new Dimension(15, 15));
        b.setMinimumSize(new Dimension(0, 0));
        b.setMaximumSize(b.getPreferredSize());
        b.setOpaque(false);
        b.setFont(b.getFont().deriveFont(Font.PLAIN, 10f));
        b.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    @Override
    public final void paint(Graphics g, JComponent c) {
        Graphics2D g2 = (Graphics2D) g;

        // draw shadow
        g2.setColor(new Color(c.getBackground().getRGB() & 0xffffff | 0x7f000000, true));
        // The color above keeps the background RGB with alpha 0x7f; these two rectangles, each
        // inset one pixel on one axis, leave out the four corner pixels.
        g2.fillRect(1, 0, c.getWidth() - 2, c.getHeight());
        g2.fillRect(0, 1, c.getWidth(), c.getHeight() - 2);

        g2.setColor(c.getBackground());
        // Same shape inset one pixel further and opaque, so the translucent layer shows only as a
        // one-pixel rim.
        g2.fillRect(2, 0, c.getWidth() - 4, c.getHeight());
        g2.fillRect(0, 2, c.getWidth(), c.getHeight() - 4);
        g2.fillRect(1, 1, c.getWidth() - 2, c.getHeight() - 2);

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setFont(button.getFont());

        if (metrics == null) {
            metrics = g2.getFontMetrics();
        }

        // Horizontal centering, e.g. width 15 and text width 7 give round(8 / 2f) = 4.
        int x = Math.round((button.getWidth() - metrics.stringWidth(button.getText()))
            / 2f);
        // Baseline that centers the ascent-to-descent box, e.g. height 15, ascent 10, descent 3
        // give (15 + 10 - 3) / 2 = 11.
        int y = (button.getHeight() + metrics.getAscent() - metrics.getDescent()) / 2;
        g2.setColor(button.getForeground());
        g2.drawString(button.getText(), x, y);
    }

}
