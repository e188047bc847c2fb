package solvato;

import static org.junit.Assert.assertNotNull;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The program's popup menus check the licence of their menu library when the class loads. A key
 * that CryptoLibrary cannot decrypt takes the check's own failed path: the demo dialog shows and
 * the menu is still built (no ExceptionInInitializerError for the menus that extend it).
 */
public class ThemedPopupMenuTest {

	@Test(timeout = 60000)
	public void undecryptableMenuLicenceShowsTheDemoDialog() throws Exception {
		// Armed before the menu class loads, so the demo dialog shown by its static licence check
		// is answered and the test does not hang.
		Future<String> demoDialog = OptionDialogs.answerNext();
		new ThemedPopupMenu();
		assertNotNull("demo dialog", demoDialog.get(30, TimeUnit.SECONDS));
	}
}
