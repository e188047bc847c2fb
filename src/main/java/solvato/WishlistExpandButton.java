/*
 * Expand toggle for the blacklist footer, identified by the WIDGET_BUTTON_EXPAND_WISHLIST control;
 * only the widget argument goes to ExpandToggle.
 */
package solvato;

final class WishlistExpandButton extends ExpandToggle {
    @Override
    public final String getActionName() {
        return ControlId.WIDGET_BUTTON_EXPAND_WISHLIST.actionName;
    }

    @Override
    public final String getDisplayName() {
        return ControlId.WIDGET_BUTTON_EXPAND_WISHLIST.fullKey();
    }

    WishlistExpandButton(BlackListPanel w, WidgetPanel widget)
    {
        super(widget);
    }
}
