/*
 * Stand-in for ch.randelshofer.quaqua.QuaquaManager of the Quaqua look and feel (no registry
 * serves it): holds the names of the UIs (such as "FileChooser", "Table") that Quaqua should
 * draw while Aqua draws the rest. The stand-in look and feel draws every UI with Metal, so the
 * choice is only kept.
 */
package ch.randelshofer.quaqua;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class QuaquaManager {

	private static volatile Set<String> includedUIs;

	private QuaquaManager() {
	}

	/**
	 * @param uis the UI names to take from the look and feel; null for all of them
	 */
	public static void setIncludedUIs(Set<String> uis) {
		includedUIs = uis == null ? null : Collections.unmodifiableSet(new HashSet<String>(uis));
	}
}
