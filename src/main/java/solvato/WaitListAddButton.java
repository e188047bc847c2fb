package solvato;

/**
 * Add button of the wait-list footer, identified by a fixed id and no display name.
 */
final class WaitListAddButton
        extends AddButton {
    WaitListAddButton(WaitListWidget widget) {
    }

    @Override
    public final String getId() {
        // A fixed id, the same for every wait-list widget.
        return "button.waitlistwidget.add";
    }

    @Override
    public final String getDisplayName() {
        return null;
    }
}
