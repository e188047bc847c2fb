package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows only the waitlist on the panel for any action event it receives.
 */
final class ToolSwitchWaitlistListener implements ActionListener {
    private ToolSwitchPanel toolSwitch;

    ToolSwitchWaitlistListener(final ToolSwitchPanel toolSwitch) {
        super();
        this.toolSwitch = toolSwitch;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // Delegates directly to the panel.
        toolSwitch.showWaitlistOnly();
    }
}
