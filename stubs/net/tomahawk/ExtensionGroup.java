/*
 * Stand-in for the extension group of XFileDialog (net.tomahawk; no registry serves it): a file
 * filter of the dialog, a description with the file extensions it shows ("*" for all files).
 */
package net.tomahawk;

import java.util.ArrayList;
import java.util.List;

public class ExtensionGroup {

	final String description;
	final List<String> extensions;

	public ExtensionGroup(String description, List<String> extensions) {
		this.description = description;
		this.extensions = new ArrayList<String>(extensions);
	}
}
