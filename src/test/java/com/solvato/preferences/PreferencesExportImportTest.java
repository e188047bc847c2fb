package com.solvato.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Job O1: a preference changed is read back, survives an export, a reset and an import (the
 * Extras page's export, reset and import buttons), and keys the export leaves out stay here.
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
}
