package solvato;

/**
 * Viable BPM detection methods
 *
 *
 */
public enum BpmMethod {

    BPM_STANDARD("Intelligent", 0),
    BPM_STRAIGHT("Straight", 1);
    /**
     * Label of method
     */
    private String label;

    /**
     * Gets array of all BPM methods
     *
     * @return
     */
    public static BpmMethod[] getValues() {
        // Returns a copy, so callers may modify the array freely.
        return BpmMethod.values().clone();
    }

    /**
     * Gets BPM method by index
     *
     * @param index
     * @return
     */
    public static BpmMethod fromIndex(int index) {
        // Lookup is by declaration position, not by the index argument. An out-of-range value such
        // as -1 or 2 gives BPM_STANDARD.
        if (index >= 0 && index < getValues().length) {
            return getValues()[index];
        }
        return BpmMethod.BPM_STANDARD;
    }

    /**
     * Creates new instance
     *
     * @param lbl label of detection mode
     * @param index method index
     */
    BpmMethod(String lbl, int index) {
        label = lbl;
    }

    /**
     * User readable label
     *
     * @return label
     */
    @Override
    public final String toString() {
        return label;
    }
}
