package com.solvato.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import solvato.FileChooser;
import solvato.FileFilterType;

/**
 * Job O1: a preference changed is read back, survives an export, a reset and an import (the
 * Extras page's export, reset and import buttons), and keys the export leaves out stay here. The
 * export button's file chooser writes to the file the user names, with the chosen filter's extension.
 */
public class PreferencesExportImportTest {
	private final SystemPreferences preferences = SystemPreferences.getInstance();
	private final Map<String, String> saved = new HashMap<String, String>();
	private File exported;

	@Before
	public void keepTheUsersPreferences() throws Exception {
		for (String key : preferences.getUserPrefs().keys()) {
			saved.put(key, preferences.getUserPrefs().get(key, null));
		}
		exported = File.createTempFile("prefs-exported", ".xml");
	}

	@After
	public void restoreTheUsersPreferences() throws Exception {
		preferences.getUserPrefs().clear();
		for (Map.Entry<String, String> entry : saved.entrySet()) {
			preferences.getUserPrefs().put(entry.getKey(), entry.getValue());
		}
		exported.delete();
	}

	@Test
	public void changedSettingIsReadBackExportedResetAndImported() throws Exception {
		final boolean changed = !preferences.isResetCrossfaderOnQuit();
		preferences.setResetCrossfaderOnQuit(changed);
		preferences.setGVersion("4.9.9");
		assertEquals(changed, preferences.isResetCrossfaderOnQuit());

		assertTrue(preferences.exportPreferences(exported));
		String xml = new String(Files.readAllBytes(exported.toPath()), StandardCharsets.UTF_8);
		assertTrue(xml, xml.contains("mixer.reset_crossfader_on_quit"));
		assertFalse("the version is not exported", xml.contains("\"g.version\""));
		assertEquals("but kept here", "4.9.9", preferences.getGVersion());

		final long purchaseID = preferences.getPurchaseID();
		preferences.resetPreferences();
		assertEquals(true, preferences.isResetCrossfaderOnQuit());
		assertEquals(preferences.getAppVersion(), preferences.getGVersion());
		assertEquals("the purchase id survives a reset", purchaseID, preferences.getPurchaseID());

		preferences.importPreferences(exported);
		assertEquals(changed, preferences.isResetCrossfaderOnQuit());
		assertEquals(preferences.getAppVersion(), preferences.getGVersion());
	}

	@Test(timeout = 30000)
	public void exportChooserKeepsTheNamedFileAndAddsTheFiltersExtension() throws Exception {
		final File named = new File(exported.getParentFile(), "prefs-named-" + System.nanoTime());
		assertEquals(new File(named.getPath() + ".xml"), chooseForExport(new File(named.getPath() + ".xml"), false));
		assertEquals(new File(named.getPath() + ".xml"), chooseForExport(named, true));
	}

	/** The export button's steps: a save chooser with the XML filter, the user names the file. */
	private static File chooseForExport(final File named, final boolean xmlFilterChosen) throws Exception {
		final FileChooser chooser = new FileChooser(null, named.getParentFile(), true, false);
		chooser.setFileFilters(new FileNameExtensionFilter[] { FileFilterType.XML.filter });
		Thread user = new Thread(() -> {
			try {
				while (true) {
					Thread.sleep(100);
					final JFileChooser[] shown = new JFileChooser[1];
					SwingUtilities.invokeAndWait(() -> {
						for (java.awt.Window window : java.awt.Window.getWindows()) {
							if (window.isShowing() && window instanceof javax.swing.JDialog
									&& ((javax.swing.JDialog) window).getContentPane().getComponent(0) instanceof JFileChooser) {
								shown[0] = (JFileChooser) ((javax.swing.JDialog) window).getContentPane().getComponent(0);
							}
						}
					});
					if (shown[0] != null) {
						SwingUtilities.invokeAndWait(() -> {
							if (xmlFilterChosen) {
								shown[0].setFileFilter(FileFilterType.XML.filter);
							}
							shown[0].setSelectedFile(named);
							shown[0].approveSelection();
						});
						return;
					}
				}
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		user.start();
		chooser.saveFile();
		user.join();
		return chooser.resolveFile();
	}
}
