package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles the remove button by turning off the wish-list table's filter.
 */
final class WishListWidget$4
        implements ActionListener {
    private WishListWidget widget;

    WishListWidget$4(WishListWidget widget) {
        this.widget = widget;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        widget.wishListView.getTable().setFilterEnabled(false);
    }
}
