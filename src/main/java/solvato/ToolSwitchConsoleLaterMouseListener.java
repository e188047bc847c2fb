package solvato;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Keeps no panel reference; the console is opened through SwingInvoker.runOnEdt.
 */
final class ToolSwitchConsoleLaterMouseListener extends MouseAdapter {
    /**
     * The panel argument is unused.
     */
    ToolSwitchConsoleLaterMouseListener(final ToolSwitchPanel toolSwitch) {
        super();
    }

    @Override
    public void mouseClicked(final MouseEvent e) {
        // Any other button or modifier combination does nothing.
        if (SwingUtilities.isRightMouseButton(e)) {
            // Only a right click with getModifiers() exactly 5 opens the console.
            if (e.getModifiers() == 5) {
                // The console is shown through SwingInvoker.runOnEdt rather than directly in this handler.
                SwingInvoker.runOnEdt(new Runnable() {

                    @Override
                    public void run() {
                        DebugConsole.getInstance().setVisible(true);
                    }
                });
            }
        }
    }
}
