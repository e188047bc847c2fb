package solvato;

import com.solvato.widgets.filearchive.FileArchivePanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

/**
 * Action listener of archiveArrowButton.
 */
final class ToolSwitchArchiveMenuListener implements ActionListener {
    private ToolSwitchPanel toolSwitch;

    ToolSwitchArchiveMenuListener(final ToolSwitchPanel toolSwitch) {
        super();
        this.toolSwitch = toolSwitch;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // Example: an arrow 20 px wide and a menu of 150 by 200 px open the menu at (-130, -200)
        // relative to the arrow.
        final JPopupMenu menu = FileArchiveMenu
                .getInstance(FileArchivePanel.getInstance());
        // The menu's right edge lines up with the arrow button's right edge and the menu sits
        // entirely above it: x is width minus menu width, y is minus menu height.
        menu.show(toolSwitch.archiveArrowButton, toolSwitch.archiveArrowButton
                .getWidth()
                - menu.getPreferredSize().width, -menu.getPreferredSize().height);
    }
}
