/*
 * Draws an etched horizontal rule: a ThemeManager.mutedBlue line at y=1 above a white line at y=2,
 * from x=5 to width minus 10, inside an empty border of 7 pixels on top and 5 below.
 */
package solvato;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public final class SeparatorPanel extends JPanel {

    public SeparatorPanel() {
        setBorder(BorderFactory.createEmptyBorder(7, 0, 5, 0));
    }

    @Override
    protected final void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.setColor(ThemeManager.mutedBlue);
        g.drawLine(5, 1, getWidth() - 10, 1);
        g.setColor(Color.white);
        g.drawLine(5, 2, getWidth() - 10, 2);
    }
}
