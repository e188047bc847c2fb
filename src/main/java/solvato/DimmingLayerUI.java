/*
 * Dims a JXLayer's content while the layer is locked by painting a filled rectangle over it
 * through an alpha painter. The constructor builds the black rectangle painter and wraps it in an
 * AlphaPainter at 0.5 opacity. setFillColor and setAlpha adjust those two painters, and paintLayer
 * applies them after the normal content.
 */
package solvato;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JComponent;

import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.jxlayer.plaf.AbstractLayerUI;
import org.jdesktop.jxlayer.plaf.ext.LockableUI;
import org.jdesktop.swingx.painter.AlphaPainter;
import org.jdesktop.swingx.painter.Painter;
import org.jdesktop.swingx.painter.RectanglePainter;

public final class DimmingLayerUI extends LockableUI
{
	// rectangle painter for the dimming background
	private RectanglePainter backgroundPainter;
    
    private AlphaPainter alphaPainter;

    private AbstractLayerUI layerUi = null;

    public DimmingLayerUI() 
    {
        backgroundPainter = new RectanglePainter();
        
        backgroundPainter.setFillPaint(Color.black);
        backgroundPainter.setBorderPaint(Color.black);
        backgroundPainter.setBorderWidth(0.0f);

        alphaPainter = new AlphaPainter();

        // The alpha painter draws the rectangle painter with its own opacity, so the rectangle
        // itself can stay fully opaque.
        alphaPainter.setPainters(new Painter[] { backgroundPainter});
        alphaPainter.setAlpha(0.5f);
        // With caching off, each paint renders the rectangle anew at the layer's current size and
        // alpha.
        alphaPainter.setCacheable(false);
    }
    
    public final void setFillColor(Color col) {
    	backgroundPainter.setFillPaint(col);
    }
    
    @Override
	protected final void paintLayer(Graphics2D grphcs, JXLayer<? extends JComponent> jxlayer) 
    {
        super.paintLayer(grphcs, jxlayer);
        
        // dim the layer only while it is locked
        if (isLocked()) {
            // Drawn after super.paintLayer so the dim covers the already painted content, across
            // the whole layer size.
            alphaPainter.paint(grphcs, jxlayer, jxlayer.getWidth(), jxlayer.getHeight());
        }
    }
    
	public final void setAlpha(float alpha) {
		alphaPainter.setAlpha(alpha);
    	// Marks the layer dirty so the new alpha shows on the next repaint.
    	setDirty(true);
    }    
}
