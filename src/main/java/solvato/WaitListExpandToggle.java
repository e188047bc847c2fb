package solvato;

/**
 * Expand button of the wait-list footer, bound to the owning widget panel.
 */
final class WaitListExpandToggle
        extends ExpandToggle {
    WaitListExpandToggle(WaitListWidget widget, WidgetPanel panel) {
        // The toggle acts on the panel passed here.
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
