package solvato;

import java.util.Locale;

/**
 * Enumeration of possible scratching quality levels
 *
 *
 */
public enum ScratchQuality {

    /**
     * Low scratch quality, saving CPU usage
     */
    SCRATCHING_QUALITY_LINEAR(0,
            "Low Quality - Low CPU Usage",
            "Niedrige Qualität"),
    /**
     * Medium scratch quality, default
     */
    SCRATCHING_QUALITY_LOW(1,
            "Default Quality",
            "Normale Qualität"),
    /**
     * High scratch quality, high CPU usage
     */
    SCRATCHING_QUALITY_NORMAL(2,
            "High Quality - High CPU Usage",
            "Hohe Qualität - hohe Systemauslastung"),
    /**
     * Higher scratch quality, higher CPU usage
     */
    SCRATCHING_QUALITY_HIGH(3,
            "Higher Quality - Higher CPU Usage",
            "Höhere Qualität - höhere Systemauslastung"),
    /**
     * Highest possible scratch quality, highest CPU usage
     */
    SCRATCHING_QUALITY_HIGHEST(4,
            "Highest Quality - Highest CPU Usage",
            "Höhste Qualität - höchste Systemauslastung");
    /**
     * Raw scratching quality value
     */
    public int value;
    /**
     * English readable label
     */
    private String englishLabel;
    /**
     * German readable label
     */
    private String germanLabel;

    /**
     * Gets all quality options
     *
     * @return
     */
    public static ScratchQuality[] getValues() {
        // Returns a copy, so callers may modify the array freely.
        return ScratchQuality.values().clone();
    }

    /**
     * Creates new instance
     *
     * @param scratchingQuality raw quality parameter
     * @param str English readable label
     * @param localizedStr German readable label
     */
    ScratchQuality(int scratchingQuality, String str, String localizedStr) {
        // The raw value, not the constant name, is the quality parameter; for example,
        // SCRATCHING_QUALITY_LOW carries 1 and shows "Default Quality".
        value = scratchingQuality;
        englishLabel = str;
        germanLabel = localizedStr;
    }

    /**
     * Gets human readable representation of object
     *
     * @return
     */
    @Override
    public final String toString() {
        // Matches only a default locale of exactly German with no country. A de_DE default gets
        // the English label.
        if (Locale.getDefault().equals(Locale.GERMAN)) {
            return germanLabel;
        } else {
            return englishLabel;
        }
    }
}
