package solvato;

/**
 * Menu button of the wish-list footer; its id and label come from ControlId.
 */
final class WishListMenuButton
        extends MenuButton {
    /**
     * The widget argument is not kept; the id and label depend only on ControlId.
     */
    WishListMenuButton(WishListWidget widget) {
    }

    @Override
    public final String getId() {
        return ControlId.WIDGET_BUTTON_MENU_WISHLIST.actionName;
    }

    @Override
    public final String getDisplayName() {
        return ControlId.WIDGET_BUTTON_MENU_WISHLIST.fullKey();
    }
}
