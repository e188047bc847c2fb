package solvato;

/**
 * Add button of the wish-list footer; its id and label come from ControlId.
 */
final class WishListAddButton
        extends AddButton {
    /**
     * The widget argument is not kept; the id and label depend only on ControlId.
     */
    WishListAddButton(WishListWidget widget) {
    }

    @Override
    public final String getId() {
        return ControlId.WIDGET_BUTTON_ADD_WISHLIST.actionName;
    }

    @Override
    public final String getDisplayName() {
        return ControlId.WIDGET_BUTTON_ADD_WISHLIST.fullKey();
    }
}
