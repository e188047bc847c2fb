package solvato;

import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.SwingUtilities;

/**
 * Opens the preferences menu above the preferences button each time the item becomes selected.
 * Deselection does nothing.
 */
final class ToolSwitchPreferencesMenuListener implements ItemListener {
    private ToolSwitchPanel toolSwitch;

    ToolSwitchPreferencesMenuListener(final ToolSwitchPanel toolSwitch) {
        super();
        this.toolSwitch = toolSwitch;
    }

    @Override
    public void itemStateChanged(final ItemEvent e) {
        // The menu opens only on selection, not deselection.
        if (e.getStateChange() == ItemEvent.SELECTED) {
            // The menu is fetched for the preferences button on every selection rather than held
            // in a field.
            final ToolSwitchMenu menu = ToolSwitchMenu
                    .getInstance(toolSwitch.preferencesButton);

            // Converting the button's own screen location back into its coordinates gives (0,0),
            // so the menu's bottom edge meets the button's top.
            final Point locOnScreen = toolSwitch.preferencesButton
                    .getLocationOnScreen();
            SwingUtilities.convertPointFromScreen(locOnScreen,
                    toolSwitch.preferencesButton);

            // y equals 0 minus the menu height, which opens the menu above the button.
            menu.show(toolSwitch.preferencesButton, (int) locOnScreen.getX(),
                    (int) locOnScreen.getY() - menu.getPreferredSize().height);
        }
    }
}
