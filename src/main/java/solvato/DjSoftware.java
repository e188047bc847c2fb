/*
 * Lists the selectable DJ applications with display labels; NOTHING is the placeholder choice, and
 * copyValues returns a fresh array.
 */
package solvato;

public enum DjSoftware {
	NOTHING("--- Choose DJ-Software ---"),
	BPMSTUDIO("BPM-Studio");

	private String label;

    public static DjSoftware[] copyValues() {
        return values().clone();
    }

    DjSoftware(String label) {
		this.label = label;
	}

	@Override
	public final String toString() {
		return label;
	}

}
