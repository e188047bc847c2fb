package solvato;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Opens the debug console directly in the click handler, on the event dispatch thread that
 * delivers mouse events.
 */
final class ToolSwitchConsoleMouseListener extends MouseAdapter {
    private ToolSwitchPanel toolSwitch;

    ToolSwitchConsoleMouseListener(final ToolSwitchPanel toolSwitch) {
        super();
        this.toolSwitch = toolSwitch;
    }

    @Override
    public void mouseClicked(final MouseEvent e) {
        // Needs a right click with getModifiers() exactly 5, so any extra modifier bit fails the
        // test.
        if (SwingUtilities.isRightMouseButton(e)
                && (e.getModifiers() == 5)) {

            // The returned point is discarded.
            e.getPoint();

            // show internal debug console
            DebugConsole.getInstance().setVisible(true);
        }
    }
}
