package solvato;

/**
 * Actions a track can trigger. code is a fixed number that is kept apart from the ordinal.
 */
public enum ActionType2 {

    ACTION_LOAD_TRACK(0, "Load Track into Player"),
    ACTION_PREVIEWPLAYER(1, "Load Track into Preview Player"),
    ACTION_ID3_DIALOG(2, "Edit ID3-Tag in Dialog"),
    ACTION_ID3_INLINE(3, "Edit ID3-Tag within Table");

    public static ActionType2[] copyValues() {
        return (ActionType2[]) ActionType2.values().clone();
    }

    public int code;
    public String label;

    ActionType2(int code, String label) {
        this.code = code;
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
