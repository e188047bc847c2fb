/*
 * Paints a rounded rectangle outline with a fully transparent fill over the component's whole
 * area. The outline is 2 px wide with 12 px corners and white until setBorderColor changes it. The
 * one-argument getBorderInsets reports negative margins of -3 top and bottom and -6 left and
 * right. Layout therefore gives the contents slightly more room than the component's bounds.
 */
package solvato;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import org.jdesktop.swingx.painter.RectanglePainter;

public final class RoundedBorder extends PaddedBorder {

    private RectanglePainter painter;

    public RoundedBorder(Container pparent) {
        painter = new RectanglePainter();

        painter.setBorderWidth(2);
        painter.setRounded(true);
        painter.setRoundWidth(12);
        painter.setRoundHeight(12);
        // Padding is zero, so the outline is drawn right at the component edges.
        painter.setInsets(getPaddingInsets());

        painter.setFillPaint(new Color(255, 255, 255, 0));
        painter.setBorderPaint(Color.white);
    }

    public final void setBorderColor(Color c) {
        painter.setBorderPaint(c);
    }

    @Override
    final Insets getPaddingInsets() {
        return new Insets(0, 0, 0, 0);
    }

    @Override
    final Insets getMarginInsets() {
        return new Insets(-3, -6, -3, -6);
    }

    @Override
    public final void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Graphics2D g2 = (Graphics2D) g;

        painter.paint(g2, c, width, height);
    }

    @Override
    public final Insets getBorderInsets(Component c) {
        return getMarginInsets();
    }

    @Override
    public final Insets getBorderInsets(Component c, Insets insets) {
        return super.getBorderInsets(c, insets);
    }


}
