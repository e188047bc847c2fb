package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToolSwitchArchiveToFrontListener implements ActionListener {
    private ToolSwitchPanel toolSwitch;

    ToolSwitchArchiveToFrontListener(final ToolSwitchPanel toolSwitch) {
        super();
        this.toolSwitch = toolSwitch;
    }

    /**
     * Swing changes the selection before firing the action, so a click that deselects the archive
     * leaves the frame where it is.
     */
    @Override
    public void actionPerformed(final ActionEvent e) {
        // When the archive is selected and undocked, its frame is brought to the front.
        if (toolSwitch.archiveButton.isSelected()) {
            // The frame can be null even while undocked, so it is checked before use.
            if (!MainFrame.getInstance().content.docked
                    && MainFrame.getInstance().content.undockedFrame != null) {
                MainFrame.getInstance().content.undockedFrame.toFront();
            }
        }
    }
}
