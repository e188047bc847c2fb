/*
 * Painter that fills the whole width by height area with one fixed colour; the object being
 * painted is ignored.
 */
package solvato;

import java.awt.Color;
import java.awt.Graphics2D;

public final class ColorPainter implements Painter {
    private final Color color;
    
    
    public ColorPainter(Color color) 
    {
        this.color = color;
    }
    
    @Override
    public final void paint(Graphics2D g, Object object, int width, int height) 
    {
        g.setColor(this.color);
        g.fillRect(0, 0, width, height);
    }

}
