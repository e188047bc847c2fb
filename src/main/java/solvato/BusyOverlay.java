package solvato;

import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.swingx.JXBusyLabel;

/**
 * Spinner overlay
 *
 */
public final class BusyOverlay
{
    public JComponent component;
    
    /**
     * Layer UI that locks the component while busy
     */
    public DimmingLayerUI layerUi;
    
    /**
     * Actual layer
     */
    public JXLayer<JComponent> layer;
    
    /**
     * Glass pane that will hold the spinner
     */
    private JPanel glassPane;
    
    /**
     * Busy spinner label
     */
    private JXBusyLabel busyLabel;
    
    /**
     * Spinner overlay
     */
    @SuppressWarnings("unchecked")
	public BusyOverlay(JComponent component)
    {
        Logger.getLogger(getClass().getName());
        
        this.component = component;

        // Set up the layout
        layerUi = new DimmingLayerUI();
        // The dimming UI wraps the component; callers add this layer, not the component.
        layer = new JXLayer(this.component, this.layerUi);
        // Push gaps of at least 5 pixels center the spinner in the glass pane.
        glassPane = new JPanel(new MigLayout("","5:push[]5:push","5:push[]5:push"));
        glassPane.setOpaque(false);
        busyLabel = new JXBusyLabel();
        glassPane.add( busyLabel, "" );
        // The pane stays hidden until setBusy(true).
        glassPane.setVisible(false);
        layer.setGlassPane(glassPane);
    }
    
    /**
     * Set the text and whether to run the spinner
     * @param busy Whether to run the spinner
     * @param text Text shown with the spinner
     */
    public final void setBusy(boolean busy, String text)
    {
    	// Null text clears the label, so stale text is never shown.
    	if (text != null)
    		busyLabel.setText(text);
    	else
    		busyLabel.setText("");
    	
    	glassPane.setVisible(busy);
    	busyLabel.setBusy(busy);
    	
    	// Toggle busy status
        if (layer.getView() != null)
            layerUi.setLocked(busy);
    }
}
