package solvato;

import java.awt.Color;
import java.awt.Component;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;

/**
 * Wrapper renderer that lets you set alternating stripes.
 */
public final class AlternatingRowRenderer implements TreeCellEditor, TreeCellRenderer
{
    /**
     * Renderer this wraps.
     */
    public TreeCellRenderer renderer = null;

    /**
     * Editor this wraps.
     */
    private TreeCellEditor editor = new DefaultCellEditor(new JTextField());

    /**
     * Determines whether striped rows are on or off. Defaults to enabled.
     */
    boolean alternateStripes = true;

    /**
     * Colors used for the two alternating stripes.
     */
    Color[] stripeColors = new Color[2];

    /**
     * Constructor
     */
    public AlternatingRowRenderer()
    {}

    /**
     * Changes a stripe color.
     * 
     * @param index Which color in the array, 0-based.
     * @param color New color for stripe.
     */
    public final void setStripeColor(int index, Color color)
    {
        // Out-of-range indexes are ignored; only 0 and 1 are used.
        if ((stripeColors != null) && (index >= 0) && (index < stripeColors.length))
        {
            stripeColors[index] = color;
        }
    }

    // --- TreeCellRenderer interface ---------------------------------------------------

    /**
     * Configures a component for display.
     * 
     * @param tree Tree in question.
     * @param node Node being rendered.
     * @param sel Is it selected?
     * @param exp Is it expanded?
     * @param leaf Is it a leaf?
     * @param row Which row is it?
     * @param focus Does it have focus?
     * @return A properly configured component.
     */
    @Override
    public final Component getTreeCellRendererComponent(JTree tree, Object node, boolean sel, boolean exp, boolean leaf, int row, boolean focus)
    {
        // Configure component
        Component c = renderer.getTreeCellRendererComponent(tree, node, sel, exp, leaf, row, focus);

        // Striped background
        if (!sel && alternateStripes)
        {
            // DefaultTreeCellRenderer paints its own background color, so only its non-selection
            // color works for it.
            if (!(c instanceof DefaultTreeCellRenderer))
                c.setBackground(stripeColors[row & 1]);
            else
                ((DefaultTreeCellRenderer)c).setBackgroundNonSelectionColor(stripeColors[row & 1]);
        }

        // Done!
        return c;
    }

    // --- TreeCellEditor interface ---------------------------------------------------

    /**
     * Configure a component for display.
     * 
     * @param tree Tree in question.
     * @param node Node being edited.
     * @param sel Is it selected?
     * @param exp Is it expanded?
     * @param leaf Is it a leaf?
     * @param row Which row is it?
     * @return Configured component.
     */
    @Override
    public final Component getTreeCellEditorComponent(JTree tree, Object node, boolean sel, boolean exp, boolean leaf, int row)
    {
        // Get control's editor
        Component c = editor.getTreeCellEditorComponent(tree, node, sel, exp, leaf, row);

        // Striped background
        if (!sel && alternateStripes)
            c.setBackground(stripeColors[row & 1]);

        // Done!
        return c;
    }

    /*
     * Anything past here consists of delegating calls to the editor.
     */

    @Override
    public final void addCellEditorListener(CellEditorListener l)
    {
        editor.addCellEditorListener(l);
    }

    @Override
    public final void cancelCellEditing()
    {
        editor.cancelCellEditing();
    }

    @Override
    public final Object getCellEditorValue()
    {
        return editor.getCellEditorValue();
    }

    @Override
    public final boolean isCellEditable(EventObject e)
    {
        return editor.isCellEditable(e);
    }

    @Override
    public final void removeCellEditorListener(CellEditorListener l)
    {
        editor.removeCellEditorListener(l);
    }

    @Override
    public final boolean shouldSelectCell(EventObject e)
    {
        return editor.shouldSelectCell(e);
    }

    @Override
    public final boolean stopCellEditing()
    {
        return editor.stopCellEditing();
    }

}
