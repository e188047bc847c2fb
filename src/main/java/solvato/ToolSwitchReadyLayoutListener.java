package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that puts the start panel into its ready layout. It keeps no state of its own.
 */
final class ToolSwitchReadyLayoutListener implements ActionListener {
    /**
     * The panel argument is accepted but not kept; the listener never refers to it.
     */
    ToolSwitchReadyLayoutListener(final ToolSwitchPanel toolSwitch) {
        super();
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        // Any action event switches the start panel to its ready layout.
        StartPanel.getInstance().switchToReadyLayout(true);
    }
}
