package solvato;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.HashMap;

import javax.swing.JComponent;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.ConstraintParser;
import net.miginfocom.layout.IDEUtil;
import net.miginfocom.layout.LayoutUtil;
import net.miginfocom.swing.MigLayout;

/**
 * class that observes a container's width. Components with hide mode 2 are hidden when their column gets
 * narrower than their preferred width and shown again when the container grows beyond the width at
 * which they were hidden.
 */
public final class ColumnVisibilityListener implements ComponentListener {
    private MigLayout layout = null;
    private Container container = null;
    private boolean restoreVisibility = true;
    private HashMap<Component, Integer> hiddenWidths = null;

    /**
     * invoked if the container that is observed was resized.
     *
     */
    @Override
    public final void componentResized(final ComponentEvent e) {
        // Design-time mode is turned on here before grid positions and column sizes are read.
        LayoutUtil.setDesignTime(null, true);
        HashMap gridPositions;
        gridPositions = IDEUtil.getGridPositions(container);
        final int[][] colSizes = IDEUtil.getColumnSizes(container);
        if (colSizes == null || gridPositions == null)
            return;

        final int width = container.getWidth();

        // colSizes[1] holds pairs per column; index col*2+1 is read as the width, e.g. column 2
        // reads index 5.
        final int[] colBounds = colSizes[1];
        for (final Object key : gridPositions.keySet()) {
            final JComponent comp = (JComponent) key;
            final Object con = layout.getComponentConstraints(comp);
            if (con instanceof String) {
                CC cc = ConstraintParser.parseComponentConstraint((String) con);

                final int hidemode = cc.getHideMode();
                if (hidemode == 2) {
                    final int col = ((int[]) gridPositions.get(key))[0];

                    final double prefWidth = comp.getPreferredSize().getWidth();

                    if (colBounds[(col << 1) + 1] < prefWidth) {
                        comp.setVisible(false);
                        // A hidden width is recorded per component until it is shown again, so the
                        // first width that hid each component is kept.
                        if (hiddenWidths == null || !hiddenWidths.containsKey(comp)) {
                            if (hiddenWidths == null)
                                hiddenWidths = new HashMap<Component, Integer>();

                            // store the width where it can be reactivated
                            hiddenWidths.put(comp, container.getWidth());
                            this.restoreVisibility = false;
                        }
                    }

                    // if component was hidden and panel is bigger then set it
                    // visible again
                    Integer lastHiddenWidth = null;
                    // hiddenWidths is null until something has been hidden; the caught exception
                    // covers that case.
                    try {
                        lastHiddenWidth = this.hiddenWidths.get(comp);
                    }
                    catch (final Exception ex) {
                    }

                    if (lastHiddenWidth != null) {
                        // The component reappears only once the container is wider than the width
                        // at which it was hidden.
                        if (width > lastHiddenWidth) {
                            comp.setVisible(true);
                            this.hiddenWidths.remove(comp);
                            this.restoreVisibility = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * inovke if a component was moved. not used.
     *
     */
    @Override
    public final void componentMoved(final ComponentEvent e) {
    }

    /**
     * inovke if a component was shown. not used.
     *
     */
    @Override
    public final void componentShown(final ComponentEvent e) {

    }

    /**
     * inovke if a component was hidden. not used.
     *
     */
    @Override
    public final void componentHidden(final ComponentEvent e) {

    }

    /**
     * attaches the listener to the given layout and container. every time the container fires a resized
     * event a the listener will be inovked.
     *
     * @param layout
     *            the miglayout that defined the components layout
     * @param container
     *            the container that should be observed
     */
    public final void attach(final MigLayout layout, final Container container) {
        // Call once per container; each call adds the listener again.
        this.layout = layout;
        this.container = container;
        this.container.addComponentListener(this);
    }
}
