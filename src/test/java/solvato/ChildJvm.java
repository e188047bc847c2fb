package solvato;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Runs a main class in a JVM of its own, the way the program is run: the flags, class path and
 * library path of this JVM, the project root as working directory, and the given folder as user
 * home (so the application-data folder is a fresh one).
 */
public final class ChildJvm {
	public final boolean ended;
	public final int exitValue;
	public final String output;

	private ChildJvm(boolean ended, int exitValue, String output) {
		this.ended = ended;
		this.exitValue = exitValue;
		this.output = output;
	}

	/**
	 * Waits up to timeoutSeconds, then kills the child; ended tells which. The output holds
	 * standard output and error together.
	 */
	public static ChildJvm run(Path home, long timeoutSeconds, Class<?> mainClass, String... args) throws Exception {
		List<String> command = new ArrayList<String>();
		command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		for (String argument : ManagementFactory.getRuntimeMXBean().getInputArguments()) {
			// user.home is replaced below, and a copied debug agent would have the child ask for
			// the same debug address as this JVM.
			if (!argument.startsWith("-Duser.home=") && !argument.startsWith("-agentlib:jdwp")) {
				command.add(argument);
			}
		}
		command.add("-Duser.home=" + home);
		// Passed on so the child loads the same native libraries as this JVM.
		command.add("-Djava.library.path=" + System.getProperty("java.library.path"));
		command.add("-cp");
		command.add(System.getProperty("java.class.path"));
		command.add(mainClass.getName());
		for (String argument : args) {
			command.add(argument);
		}
		File output = Files.createTempFile("child-jvm", ".out").toFile();
		try {
			// Output goes to a file, not a pipe, so a child that writes a lot never stalls on a
			// full pipe buffer.
			Process process = new ProcessBuilder(command).directory(new File(System.getProperty("user.dir")))
					.redirectErrorStream(true).redirectOutput(output).start();
			boolean ended = process.waitFor(timeoutSeconds, TimeUnit.SECONDS);
			if (!ended) {
				// Waiting after the kill lets exitValue below return instead of throwing
				// IllegalThreadStateException.
				process.destroyForcibly().waitFor();
			}
			return new ChildJvm(ended, process.exitValue(), new String(Files.readAllBytes(output.toPath()), StandardCharsets.UTF_8));
		} finally {
			// The output is already read into the result by the time the file is deleted.
			output.delete();
		}
	}

	/** The text of the first file of this name under the folder, or "" if there is none. */
	public static String read(Path folder, String fileName) throws Exception {
		try (Stream<Path> files = Files.walk(folder)) {
			// First in Files.walk order, which is depth-first and not sorted; the folder itself is
			// compared too.
			List<Path> found = files.filter(p -> p.getFileName().toString().equals(fileName)).collect(Collectors.toList());
			return found.isEmpty() ? "" : new String(Files.readAllBytes(found.get(0)), StandardCharsets.UTF_8);
		}
	}
}
