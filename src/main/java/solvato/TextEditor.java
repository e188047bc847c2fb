/*
 * Declares the editing operations a text component provides: clipboard actions, selection
 * replacement, select-all, a popup menu setter, and access to undo and redo actions.
 * AntialiasedTextArea implements it.
 */
package solvato;

import javax.swing.JPopupMenu;

public interface TextEditor {
    public abstract void copy();

    public abstract void cut();

    public abstract void paste();

    public abstract void replaceSelection(String content);

    public abstract void selectAll();

    public abstract void setComponentPopupMenu(JPopupMenu popup);

    public abstract UndoRedoManager.RedoAction getCaretModel();

    public abstract UndoRedoManager.UndoAction getUndoModel();
}
