package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/**
 * Logging goes to logfiles/log.txt of the application-data folder, with the system data,
 * texts of res/locales/i18n_en.xml and uncaught exceptions; the previous run's log is kept as a
 * backup. Each run is a JVM of its own with a fresh user home, as logging is set up once a process.
 */
public class LoggingTest {

	@Test(timeout = 120000)
	public void logGoesToLogTxtAndThePreviousRunIsKept() throws Exception {
		Path home = Files.createTempDirectory("logging-home");
		try {
			// Both runs share one home, so the second run finds the log of the first.
			assertEquals(0, ChildJvm.run(home, 50, LoggingRun.class, "one").exitValue);
			String first = ChildJvm.read(home, "log.txt");
			assertTrue(first, first.contains("--------System Data----------"));
			assertTrue(first, first.contains("INFO solvato.StartupController: Preparing directories..."));
			assertTrue(first, first.contains("WARNING solvato.Logging: Unhandeled Exception"));
			assertTrue(first, first.contains("java.lang.IllegalStateException: worker one failed"));

			assertEquals(0, ChildJvm.run(home, 50, LoggingRun.class, "two").exitValue);
			String second = ChildJvm.read(home, "log.txt");
			assertTrue(second, second.contains("worker two failed"));
			assertFalse(second, second.contains("worker one failed"));
			// The first run's log must be moved to the backup unchanged.
			assertEquals(first, ChildJvm.read(home, "log.bak0.txt"));
		} finally {
			FileUtils.deleteQuietly(home.toFile());
		}
	}

	/** A user folder with a name beyond Latin-1 (a Cyrillic user name) takes the log as well. */
	@Test(timeout = 120000)
	public void logGoesToLogTxtUnderACyrillicUserName() throws Exception {
		// The escapes keep this source ASCII while the folder name is Cyrillic.
		Path home = Files.createTempDirectory("logging-\u041e\u043b\u044c\u0433\u0430");
		try {
			assertEquals(0, ChildJvm.run(home, 50, LoggingRun.class, "one").exitValue);
			assertTrue(ChildJvm.read(home, "log.txt").contains("worker one failed"));
		} finally {
			FileUtils.deleteQuietly(home.toFile());
		}
	}
}
