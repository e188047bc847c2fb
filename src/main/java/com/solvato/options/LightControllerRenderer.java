package com.solvato.options;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import solvato.LightControllerItem;

/**
 * Specific render class to render list elements of the LightControllerList.
 */
public class LightControllerRenderer extends JLabel implements
        ListCellRenderer {

    /**
     * Render constructor of the renderer
     */
    public LightControllerRenderer() {
        // Must be opaque or the selection background set below would not be painted.
        setOpaque(true);
        setHorizontalAlignment(CENTER);
        setVerticalAlignment(CENTER);
    }

    /**
     * The actual render method to render the list element of the
     * LightControllerList
     *
     * @param list
     *            the list you want to render
     * @param value
     *            the value you want to render
     * @param index
     *            the index in the list
     * @param isSelected
     *            if the cell is selected or not
     * @param cellHasFocus
     *            if the cell has the focus or not
     */
    @Override
    public Component getListCellRendererComponent(JList list, Object value,
                                                  int index, boolean isSelected, boolean cellHasFocus) {

        // The same label instance is reused for every cell, so properties set here carry over to
        // later cells.
        if (value instanceof LightControllerItem) {
            LightControllerItem item = (LightControllerItem) value;
            ImageIcon icon = item.getIcon();
            // With no icon the previous cell's icon stays shown, since a null icon does not reset
            // it.
            if (icon != null) {
                setIcon(icon);
            }
            // Values that are not LightControllerItem keep the tooltip and border of the last item
            // rendered.
            setToolTipText(item.tooltip);
            setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
        }

        if (isSelected) {

            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }
        return this;
    }
}
