package solvato;

/**
 * Menu button of the wait-list footer, identified by a fixed id and no display name.
 */
final class WaitListMenuButton
        extends MenuButton {
    WaitListMenuButton(WaitListWidget widget) {
    }

    @Override
    public final String getId() {
        // A fixed id; getDisplayName returns null, so the button has no display name.
        return "button.waitlistwidget.menu";
    }

    @Override
    public final String getDisplayName() {
        return null;
    }
}
