package solvato;

import javax.swing.CellEditor;

/**
 * marker interface for extended cell editors.
 */
public abstract interface ExtendedCellEditor extends CellEditor {
}
