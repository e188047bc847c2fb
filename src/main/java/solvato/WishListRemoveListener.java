package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles the remove button: the wish-list table's setFilterEnabled removes its selected tracks.
 */
final class WishListRemoveListener
        implements ActionListener {
    private WishListWidget widget;

    WishListRemoveListener(WishListWidget widget) {
        this.widget = widget;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        widget.wishListView.getTable().setFilterEnabled(false);
    }
}
