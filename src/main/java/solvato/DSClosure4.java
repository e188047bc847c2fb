package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DSClosure4 implements ActionListener {
    private ToolSwitchPanel toolSwitch;

    DSClosure4(final ToolSwitchPanel toolSwitch) {
        super();
        this.toolSwitch = toolSwitch;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // When the archive is selected and undocked, its frame is brought to the front.
        if (toolSwitch.archiveButton.isSelected()) {
            // The frame can be null even while undocked, so it is checked before use.
            if (!MainWindow2.getInstance().content.docked
                    && MainWindow2.getInstance().content.undockedFrame != null) {
                MainWindow2.getInstance().content.undockedFrame.toFront();
            }
        }
    }
}
