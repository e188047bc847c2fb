package solvato;

/**
 * Audio decoding frequency options
 *
 *
 */
public enum FrequencyOption {

    /**
     * 11.025 kHz
     */
    FREQUENCY_11025(11025),
    /**
     * 22.050 kHz
     */
    FREQUENCY_22050(22050),
    /**
     * 44.100 kHz
     */
    FREQUENCY_44100(44100),
    /**
     * 48 kHz
     */
    FREQUENCY_48000(48000),
    /**
     * 88.2 kHz
     */
    FREQUENCY_88200(88200),
    /**
     * 96 kHz
     */
    FREQUENCY_96000(96000);

    /**
     * Gets array of all frequencies
     *
     * @return
     */
    public static FrequencyOption[] getValues() {
        // Returns a copy, so callers may modify the array freely.
        return FrequencyOption.values().clone();
    }
    /**
     * Sample rate in Hz
     */
    public int sampleRate;

    /**
     * Creates new instance
     *
     * @param sampleRate sample rate in Hz
     */
    FrequencyOption(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    /**
     * Human readable representation of object
     *
     * @return
     */
    @Override
    public final String toString() {
        // Shows raw hertz, for example "44100 Hz", not the kHz form used in the constant comments.
        return sampleRate + " Hz";
    }
}
