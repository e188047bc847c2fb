/*
 * Table model over a working copy of the key binding manager's mapping, shown as rows of action,
 * target and keystroke. reload clones the mapping and rebuildRows turns its key set into the row
 * list. setValueAt turns a captured KeyEvent into a KeyStroke, or null to clear it, writes it into
 * the copy held in mappings and rebuilds the rows. After each change every row is refreshed.
 */
package solvato;

import com.solvato.main.controls.KeyMappingDAO;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import javax.swing.KeyStroke;
import javax.swing.table.AbstractTableModel;

public final class KeyMappingTableModel extends AbstractTableModel {

    // working copy of the focus handler's key mapping
    KeyMappingDAO mappings;
    private String headerController;
    private String headerTarget;
    private String headerKeystroke;

	private ArrayList<KeyMappingEntry> rows;

    public KeyMappingTableModel() {
        super();
        // reload runs before the headers are set; when the manager instance is null, rows stays
        // null and the table reports zero rows.
        reload();
        headerController = DefaultTextLookup.getLocalizer().translate("setup/keymap/table/c_controller", true);
        headerKeystroke = DefaultTextLookup.getLocalizer().translate("setup/keymap/table/c_keystroke", true);
        headerTarget = DefaultTextLookup.getLocalizer().translate("setup/keymap/table/c_target", true);
    }

    public void reload() {
        if (KeyBindingManager.instance != null) {
            // make clone
            mappings = (KeyMappingDAO) KeyBindingManager.getInstance().keyMapping.clone();
           rebuildRows();
        }
        fireTableDataChanged();
    }

    /**
     * Row order follows the mapping's key set iteration, so rebuilding after an edit can change
     * the order of rows.
     */
    private void rebuildRows() {
    	int size = mappings.size();
        Set<String> keys = mappings.keySet();
        Iterator<String> iter = keys.iterator();
        rows = new ArrayList<KeyMappingEntry>(size);
        while(iter.hasNext()) {
        	String key = iter.next();
        	rows.add(new KeyMappingEntry(key, mappings.get(key)));
        }
    }
    
    @Override
    public void fireTableDataChanged() {
        super.fireTableDataChanged();
    }

    @Override
    public int getRowCount() {
        if(rows != null)
        	return rows.size();
        return 0;
    }

    @Override
    public int getColumnCount() {
        return 3;
    }

    @Override
    public String getColumnName(int col) {
        switch(col) {
            case 0:
                return headerController;
            case 1:
                return headerTarget;
            case 2:
                return headerKeystroke;
        }
        return "";
    }

    @Override
    public Object getValueAt(int row, int col) {
    	// A row of -1 gives an empty string instead of an index error.
    	if(row == -1) return "";
        KeyMappingEntry entry = rows.get(row);
        if(entry == null) return "";
        switch(col) {
            case 0: // Action
            	// Action keys that ActionType does not know show the raw key in column 0 and a
            	// question mark in column 1.
            	ActionType action = ActionType.findByKey(entry.actionKey);
                if(action!=null) {
                    return action.label;
                } else {
                    return entry.actionKey;
                }
            case 1: // Target
            	action = ActionType.findByKey(entry.actionKey);
            	if(action!=null) {
            		 TargetType target = action.target;
            		 return target.label; 
            	}
                return "?";
            case 2: // Keystroke
                return entry.keyStroke;
        }
        return "";
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        KeyMappingEntry entry = rows.get(row);
        KeyStroke oldKeyStroke;
        KeyStroke stroke;
        KeyEvent newKeyEvent = (KeyEvent)value;
        // Reads the current binding through column 2 of getValueAt.
        oldKeyStroke = (KeyStroke)getValueAt(row, 2);
        // A null event clears the binding, but only if one exists, which spares a rebuild and
        // refresh when there is nothing to clear.
        if(newKeyEvent == null) {
            if(oldKeyStroke!=null) {
                mappings.put(entry.actionKey, null);
                rebuildRows();
                fireTableDataChanged();
            }
            return;
        }
        // Keeps the old stroke's press or release mode; an action without a binding defaults to
        // key press.
        boolean onKeyRelease = false;
        if(oldKeyStroke!=null) {
            onKeyRelease = oldKeyStroke.isOnKeyRelease();
        }
        // For example, pressing Ctrl+S gives a stroke with key code VK_S and the Ctrl modifier
        // mask.
        stroke = KeyStroke.getKeyStroke(newKeyEvent.getKeyCode(), newKeyEvent.getModifiers(), onKeyRelease);
        mappings.put(entry.actionKey, stroke);
        rebuildRows();
        fireTableDataChanged();
    }
}
