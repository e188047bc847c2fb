/*
 * Table that paints alternating row stripes and carries the stripes and column lines on into the
 * empty area below the last row. Column separators are drawn as per-cell matte borders whose
 * colours depend on focus and selection. When the table is the view of a scroll pane, the pane
 * loses its border and gets the column control in its upper-right corner.
 */
package solvato;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

public class ZebraTable extends SearchTable {
    
    /**
     * These colours are static, so setGridColor or setAlternateBackground on one table recolours
     * every ZebraTable.
     */
    private static Color unselectedGridColor = new Color(0xacacac);
    private static Color gridColor2 = new Color(0xd9d9d9);
    private static Color focusedGridColor = new Color(0xd9d9d9);
    private static Color selectedGridColor = new Color(0x346dbe);
    private static Color focusedBorderColor = new Color(0x7daaea);
    private static Color emptyBorderColor = new Color(0xe0e0e0);
    
    public static Color inactiveSelectionColor = new Color(0xc0c0c0);
    public static boolean stripedEnabled = false;

    public ZebraTable() {
        super();
        // Applies the grid settings once at construction; updateUI applies them again after a
        // look-and-feel change.
        installRowSorter();
        // set selection to first if gained focus
        final ZebraTable table = this;
        this.addFocusListener(new FocusAdapter() {

            @Override
            public final void focusGained(final FocusEvent event) {
                final ZebraTable zebraTable;
                // Gaining focus with nothing selected selects the first row, and each focus change
                // repaints so the rows switch between their focused and unfocused colours.
                if ((table.getSelectedRowCount() <= 0) && (table.getRowCount() > 0)) {
                    zebraTable = ZebraTable.this;
                    zebraTable.selectRow(0);
                }

                table.repaint();
            }

            @Override
            public final void focusLost(final FocusEvent event) {
                table.repaint();
            }
        });

    }

    @Override
    public boolean getScrollableTracksViewportHeight() {

        // Returning true when the viewport is taller than the rows stretches the table to fill the
        // viewport, which lets paint stripe the space below the last row.
        if (getParent() instanceof JViewport) {
            final JViewport parent = (JViewport) getParent();
            if (parent.getHeight() > getPreferredSize().height)
                return true;
        }

        return false;
    }

    @Override
    public Point getToolTipLocation(final MouseEvent event) {
        final Object tooltip = getToolTipText(event);
        if (tooltip == null)
            return null;

        final int row = rowAtPoint(event.getPoint());
        final int column = columnAtPoint(event.getPoint());
        // The tooltip is anchored at the top-left corner of the hovered cell; returning null
        // leaves the placement to ToolTipManager.
        if ((row != -1) && (column != -1)) {
            final Rectangle rect = getCellRect(row, column, false);
            return rect.getLocation();
        }

        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.JTable#paint(java.awt.Graphics)
     */
    @Override
    public void paint(final Graphics graphics) {
        super.paint(graphics);

        // paint the last empty lines in striped color
        final Graphics g = graphics;
        final ZebraTable table = this;
        final int rowCount = getRowCount();
        final Rectangle clipBounds = g.getClipBounds();
        final int bottom = clipBounds.y + clipBounds.height;
        // Example: rowHeight 16, 3 rows and a clip from y 0 to 100 give 48 < 100, so rows 3 to 6
        // are filled from y 48 downward, with the last rectangle cut off by the clip.
        if ((rowCount * table.rowHeight) < bottom) {
            for (int i = rowCount; i <= (bottom / table.rowHeight); i++) {
                g.setColor(table.getStripeColor(i));
                g.fillRect(clipBounds.x, i * table.rowHeight, clipBounds.width, table.rowHeight);
            }

            // paint empty cells
            if (table.getShowVerticalLines()) {
                g.setColor(gridColor2);
                int xpos = 0;
                final TableColumnModel tcm = table.getColumnModel();
                for (int i = 0; i < tcm.getColumnCount(); i++) {
                    // Each line sits one pixel left of a column's right edge, matching the right
                    // matte border drawn on cells; widths 80 and 120 give lines at x 79 and 199.
                    xpos += tcm.getColumn(i).getWidth();
                    g.drawLine(xpos - 1, rowCount * table.rowHeight, xpos - 1, bottom);
                }
            }
        }
    }

    private Color getStripeColor(final int row) {
        // Even rows, row 0 included, take alternateBackground and odd rows the normal background;
        // paint and prepareRenderer both use this, so the filler stripes continue the pattern of
        // the real rows.
        if ((row % 2) == 0) {
            return super.alternateBackground;
        }

        return getBackground();
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.JTable#prepareRenderer(javax.swing.table.TableCellRenderer, int, int)
     */
    @Override
    public Component prepareRenderer(final TableCellRenderer renderer, final int row, final int column) {
        final Component component = super.prepareRenderer(renderer, row, column);
        final boolean focused = this.hasFocus();
        final boolean selected = this.isRowSelected(row);

        if (selected) {
            // A selected row in an unfocused table uses inactiveSelectionColor together with the
            // table's normal foreground.
            if (!focused) {
                component.setBackground(inactiveSelectionColor);
                component.setForeground(getForeground());
            }
            else {
                component.setBackground(this.getSelectionBackground());
                component.setForeground(this.getSelectionForeground());
            }
        }
        else {
            // Unselected cells only get the stripe background; their foreground stays as the
            // renderer set it.
            component.setBackground(this.getStripeColor(row));
        }

        if (component instanceof JComponent) {
            final JComponent jc = (JComponent) component;
            // Borders are replaced only in row selection mode while no cell is being edited, so
            // editors and cell selection keep their own borders.
            if (!this.getCellSelectionEnabled() && !this.isEditing()) {
                Border border = BorderFactory.createEmptyBorder(0, 0, 0, 0);
                Border lineBorder = null;
                // With more than one row selected, each selected cell gets a one-pixel bottom
                // line, so adjacent selected rows stay distinguishable.
                if (selected && (this.getSelectedRowCount() > 1)) {
                    border = BorderFactory.createMatteBorder(0, 0, 1, 0, focused ? focusedBorderColor : emptyBorderColor);
                }

                if (this.getShowVerticalLines()) {
                    final Color gridColor = focused ? (selected ? selectedGridColor : focusedGridColor)
                            : (selected ? unselectedGridColor : gridColor2);
                    lineBorder = BorderFactory.createMatteBorder(0, 0, 0, 1, gridColor);
                    border = BorderFactory.createCompoundBorder(border, BorderFactory.createCompoundBorder(
                            lineBorder, emptyBorder));
                }

                jc.setBorder(border);
            }
        }

        return component;
    }

    @Override
    public final void setAlternateBackground(final Color alternateBackground) {
        super.setAlternateBackground(alternateBackground);
        // The bottom separator shown between selected rows in a focused table takes the stripe
        // colour set here.
        focusedBorderColor = alternateBackground;

    }

    @Override
    public void setGridColor(final Color color) {
        super.setGridColor(color);
        // After this call every grid and border colour is the same, so focus and selection no
        // longer change line colours; inactiveSelectionColor is left unchanged.
        focusedGridColor = selectedGridColor = color;
        unselectedGridColor = gridColor2 = color;
        focusedBorderColor = emptyBorderColor = color;
    }

    /**
     * Overridden to reapply the grid settings after a UI change.
     */
    @Override
    public void updateUI() {
        super.updateUI();
        installRowSorter();
        // Reconfiguring after a UI change re-creates the corner column control and clears the
        // scroll pane border again.
        configureEnclosingScrollPane();
    }

    private void installRowSorter() {
        // showVerticalLines is the flag paint and prepareRenderer check before drawing column
        // lines, while the horizontal grid and the spacing between cells are turned off.
        this.setShowGrid(false);
        this.setIntercellSpacing(new Dimension());
        this.setShowHorizontalLines(false);
        this.setShowVerticalLines(true);
    }

    @Override
    protected void configureEnclosingScrollPane() {
        super.configureEnclosingScrollPane();
        final Container p = getParent();
        if (p instanceof JViewport) {
            final Container gp = p.getParent();

            if (gp instanceof JScrollPane) {
                final JScrollPane scrollPane = (JScrollPane) gp;
                // Make certain we are the viewPort's view and not, for
                // example, the rowHeaderView of the scrollPane -
                // an implementor of fixed columns might do this.
                final JViewport viewport = scrollPane.getViewport();
                if ((viewport == null) || (viewport.getView() != this))
                    return;

                // The corner receives a fresh control from createDefaultColumnControl on every
                // call, so subclasses decide which control appears there.
                scrollPane.setBorder(null);
                scrollPane.setCorner("UPPER_RIGHT_CORNER", createDefaultColumnControl());
            }
        }
    }

}
