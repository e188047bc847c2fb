/*
 * Callback that receives message events such as progress, errors and status.
 */
package solvato;

public interface ImportEventHandler {
	void onEvent(MessageEvent event);
}
