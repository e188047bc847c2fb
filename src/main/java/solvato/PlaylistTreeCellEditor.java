/*
 * Edits the names of playlist groups in the tree. Swing calls getTreeCellEditorComponent when
 * editing starts, and that records the TrackGroup behind the edited node. getCellEditorValue then
 * renames that group with the typed text and hands the group back as the value. Clicks that land
 * on the root row never start an edit.
 */
package solvato;

import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * A custom editor for the playlist tree. The super class delivers the edited
 * text as a String; it is applied as the new name of the edited TrackGroup,
 * which is returned as the editor value.
 */
public final class PlaylistTreeCellEditor extends javax.swing.tree.DefaultTreeCellEditor 
{
  
    /**
     * Set in getTreeCellEditorComponent, so getCellEditorValue depends on that call having
     * happened first for the current edit.
     */
    private TrackGroup playlist;
    private java.awt.Component editorComponent;
    
    
    public PlaylistTreeCellEditor(JTree tree, DefaultTreeCellRenderer renderer) {
        
        super(tree,renderer);
    }
    
    
    public final Object getCellEditorValue() {
        
        Object value = super.getCellEditorValue();
        // An empty or non-String value leaves the group's old name in place, yet the group itself
        // is still returned.
        if (value instanceof String && ((String)value).length() > 0) {
            
            playlist.setName((String)value);
        }
        return playlist;
    }
    
    public final java.awt.Component getTreeCellEditorComponent
            (JTree tree, Object value, boolean isSelected, boolean expanded, 
                                             boolean leaf, int row) {
                                                 
        editorComponent = super.getTreeCellEditorComponent(tree,value,isSelected,expanded,leaf,row);
        
        if (value instanceof DefaultMutableTreeNode) {
            
            Object object = ((DefaultMutableTreeNode)value).getUserObject();
            if (object instanceof TrackGroup) playlist = (TrackGroup)object;
        }
        return editorComponent;
    }
    
    
    public final boolean isCellEditable(EventObject event) {
        
        // A null event, as sent when editing is started programmatically, is left entirely to the
        // base editor's rules.
        if (event == null) return super.isCellEditable(event);
        if (event.getSource() instanceof JTree) {
        
            // Finds the row nearest the click; row 0 is the root, so clicks on or near it return
            // false and the root stays read-only.
            int selectedRow = ((JTree)event.getSource()).getClosestRowForLocation(((MouseEvent)event).getX(),((MouseEvent)event).getY());
            if (selectedRow > 0) return super.isCellEditable(event);
            else return false;
        }
        else return super.isCellEditable(event);
    }
}
