/*
 * Lists three lock modes for the video output. Each pairs a label, localized when the enum is
 * initialized and returned by toString, with an int code; fromValue maps a code back and returns
 * null when none matches.
 */
package solvato;

/**
 * Provides the lock modes for the video output.
 *
 */
public enum LockMode {
	LOCK_OFF ("lock/off", 0),
	LOCK_VIDEO ("lock/video", 1),
	LOCK_BLACKOUT  ("lock/blackout", 2);
		
    private String label;

    public int value;
    
	public static LockMode[] getAll() {
		return LockMode.values().clone();
	}
	
	LockMode (String label, int value) {
		this.value = value;
		this.label = VideoSettingsPanel.localize(label);
	}
	
    @Override
	public final String toString (){
        return label;
    }

	public static LockMode fromValue(int value) {
		for (LockMode lm : getAll()) {
			if (lm.value == value)
				return lm;
		}
		return null;
	}
    
}
