/*
 * Panel UI delegate that paints a fixed image behind a JPanel and can swap to a second image. The
 * URLs must be set through the setters before the UI is installed, because installDefaults loads
 * both images once through SkinImageCache and sizes the panel to the main image. On each repaint,
 * paint then picks one of the two images by the alternate flag.
 */
package solvato;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicPanelUI;

public class BackgroundPanelUI extends BasicPanelUI {
    protected Logger logger;
    private Image backgroundImage;
    private Image alternateImage;
    protected URL backgroundUrl;    
    protected URL alternateUrl;
    protected boolean alternate = false;
    protected JPanel panel;
    protected boolean forced = false;
    protected float opacity = 1;

    public final float getOpacity() {
    	return opacity;
    }

    public final void setOpacity(float opacity) {
    	this.opacity = opacity;
    }

   public final void setForced(boolean forced) {
        this.forced = true;
    }

    public BackgroundPanelUI() {
        logger = Logger.getLogger(this.getClass().getName());
    }

    @Override
    protected void installDefaults(JPanel p) {

    	// The panel is kept for the resizing below. The URL check runs after
    	// super.installDefaults, so a panel with no background URL still gets the standard panel
    	// defaults but no images.
    	panel = p;
    	super.installDefaults(p);


    	// Image Loading
    	if(backgroundUrl == null) {
    		logger.info("bg path null for panel "+p);
    		return;
    	}
    	logger.fine("Loading Panel Background from "+backgroundUrl);

        // Load image (cached)

        backgroundImage = SkinImageCache.loadImage(backgroundUrl);
        
        // Also load alternate Image if it's there
        if ( alternateUrl != null ) {
        	alternateImage = SkinImageCache.loadImage(alternateUrl);
        } 

        // Size the panel to the background image
        if(backgroundImage != null) {
        	// Setting size, preferred, minimum and maximum to the image's dimensions pins the
        	// panel to the image under any layout manager. getWidth(null) and getHeight(null) give
        	// -1 while the dimensions are still unknown.
        	panel.setSize(backgroundImage.getWidth(null), backgroundImage.getHeight(null));
        	panel.setPreferredSize(panel.getSize());
        	panel.setMinimumSize(panel.getSize());
        	panel.setMaximumSize(panel.getSize());
        }

    }

    // Setters

    public final void setBackgroundUrl (URL url) {
        this.backgroundUrl = url;
    }
    
    public final void setAlternateUrl (URL url) { 
        this.alternateUrl = url;
    }
    
    public final void setAlternate (boolean newAlternate) {
        this.alternate = newAlternate;
    }

    // Paint the given component

    @Override
    public void paint(Graphics g, JComponent c) {
        super.paint(g, c);
        Graphics2D g2d = (Graphics2D) g;
        
        // alternate image if alternate flag has been set and alternate url is filled...
        if ( alternate ) {
        	// With the flag set but no alternate image loaded, nothing is drawn; there is no
        	// fallback to the background image.
        	if( alternateImage != null )
        		g2d.drawImage(alternateImage, 0, 0, c);
        } else {
        	if(backgroundImage != null)
        		g2d.drawImage(backgroundImage, 0, 0, c);
        }
    }
}
