/*
 * Paints a panel background from one or two nine-slice layers, rendered to the panel's current
 * size and cached as images. installDefaults builds a layer for the background URL and, if one is
 * set, a layer for the alternate URL. It then sizes the panel to the background source and
 * renders. Later paint calls and resize events go through updateImages, which re-renders only when
 * the size has changed and is positive. paint draws the normal image, the alternate image, or the
 * alternate blended over the normal one, depending on the inherited forced and alternate flags.
 */
package solvato;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.image.BufferedImage;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
* Proportional scalable image panel
*/
public final class ImagePanelUI extends BackgroundPanelUI implements ComponentListener {
    /**
     * Built in installDefaults; each stays null when its URL is unset, and paint then skips that
     * image.
     */
    public NineSlicePainter normalLayer, selectedLayer;
    
    public java.awt.Insets padding;
    private BufferedImage normalImage, selectedImage;
    /**
     * Starts at 0 by 0, so the first positive panel size always differs and triggers a render.
     */
    private java.awt.Dimension lastSize = new java.awt.Dimension (0, 0);
    /**
     * Must be set before installDefaults to pin the minimum size to the source size.
     */
    public boolean lockMinimumSize;
    /**
     * Passed to both layer constructors in installDefaults; assigning a new rectangle later does
     * not reach layers that already exist.
     */
    public Rectangle bounds;
    
    public int offsetX = 0;
    public int offsetY = 0;
    
    public ImagePanelUI () {
        // Default padding of 10 pixels on every side.
        this (new java.awt.Insets (10, 10, 10, 10));
    } // constructor
    
    public ImagePanelUI (java.awt.Insets padding) {
        this.padding = padding;
        this.logger = Logger.getLogger (this.getClass ().getName());
    } // constructor

    @Override
    public final void componentResized (ComponentEvent e) {
        this.updateImages ();
    } // componentResized

    @Override
    public final void componentMoved (ComponentEvent e) {
        
    } // componentMoved

    @Override
    public final void componentShown (ComponentEvent e) {
        
    } // componentShown

    @Override
    public final void componentHidden (ComponentEvent e) {
        
    } // componentHidden
    
    @Override
    protected final void installDefaults (JPanel panel) {
        this.panel = panel;
        
        this.logger.finer ("Loading Images...");
        
        if (null != this.backgroundUrl) {
            this.normalLayer = new NineSlicePainter (this.panel, this.padding, this.bounds);
            this.normalLayer.repeatMode = this.offsetX;
            this.normalLayer.contentAlign = this.offsetY;
            this.normalLayer.setSource (this.backgroundUrl);
        } // if   
        if (null != this.alternateUrl) {
            this.selectedLayer = new NineSlicePainter (this.panel, this.padding, this.bounds);
            this.selectedLayer.repeatMode = this.offsetX;
            this.selectedLayer.contentAlign = this.offsetY;
            this.selectedLayer.setSource (this.alternateUrl);
        }
        // Use 1:1 size if possible
        java.awt.Dimension size = null != this.normalLayer ? this.normalLayer.getSourceSize () : null;
        // Only the normal layer decides the size; with no background URL the panel keeps the size
        // it had.
        if (null != size) {
            panel.setSize (size);
            panel.setPreferredSize (panel.getSize ());
            if (this.lockMinimumSize) panel.setMinimumSize (size);
        } // if
        // Renders right away if the panel already has a positive size.
        this.updateImages();
    } // installDefaults
    
    /**
     * Update rendered images
     */
    private void updateImages () {
        // Must have normal url
        if (null == this.panel  ||  null == this.normalLayer) return;
        // Render images if required
        java.awt.Dimension size = this.panel.getSize ();
        // If size changed
        if (this.lastSize == null  ||  size.width != this.lastSize.width || size.height != this.lastSize.height) {
            // And we have positive size
            if (size.width > 0  &&  size.height > 0) {
                this.render (size);
            } // if
        } // if
        // Recorded even when rendering was skipped for a zero size, so a later positive size still
        // differs and renders.
        this.lastSize = size;
    } // updateImages
    
    /**
     * Render the layers
     * @param size request size
     */
    private void render (java.awt.Dimension size) {
        if (null != this.normalLayer) this.normalImage = normalLayer.render (size);
        if (null != this.selectedLayer) this.selectedImage = selectedLayer.render (size);
    } // render
    
    @Override
    public final void paint (Graphics g, JComponent c) {
        // Paint background
        this.updateImages ();
        Graphics2D g2 = (Graphics2D) g;
        if (this.forced) {
            if (null != this.normalImage) g2.drawImage (this.normalImage, 0, 0, c); 
            // The composite stays on the graphics, so the alternate image is blended over the
            // normal one at the inherited opacity.
            g2.setComposite (AlphaComposite.getInstance (AlphaComposite.SRC_OVER, this.opacity));
            if (this.alternate  &&  null != this.selectedImage) g2.drawImage (this.selectedImage, 0, 0, c); 
        } else {
            // Without forcing, the alternate image replaces the normal one when it is chosen and
            // rendered; otherwise the normal image is drawn.
            if (this.alternate  &&  null != this.selectedImage) g2.drawImage (this.selectedImage, 0, 0, c); 
            else if (null != this.normalImage) g2.drawImage (this.normalImage, 0, 0, c); 
        } // else
    } // paint
} // ImagePanelUI
