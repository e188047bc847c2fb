package solvato;

/**
 * Enumeration of the actions that can be performed on a track.
 */
public enum TrackAction {
    // Tracks
    ACTION_LOAD_TRACK(0, "Load Track into Player"),
    ACTION_PREVIEWPLAYER(1, "Load Track into Preview Player"),
    ACTION_ID3_DIALOG(2, "Edit ID3-Tag in Dialog"),
    ACTION_ID3_INLINE(3, "Edit ID3-Tag within Table");

	public int code;
	public String description;

	/**
	 * values() already returns a new array on each call, so this clone is a second copy.
	 */
	public static TrackAction[] copyValues() {
		return TrackAction.values().clone();
	}
	
	/**
	 * The description is returned, so lists and combo boxes show this text instead of the constant
	 * name.
	 */
	public final String toString() {
		return description;
		}


	/**
	 * Construct a track action type with the specified code and description.
	 * 
	 * @param code The code of the action.
	 * @param description The description of the action.
	 */
	TrackAction(int code, String description) {
		this.code = code;
		this.description = description;
	}
}
