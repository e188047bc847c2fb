/*
 * Holds one row of the key mapping table: an action key and its keystroke, which is null when the
 * action has no binding.
 */
package solvato;

import javax.swing.KeyStroke;

public final class KeyMappingEntry {
	String actionKey;
	KeyStroke keyStroke;
	public KeyMappingEntry(String actionKey, KeyStroke keyStroke) {
		super();
		this.actionKey = actionKey;
		this.keyStroke = keyStroke;
	}
	public KeyMappingEntry() {
		super();
	}
}
