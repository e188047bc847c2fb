/*
 * A Swing text area that, on construction, creates an undo/redo helper for itself and installs an
 * edit popup. It exposes the helper's undo and redo actions through the TextEditor interface. When
 * painting, it adds shared rendering hints only if the UI default "um.antialiased" is true, then
 * delegates to normal painting.
 */
package solvato;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JTextArea;
import javax.swing.UIManager;

public final class AntialiasedTextArea extends JTextArea implements TextEditor {
    private UndoRedoManager popupHelper;

    public AntialiasedTextArea() {
        init();
    }

    private void init() {
        this.popupHelper = new UndoRedoManager(this);
        SwingHelpers.installEditPopup(this);
    }

    public AntialiasedTextArea(int H, int W) {
        super(10, 40);
        init();
    }

    public final UndoRedoManager.UndoAction getUndoModel() {
        return this.popupHelper.undoAction;
    }

    /**
     * Returns the helper's redo action.
     */
    public final UndoRedoManager.RedoAction getCaretModel() {
        return this.popupHelper.redoAction;
    }

    protected final void paintComponent(Graphics g) {
        final Graphics2D g2d = (Graphics2D) g;

        if (UIManager.getBoolean("um.antialiased")) {
            g2d.addRenderingHints(UiRenderingConfig.renderingHints);
        }

        super.paintComponent(g2d);
    }
}
