package solvato;

/**
 * Supported BPM ranges for detection
 *
 *
 */
public enum BPMRange {

    /**
     * Standard range: 80-160 BPM
     */
    BPM_STANDARD("Standard", 80, 160),
    /**
     * Techno range: 90 - 180 BPM
     */
    BPM_TECHNO("Techno", 90, 180),
    /**
     * Hip-hop range: 60-120 BPM
     */
    BPM_HIPHOP("Hip-Hop", 60, 120),
    /**
     * Full possible BPM range to detect
     */
    BPM_FULL_RANGE("Full range", 000, Short.MAX_VALUE);

    /**
     * Gets array of all BPM ranges
     *
     * @return
     */
    public static BPMRange[] getValues() {
        // Returns a copy, so callers may modify the array freely.
        return BPMRange.values().clone();
    }

    /**
     * Gets BPM range by index
     *
     * @param index
     * @return
     */
    public static BPMRange fromIndex(int index) {
        // Lookup is by declaration position. An out-of-range value such as -1 or 4 falls back to
        // BPM_STANDARD.
        if (index >= 0 && index < getValues().length) {
            return getValues()[index];
        }
        return BPMRange.BPM_STANDARD;
    }
    /**
     * Custom label where applicable
     */
    private String label;
    /**
     * Minimum BPM in range in BPM
     */
    public int minBpm;
    /**
     * Maximum BPM in range in BPM
     */
    public int maxBpm;

    /**
     * Creates new instance
     *
     * @param lbl
     * @param min
     * @param max
     */
    BPMRange(String lbl, int min, int max) {
        label = lbl;
        minBpm = min;
        maxBpm = max;
    }

    /**
     * User readable label
     *
     * @return label
     */
    @Override
    public final String toString() {
        // Full range shows only its label, since its maximum would print as 32767.
        if (this.equals(BPM_FULL_RANGE)) {
            return label;
        } else {
            // Other ranges show their bounds, for example "Standard (80–160)" with an en dash.
            return String.format("%s (%d–%d)", label, minBpm, maxBpm);
        }
    }
}
