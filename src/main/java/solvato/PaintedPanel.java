/*
 * Panel whose background is drawn by an optional Painter, set through the public field, before the
 * usual panel painting.
 */
package solvato;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public final class PaintedPanel extends JPanel
{
	public PaintedPanel() 
	{
        // Not opaque, so the panel's own background fill does not cover the painter's output.
        this.setOpaque(false);
    }
	
	public Painter<Component> painter;

    @Override
    protected final void paintComponent(Graphics g) 
    {
        if (this.painter != null) 
        {
            Graphics2D graphics = (Graphics2D)g.create();
            this.painter.paint(graphics, this, this.getWidth(), this.getHeight());
            graphics.dispose();
        }
        super.paintComponent(g);
    }
}
