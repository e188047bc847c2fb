package solvato;

/**
 * Expand button of the wait-list footer, bound to the owning widget panel.
 */
final class WaitListWidget$7
        extends ExpandToggle {
    WaitListWidget$7(WaitListWidget widget, WidgetPanel panel) {
        super(panel);
    }

    @Override
    public final String getId() {
        return "button.waitlistwidget.expand";
    }

    @Override
    public final String getDisplayName() {
        return null;
    }
}
