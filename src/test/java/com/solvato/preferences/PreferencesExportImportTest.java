package com.solvato.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.solvato.app.FilePreferences;

import solvato.FileChooser;
import solvato.FileFilterType;
import solvato.MainWindowRun;
import solvato.Messages;
import solvato.SetupDialog;
import solvato.ThemedCheckBox;
import solvato.ToolSwitchMenu;
import solvato.ToolSwitchPanel;

/**
 * Behind the licence check: a setting changed on its page of the preferences (opened from
 * the menu) and applied survives an export, a reset and an import through the Extras page's
 * buttons and their file choosers, and the page shows each state; keys the export leaves out (the
 * version) stay here and the purchase id survives the reset. The export button's file chooser
 * writes to the file the user names, with the chosen filter's extension.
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

	private static <T extends Component> T find(Container root, Class<T> type, Predicate<T> which) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && which.test(type.cast(c))) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				T found = find((Container) c, type, which);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks the button with the text of the id once it shows. */
	private static void click(final SetupDialog dialog, final String textId) throws Exception {
		final String text = Messages.getInstance().getString(textId, true);
		final AbstractButton[] button = new AbstractButton[1];
		for (int i = 0; i < 200 && button[0] == null; i++) {
			Thread.sleep(50);
			SwingUtilities.invokeAndWait(() -> button[0] = find(dialog.frame.getContentPane(), AbstractButton.class, b -> b.isShowing() && text.equals(b.getText())));
		}
		SwingUtilities.invokeLater(button[0]::doClick);
	}

	/** The confirm-on-quit box of the user interface page, once that page shows. */
	private static ThemedCheckBox confirmQuitBox(final SetupDialog dialog) throws Exception {
		final String text = Messages.getInstance().getMessage("setup/gui/section[@id='general']/jcheckbox[@id='showConfirmationOnQuit']/text", true);
		final ThemedCheckBox[] box = new ThemedCheckBox[1];
		// the page's tab shows the navigation item's text
		final String tab = " " + Messages.getInstance().getMessage("setup/navigation/button[@id='userinterface']/text", true);
		SwingUtilities.invokeAndWait(() -> find(dialog.frame.getContentPane(), AbstractButton.class, b -> b.isShowing() && tab.equals(b.getText())).doClick());
		for (int i = 0; i < 200 && box[0] == null; i++) {
			Thread.sleep(50);
			SwingUtilities.invokeAndWait(() -> box[0] = find(dialog.frame.getContentPane(), ThemedCheckBox.class, b -> b.isShowing() && text.equals(b.getText())));
		}
		return box[0];
	}

	@Test(timeout = 120000)
	public void settingAppliedOnItsPageIsExportedResetAndImportedWithTheExtrasButtons() throws Exception {
		MainWindowRun.start();
		SwingUtilities.invokeAndWait(() -> Messages.getInstance()
				.findMenuItem(ToolSwitchMenu.getInstance(ToolSwitchPanel.getInstance().preferencesButton), "preferences").doClick());
		final SetupDialog dialog = SetupDialog.instance;
		final ThemedCheckBox box = confirmQuitBox(dialog);
		final boolean changed = !preferences.isShowConfirmationOnQuit();
		SwingUtilities.invokeAndWait(() -> {
			box.doClick();
			find(dialog.frame.getContentPane(), AbstractButton.class, b -> "general/jbutton[@id='apply']".equals(b.getName())).doClick();
		});
		assertEquals("applied", changed, preferences.isShowConfirmationOnQuit());
		preferences.setGVersion("4.9.9");

		// the Extras page's miscellaneous card
		SwingUtilities.invokeAndWait(() -> dialog.show("extras", "misc"));
		exported.delete();
		click(dialog, "setup/extras/misc/jbutton[@id='export_preferences']/text");
		choose(exported);
		String xml = new String(Files.readAllBytes(exported.toPath()), StandardCharsets.UTF_8);
		assertTrue(xml, xml.contains("g.show_confirmation_on_quit"));
		assertFalse("the version is not exported", xml.contains("\"g.version\""));
		assertEquals("but kept here", "4.9.9", preferences.getGVersion());

		final long purchaseID = preferences.getPurchaseID();
		click(dialog, "setup/extras/misc/jbutton[@id='reset_preferences']/text");
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals("reset to the default", false, preferences.isShowConfirmationOnQuit());
		assertEquals(preferences.getAppVersion(), preferences.getGVersion());
		assertEquals("the purchase id survives a reset", purchaseID, preferences.getPurchaseID());
		assertEquals("the page shows the default", false, onEdt(box::isSelected));

		click(dialog, "setup/extras/misc/jbutton[@id='import_preferences']/text");
		choose(exported);
		assertEquals("imported", changed, preferences.isShowConfirmationOnQuit());
		assertEquals(preferences.getAppVersion(), preferences.getGVersion());
		assertEquals("the page shows the imported setting", changed, onEdt(box::isSelected));
		SwingUtilities.invokeAndWait(() -> dialog.frame.dispose());
	}

	private static boolean onEdt(final BooleanSupplier state) throws Exception {
		final boolean[] result = new boolean[1];
		SwingUtilities.invokeAndWait(() -> result[0] = state.getAsBoolean());
		return result[0];
	}

	/** Waits for the file chooser a button opened, approves the file in it and waits until the button's action has ended. */
	private static void choose(final File file) throws Exception {
		final JFileChooser[] shown = new JFileChooser[1];
		for (int i = 0; i < 200 && shown[0] == null; i++) {
			Thread.sleep(50);
			SwingUtilities.invokeAndWait(() -> shown[0] = shownChooser());
		}
		SwingUtilities.invokeAndWait(() -> {
			shown[0].setSelectedFile(file);
			shown[0].approveSelection();
		});
		// the action goes on in the event that opened the chooser, before the next one
		SwingUtilities.invokeAndWait(() -> { });
	}

	private static JFileChooser shownChooser() {
		for (java.awt.Window window : java.awt.Window.getWindows()) {
			if (window.isShowing() && window instanceof javax.swing.JDialog && ((javax.swing.JDialog) window).getContentPane().getComponentCount() > 0
					&& ((javax.swing.JDialog) window).getContentPane().getComponent(0) instanceof JFileChooser) {
				return (JFileChooser) ((javax.swing.JDialog) window).getContentPane().getComponent(0);
			}
		}
		return null;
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

	/** The nodes of one preferences file keep each other's keys: a child's flush drops no key of its parent. */
	@Test
	public void parentsKeyStaysInTheFileWhenItsChildIsFlushed() throws Exception {
		final File file = File.createTempFile("prefs-tree", ".properties");
		final FilePreferences root = new FilePreferences(null, "", file);
		root.node("deck").put("pitch", "8");
		root.put("volume", "7");
		final Properties stored = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			stored.load(in);
		}
		file.delete();
		assertEquals("7", stored.getProperty("volume"));
		assertEquals("8", stored.getProperty("pitch"));
	}

	/** Removing a child node leaves the keys of the root in the file the nodes share. */
	@Test
	public void rootsKeyStaysInTheFileWhenAChildIsRemoved() throws Exception {
		final File file = File.createTempFile("prefs-tree", ".properties");
		final FilePreferences root = new FilePreferences(null, "", file);
		root.put("volume", "7");
		root.node("deck").removeNode();
		final Properties stored = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			stored.load(in);
		}
		file.delete();
		assertEquals("7", stored.getProperty("volume"));
	}
}
