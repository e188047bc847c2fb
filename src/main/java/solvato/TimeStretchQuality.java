package solvato;

import java.util.Locale;

/**
 * Enumeration of time-stretch quality levels
 *
 *
 */
public enum TimeStretchQuality {

    /**
     * Most crisp sounding mode
     */
    TIMESTRETCHING_QUALITY_CRISP_BEATS(0,
            "Crisp Beats",
            "knackige Beats"),
    /**
     * Compromise
     */
    TIMESTRETCHING_QUALITY_COMPROMISE(1,
            "Compromise",
            "Kompromiss"),
    /**
     * Most clear sound mode
     */
    TIMESTRETCHING_QUALITY_CLEAR_SOUND(2,
            "Clear Sound",
            "klarer Sound");

    /**
     * Raw index value
     */
    public int value;
    /**
     * Quality label
     */
    private String englishLabel;
    /**
     * Localized version of quality label
     */
    private String germanLabel;

    /**
     * Get list of all quality values
     *
     * @return
     */
    public static TimeStretchQuality[] getValues() {
        return TimeStretchQuality.values().clone();
    }

    /**
     * Creates new instance
     *
     * @param val
     * @param str
     * @param localizedStr 
     */
    TimeStretchQuality(int val, String str, String localizedStr) {
        value = val;
        englishLabel = str;
        germanLabel = localizedStr;
    }

    /**
     * Human readable representation of object
     *
     * @return
     */
    @Override
    public final String toString() {
        if (Locale.getDefault().equals(Locale.GERMAN)) {
            return germanLabel;
        } else {
            return englishLabel;
        }
    }
}
