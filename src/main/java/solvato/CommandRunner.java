package solvato;

import java.io.File;
import java.io.IOException;
import java.lang.ProcessBuilder.Redirect;
import java.util.Map;

/**
 * Runs an ExecCommand as a process and waits for its exit code.
 */
public final class CommandRunner
{
	/** The folder the process starts in; null for the current one. */
	public File workingDirectory;
	/** Where the process output goes; by default to this program's output. */
	public Redirect handler = Redirect.INHERIT;

	/**
	 * Starts the command with the extra environment (null for none) in the given folder and waits
	 * until it ends.
	 *
	 * @return the process's exit code
	 * @throws IOException
	 *             if the process cannot start, or the wait is interrupted
	 */
	public int execute(final ExecCommand command, final Map<String, String> environment, final File directory, final Redirect output) throws IOException {
		// The command goes in as a list of arguments rather than a shell line, so no shell parses
		// it.
		final ProcessBuilder builder = new ProcessBuilder(command.toStrings());
		if (environment != null) {
			builder.environment().putAll(environment);
		}
		// A null directory starts the process in this program's current folder.
		builder.directory(directory);
		// Error output joins the normal output so one redirect covers both; a null output is
		// discarded, so a full pipe cannot block the wait.
		builder.redirectErrorStream(true);
		builder.redirectOutput(output != null ? output : Redirect.DISCARD);
		final Process process = builder.start();
		try {
			return process.waitFor();
		}
		catch (final InterruptedException e) {
			// Stops the process so it does not outlive the call, and sets the interrupt flag again
			// for the caller.
			process.destroy();
			Thread.currentThread().interrupt();
			throw new IOException("Interrupted while running " + command, e);
		}
	}
}
