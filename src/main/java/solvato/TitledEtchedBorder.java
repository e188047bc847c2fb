/*
 * Swing border made of a 10-pixel empty margin around a lowered etched line, with a filled title
 * bar painted over its top in theme colours.
 */
package solvato;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;

public final class TitledEtchedBorder extends CompoundBorder {
    private String title;
    private Color color;
    private int height = 20;

    public TitledEtchedBorder(String title) {
        this.title = title;
        outsideBorder = BorderFactory.createEmptyBorder(10, 10, 10, 10);
        insideBorder = BorderFactory
                .createEtchedBorder(EtchedBorder.LOWERED,
                        ThemeManager.whiteColor, ThemeManager.steelColor);
        this.color = ThemeManager.whiteColor;
    }

    @Override
    public final void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
        super.paintBorder(c, g, x, y, w, h);
        
        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHints(ThemeManager.getInstance().renderingHints);
        g2d.setColor(ThemeManager.steelColor);
        
        // The bar starts 10 px in from the top-left corner, is 20 px high and is w-21 wide.
        g2d.fillRect(10, 10, w-21, height);

        Font font = ThemeManager.getInstance().boldFont11;
        g2d.setFont(font);
        g2d.setColor(color);
        Rectangle2D rect = font.getStringBounds(title, g2d
                .getFontRenderContext());
        double textHeight = rect.getHeight();
        // Centres the text vertically in the 20 px bar. With a text height of 14, textY =
        // (20-14)/2+14 = 17, and the baseline lands at 17+10-2 = 25, inside the bar, which spans
        // 10 to 30.
        int textY = (int) ((height - textHeight) / 2 + textHeight);
        g2d.drawString(title, 20, textY + 10 - 2);
    }

}
