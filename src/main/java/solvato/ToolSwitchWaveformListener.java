package solvato;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Keeps the waveform display of the main frame in step with the selection state of waveformButton.
 */
final class ToolSwitchWaveformListener implements ItemListener {
    private ToolSwitchPanel toolSwitch;

    ToolSwitchWaveformListener(final ToolSwitchPanel toolSwitch) {
        super();
        this.toolSwitch = toolSwitch;
    }

    @Override
    public void itemStateChanged(final ItemEvent e) {
        // Waveform display follows the button's current selection on every change, whatever the
        // event type.
        MainFrame.getInstance().setWaveformEnabled(toolSwitch.waveformButton.isSelected());
    }
}
