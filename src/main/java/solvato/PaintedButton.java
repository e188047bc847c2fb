/*
 * Button that lets a Painter draw its background on a copy of the graphics context before the
 * normal button painting.
 */
package solvato;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;

public final class PaintedButton extends JButton {
	
	/** The button's painter. */
	public Painter<AbstractButton> painter;

	public PaintedButton()
	{
	}
	
	public PaintedButton(Icon icon)
	{
		super(icon);
	}
	
	
    @Override
    protected final void init(String str, Icon icon) {
    	super.init(str, icon);
        // Not opaque, so Swing does not fill the background over what the painter draws.
        this.setOpaque(false);
    }

    @Override
    protected final void paintComponent(Graphics g) {
        if (this.painter != null) {
            // A copy is painted on and then disposed, so colour or paint changes made by the
            // painter do not carry over into super.paintComponent.
            Graphics2D graphics = (Graphics2D)g.create();
            this.painter.paint(graphics, this, this.getWidth(), this.getHeight());
            graphics.dispose();
        }

        super.paintComponent(g);
    }
}
