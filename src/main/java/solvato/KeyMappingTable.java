/*
 * Table listing key mappings from its own KeyMappingTableModel, kept in a field so the setup panel
 * can edit and reload it directly; it allows one selected row, sorting and searching.
 */
package solvato;

import java.util.logging.Logger;

import javax.swing.ListSelectionModel;
import javax.swing.SortOrder;

/**
 * Table holding keyboard mapping data.
 */
public final class KeyMappingTable extends SearchableTable  {
    KeyMappingTableModel model;
    
    public KeyMappingTable() {
        super();
        Logger.getLogger(this.getClass().getName());
        model = new KeyMappingTableModel();
        setModel(model);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setSortable(true);
        // Starts sorted ascending by the first column, so view rows may differ from model rows.
        setSortOrder(0, SortOrder.ASCENDING);
        setColumnControlVisible(true);
        UiDefaultsRegistry.initDefaults();

        getColumn(getColumnName(0));
        getColumn(getColumnName(2));
        
        setSearchEnabled(true);
    }

    @Override
    public void updateUI() {
        super.updateUI();
    }
}
