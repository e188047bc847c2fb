package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/**
 * Quit: the menu's "quit" runs the ShutdownWorker, which stores the state (key mapping,
 * crossfader, preferences, window layout) in the application-data folder and ends the process with
 * status 0. The crossfader is reset to its middle on quit (the default), so the stored position is
 * the middle although the fader stood at its left end. "try_demo" quits the same way to restart
 * the program; where the launcher does not name the program's file (here), the user is told to
 * start it again and the process ends once that is read.
 */
public class QuitTest {

	@Test(timeout = 150000)
	public void quitSavesTheStateAndEndsTheProcess() throws Exception {
		Path home = Files.createTempDirectory("quit-home");
		try {
			ChildJvm run = ChildJvm.run(home, 120, QuitRun.class);
			// Ending is checked before the exit value, with the child's output as the message.
			assertTrue(run.output, run.ended);
			assertEquals(run.output, 0, run.exitValue);

			assertTrue(ChildJvm.read(home, "current_key_map.ukm").contains("<string>p1_volume_up</string>"));
			Matcher middle = Pattern.compile("crossfader middle=(\\d+)").matcher(run.output);
			assertTrue(run.output, middle.find());
			String settings = ChildJvm.read(home, "settings.properties");
			// The trailing newline stops a middle of 50 from also matching "mixer.crossfader=500".
			assertTrue(settings, settings.contains("mixer.crossfader=" + middle.group(1) + "\n"));
			assertTrue(ChildJvm.read(home, "guiproperties.xml").length() > 0);
			String log = ChildJvm.read(home, "log.txt");
			assertTrue(log, log.contains("UM Runtime: "));
		} finally {
			FileUtils.deleteQuietly(home.toFile());
		}
	}

	@Test(timeout = 150000)
	public void tryDemoSavesTheStateAndAsksForAStartWhereItCannotRestart() throws Exception {
		Path home = Files.createTempDirectory("demo-home");
		try {
			ChildJvm run = ChildJvm.run(home, 120, QuitRun.class, "try_demo");
			assertTrue(run.output, run.ended);
			assertEquals(run.output, 0, run.exitValue);
			// The expected text comes from the same message catalogue the child used.
			String failed = Messages.getInstance().getText("setup/dialogs/dialog[@id='restart_um']/jlabel[@id='failed_restarting']/text", true);
			assertTrue(run.output, run.output.contains("RESTART|" + failed + "\n"));
			// Only the key's presence is checked here, not its value.
			assertTrue(ChildJvm.read(home, "settings.properties").contains("mixer.crossfader="));
		} finally {
			FileUtils.deleteQuietly(home.toFile());
		}
	}
}
