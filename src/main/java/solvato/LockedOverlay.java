package solvato;

import java.awt.Component;

import org.jdesktop.jxlayer.JXLayer;

/**
 * overlay that makes the wrapped component semi transparent and shows a badge with a message.
 */
public class LockedOverlay {
    public JXLayer layer = null;
    private BadgePanel glassPane = null;

    /**
     * constructs a new LockedOverlay.
     */
    public LockedOverlay(final Component panel, final String text) {
        // initialize the badge glass pane
        glassPane = new BadgePanel(text);

        // setting up the DimmingLayerUI
        final DimmingLayerUI dimmingLayerUi = new DimmingLayerUI();
        // Dims the wrapped component with its own background color at 0.8 alpha and keeps it
        // locked; the badge glass pane shows the text.
        dimmingLayerUi.setAlpha(0.8f);
        dimmingLayerUi.setFillColor(panel.getBackground());
        dimmingLayerUi.setLocked(true);

        // setting the DimmingLayerUI to the JXLayer
        layer = new JXLayer(panel, dimmingLayerUi);
        layer.setGlassPane(glassPane);
    }
}
