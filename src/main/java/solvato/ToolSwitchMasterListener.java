package solvato;

import com.solvato.usermanagement.UserManager;
import com.solvato.usermanagement.UserRightsEnum;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Item listener of masterButton; expands or collapses the main panel in the slot it shares with
 * the secondary panel.
 */
final class ToolSwitchMasterListener implements ItemListener {
    private ToolSwitchPanel toolSwitch;

    ToolSwitchMasterListener(final ToolSwitchPanel toolSwitch) {
        super();
        this.toolSwitch = toolSwitch;
    }

    /**
     * Runs for both SELECTED and DESELECTED; the button's current selection, not the event type,
     * decides the direction.
     */
    @Override
    public void itemStateChanged(final ItemEvent e) {
        // Without the SHOW_MASTER right the event is ignored, so button and panel states stay as
        // they were.
        if (UserManager.getInstance()
                .isPermitted(UserRightsEnum.SHOW_MASTER)) {
            final MainFrame mainWindow = MainFrame.getInstance();
            // Read once before the panels change, so expand or collapse follows the selection at
            // the time of the event.
            final boolean masterOn = toolSwitch.masterButton.isSelected();

            // Master and inputs share one slot: the main panel is shown and the secondary hidden
            // before either button state is set.
            mainWindow.showGlassPanel(mainWindow.mainPanel);
            mainWindow.secondaryPanel.setVisible(false);
            mainWindow.mainPanel.setVisible(true);
            // Inputs is forced off so that master and inputs are never shown as on together.
            ToolSwitchPanel.getInstance().inputsButton
                    .setCheckState(OnOffState.STATE_OFF);
            ToolSwitchPanel.getInstance().masterButton
                    .setCheckState(masterOn ? OnOffState.STATE_ON
                            : OnOffState.STATE_OFF);
            if (masterOn) {
                // The balance refresh timer runs only while the master panel is expanded and is
                // stopped again on collapse.
                mainWindow.mainPanel.slideIn();

                // Looked up on every change rather than kept, so the listener holds no reference
                // to the effects panel.
                final MasterEffectsPanel masterEffectsPanel = MasterEffectsPanel
                        .getInstance();
                final MasterVolumeGainPanel mvgp = masterEffectsPanel.volumePanel;
                mvgp.balanceControl.refreshTimer.start();
            } else {
                // Collapsing takes a task to run afterwards; expanding does not.
                mainWindow.mainPanel.slideOut(new PendingStateApplyTask(
                        mainWindow));

                final MasterEffectsPanel masterEffectsPanel = MasterEffectsPanel
                        .getInstance();
                final MasterVolumeGainPanel mvgp = masterEffectsPanel.volumePanel;
                mvgp.balanceControl.refreshTimer.stop();
            }
            // The second argument to setSelected is passed as true here, as at every other call
            // site that syncs a partner button.
            toolSwitch.inputsButton.setSelected(false, true);
        }
    }
}
