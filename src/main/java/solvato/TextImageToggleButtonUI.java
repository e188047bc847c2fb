/*
 * Draws a toggle button from nine-slice image layers rendered to the button's size, with its text
 * painted on top by a SwingX TextPainter. It reuses the parent's URL fields but not its icons:
 * installDefaults does not call the parent version and instead builds a layer for each normal,
 * selected, rollover and disabled URL that is set. Rendered images are cached per size in
 * updateImages and refreshed from paint or resize events. installListeners keeps the painter's
 * text, font and colour in step with the button, and relies on installDefaults having created the
 * painter first, as BasicButtonUI.installUI calls it before installListeners.
 */
package solvato;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

import org.jdesktop.swingx.painter.TextPainter;

/**
*
* Proportional scalable image toggle button
*/
public final class TextImageToggleButtonUI extends ImageToggleButtonUI implements ComponentListener {
    private static boolean initialized = false;
    /**
     * Image insets for scaling
     */
    private java.awt.Insets insets;
    /**
     * The source pane
     */
    private AbstractButton button;
    /**
     * Last rendered size
     */
    private java.awt.Dimension lastSize = new java.awt.Dimension (0, 0);
    
    /**
     * Cached layer renders at lastSize; each stays null when its URL was unset, and paint then
     * skips it.
     */
    private BufferedImage normalImage;
    private BufferedImage selectedImage;
    private BufferedImage focusImage;
    private BufferedImage disabledImage;
    /**
     * Is the button ready?
     */
    private boolean ready = false;
    /**
     * Text painter
     */
    public TextPainter textPainter;
    /**
     * Nine slice scaling painters
     */
    private NineSlicePainter normalLayer, selectedLayer, focusLayer, disabledLayer;
    
    /**
     * Passed to each layer constructor in installDefaults, so it must be assigned before that.
     */
    public Rectangle bounds;
    private int offset = 0;
    /**
     * Content insets
     */
    public java.awt.Insets padding = new java.awt.Insets (0, 0, 0, 0);
    
    private PropertyChangeListener fontListener;
    private PropertyChangeListener foregroundListener;
    private PropertyChangeListener textListener;
    
    public TextImageToggleButtonUI () {
        super ();
        // Nine-slice insets default to 10 pixels on each side; setInsets must be called before
        // installDefaults to change them.
        insets = new java.awt.Insets (10, 10, 10, 10);
    } // constructor
    
    /**
     * Set insets
     */
    public final void setInsets (java.awt.Insets insets) {
        this.insets = insets;
    } // setInsets
    
    @Override
    public final void setNormalUrl (URL normalUrl) {
        // Same storage as the parent setter, now final; read only when installDefaults builds the
        // layers.
        this.normalUrl = normalUrl;
    } // setNormalUrl
    
    @Override
    public final void setPressedUrl (URL pressedUrl) {
        // The pressed URL is only logged by installDefaults; the pressed state shows the selected
        // image.
        this.pressedUrl = pressedUrl;
    } // setPressedUrl
    
    @Override
    public final void setSelectedUrl (URL selectedUrl) {
        this.selectedUrl = selectedUrl;
    } // setSelectedUrl

    @Override
    public final void componentResized (ComponentEvent e) {
        // Re-renders the layers at the new size unless it matches the last recorded size.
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
    public final java.awt.Dimension getPreferredSize (JComponent c) {
        // Requires installDefaults to have stored the button. Adds its margin and the content
        // padding to the basic size; for example, 80 by 24 with a 2 pixel margin all round and
        // zero padding gives 84 by 28.
        java.awt.Dimension d = super.getPreferredSize (c);
        java.awt.Insets insets = this.button.getMargin ();
        if (insets != null) {
            d.width += insets.left  + insets.right + this.padding.left + this.padding.right;
            d.height += insets.top + insets.bottom + this.padding.top + this.padding.bottom;
        } // if
        return d;
    } // getPreferredSize
    
    @Override
    public final void installDefaults (AbstractButton button) {
        // Stored for getPreferredSize, updateText, updateImages and paint, which read this button.
        this.button = button;
        
        button.setContentAreaFilled (false);
        button.setOpaque (false);
        button.setBorderPainted (false);
        // Background and focus come only from the layers, so Swing's own fill, border and focus
        // painting are turned off.
        button.setFocusPainted (false);
        
        TextImageToggleButtonUI.this.logger.finer ("Loading Images...");
        if (this.normalUrl != null) {
            TextImageToggleButtonUI.this.logger.finer ("Loading Button Image nonpressed from " + this.normalUrl);
        } // if
        if (this.pressedUrl != null) {
            TextImageToggleButtonUI.this.logger.finer ("Loading Button Image pressed from " + this.pressedUrl);
        } // if
        if (this.selectedUrl != null) {
            TextImageToggleButtonUI.this.logger.finer ("loading Button Image selected from " + this.selectedUrl);
        } // if
        // The disabled selected URL is only logged and gets no layer, so a disabled selected
        // button uses the same disabled image as any other disabled button.
        if (this.disabledSelectedUrl != null) {
            TextImageToggleButtonUI.this.logger.finer ("loading Button Image disabled selected from " + this.disabledSelectedUrl);
        } // if
        if (this.rolloverUrl != null) {
            TextImageToggleButtonUI.this.logger.finer ("loading Button Image focus from " + this.rolloverUrl);
            // Rollover tracking follows whether a rollover URL exists, since that URL feeds the
            // focus layer.
            button.setRolloverEnabled (true);
        } else {
            button.setRolloverEnabled (false);
        }  // if
        
        if (this.normalUrl != null) {
            // Every layer shares the same nine-slice insets and bounds, and its repeat mode is set
            // before the source is loaded.
            TextImageToggleButtonUI.this.normalLayer = new NineSlicePainter (this.button, this.insets, this.bounds);
            TextImageToggleButtonUI.this.normalLayer.repeatMode = 0;
            this.normalLayer.setSource (this.normalUrl);
        } // if
        if (this.selectedUrl != null) {
            TextImageToggleButtonUI.this.selectedLayer = new NineSlicePainter (this.button, this.insets, this.bounds);
            TextImageToggleButtonUI.this.selectedLayer.repeatMode = 0;
            this.selectedLayer.setSource (this.selectedUrl);
        }
        if (this.rolloverUrl != null) {
            TextImageToggleButtonUI.this.focusLayer = new NineSlicePainter (this.button, this.insets, this.bounds);
            TextImageToggleButtonUI.this.focusLayer.repeatMode = 0;
            this.focusLayer.setSource (this.rolloverUrl);
        }
        if (this.disabledUrl != null) {
            TextImageToggleButtonUI.this.disabledLayer = new NineSlicePainter (this.button, this.insets, this.bounds);
            TextImageToggleButtonUI.this.disabledLayer.repeatMode = 0;
            this.disabledLayer.setSource (this.disabledUrl);
        } // if
        
        // Use 1:1 size if possible
        java.awt.Dimension size = null != this.normalLayer ? this.normalLayer.getSourceSize () : null;
        // The normal source size, when known, becomes the button's size and preferred size, giving
        // a 1:1 first render.
        if (null != size) {
            button.setSize (size);
            button.setPreferredSize (button.getSize ());
        } // if
        // Create text painter
        this.textPainter = new TextPainter ();
        // The painter starts from the button's current foreground, font and text; the listeners
        // keep these in step afterwards.
        this.textPainter.setFillPaint (button.getForeground ());
        this.textPainter.setFont (button.getFont ());
        this.updateText ();
        // Border insets pad the text inside the painter's area, on top of the margin and padding
        // applied in paint.
        if (null != button.getBorder ()) {
            this.textPainter.setInsets (button.getBorder ().getBorderInsets (button));
        } // if
        // Renders immediately when the button already has a positive size.
        this.updateImages();
    } // installDefaults
    
    /**
     * Update text with current text 
     */
    final void updateText () {
        String text = this.button.getText ();
        // Called on text changes and after font changes, so the painter holds the button's current
        // text.
        this.textPainter.setText (text);
    } // updateText
    
    /**
     * Update rendered images
     */
    private void updateImages() {
        // Render images if required
        java.awt.Dimension size = this.button.getSize ();
        // If size changed
        if (size.width != TextImageToggleButtonUI.this.lastSize.width || size.height != TextImageToggleButtonUI.this.lastSize.height) {
            // And we have positive size
            if (size.width > 0  &&  size.height > 0) {
                // Renders only on a real size change with both sides positive, so repeated paints
                // at one size reuse the cached images.
                this.render (size);
            } // if
        } // if
        // Updated even when a zero size skipped rendering, so growing back to a positive size
        // still renders.
        TextImageToggleButtonUI.this.lastSize = size;
    } // updateImages
        
    /**
     * Render layers
     */
    private void render (java.awt.Dimension size) {
        // Each present layer renders to the same size, keeping all state images aligned at the
        // origin.
        if (null != TextImageToggleButtonUI.this.normalLayer) TextImageToggleButtonUI.this.normalImage = this.normalLayer.render (size);
        if (null != TextImageToggleButtonUI.this.selectedLayer) TextImageToggleButtonUI.this.selectedImage = this.selectedLayer.render (size);
        if (null != TextImageToggleButtonUI.this.focusLayer) TextImageToggleButtonUI.this.focusImage = this.focusLayer.render (size);
        if (null != TextImageToggleButtonUI.this.disabledLayer) TextImageToggleButtonUI.this.disabledImage = this.disabledLayer.render (size);
    } // render
    @Override
    protected final void installListeners(AbstractButton button) {
        super.installListeners (button);
         this.textListener = new PropertyChangeListener () {
            @Override
            public final void propertyChange(PropertyChangeEvent evt) {
                TextImageToggleButtonUI.this.updateText();
            } // propertyChange
        };
        this.foregroundListener = new PropertyChangeListener () {
            @Override
            public final void propertyChange(PropertyChangeEvent evt) {
                // The new foreground value is cast to Paint, which a Color satisfies.
                TextImageToggleButtonUI.this.textPainter.setFillPaint ((Paint) evt.getNewValue());
            } // propertyChange
        };
        this.fontListener = new PropertyChangeListener () {
            @Override
            public final void propertyChange(PropertyChangeEvent evt) {
                // Text is pushed to the painter again after the new font is set.
                TextImageToggleButtonUI.this.textPainter.setFont ((Font) evt.getNewValue());
                TextImageToggleButtonUI.this.updateText();
            } // propertyChange
        };
        // Only these three named properties are tracked; other property changes leave the painter
        // untouched.
        button.addPropertyChangeListener ("text", this.textListener);
        button.addPropertyChangeListener ("foreground", this.foregroundListener);
        button.addPropertyChangeListener ("font", this.fontListener);
    } // installListeners
    
    @Override
    public final void paint (Graphics g, JComponent c) {
        // Nothing is drawn until installDefaults has stored the button.
        if (this.button == null) return;
        // Look for size change
        if (c.getWidth() != TextImageToggleButtonUI.this.lastSize.width || c.getHeight() != TextImageToggleButtonUI.this.lastSize.height) {
            // Re-renders when the component size differs from the last one recorded.
            this.updateImages ();
        }
        Graphics2D g2 = (Graphics2D) g;
        // States are checked in this order: disabled, then selected or pressed, then rollover,
        // then normal. For example, an enabled button pressed while hovered shows the selected
        // image.
        if (!this.button.isEnabled()) {
            if (null != this.disabledImage) {
                g2.drawImage (this.disabledImage, null, 0, 0);
            }
        } else if (this.button.getModel ().isSelected () || this.button.getModel ().isPressed ()) {
            // A selected or pressed button without a selected image draws no background instead of
            // falling back to the normal one.
            if (null != this.selectedImage) {
                g2.drawImage (this.selectedImage, null, 0, 0);
            }
        } else if (this.button.getModel ().isRollover () && null != this.focusImage) {
            // Reached only when a focus image exists; without one, rollover falls through to the
            // normal image.
            g2.drawImage (this.focusImage, null, 0, 0);
        } else {
            if (null != this.normalImage) {
                g2.drawImage (this.normalImage, null, 0, 0);
            }
        } // else
        // Draw text
        if (null != this.button.getMargin ()) {
            Rectangle bounds = new Rectangle ();
            // The text area is the component minus margin and padding on each side; for example,
            // 100 by 30 with a 2 pixel margin and zero padding gives 96 by 26 at (2, 2).
            bounds.width = c.getWidth () - this.button.getMargin ().left - this.padding.left - this.button.getMargin ().right - this.padding.right;
            bounds.height = c.getHeight () - this.button.getMargin ().top - this.padding.top - this.button.getMargin ().bottom - this.padding.bottom;
            bounds.x = this.button.getMargin ().left + this.padding.left;
            bounds.y = this.button.getMargin ().top + this.padding.top;
            // The painter draws from the origin, so the graphics are shifted to the text area and
            // shifted back afterwards for later painting.
            g2.translate (bounds.x, bounds.y);
            this.textPainter.paint (g2, null, bounds.width, bounds.height);
            g2.translate (-bounds.x, -bounds.y);
        } // if
        // Keep last dimensions
        this.lastSize = c.getSize ();
    } // paint
    
    @Override
    protected final void uninstallListeners (AbstractButton button) {
        super.uninstallListeners (button);
        // Removes the exact instances added in installListeners, using the same property names.
        button.removePropertyChangeListener ("font", this.fontListener);
        button.removePropertyChangeListener ("text", this.textListener);
        button.removePropertyChangeListener ("foreground", this.foregroundListener);
    } // uninstallListeners
} // TextImageToggleButtonUI
