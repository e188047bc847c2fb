package solvato;

/**
 * Precision of the engine's BPM analysis
 *
 *
 */
public enum BPMAnalysisPrecision {

    /**
     * Fast, less exact analysis
     */
    LOW(0, "Low"),
    /**
     * Medium precision (engine default)
     */
    MEDIUM(1, "Medium"),
    /**
     * Slow, most exact analysis
     */
    HIGH(2, "High");

    /**
     * Raw precision value passed to the engine
     */
    public int value;
    /**
     * Readable label
     */
    private String label;

    BPMAnalysisPrecision(int value, String label) {
        this.value = value;
        this.label = label;
    }

    /**
     * Gets array of all precisions
     *
     * @return
     */
    public static BPMAnalysisPrecision[] getAll() {
        // Returns a copy, so callers may modify the array freely.
        return BPMAnalysisPrecision.values().clone();
    }

    /**
     * Returns the label rather than the constant name, so a list or combo box shows "Low",
     * "Medium" or "High"; name() still gives the constant.
     */
    @Override
    public final String toString() {
        return label;
    }
}
