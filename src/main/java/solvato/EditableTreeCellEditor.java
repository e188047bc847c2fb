package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Tree cell editor that renames the TrackGroup behind the edited node and hands that group back
 * as the edited value.
 */
public final class EditableTreeCellEditor
    extends DefaultTreeCellEditor
{
    private TrackGroup currentNode;


    public EditableTreeCellEditor( JTree p_tree,
                                   DefaultTreeCellRenderer renderer )
    {
        super( p_tree, renderer );
    }


    /**
     * Returns the captured group rather than the typed text. An empty string leaves the name
     * unchanged, and the typed text is the result if no TrackGroup node was edited.
     */
    @Override
    public final Object getCellEditorValue()
    {
        Object value = null;
        if ( ( value = super.getCellEditorValue() ) instanceof String )
        {
            if ( ( (String)value ).length() > 0 && currentNode != null )
            {
                currentNode.setName( (String)value );
            }
        }
        return currentNode == null ? value : currentNode;
    }


    /**
     * Remembers the TrackGroup of the node being edited so getCellEditorValue can rename it. For
     * other node types currentNode is cleared.
     */
    @Override
    public final Component getTreeCellEditorComponent( JTree tree,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean expanded,
                                                       boolean leaf,
                                                       int row )
    {
        Component treeCellEditorComponent =
            super.getTreeCellEditorComponent( tree, value, isSelected, expanded, leaf, row );

        currentNode = null;
        if ( value instanceof DefaultMutableTreeNode )
        {
            Object o = ( (DefaultMutableTreeNode)value ).getUserObject();
            if ( o instanceof TrackGroup )
            {
                currentNode = (TrackGroup)o;
            }
        }
        return treeCellEditorComponent;
    }


    /**
     * Editing is off while the preference that disables drag and drop in the tree is set, and the
     * top row can never be renamed.
     */
    @Override
    public final boolean isCellEditable( EventObject e )
    {
        if ( SystemPreferences.getInstance().fa_isDisableDnDInFATree() )
        {
            return false;
        }

        // A null event means a programmatic edit request, so no row check is possible.
        if ( e == null )
        {
            return super.isCellEditable( e );
        }
        else if ( e.getSource() instanceof JTree )
        {
            // Any event whose source is a JTree is cast to MouseEvent here; other event types from
            // the tree would fail the cast.
            int row =
                ( (JTree)e.getSource() ).getClosestRowForLocation( ( (MouseEvent)e ).getX(),
                                                                   ( (MouseEvent)e ).getY() );

            if ( row == 0 )
            {
                return false;
            }
        }
        return super.isCellEditable( e );
    }
}
