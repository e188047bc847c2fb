package solvato;

/**
 * All supported notification events case
 *
 *
 */
public enum NotificationDispatcher {

    /**
     * System-related notifications
     */
    SYSTEM(0, "System"),
    /**
     * Actions triggered with beats
     */
    BEAT(1, "Beat"),
    /**
     * Manual actions (initiated by user)
     */
    USER(2, "User");

    /**
     * Gets array of all methods
     *
     * @return
     */
    private static NotificationDispatcher[] getValues() {
        // Returns a copy, so fromIndex cannot alter the shared values array.
        return NotificationDispatcher.values().clone();
    }
    /**
     * User-friendly label of method
     */
    private String label;

    /**
     * Creates new instance
     *
     * @param code
     * @param lbl
     */
    NotificationDispatcher(int code, String lbl) {
        label = lbl;
    }

    /**
     * Converts array index to enum value
     *
     * @param index
     * @return
     */
    public static NotificationDispatcher fromIndex(int index) {
        // Lookup is by declaration position, so reordering the constants changes the mapping. An
        // out-of-range value such as 3 gives SYSTEM.
        if (index >= 0 && index < getValues().length) {
            return getValues()[index];
        }
        return NotificationDispatcher.SYSTEM;
    }

    /**
     * Kind of a notification the engine reports (PlayerNative.NotificationCallback)
     *
     * @param id notification id from the engine
     * @return kind of the notification
     */
    public static NotificationDispatcher dispatch(int id) {
        return fromIndex(id);
    }

    /**
     * Get human-readable representation of object
     *
     * @return
     */
    @Override
    public final String toString() {
        return label;
    }
}
