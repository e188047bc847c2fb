/*
 * Shows or hides a named node of a multi-split layout together with its component, then updates
 * dividers in the enclosing splits. Hiding climbs upward through every parent split that ends up
 * invisible, while showing restores the dividers of the direct parent only. Floating dividers are
 * turned off at the end, even when no node has the given name.
 */
package solvato;

import java.awt.Component;

import org.jdesktop.swingx.MultiSplitLayout;

/**
 * A {@code MultiSplitLayout} specialized to hide and show panels.
 */
public final class VisibilitySplitLayout extends MultiSplitLayout {

    @Override
    public final void displayNode(String name, boolean display) {

        Node node = getNodeForName(name);
        if (node != null) {

            Component comp = getComponentForNode(node);
            comp.setVisible(display);
            node.setVisible(display);

            // now lets restore dividers informations
            Split split = node.getParent();
            if (split != null) {
                if (!display) {
                    split.hide(node);
                    if (!split.isVisible()) {
                        Split superSplit = split.getParent();
                        if (superSplit != null) {
                            superSplit.hide(split);
                        }
                    }
                    // now recursively check if hiding must continue
                    split.checkDividers(split);
                    // Each pass moves up one level and rechecks that ancestor's dividers. The
                    // climb stops at the first visible split or at the root.
                    while (!split.isVisible() && (split = split.getParent()) != null) {
                        split.checkDividers(split);
                    }
                } else {
                    split.restoreDividers(split);
                }

            }
        }

        // reveal dividers
        setFloatingDividers(false);
    }
}
