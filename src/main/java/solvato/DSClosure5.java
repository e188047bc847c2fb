package solvato;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class DSClosure5 implements ItemListener {
    private ToolSwitchPanel toolSwitch;

    DSClosure5(final ToolSwitchPanel toolSwitch) {
        super();
        this.toolSwitch = toolSwitch;
    }

    /**
     * Unlike DSClosure3, this uses the one-argument setSelected.
     */
    @Override
    public void itemStateChanged(final ItemEvent e) {
        // sync selection state of the archive button and its arrow

        toolSwitch.archiveArrowButton.setSelected(toolSwitch.archiveButton
                .isSelected());
    }
}
