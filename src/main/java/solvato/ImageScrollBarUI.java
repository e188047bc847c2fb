/*
 * Scroll bar look delegate that paints its track and thumb from images instead of drawn shapes.
 * installDefaults loads a track image and two thumb images, normal and hovered. It then sizes the
 * track and thumb rectangles to those images and fixes the thumb at one size. A custom track
 * listener keeps a hovered flag that paintThumb uses to pick the image. mouseExited leaves the
 * hover state alone while the dragging flag is true.
 */
package solvato;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicScrollBarUI;

public final class ImageScrollBarUI extends BasicScrollBarUI {

    private ImageIcon thumbIcon;
    private ImageIcon trackIcon;
    private ImageIcon thumbOnIcon;
    /**
     * Set when the mouse enters the bar. Cleared on exit, or on a release outside the thumb. While
     * true, paintThumb draws thumbOnIcon.
     */
    private boolean hovered = false;
    private Logger log;
    /**
     * Cleared on every release. While it is true, leaving the bar does not clear the hover image.
     */
    private boolean dragging = false;


    public ImageScrollBarUI() {
        log = Logger.getLogger(getClass().getName());
    }

    @Override
    protected final void installDefaults() {
        super.installDefaults();
        log.fine("Loading Images...");
        URL url;

        /*
         * Bar Search Background
         */
        url = null;
        log.fine("Loading BarSearch Track background from " + url);
        // The track icon is built directly, while the thumb icons go through SkinImageCache.
        trackIcon = new ImageIcon(url);

        /*
         * Bar
         */
        url = null;
        log.fine("Loading BarSearch Thumb from " + url);
        thumbIcon = SkinImageCache.loadIcon(url);

        /*
         * Bar
         */
        url = null;
        log.fine("Loading BarSearch Thumb On from " + url);
        thumbOnIcon = SkinImageCache.loadIcon(url);

        // The track and thumb rectangles take the image dimensions, so layout starts from the
        // image sizes.
        trackRect.height = trackIcon.getIconHeight();
        trackRect.width = trackIcon.getIconWidth();
        thumbRect = new Rectangle(thumbIcon.getIconWidth(), thumbIcon.getIconHeight());

        maximumThumbSize = new Dimension(thumbRect.width, thumbRect.height);
        // Minimum and maximum are the same Dimension, so the base layout clamps the thumb to
        // exactly the image size whatever the scroll range.
        minimumThumbSize = maximumThumbSize;
    }
    
    @Override
    protected final TrackListener createTrackListener() {
        return new TrackListener() {
            @Override
            public final void mouseReleased(MouseEvent event) {
                super.mouseReleased(event);
                dragging = false;
                // After a release inside the thumb the pointer is still over it, so the hover
                // image stays. Outside the thumb, the normal image comes back.
                if (!thumbRect.contains(event.getPoint())) {
                    hovered = false;
                    scrollbar.repaint();
                }
            }

            @Override
            public final void mousePressed(MouseEvent event) {
                super.mousePressed(event);
            }

            @Override
            public final void mouseDragged(MouseEvent event) {
                super.mouseDragged(event);
            }

            @Override
            public final void mouseEntered(MouseEvent event) {
                super.mouseEntered(event);
                hovered = true;
                scrollbar.repaint();
            }

            @Override
            public final void mouseExited(MouseEvent event) {
                super.mouseExited(event);
                if (!dragging) {
                    hovered = false;
                    scrollbar.repaint();
                }
            }
        };
    }

    @Override
    protected final void paintThumb(Graphics g, JComponent c, Rectangle thumbBounds) {
        // A disabled bar draws no thumb at all.
        if (!c.isEnabled()) {
            return;
        }
        ImageIcon t = thumbIcon;
        if (hovered) {
            t = thumbOnIcon;
        }

        // Translating and then undoing it draws the icon at the thumb's top-left corner. The
        // Graphics origin is left as it was for later painting.
        g.translate(thumbBounds.x, thumbBounds.y);
        scrollbar.getOrientation();
        t.paintIcon(scrollbar, g, 0, 0);
        g.translate(-thumbBounds.x, -thumbBounds.y);
    }

    @Override
    protected final void paintTrack(Graphics g, JComponent c, Rectangle thumbBounds) {
        // The track image is drawn once at the corner of the given bounds, at its own size, not
        // stretched to fill them.
        trackIcon.paintIcon(c, g, thumbBounds.x, thumbBounds.y);
    }
}
