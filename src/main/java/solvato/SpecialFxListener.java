/*
 * Callback for special effect mode codes and the slot they concern.
 */
package solvato;

public interface SpecialFxListener {

	void specialFXModeChanged(int value, int id);

}
