package solvato;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Registered on archiveButton next to ToolSwitchArchiveModeListener, so the arrow's selection is
 * set by both listeners on each change.
 */
final class ToolSwitchArchiveArrowSyncListener implements ItemListener {
    private ToolSwitchPanel toolSwitch;

    ToolSwitchArchiveArrowSyncListener(final ToolSwitchPanel toolSwitch) {
        super();
        this.toolSwitch = toolSwitch;
    }

    /**
     * Unlike ToolSwitchArchiveModeListener, this uses the one-argument setSelected.
     */
    @Override
    public void itemStateChanged(final ItemEvent e) {
        // sync selection state of the archive button and its arrow

        toolSwitch.archiveArrowButton.setSelected(toolSwitch.archiveButton
                .isSelected());
    }
}
