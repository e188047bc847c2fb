/*
 * Skins a panel with a background image and, in skinning debug mode, a random tint. backgroundUrl
 * must be set before the UI is installed, because installDefaults loads that image through
 * SkinImageCache, waits for it with a MediaTracker and then fixes the panel size to the image's
 * size. paint draws the image at the origin after the superclass paint, then covers the panel with
 * the debug color when that mode is on.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.MediaTracker;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicPanelUI;

/**
 * UI Class for skinning JPanels.
 */
public final class SkinPanelUI extends BasicPanelUI {

    private Logger log;
    /**
     * ImageIcon component for background image
     */
    public ImageIcon background;
    /**
     * URL for background image
     */
    public URL backgroundUrl;
    private boolean loaded = false;
    /**
     * A color applied in the paint method if debugging is enabled.
     */
    private Color debugColor;
    private SystemPreferences preferences;


    /**
     * Public Constructor
     */
    public SkinPanelUI() {
        super();
        this.log = Logger.getLogger(getClass().getName());
        preferences = SystemPreferences.getInstance();
        if (preferences.isSkinningDebugMode()) {

            // Each channel falls in 0 to 254; for example a random 0.6 gives 600 % 255 = 90.
            int r = (int) ((Math.random() * 1000d) % 255.0d);
            int g = (int) ((Math.random() * 1000d) % 255.0d);
            int b = (int) ((Math.random() * 1000d) % 255.0d);
            debugColor = new Color(r, g, b);
        }
    }

    protected final void installDefaults(JPanel c) {
        super.installDefaults(c);

                log.fine("Loading Images...");
                MediaTracker tb = new MediaTracker(c);

                // With no URL, background keeps any earlier value; if that is null the method
                // returns at the null check below.
                if (backgroundUrl != null) {
                    background = SkinImageCache.loadIcon(backgroundUrl);
            tb.addImage(background.getImage(), 0);
            log.fine("Loading Panel Background from " + backgroundUrl);
                }

                try {
                    // Blocks until the image has loaded; with no image registered it returns at
                    // once.
                    tb.waitForAll();
                } catch (InterruptedException ie) {
            log.log(Level.WARNING, "Failed loading pics. bgPath=" + backgroundUrl + " - bgPathOn=" + null, ie);
                }

                if (background == null) {
                    log.warning("UMPanelUI.bg is null! No skin loaded?");
                    return;
                }

                // Making minimum, preferred and maximum sizes equal stops layout managers from
                // resizing the panel away from the image size.
                c.setSize(background.getIconWidth(), background.getIconHeight());
                c.setPreferredSize(c.getSize());
                c.setMinimumSize(c.getSize());
                c.setMaximumSize(c.getSize());
            }

    public final void paint(Graphics g, JComponent c) {

        // call super in order to paint subcomponents in BasicPanelUI
        super.paint(g, c);

        Graphics2D g2 = (Graphics2D) g;

        if (background != null) {
            g2.drawImage(background.getImage(), 0, 0, c);
        }

        // Read on every paint, so the tint follows the preference; the fill hides the background
        // image.
        if (preferences.isSkinningDebugMode()) {
            g2.setColor(debugColor);
            g2.fillRect(0, 0, c.getWidth(), c.getHeight());
        }
    }
}
