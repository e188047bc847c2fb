package solvato;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Puts the tool switch panel into MAINMODE_EXTERNAL_VST when its item is selected.
 */
final class ToolSwitchVstListener implements ItemListener {
    private ToolSwitchPanel toolSwitch;

    ToolSwitchVstListener(final ToolSwitchPanel toolSwitch) {
        super();
        this.toolSwitch = toolSwitch;
    }

    @Override
    public void itemStateChanged(final ItemEvent e) {
        // Only selection changes the mode; deselection leaves it unchanged.
        if (e.getStateChange() == ItemEvent.SELECTED) {
            toolSwitch.setMainMode(MainMode.MAINMODE_EXTERNAL_VST);
        }
    }
}
