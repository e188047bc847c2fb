package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.solvato.midi.MidiMapManager;
import com.solvato.midi.midi_learn.MidiMap;
import com.solvato.preferences.SystemPreferences;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/**
 * A MIDI mapping is created, duplicated, exported, imported and deleted (MidiMapManager;
 * delete as the slot panel's map menu does it). The maps live in the user's midimaps folder.
 */
public class MidiMapManagementTest {

	@Test
	public void createDuplicateExportImportDelete() throws Exception {
		MidiMapManager manager = MidiMapManager.getInstance();
		File userMaps = SystemPreferences.getInstance().getMidiMapUserDirectory();
		File exportDir = Files.createTempDirectory("midimaps").toFile();
		File untitled = new File(userMaps, "untitled.xml");
		File copy = new File(userMaps, "untitled-copy.xml");
		File imported = new File(userMaps, "my-controller.xml");
		try {
			// new: a copy of the bundled empty map, not class based
			MidiMapItem created = manager.createMidiMap();
			assertEquals(untitled, FileUtils.toFile(created.url));
			MidiMap map = MidiMap.load(created.url);
			assertFalse(map.isClassBasedMapping());
			assertTrue(map.getMidiInputList().isEmpty());
			assertTrue(manager.getUserMidiMaps().contains(created));

			// duplicate
			MidiMapItem duplicate = manager.duplicateMidiMap(created);
			assertEquals(copy, FileUtils.toFile(duplicate.url));
			assertTrue(FileUtils.contentEquals(untitled, copy));

			// export to a file outside the maps folder
			File exported = new File(exportDir, "my-controller.xml");
			manager.exportMidiMap(duplicate, exported);
			assertTrue(FileUtils.contentEquals(copy, exported));

			// import it back: it joins the user's maps
			assertEquals(imported, manager.importMidiMap(exported));
			MidiMapItem importedItem = new MidiMapItem(imported);
			assertTrue(manager.getUserMidiMaps().contains(importedItem));
			assertNotNull(manager.getMidiMappingByURL(importedItem.url));

			// delete: the slot panel's map menu removes the selected map's file and reloads its list
			// from the manager (the menu itself can't be built here: its menu library's licence check)
			assertTrue(FileUtils.deleteQuietly(FileUtils.toFile(importedItem.url)));
			assertFalse(manager.getMidiMaps().contains(importedItem));
			assertFalse(manager.getUserMidiMaps().contains(importedItem));
		} finally {
			for (File f : Arrays.asList(untitled, copy, imported)) {
				FileUtils.deleteQuietly(f);
			}
			FileUtils.deleteQuietly(exportDir);
		}
	}

	/** A second new map and a second copy of a map get their own files: the user's first ones stay. */
	@Test
	public void newMapsAndCopiesKeepTheUsersEarlierMaps() throws Exception {
		MidiMapManager manager = MidiMapManager.getInstance();
		MidiMapItem first = manager.createMidiMap();
		MidiMapItem[] later = new MidiMapItem[3];
		try {
			FileUtils.writeStringToFile(FileUtils.toFile(first.url), "edited", "UTF-8");
			later[0] = manager.createMidiMap();
			later[1] = manager.duplicateMidiMap(later[0]);
			FileUtils.writeStringToFile(FileUtils.toFile(later[1].url), "edited copy", "UTF-8");
			later[2] = manager.duplicateMidiMap(later[0]);
			assertEquals("edited", FileUtils.readFileToString(FileUtils.toFile(first.url), "UTF-8"));
			assertEquals("edited copy", FileUtils.readFileToString(FileUtils.toFile(later[1].url), "UTF-8"));
		} finally {
			FileUtils.deleteQuietly(FileUtils.toFile(first.url));
			for (MidiMapItem item : later) {
				if (item != null) {
					FileUtils.deleteQuietly(FileUtils.toFile(item.url));
				}
			}
		}
	}

	/** An imported map whose file name has spaces is listed by that name, spaces and all. */
	@Test
	public void mapWithSpacesInItsNameIsListedAndCopiedByItsName() throws Exception {
		File exportDir = Files.createTempDirectory("midimaps").toFile();
		File source = new File(exportDir, "my controller.xml");
		File imported = null;
		File copy = null;
		try {
			FileUtils.copyURLToFile(getClass().getResource("/res/midi/midimaps/empty.xml"), source);
			imported = MidiMapManager.getInstance().importMidiMap(source);
			int i = MidiMapManager.getInstance().getMidiMaps().indexOf(new MidiMapItem(imported));
			assertEquals("my controller", MidiMapManager.getInstance().getMidiMaps().get(i).toString());
			copy = FileUtils.toFile(MidiMapManager.getInstance().duplicateMidiMap(new MidiMapItem(imported)).url);
			assertEquals("my controller-copy.xml", copy.getName());
		} finally {
			FileUtils.deleteQuietly(copy);
			FileUtils.deleteQuietly(imported);
			FileUtils.deleteQuietly(exportDir);
		}
	}

	@Test
	public void duplicatingABundledPresetMapGivesAnEditableClassBasedCopy() throws Exception {
		MidiMapItem bundled = new MidiMapItem(getClass().getResource("/res/midi/midimaps/Vestax-VCI-400.xml"), true);
		MidiMapItem copy = MidiMapManager.getInstance().duplicateMidiMap(bundled);
		File copyFile = FileUtils.toFile(copy.url);
		try {
			assertEquals(new File(SystemPreferences.getInstance().getMidiMapUserDirectory(), "Vestax-VCI-400-copy.xml"), copyFile);
			MidiMap map = MidiMap.load(copy.url);
			assertTrue(map.isClassBasedMapping());
			assertEquals("com.solvato.midi.vestax.vci400.MidiReceiver_VestaxVCI_400", map.getMidiClasses().getReceiver());
			assertEquals("VCI-400", map.getInfo().getProductName());
		} finally {
			FileUtils.deleteQuietly(copyFile);
		}
	}
}
