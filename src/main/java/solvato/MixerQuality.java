package solvato;

/**
 * Mixer quality level
 *
 *
 */
public enum MixerQuality {

    /**
     * Low mixer quality
     */
    MIXER_QUALITY_LOW(0, "Low"),
    /**
     * Medium mixer quality (default)
     */
    MIXER_QUALITY_NORMAL(1, "Medium (default)"),
    /**
     * High mixer quality
     */
    MIXER_QUALITY_HIGH(2, "High"),
    /**
     * Highest mixer quality
     */
    MIXER_QUALITY_HIGHEST(3, "Highest");

    /**
     * Gets array of all possible qualities
     *
     * @return
     */
    public static MixerQuality[] getValues() {
        // Returns a copy, so callers may modify the array freely.
        return MixerQuality.values().clone();
    }
    /**
     * Quality level
     */
    public int level;
    /**
     * Quality label
     */
    private String label;

    /**
     * Creates new instance
     *
     * @param scratchingQuality level
     * @param str label
     */
    MixerQuality(int scratchingQuality, String str) {
        // The explicit level matches declaration order 0 to 3. The label, for example "Medium
        // (default)", is for display only.
        level = scratchingQuality;
        label = str;
    }

    /**
     * Get human readable representation of object
     *
     * @return
     */
    @Override
    public final String toString() {
        return label;
    }
}
