package solvato;

/**
 * Expand button of the wish-list footer; its id and label come from ControlId.
 */
final class WishListExpandToggle
        extends ExpandToggle {
    /**
     * Only the panel goes to the superclass; the widget argument is not kept.
     */
    WishListExpandToggle(WishListWidget widget, WidgetPanel panel) {
        super(panel);
    }

    @Override
    public final String getId() {
        return ControlId.WIDGET_BUTTON_EXPAND_WISHLIST.actionName;
    }

    @Override
    public final String getDisplayName() {
        return ControlId.WIDGET_BUTTON_EXPAND_WISHLIST.fullKey();
    }
}
