/*
 * Add button for the blacklist footer, identified by the WIDGET_BUTTON_ADD_WISHLIST control; the
 * panel argument isn't kept.
 */
package solvato;

final class WishlistAddButton extends AddButton {
    @Override
    public final String getId() {
        return ControlId.WIDGET_BUTTON_ADD_WISHLIST.actionName;
    }

    @Override
    public final String getDisplayName() {
        return ControlId.WIDGET_BUTTON_ADD_WISHLIST.fullKey();
    }

    WishlistAddButton(BlackListPanel w)
    {

    }
}
