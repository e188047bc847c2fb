/*
 * Opens the add menu for the blacklist table when the footer's add button is pressed, and anchors
 * the menu to that button.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddMenuListener implements ActionListener {
    private SkinnableButton button;
    private BlackListPanel panel;

    AddMenuListener(BlackListPanel p, SkinnableButton addButton) {
        panel = p;
        button = addButton;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * java.awt.event.ActionListener#actionPerformed(java.awt.event
     * .ActionEvent)
     */
    @Override
    public final void actionPerformed(ActionEvent event) {
        AddMenu addMenu;
        // A new menu is built on each click from the container's current table, so initWidget must
        // have run before the button can be used.
        addMenu = new AddMenu(panel.blackListContainer.getTable());
        addMenu.showAt(button);
    }
}
