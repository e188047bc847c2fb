/*
 * Draws a titled border whose title is always centred at the top, whatever justification and
 * position are passed. When the antialiasing preference is on, it first adds the theme's rendering
 * hints to the graphics and then does the standard painting.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public final class AntialiasedTitledBorder extends TitledBorder {
    public AntialiasedTitledBorder(Border border, String title, int titleJustification, int titlePosition, Font titleFont, Color titleColor) {
        super(border, title, TitledBorder.CENTER, TitledBorder.TOP, titleFont, titleColor);
    }

    public final void paintBorder(Component component, Graphics g, int x, int y, int width, int height) {
        Graphics2D g2 = (Graphics2D)g;
        if (SystemPreferences.getInstance().isAntialiased()) {
            // The hints stay on the caller's graphics after painting.
            g2.addRenderingHints(ThemeManager.getInstance().renderingHints);
        }

        super.paintBorder(component, g2, x, y, width, height);
    }
}
