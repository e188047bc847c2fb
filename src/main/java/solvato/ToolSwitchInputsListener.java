package solvato;

import com.solvato.usermanagement.UserManager;
import com.solvato.usermanagement.UserRightsEnum;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Item listener of inputsButton; shows or hides the secondary panel in the slot it shares with the
 * main panel.
 */
final class ToolSwitchInputsListener implements ItemListener {
    private ToolSwitchPanel toolSwitch;

    ToolSwitchInputsListener(final ToolSwitchPanel toolSwitch) {
        super();
        this.toolSwitch = toolSwitch;
    }

    @Override
    public void itemStateChanged(final ItemEvent e) {
        // Mirrors the master listener with the panels swapped; without SHOW_INPUTS nothing
        // happens.
        if (UserManager.getInstance().isPermitted(
                UserRightsEnum.SHOW_INPUTS)) {
            final MainFrame mainWindow = MainFrame.getInstance();
            // Read once, so the later steps use the selection at the time of the event.
            final boolean inputsOn = toolSwitch.inputsButton.isSelected();

            // The secondary panel takes the shared slot, so the main panel is hidden first.
            mainWindow.showGlassPanel(mainWindow.secondaryPanel);
            mainWindow.mainPanel.setVisible(false);
            mainWindow.secondaryPanel.setVisible(true);
            // Master is forced off so only one of the two buttons shows as on.
            ToolSwitchPanel.getInstance().masterButton
                    .setCheckState(OnOffState.STATE_OFF);
            ToolSwitchPanel.getInstance().inputsButton
                    .setCheckState(inputsOn ? OnOffState.STATE_ON
                            : OnOffState.STATE_OFF);
            if (inputsOn) {
                // Expanding takes no task; only collapsing runs one afterwards.
                mainWindow.secondaryPanel.slideIn();
            } else {
                // Collapse uses a StateApplyTask here, unlike the master listener.
                mainWindow.secondaryPanel.slideOut(new StateApplyTask(
                        mainWindow));
            }
            // Inputs clears master here as the master listener clears inputs, so each switch turns
            // the other off.
            toolSwitch.masterButton.setSelected(false, true);
        }
    }
}
