/*
 * Enumerates two cloud roles, each with a display label that toString returns for UI text.
 */
package solvato;

public enum CloudRole {

	CLIENT("Client"),
    SERVER("Server");
	
	public static CloudRole[] copyValues() {
        return CloudRole.values().clone();
    }

    public String label;

    CloudRole(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
