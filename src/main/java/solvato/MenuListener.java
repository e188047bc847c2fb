/*
 * Shows the WishlistPopupMenu for the blacklist table just above the footer's menu button.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MenuListener implements ActionListener {
    private SkinnableButton button;
    private BlackListPanel panel;

    MenuListener(BlackListPanel p, SkinnableButton menuButton) {
        panel = p;
        button = menuButton;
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
        // A y offset of minus the menu's preferred height puts the menu's bottom edge at the
        // button's top; e.g. a 120-pixel menu is shown at y = -120.
        WishlistPopupMenu.getInstance(panel.blackListContainer.getTable())
                .show(button,
                        0,
                        -WishlistPopupMenu.getInstance(panel.blackListContainer.getTable())
                                .getPreferredSize().height);
    }
}
