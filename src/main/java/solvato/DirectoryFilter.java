package solvato;

import java.io.File;

import org.apache.commons.collections.Predicate;

/**
 * Selects the folders from a list of dropped or chosen files.
 */
public final class DirectoryFilter implements Predicate {

	@Override
	public final boolean evaluate(Object object) {
		// Non-File objects, null and paths that do not exist all give false.
		return object instanceof File && ((File) object).isDirectory();
	}
}
