package solvato;

import java.io.FileFilter;

/**
 * A FileFilter that also has a name.
 */
public interface NamedFileFilter extends FileFilter {
	public String getName();
}
