/*
 * Lists the main views the application can show. Each has a numeric code and a lowercase label
 * that toString returns.
 */
package solvato;

public enum MainMode
{
    MAINMODE_MIXER(0, "mixer"),
    MAINMODE_FILEARCHIVE(1, "filearchive"),
    MAINMODE_MASTER_EFFECTS(2, "master_effects"),
    MAINMODE_EXTERNAL_ITUNES(3, "external_itunes"),
    MAINMODE_EXTERNAL_VST(4, "external_vst"),
    MAINMODE_2PLAYLIST_ONLY(5, "2playlist_only"),
    MAINMODE_WAITLIST_ONLY(6, "waitlist_only");

    public int code;
    public String label;

    /**
     * Returns a copy of all constants in declaration order, so changing the array does not affect
     * the enum.
     */
    public static MainMode[] all()
    {
        return MainMode.values().clone();
    }

    private MainMode(int code, String label)
    {
        this.code = code;
        this.label = label;
    }

    @Override
    public final String toString()
    {
        return this.label;
    }
}
