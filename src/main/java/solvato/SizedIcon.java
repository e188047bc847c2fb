package solvato;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Icon that paints nothing and only takes up the given size.
 */
public final class SizedIcon implements Icon {

    /**
     * The size is fixed at construction and passed through unchanged.
     */
    private int width;
    private int height;

    public SizedIcon( int width, int height ) {
        this.width = width;
        this.height = height;
    }

    /**
     * Paints nothing, so the icon only reserves width by height pixels.
     */
    public void paintIcon( Component c, Graphics g, int x, int y ) {
    }

    public int getIconWidth( ) {
        return width;
    }

    public int getIconHeight( ) {
        return height;
    }

}
