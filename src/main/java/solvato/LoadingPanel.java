package solvato;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.SwingWorker;

import org.jdesktop.swingx.JXPanel;

/**
 * 
 * JPanel that allows to load its content asynchron. In contrast to 
 * {@link LayeredLoadingPanel} this type uses the abstract
 * {@link #loadContent()} hook to be implemented by a method that creates the content. 
 */
@SuppressWarnings("serial")
public abstract class LoadingPanel extends JXPanel {
    /**
     * Shared by all instances and loaded once in the static block, so flushing it in one panel
     * affects every panel.
     */
    private static Image loaderImage;
    private boolean showImage = true;
    private String loadingText = "Loading...";
    private boolean loading = true;
    /**
     * Set again in the constructor with the same runtime class name, so subclasses log under their
     * own name.
     */
    private Logger logger = Logger.getLogger(this.getClass().getName());
    
    public LoadingPanel() {
        logger = Logger.getLogger(this.getClass().getName());
    }

    static {
        // If the resource is missing, the url is null and class initialisation fails here.
        URL url = LoadingPanel.class.getResource("/com/solvato/gui/res/pics/stuff/ajax-loader.gif");
        ImageIcon ii = new ImageIcon(url);
        loaderImage = ii.getImage();
        loaderImage.setAccelerationPriority(1);
    }
    
    /**
     * Starts the process of 
     * 1.) dimming the panel and showing the loading indicator 
     * 2.) calling loadContent in the background 
     * 3.) updating the panel's contents
     * @return the started worker
     */
    public final SwingWorker startLoading(){
        setDoubleBuffered(true);
        setLoading(true);
        SwingWorker swingWorker = new SwingWorker() {

            @Override
            protected final Object doInBackground() throws Exception {
                try {
                    // Runs on a worker thread, so implementations must not touch Swing components
                    // directly.
                    loadContent();
                } catch (Throwable t) {
                    logger.log(Level.WARNING, "", t);
                }

                return null;
            }

            @Override
            protected final void done() {
                // Listeners get "task_done" on the event thread before the panel is undimmed.
                firePropertyChange("task_done", false, true);
                
                setLoading(false);
                // force repaint after loading has been set false
                validate();
                repaint();
            }
        };

        swingWorker.execute();
        return swingWorker;
    }
    /**
     * Add the content creation here
     */
    protected abstract void loadContent();
    
    /**
     * Loading draws the panel at half opacity; finishing restores full opacity and drops the
     * indicator's cached frames.
     */
    public final void setLoading(boolean loading){
        this.loading = loading;
        if (!loading) {
            loaderImage.flush();
            setAlpha(1f);
        } else {
            setAlpha(.5f);
        }

        repaint();
    }

    @Override
    public void paint(Graphics g) {
        // The indicator is painted after the children, so it sits on top of them.
        super.paint(g);

        Graphics2D g2d = (Graphics2D) g;

        if (loading) {

            // The spinner image takes precedence; the text is only used when it is switched off or
            // missing.
            if (showImage && loaderImage != null) {
                // Integer halves: a 301 px panel and a 31 px image give 150 - 15 = 135.
                double x = getWidth() / 2 - (loaderImage.getWidth(null) / 2);
                double y = getHeight() / 2 - (loaderImage.getHeight(null) / 2);
                // Translation is undone afterwards so later painting on the same Graphics is not
                // shifted.
                g2d.translate(x, y);
                g2d.drawImage(loaderImage, 0, 0, this);
                g2d.translate(-x, -y);
            } else {
                Rectangle2D stringBounds = g2d.getFontMetrics().getStringBounds(
                        loadingText, g2d);
                double x = getWidth() / 2 - stringBounds.getWidth() / 2;
                double y = getHeight() / 2 - stringBounds.getHeight() / 2;
                g2d.translate(x, y);
                g2d.drawString(loadingText, 0, 0);
                g2d.translate(-x, -y);
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setChildrenEnabled(this, enabled);
    }

    /**
     * Enables or disables an entire component hierarchy (not only the container itself).
     * This is the same as Component#setEnabled() except this method enables/disables all children WITHIN the container.
     * @param con the container whose children are changed
     * @param b true to enable, false to disable
     */
    private void setChildrenEnabled(Container con, boolean b) {
        Component[] children = con.getComponents();
        // Recurses into every nested Container, so deep hierarchies are covered in one call.
        for (Component c : children) {
            c.setEnabled(b);
            if (c instanceof Container) {
                setChildrenEnabled((Container) c, b);
            }
        }
    }
}
