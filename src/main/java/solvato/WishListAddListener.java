package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the add menu for the wish-list table, anchored to the add button.
 */
final class WishListAddListener
        implements ActionListener {
    private SkinnableButton addButton;
    private WishListWidget widget;

    WishListAddListener(WishListWidget widget, SkinnableButton addButton) {
        this.widget = widget;
        this.addButton = addButton;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // A new menu is built on each click over the table as it is then, so the table is never
        // held here.
        AddMenu menu = new AddMenu(widget.wishListView.getTable());
        menu.showAt(addButton);
    }
}
