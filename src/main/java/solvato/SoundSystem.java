package solvato;

/**
 * Sound systems available in specific platform
 *
 *
 */
public enum SoundSystem {

    /**
     * Autodetect based on platform
     */
    AUTODETECT(0, "Auto Detect"),
    /**
     * DirectX sound system (Windows)
     */
    DIRECTX(1, "DirectX"),
    /**
     * ASIO sound system (Windows)
     */
    ASIO(2, "ASIO"),
    /**
     * CoreAudio sound system (Mac OS)
     */
    COREAUDIO(1, "Core Audio"),
    /**
     * ALSA sound system (Linux)
     */
    ALSA(2, "ALSA"),
    /**
     * OSS sound system (Linux)
     */
    OSS(1, "OSS");
    /**
     * Type ID within the platform
     */
    public int typeId;
    /**
     * Readable representation
     */
    private String label;

    /**
     * Creates new identifier for sound system
     *
     * @param tp type ID
     * @param lbl label
     */
    SoundSystem(int tp, String lbl) {
        // Type IDs repeat across platforms: DIRECTX, COREAUDIO and OSS all use 1, and ASIO and
        // ALSA use 2.
        typeId = tp;
        label = lbl;
    }

    /**
     * List all possible sound systems for current operating platform
     *
     * @return all available sound systems
     */
    public static SoundSystem[] getAvailable() {

        // Without feature 18 on Windows or Mac, AUTODETECT is not offered. Linux always offers all
        // three.
        if (OperatingSystem.isWindows()) {
            if (NativePlayer.isFeatureAvailable(18)) {
                return new SoundSystem[]{AUTODETECT, DIRECTX, ASIO};
            } else {
                return new SoundSystem[]{DIRECTX};
            }


        } else if (OperatingSystem.isMac()) {
            if (NativePlayer.isFeatureAvailable(18)) {
                return new SoundSystem[]{AUTODETECT, COREAUDIO};
            } else {
                return new SoundSystem[]{COREAUDIO};
            }
        } else if (OperatingSystem.isLinux()) {
            return new SoundSystem[]{AUTODETECT, ALSA, OSS};

        } else {
            return new SoundSystem[]{AUTODETECT};
        }
    }

    /**
     * Converts int type to enum value
     *
     * @param type sound system raw value
     * @return enum value
     */
    public static SoundSystem fromType(int type) {
        // Only this platform's list is searched, so duplicate IDs resolve per platform.
        for (SoundSystem ss : getAvailable()) {
            if (ss.typeId == type) {
                return ss;
            }
        }
        // No match gives null, for example type 2 on Mac.
        return null;
    }

    /**
     * Custom label where applicable
     *
     * @return label
     */
    @Override
    public final String toString() {
        return label;
    }
}
