package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the wish-list popup above the menu button.
 */
final class WishListMenuListener
        implements ActionListener {
    private SkinnableButton menuButton;
    private WishListWidget widget;

    /**
     * The table is not captured here; each click reads it afresh through the widget's view.
     */
    WishListMenuListener(WishListWidget widget, SkinnableButton menuButton) {
        this.widget = widget;
        this.menuButton = menuButton;
    }

    /**
     * getInstance is called twice with the same table, and the y offset comes from the popup of
     * the second call.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        // A negative y equal to the popup's preferred height places the popup's bottom edge at the
        // button's top.
        WishlistPopupMenu.getInstance(widget.wishListView.getTable())
                .show(menuButton, 0, -WishlistPopupMenu.getInstance(widget.wishListView.getTable())
                        .getPreferredSize().height);
    }
}
