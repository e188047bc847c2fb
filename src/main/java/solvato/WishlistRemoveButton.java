/*
 * Remove button for the blacklist footer, identified by the WIDGET_BUTTON_REMOVE_WISHLIST control;
 * the panel argument isn't kept.
 */
package solvato;

final class WishlistRemoveButton extends RemoveButton {
    @Override
    public final String getId() {
        return ControlId.WIDGET_BUTTON_REMOVE_WISHLIST.actionName;
    }

    @Override
    public final String getDisplayName() {
        return ControlId.WIDGET_BUTTON_REMOVE_WISHLIST.fullKey();
    }

    WishlistRemoveButton(BlackListPanel w)
    {
    }
}
