/*
 * Draws a rounded panel background and outline whose colours follow the nearest opaque container.
 * An "ancestor" listener on the component reruns the container search, subscribes this border to
 * that container's "background" changes and recolours. Until a container is found, colours come
 * from the look-and-feel "Panel.background". Padding places the painted shape; margin is reported
 * as the border insets.
 */
package solvato;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.UIManager;

import org.jdesktop.swingx.painter.RectanglePainter;

public class RoundedPanelBorder extends PaddedBorder implements PropertyChangeListener {

    protected Container component;

    private Container backgroundContainer;
    protected RectanglePainter painter;

    private Insets padding;
    private Insets margin;

    public RoundedPanelBorder(Container _component) {
        this(_component, null, null);
    }

    /**
     * Null padding or margin falls back to 10 px and 20 px on every side respectively.
     */
    public RoundedPanelBorder(Container _component, Insets _padding, Insets _margin) {
        component = _component;
        padding = _padding;
        margin = _margin;

        component.addPropertyChangeListener("ancestor", new PropertyChangeListener() {
            @Override
            public final void propertyChange(PropertyChangeEvent e) {
                updateBackgroundContainer();
            }
        });

        painter = new RectanglePainter();

        painter.setBorderWidth(1f);
        painter.setRounded(true);
        painter.setRoundWidth(6);
        painter.setRoundHeight(6);
        // Padding is read once here, so it is fixed for the painter's lifetime.
        painter.setInsets(getPaddingInsets());
    }

    @Override
    Insets getPaddingInsets() {
        return padding != null ? padding : new Insets(10, 10, 10, 10);
    }

    @Override
    Insets getMarginInsets() {
        return margin != null ? margin : new Insets(20, 20, 20, 20);
    }

    /**
     * When the component is not opaque, the upward search runs only while backgroundContainer is
     * null, so a container found earlier is kept on later calls.
     */
    protected final void updateBackgroundContainer() {
        // Determine the opaque container in the hierarchy (opaque to make sure we use the same background the component has)
        if (component.isOpaque()) {
            backgroundContainer = component;
        } else {
            Container tempComp = component;

            // Example: a transparent label inside a transparent panel inside an opaque panel walks
            // two levels up and picks the opaque panel.
            while (backgroundContainer == null) {
                Container parent = tempComp.getParent();

                if (parent != null) {
                    if (parent.isOpaque()) {
                        backgroundContainer = tempComp.getParent();
                    } else {
                        tempComp = tempComp.getParent();
                    }
                } else {
                    break;
                }
            }
        }

        if (backgroundContainer != null) {
            backgroundContainer.addPropertyChangeListener("background", this);
            updateColors();
        }
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Graphics2D g2 = (Graphics2D) g;

        painter.paint(g2, c, width, height);
    }

    @Override
    public Insets getBorderInsets(Component c) {
        return getMarginInsets();
    }

    @Override
    public boolean isBorderOpaque() {
        // Reported as opaque, so Swing treats the border area as fully painted by this border.
        return true;
    }

    @Override
    public Insets getBorderInsets(Component c, Insets insets) {
        return super.getBorderInsets(c, insets);
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        updateColors();
    }

    private void updateColors() {
        Color panelBg = UIManager.getColor("Panel.background");

        if (backgroundContainer != null) {
            panelBg = backgroundContainer.getBackground();
        }

        // The fill is the background passed through scaleColor with 0.95, and the outline is that
        // fill scaled again by 0.85.
        painter.setFillPaint(ColorUtils.scaleColor(panelBg, 0.95f));
        painter.setBorderPaint(ColorUtils.scaleColor((Color) painter.getFillPaint(), 0.85f));
    }
}
