/*
 * Loads the connection options view from an XML resource on the classpath, with
 * ConnectionPanelController as its handler, and exposes that controller and the loaded content
 * panel.
 */
package solvato;

import com.solvato.options.ConnectionPanelController;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

public class ConnectionPanelView extends SwixmlPanel {

    /** A logger for this class. */
    private Logger logger3 = Logger.getLogger(this.getClass().getName());


    /**
     * Constructor for ConnectionPanelView
     */
    public ConnectionPanelView() {
        super();
        URL xmlURL = this.getClass().getResource("/com/solvato/options/ConnectionPanel.xml");
        // A failure while loading is logged at WARNING level, and the constructor still completes.
        try {
            this.loadView(xmlURL, ConnectionPanelController.class);
        } catch (Exception e) {
            logger3.log(Level.WARNING,"", e);
        }
    }


    /**
     * Returns the handler set by loadView, cast to the controller type.
     */
    public final ConnectionPanelController getController() {
        return (ConnectionPanelController)this.handler;
    }


    public final JPanel getPanel() {
        return (JPanel)this.content;
    }
}
