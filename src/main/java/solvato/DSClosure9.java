package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DSClosure9 implements ActionListener {
    private ToolSwitchPanel toolSwitch;

    DSClosure9(final ToolSwitchPanel toolSwitch) {
        super();
        this.toolSwitch = toolSwitch;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // Delegates directly to the panel.
        toolSwitch.showWaitlistOnly();
    }
}
