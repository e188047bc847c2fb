/*
 * Menu button for the blacklist footer, identified by the WIDGET_BUTTON_MENU_WISHLIST control; the
 * panel argument isn't kept.
 */
package solvato;

final class WishlistMenuButton extends MenuButton {
    @Override
    public final String getId() {
        return ControlId.WIDGET_BUTTON_MENU_WISHLIST.actionName;
    }

    @Override
    public final String getDisplayName() {
        return ControlId.WIDGET_BUTTON_MENU_WISHLIST.fullKey();
    }

    WishlistMenuButton(BlackListPanel w)
    {
    }
}
