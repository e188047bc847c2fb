package solvato;

/**
 * Remove button of the wish-list footer; its id and label come from ControlId.
 */
final class WishListRemoveButton
        extends RemoveButton {
    /**
     * The widget argument is not kept; the id and label depend only on ControlId.
     */
    WishListRemoveButton(WishListWidget widget) {
    }

    @Override
    public final String getId() {
        return ControlId.WIDGET_BUTTON_REMOVE_WISHLIST.actionName;
    }

    @Override
    public final String getDisplayName() {
        return ControlId.WIDGET_BUTTON_REMOVE_WISHLIST.fullKey();
    }
}
