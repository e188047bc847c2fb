package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.UIManager;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.jdom.Element;
import org.junit.Test;

/**
 * Texts come from res/locales/i18n_<lang>.xml, English filling the gaps. The English
 * texts say what they are instead of repeating their ids, hold the placeholders the code fills in,
 * and the file has the entries the code asks for. The preferences offer each language file of
 * res/locales that declares itself one, and the language picked there is the program's after a
 * restart.
 */
public class MessagesTest {
	private static Locale previous;

	@BeforeClass
	public static void useGerman() throws Exception {
		// The previous locale is kept so that restore puts it back after the class.
		previous = UIManager.getDefaults().getDefaultLocale();
		UIManager.getDefaults().setDefaultLocale( Locale.GERMAN);
		I18n.getInstance().setLocale( Locale.GERMAN);
	}

	@AfterClass
	public static void restore() throws Exception {
		UIManager.getDefaults().setDefaultLocale( previous);
		I18n.getInstance().setLocale( previous);
	}

	@Test
	public void commaPathLooksUpTheCurrentLanguageAndFallsBackToEnglish() {
		final Messages messages = Messages.getInstance();
		assertEquals( "Übernehmen", messages.getText( "general,jbutton[@id='ok']", true));
		// The comma separates the path as a slash does. The German file lacks this entry, so the
		// English text is returned.
		assertEquals( "English from the shipped language file", "Preparing directories...", messages.getText( "splash,message[@id='prepare_dirs']", true));
		// Without the fallback the same entry is empty, which shows the German file lacks it.
		assertEquals( "no English fallback asked for", "", messages.getText( "splash/message[@id='prepare_dirs']", false));
		// A missing entry gives an empty string, not null or an exception.
		assertEquals( "", messages.getText( "splash/message[@id='absent']", true));
	}

	@Test
	public void localizedButtonGetsTextTooltipAndMnemonic() {
		final JButton button = new JButton();
		Messages.getInstance().localize( button, "general/jbutton[@id='ok']");
		assertEquals( "Übernehmen", button.getText());
		assertEquals( "Annehmen", button.getToolTipText());
		assertEquals( 'O', button.getMnemonic());
		assertEquals( "general/jbutton[@id='ok']", button.getActionCommand());
	}

	@Test
	public void englishTextsAreTextsWithTheirPlaceholders() throws Exception {
		// English is set for this test only. The finally block returns to German, the class's
		// language.
		UIManager.getDefaults().setDefaultLocale( Locale.ENGLISH);
		I18n.getInstance().setLocale( Locale.ENGLISH);
		try {
			final Messages messages = Messages.getInstance();
			// texts the code formats, with the values it fills in (String.format as at the call sites)
			final Object[][] formatted = {
					{ "errors/jdialog[@id='no_server_connection_warning']/message[@id='could_not_connect']", "192.0.2.7" },
					{ "soundplayer/dialogs/load_file_confirmation/message", "Artist A", "Artist B" },
					{ "soundplayer/dialogs/remove_file_confirmation/message", "Artist A", "/music/a.mp3" },
					{ "general/dialogs/delete_file_confirmation/message", "/music/a.mp3" },
					{ "general/dialogs/delete_file_error/message", "/music/a.mp3" },
					{ "filearchive/dialogs/dialog[@id='import_musiclibrary']/events/event[@id='importing_files']/message", 3, 12 },
					{ "filearchive/dialogs/dialog[@id='import_musiclibrary']/events/event[@id='disk_full_on_import']/message", "12 MB" },
					{ "general/dialogs/jdialog[@id='track_on_blacklist_warning']/message[@id='headline']", "Artist A - Title A" },
					{ "general/dialogs/jdialog[@id='export_group']/message[@id='headline']", 5, "folder" },
					{ "setup/gui/section[@id='jukebox']/jdialog[@id='group_chooser']/message", "192.0.2.7" },
					{ "inputs/preferences/jlabel[@id='header']/text", 2 },
					{ "inputs/preferences/message[@id='conflicts']", " Input 2" },
					{ "setup/tov/params/message[@id='release_time']", 250 },
					{ "soundplayer/lcd/message[@id='loading_track']", "Title A" } };
			for( Object[] entry : formatted) {
				// The path is dropped and the rest are the values. For example, {importing_files,
				// 3, 12} must give a text containing "3" and "12".
				final String text = String.format( messages.getText( (String) entry[0], true), Arrays.copyOfRange( entry, 1, entry.length));
				for( int i = 1; i < entry.length; i++)
					assertTrue( entry[0] + ": " + text, text.contains( String.valueOf( entry[i])));
			}
			// texts whose placeholders the code replaces by name
			final String[][] named = {
					{ "umupdater/dialog[@id='update_checker_false']/message", "$version" },
					{ "general/dialogs/dialog[@id='bpm_calculator_dialog']/jlabel[@id='x_files_analyzed']", "$1" },
					{ "general/dialogs/jdialog[@id='itunes_chooser']/message[@id='statusTextNoOfItems']", "$numTracks" },
					{ "general/dialogs/jdialog[@id='db_migration']/message", "{version}" },
					{ "filearchive/table/progress_add", "$1" },
					{ "filearchive/dialogs/dialog[@id='add_files_to_fa']/jlabel[@id='current_file']/text", "{progress}" } };
			// Named placeholders must appear literally, because the code replaces them by name.
			for( String[] entry : named)
				assertTrue( entry[0], messages.getText( entry[0], true).contains( entry[1]));
			// entries the code asks for
			for( String path : new String[] { "messages/message[@id='function_pro_only']", "general/dialogs/dialog[@id='pitch_configuration']/title",
					"soundplayer/button[@id='sync']", "video/lock/blackout", "setup/midi/jlabel[@id='midimapping']/label",
					"filearchive/tree/systemgroups/jlabel[@id='smartgroups']/text" })
				assertFalse( path, messages.getText( path, false).isEmpty());

			// no text is one of the placeholder words, and no dialog repeats its title as its message
			final Set<String> placeholders = new HashSet<String>( Arrays.asList( "Headline", "Header", "Header %s", "Frame", "Message", "Description", "Note"));
			final List<Element> elements = new ArrayList<Element>();
			elements.add( I18n.getInstance().getLocalizedDocument().getRootElement());
			// A breadth-first walk over a list that grows while it is read. An index loop is used
			// because an iterator would throw ConcurrentModificationException.
			for( int i = 0; i < elements.size(); i++) {
				final Element element = elements.get( i);
				final List<?> children = element.getChildren();
				for( Object child : children)
					elements.add( (Element) child);
				// Only leaf elements are checked for placeholder words.
				assertFalse( element.getName() + " " + element.getAttributeValue( "id"), children.isEmpty() && placeholders.contains( element.getTextTrim()));
				final String title = element.getChildTextTrim( "title");
				// Empty titles are skipped, so two empty texts do not count as a repeat.
				assertFalse( "message repeats the title: " + title, title != null && title.length() > 0 && title.equals( element.getChildTextTrim( "message")));
			}
		} finally {
			UIManager.getDefaults().setDefaultLocale( Locale.GERMAN);
			I18n.getInstance().setLocale( Locale.GERMAN);
		}
	}

	@Test(timeout = 240000)
	public void languagePickedInThePreferencesIsUsedAfterARestart() throws Exception {
		// (looked up before the files are written: a lookup may reload this test's language)
		final String tab = Messages.getInstance().getText("setup/navigation/button[@id='userinterface']/text", true);
		final File english = new File("res/locales/i18n_en.xml");
		final File german = new File("res/locales/i18n_de.xml");
		final File notALanguage = new File("res/locales/i18n_xx.xml");
		final Path home = Files.createTempDirectory("language-home");
		try {
			// a translation of the English file, one text translated
			String translated = new String(Files.readAllBytes(english.toPath()), StandardCharsets.UTF_8)
					.replace("<language>en</language>", "<language>de</language>").replace("<title>Preferences</title>", "<title>Einstellungen</title>");
			Files.write(german.toPath(), translated.getBytes(StandardCharsets.UTF_8));
			// This file declares no language, so it must not be offered. LOCALES lists only en and
			// de.
			Files.write(notALanguage.toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<i18n><setup/></i18n>\n".getBytes(StandardCharsets.UTF_8));
			ChildJvm pick = ChildJvm.run(home, 100, PreferencesRun.class, "language", "de");
			assertEquals(pick.output, 0, pick.exitValue);
			// Either order of the offered languages is accepted.
			assertTrue(pick.output, pick.output.contains("LOCALES|en|de\n") || pick.output.contains("LOCALES|de|en\n"));
			// The picking run still shows the English texts, because the new language applies only
			// after a restart.
			assertTrue(pick.output, pick.output.contains("TEXTS|Preferences|" + tab + "\n"));
			assertTrue("a new language asks for a restart:\n" + pick.output, pick.output.contains("RESTART\n"));

			// The same home is used, so this run reads the stored pick.
			ChildJvm restarted = ChildJvm.run(home, 100, PreferencesRun.class, "language");
			assertEquals(restarted.output, 0, restarted.exitValue);
			assertTrue(restarted.output, restarted.output.contains("TEXTS|Einstellungen|" + tab + "\n"));
		} finally {
			// The files are written into the working directory's res/locales, so they are removed
			// even if an assert fails.
			german.delete();
			notALanguage.delete();
			FileUtils.deleteQuietly(home.toFile());
		}
	}
}
