package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import com.solvato.logreporter.LogReporter;
import com.solvato.util.Installer;
import com.solvato.webdownloader.WebDownloaderGUI;

/**
 * Job O11: the stand-alone tools start as their launchers start them, each in a JVM of its own
 * with a fresh user home: the plugin downloader and the log reporter open their window and end
 * when it is closed; the installer stores the language and install path it is given.
 */
public class ToolsTest {

	@Test(timeout = 180000)
	public void toolsStartAndEndCleanly() throws Exception {
		Path home = Files.createTempDirectory("tools-home");
		try {
			for (Class<?> tool : new Class<?>[] { WebDownloaderGUI.class, LogReporter.class }) {
				ChildJvm run = ChildJvm.run(home, 50, ToolRun.class, tool.getName(), "true");
				assertTrue(tool + ":\n" + run.output, run.output.contains("WINDOW|"));
				assertEquals(tool + ":\n" + run.output, 0, run.exitValue);
				assertFalse(tool + ":\n" + run.output, run.output.contains("Exception"));
			}

			ChildJvm installer = ChildJvm.run(home, 50, ToolRun.class, Installer.class.getName(), "false", "DE", "/opt/dj");
			assertEquals(installer.output, 0, installer.exitValue);
			assertTrue(installer.output, installer.output.contains("PREFS|de|/opt/dj"));
		} finally {
			FileUtils.deleteQuietly(home.toFile());
		}
	}
}
