package solvato;

/**
 * Actions a track can trigger. code is a fixed number that is kept apart from the ordinal.
 */
public enum DoubleClickAction {

    ACTION_LOAD_TRACK(0, "Load Track into Player"),
    ACTION_PREVIEWPLAYER(1, "Load Track into Preview Player"),
    ACTION_ID3_DIALOG(2, "Edit ID3-Tag in Dialog"),
    ACTION_ID3_INLINE(3, "Edit ID3-Tag within Table");

    public static DoubleClickAction[] copyValues() {
        return DoubleClickAction.values().clone();
    }

    public int code;
    public String label;

    DoubleClickAction(int code, String label) {
        this.code = code;
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
