package com.solvato.main.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import solvato.ChildJvm;
import solvato.Messages;

/**
 * Start runs in a JVM of its own with a fresh user home. Unlicensed, it shows the splash,
 * ends at the licence-path dialog its code picks and, once that is closed, exits with status 0
 * and no uncaught exception, and no exception in its log.
 */
public class StartTest {

	@Test(timeout = 150000)
	public void unlicensedStartEndsAtTheLicenceDialogAndExitsCleanly() throws Exception {
		// A fresh home makes the start run unlicensed, without the current user's settings.
		Path home = Files.createTempDirectory("start-home");
		try {
			ChildJvm start = ChildJvm.run(home, 120, UnlicensedStart.class);
			String log = ChildJvm.read(home, "log.txt");
			assertTrue("Start did not end:\n" + start.output, start.ended);

			Messages messages = Messages.getInstance();
			// No key resource ships, so the edition key cannot be put in place (errors/no_write_rights2);
			// with one, the refusing engine leads to activation/invalid_licence_key.
			List<String> licenceDialogs = Arrays.asList(
					"DIALOG|" + messages.get("errors/jdialog[@id='no_write_rights2']/title", true),
					"DIALOG|" + messages.get("activation/jdialog[@id='invalid_licence_key']/title", true));
			String dialog = null;
			// Only the first DIALOG line counts; \R splits on any line-break sequence.
			for (String line : start.output.split("\\R")) {
				if (line.startsWith("DIALOG|")) {
					dialog = line;
					break;
				}
			}
			// Either licence title passes; a null dialog means the child printed no dialog line.
			assertTrue("no licence dialog, got " + dialog + ":\n" + start.output, licenceDialogs.contains(dialog));
			assertTrue(start.output, start.exitValue == 0);
			assertFalse(start.output, start.output.contains("Exception in thread"));
			// The log is checked as well, because an exception that is caught and logged never
			// reaches the output.
			assertFalse("an exception is logged:\n" + log, log.contains("Exception"));
			// This key shows that Start got far enough to log its launch.
			assertTrue("the start is logged:\n" + log, log.contains("app.launcher.file="));
		} finally {
			FileUtils.deleteQuietly(home.toFile());
		}
	}
}
