/*
 * Keeps a darkened PNG snapshot of a fullscreen window's content and shows it over the window when
 * the window is next built. The subclass chooses the directory. If stateEnabled is true, the
 * constructor installs a ScreenshotOverlay as the glass pane and loads any saved image into it.
 * saveScreenshot captures the content pane, tints it 70% toward black and writes it to
 * getStateFile. While a snapshot is loaded, the overlay paints it instead of its normal panel
 * background.
 */
package solvato;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

import org.jdesktop.swingx.image.ColorTintFilter;

public abstract class AppStateFrame extends FullscreenWindow {

    /**
     * Created only when stateEnabled is true at construction and null otherwise, so any code using
     * it must check for null.
     */
    ScreenshotOverlay overlay;
    protected Logger logger = Logger.getLogger(getClass().getName());

    private String stateFileName = "appstate.png";

    /**
     * The constructor reads this flag, so changing it affects only frames built afterwards.
     */
    public static boolean stateEnabled = true;
    public static void setStateEnabled(boolean stateEnabled) {
        AppStateFrame.stateEnabled = stateEnabled;
    }

    final class ScreenshotOverlay extends JPanel {

        BufferedImage snapshot;
        private AppStateFrame owner;

        ScreenshotOverlay() {
            super();
            owner = AppStateFrame.this;
        }

        /**
         * The image is used as both source and destination, so the tint is applied in place. An
         * IOException is logged and not rethrown.
         */
        public final void saveScreenshot() {
            BufferedImage image = ImageUtils.captureComponent(owner.getContentPane(), false);
            ColorTintFilter filter;
            (filter = new ColorTintFilter(Color.black, 0.7f)).filter(image, image);
            try {
                ImageIO.write(image, "png", owner.getStateFile());
            }
            catch (IOException e) {
                owner.logger.log(Level.WARNING, "", e);
            }
        }

        @Override
        public final void paintComponent(Graphics grapher) {
            Graphics2D g = (Graphics2D)grapher;

            // The snapshot is drawn at the origin at its stored size, with no scaling to the
            // panel.
            if (snapshot != null) {
                g.drawImage(snapshot, 0, 0, null);
            }
            else {
                super.paintComponent(grapher);
            }
        }

        public final void loadScreenshot() {
            File file;
            // Uses the same path that getStateFile builds. If the file is missing, snapshot stays
            // null and the overlay paints as a plain panel.
            if ((file = new File(owner.getStateDirectory(), owner.stateFileName)).exists()) {
                try {
                    // An image that is already loaded is kept and not re-read, so a save made
                    // later does not appear in this overlay.
                    if (snapshot == null) {
                        snapshot = ImageIO.read(file);
                    }
                    repaint();
                }
                catch (Exception e) {
                    owner.logger.log(Level.WARNING, "", e);
                }
            }
        }

    }

    public AppStateFrame(GraphicsConfiguration configuration) {
        super(configuration);

        // The overlay is made the glass pane and made visible before loading, so the repaint in
        // loadScreenshot reaches the screen.
        if (stateEnabled) {
            overlay = new ScreenshotOverlay();
            setGlassPane(overlay);
            overlay.setVisible(true);
            overlay.loadScreenshot();
        }
    }

    /**
     * Called on every save and every load. The result is not cached here.
     */
    public abstract File getStateDirectory();

    public final File getStateFile() {
        return new File(getStateDirectory(), stateFileName);
    }

}
