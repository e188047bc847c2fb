package solvato;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Item listener of archiveButton; selecting switches to the file archive mode, deselecting to a
 * playlist-only mode.
 */
final class ToolSwitchArchiveModeListener implements ItemListener {
    private ToolSwitchPanel toolSwitch;

    ToolSwitchArchiveModeListener(final ToolSwitchPanel toolSwitch) {
        super();
        this.toolSwitch = toolSwitch;
    }

    @Override
    public void itemStateChanged(final ItemEvent e) {
        // sync selection state of the archive button and its arrow

        toolSwitch.archiveArrowButton.setSelected(
                toolSwitch.archiveButton.isSelected(), true);
        // The arrow is already synced here; setMainMode then sets both buttons again through
        // syncButtons.
        if (e.getStateChange() == ItemEvent.SELECTED) {
            toolSwitch.setMainMode(MainMode.MAINMODE_FILEARCHIVE);
        } else if (e.getStateChange() == ItemEvent.DESELECTED) {
            // On deselection the fallback mode follows the waitlist preference, matching the mixer
            // listener.
            if (toolSwitch.preferences.isWaitlistMode()) {
                toolSwitch.setMainMode(MainMode.MAINMODE_WAITLIST_ONLY);
        	} else {
                toolSwitch.setMainMode(MainMode.MAINMODE_2PLAYLIST_ONLY);
        	}
        }
    }
}
