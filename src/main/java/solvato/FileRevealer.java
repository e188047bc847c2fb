package solvato;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Shows a file selected in its folder in the Windows Explorer.
 */
public final class FileRevealer
{
	private static final Logger log = Logger.getLogger(FileRevealer.class.getName());

	private FileRevealer() {
	}

	/**
	 * @return false if the Explorer cannot be started
	 */
	public static boolean reveal(final File location) {
		try {
			new ProcessBuilder("explorer.exe", "/select," + location.getAbsolutePath()).start();
			return true;
		}
		catch (final IOException e) {
			log.log(Level.WARNING, "", e);
			return false;
		}
	}
}
