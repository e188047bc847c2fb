package solvato;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.SwingWorker;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.swingx.JXBusyLabel;
import org.jdesktop.swingx.JXPanel;

/**
 * JXPanel with method that updates the panel's content asynchron.
 * Unlike LoadingPanel, this class uses a separate glass pane to
 * show a loading indicator. 
 */

@SuppressWarnings({ "serial", "unused" })
public abstract class LayeredLoadingPanel extends JXPanel {
    // Callers must add this layer, not the panel itself, to a parent, or the glass pane is never
    // shown.
    protected JXLayer layer;
    protected Logger logger = Logger.getLogger(this.getClass().getName());
    private JXBusyLabel loader;
    private JPanel glasspane;
    private boolean initialized = false;
    
    public JXLayer getLayer() {
        return layer;
    }


    /**
     * Wraps this panel in a {@link JXLayer} whose glass pane shows a busy label.
     */
    public LayeredLoadingPanel() {
        // The layer wraps this panel, so the panel gets its parent through the layer.
        layer = new JXLayer(this);
        // Push gaps on both sides centre the busy label in both directions.
        glasspane = new JPanel(new MigLayout("", "5:push[]5:push", "5:push[]5:push"));
        // Transparent so the panel stays visible under the busy label.
        glasspane.setOpaque(false);

        loader = new JXBusyLabel();
        glasspane.add(loader, "");
        // show the busy label on top of the panel
        layer.setGlassPane(glasspane);
    }

    /**
     * Implement the panel's content creation in this method.
     */
    protected abstract void setupUI();

    /**
     * @param callbacks run after the content has been set up
     * @return the started worker
     */
    public SwingWorker initGUI(final Runnable... callbacks) {
        // Shows the busy label, runs setupUI() off the event thread, then hides it and runs the
        // callbacks in order.
        setDoubleBuffered(true);

        // show that this panel is loading content
        showLoadingPane(true);

        SwingWorker swingWorker = new SwingWorker() {

            @Override
            protected final Object doInBackground() throws Exception {
                try {
                    // Runs on a worker thread; failures, including Errors, are only logged and
                    // done() still runs.
                    setupUI();
                } catch (Throwable t) {
                    logger.log(Level.WARNING, "", t);
                }

                return null;
            }

            @Override
            protected final void done() {
                // remove the busy indicator from gui
                showLoadingPane(false);

                // revalidate panels layout
                refreshGUI();
                
                // run the expected callbacks
                for (Runnable callback : callbacks) {
                    // A callback that throws stops the rest and leaves initialized false.
                    callback.run();
                }

                // save loading state 
                initialized = true;
                
            }
        };

        swingWorker.execute();
        return swingWorker;
    }

    // True only after every callback of initGUI has completed.
    public boolean isInitialized() {
        return initialized;
    }

    // Busy animation and glass pane are switched together so the label never spins while hidden.
    public void showLoadingPane(boolean show) {
        loader.setBusy(show);
        glasspane.setVisible(show);
    }

    public void setLoadingForeground(Color color) {
        loader.setForeground(color);
    }
    
    public void setLoadingMessage(String msg) {
        loader.setText(msg);
    }

    protected void refreshGUI() {
        validate();
        repaint();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        _setEnabled(this,enabled);
    }

    /**
     * Enables or disables an entire component hierarchy (not only the container itself).
     * This is the same as Component#setEnabled() except this method enables/disables all children WITHIN the container.
     * @param con the container whose children are changed
     * @param b true to enable, false to disable
     */
    public void _setEnabled(Container con, boolean b) {
        // Recurses into every nested Container, because Swing's setEnabled does not cascade.
        Component[] children = con.getComponents();
        for (Component c : children) {
            c.setEnabled(b);
            if (c instanceof Container) {
                _setEnabled((Container) c, b);
            }
        }
    }
}
