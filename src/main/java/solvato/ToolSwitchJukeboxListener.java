package solvato;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ToolSwitchJukeboxListener implements ItemListener {
    private ToolSwitchPanel toolSwitch;

    ToolSwitchJukeboxListener(final ToolSwitchPanel toolSwitch) {
        super();
        this.toolSwitch = toolSwitch;
    }

    @Override
    public void itemStateChanged(final ItemEvent e) {
        final boolean jukeboxOn = (e.getStateChange() == ItemEvent.SELECTED);

        // Called in both directions; switchJukebox returns false on any exception.
        final boolean success = toolSwitch.switchJukebox(jukeboxOn);
        // If switching jukebox on fails, the button is deselected again so it does not stay on;
        // failures when switching off are not reverted.
        if (e.getStateChange() == ItemEvent.SELECTED
                && !success) {
            // Passes true as second argument, as the panel's syncButtons does.
            toolSwitch.jukeboxButton.setSelected(false, true);
        }
    }
}
