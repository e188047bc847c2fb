/*
 * Stand-in for com.esotericsoftware.wildcard.Paths (the "wildcard" file matching library; no
 * registry serves it). Only what the callers use: collect the files below a folder whose path,
 * relative to that folder, matches one of some regular expressions.
 */
package com.esotericsoftware.wildcard;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class Paths {

	private final Set<File> files = new LinkedHashSet<File>();

	public Paths() {
	}

	/**
	 * Adds every file below dir (at any depth) whose relative path, with "/" between folder
	 * names, fully matches one of the patterns. A missing folder adds nothing.
	 *
	 * @return this, so calls can be chained
	 */
	public Paths regex(String dir, String... patterns) {
		File root = new File(dir);
		if (!root.isDirectory() || patterns == null) {
			return this;
		}
		List<Pattern> compiled = new ArrayList<Pattern>();
		for (String p : patterns) {
			compiled.add(Pattern.compile(p));
		}
		collect(root, "", compiled);
		return this;
	}

	private void collect(File folder, String prefix, List<Pattern> patterns) {
		File[] children = folder.listFiles();
		if (children == null) {
			return;
		}
		Arrays.sort(children);
		for (File child : children) {
			String relative = prefix + child.getName();
			if (child.isDirectory()) {
				collect(child, relative + "/", patterns);
			} else {
				for (Pattern p : patterns) {
					if (p.matcher(relative).matches()) {
						files.add(child);
						break;
					}
				}
			}
		}
	}

	/**
	 * @return the matched files, in the order they were found; empty if none matched
	 */
	public File[] getFiles() {
		return files.toArray(new File[files.size()]);
	}
}
