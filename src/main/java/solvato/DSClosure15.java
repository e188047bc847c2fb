/*
 * A mouse listener that opens the activation dialog, owned by the main frame, on any mouse press;
 * the panel argument is ignored.
 */
package solvato;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class DSClosure15 extends MouseAdapter {
    DSClosure15(final ToolSwitchPanel toolSwitch) {
        super();
    }

    @Override
    public void mousePressed(final MouseEvent e) {
        ActivationDialog.getInstance(MainFrame.getInstance()).setVisible(true);
    }
}
