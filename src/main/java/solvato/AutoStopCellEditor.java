/*
 * A table cell editor that commits the edit by itself once 15 seconds pass without a key release,
 * using a one-shot Swing timer that calls stopCellEditing when it fires. When shouldSelectCell
 * returns true, the editor disables the global key bindings and starts the timer. A successful
 * stop, or any cancel, stops the timer and enables the bindings again. Combo box editors get the
 * timer but no key listener, so nothing restarts their countdown while editing. Text field editors
 * are drawn with a one-pixel honey-colored border.
 */
package solvato;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.EventObject;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.Timer;

/**
 * This is a DefaultCellEditor, which will automatically accept changes in the cell editor
 * after some time, as long as the user did not press an Enter or Esc key to stop editing
 * manually.
 * 
 */
public final class AutoStopCellEditor extends DefaultCellEditor {

    /**
     * Stops editing after 15 seconds without key input.
     * 
     */
    private Timer editTimer;

    public AutoStopCellEditor(final JComboBox comboBox) {
        super(comboBox);
        this.createTimer();
    }

    public AutoStopCellEditor(final JTextField textField) {
        super(textField);
        this.createTimer();
        // Each key release restarts the countdown, so the 15 seconds run from the last keystroke,
        // not from the start of editing.
        textField.addKeyListener(new KeyAdapter() {

            @Override
            public final void keyReleased(final KeyEvent e) {
                editTimer.restart();
            }
        });
    }

    private void createTimer() {
        this.editTimer = new Timer(15000, new ActionListener() {

            @Override
            public final void actionPerformed(final ActionEvent event) {
                stopCellEditing();
            }
        });
        // The timer fires once per start, and only shouldSelectCell or a key release starts it
        // again.
        this.editTimer.setRepeats(false);
        this.editTimer.setInitialDelay(15000);
    }

    @Override
    public final boolean shouldSelectCell(final EventObject anEvent) {
        final boolean result = super.shouldSelectCell(anEvent);

        if (result) {
            KeyBindingManager.getInstance().disableActions();
            this.editTimer.restart();
        }
        return result;
    }

    @Override
    public final boolean stopCellEditing() {
        final boolean result = super.stopCellEditing();

        if (result) {
            // editTimer is assigned only in createTimer, and the check avoids a
            // NullPointerException if this runs before that.
            if (this.editTimer != null) {
                this.editTimer.stop();
            }
            // The timer is stopped and the bindings are enabled only when the superclass accepts
            // the value. If it rejects the value, editing goes on with the bindings still
            // disabled.
            KeyBindingManager.getInstance().enableActions();
        }
        return result;
    }

    @Override
    public final void cancelCellEditing() {
        if (this.editTimer != null) {
            this.editTimer.stop();
        }
        KeyBindingManager.getInstance().enableActions();
        // Unlike stopping, cancelling always stops the timer and enables the bindings, and does
        // both before the superclass notifies its listeners.
        super.cancelCellEditing();
    }

    /* (non-Javadoc)
     * @see javax.swing.DefaultCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
     */
    @Override
    public final Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected, final int row,
            final int column) {
        final Component result = super.getTableCellEditorComponent(table, value, isSelected, row, column);
        if (result instanceof JTextField) {
            final JTextField txt = (JTextField) result;
            txt.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, ThemeManager.honeyColor));
        }
        return result;
    }

}
