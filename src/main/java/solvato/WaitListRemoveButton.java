package solvato;

/**
 * Remove button of the wait-list footer, identified by a fixed id and no display name.
 */
final class WaitListRemoveButton
        extends RemoveButton {
    /**
     * The widget argument is not kept, so every instance behaves the same.
     */
    WaitListRemoveButton(WaitListWidget widget) {
    }

    @Override
    public final String getId() {
        // This fixed id is the button's only identity, since getDisplayName returns null.
        return "button.waitlistwidget.remove";
    }

    @Override
    public final String getDisplayName() {
        return null;
    }
}
