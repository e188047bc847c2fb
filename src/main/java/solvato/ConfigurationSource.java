package solvato;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Where a configuration is read from.
 */
public abstract class ConfigurationSource {

	/**
	 * Opens a new stream on the source; the caller closes it.
	 */
	public abstract InputStream open() throws IOException;

	/**
	 * @return a source reading the given file
	 */
	public static ConfigurationSource fromFile(final File file) {
		return new ConfigurationSource() {
			@Override
			public InputStream open() throws IOException {
				// Each call opens a new stream. A missing file gives FileNotFoundException here,
				// at open, and not when the source is made.
				return new FileInputStream(file);
			}

			@Override
			public String toString() {
				// Used in messages, so the absolute path is shown.
				return file.getAbsolutePath();
			}
		};
	}

}
