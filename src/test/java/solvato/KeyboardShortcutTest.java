package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.solvato.main.controls.KeyMappingDAO;

/**
 * Behind the licence check: Ctrl+8 (the default pitch-up key of deck A) steps deck A's
 * pitch; in the key-mapping page of the preferences a new key is learned for that action, applied
 * and then fires it; the export button writes the mappings to a file that loads back. A mapping
 * file of the older format is refused, and the default keys apply again.
 */
public class KeyboardShortcutTest {

	private static final String PITCH_UP = ActionType.ACTION_P1_PITCHVALUE_UP.actionKey;

	/** Sends a key event to the component the way the focus manager hands it on. */
	private static void key(Component target, int id, int code, int modifiers) throws Exception {
		// redispatchEvent hands the key to the target as the focus manager would, without the
		// target needing focus.
		SwingUtilities.invokeAndWait(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(target,
				new KeyEvent(target, id, System.currentTimeMillis(), modifiers, code, KeyEvent.CHAR_UNDEFINED)));
	}

	private static double pitch(SoundPlayer deck) throws Exception {
		double[] value = new double[1];
		SwingUtilities.invokeAndWait(() -> value[0] = deck.pitchControl.getDoubleValue());
		return value[0];
	}

	private static Component find(Container root, String name) {
		for (Component c : root.getComponents()) {
			if (name.equals(c.getName())) {
				return c;
			}
			if (c instanceof Container) {
				Component found = find((Container) c, name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void shortcutFiresLearnedKeyIsAppliedAndExported() throws Exception {
		StartupController controller = MainWindowRun.start();
		JComponent content = controller.mainFrame.content;
		SoundPlayer deck = controller.mainFrame.content.decks.player1;

		double before = pitch(deck);
		key(content, KeyEvent.KEY_PRESSED, KeyEvent.VK_8, InputEvent.CTRL_DOWN_MASK);
		double afterDefault = pitch(deck);
		// The sign of the step depends on the pitch-slider mode. The learned key is therefore
		// compared with this step, not with a fixed direction.
		double step = afterDefault - before;		// the pitch-slider mode picks its direction
		assertTrue("Ctrl+8 steps the pitch of deck A", step != 0);

		// learn Ctrl+U for pitch-up in the key-mapping page
		SetupDialog dialog = SetupDialog.getInstance();
		SwingUtilities.invokeAndWait(() -> dialog.show("keymapping", null));
		final KeyMappingSetupPanel[] panel = new KeyMappingSetupPanel[1];
		// The page may not be built when show returns. It is found through its learn button and
		// polled for up to 100 × 100 ms.
		for (int i = 0; i < 100 && (panel[0] == null || panel[0].keyTable == null || !panel[0].isInitialized()); i++) {
			Thread.sleep(100);
			SwingUtilities.invokeAndWait(() -> panel[0] = (KeyMappingSetupPanel) SwingUtilities.getAncestorOfClass(
					KeyMappingSetupPanel.class, find(dialog.frame.getContentPane(), "setup/keymap/jbutton[@id='learn']")));
		}
		assertNotNull("key-mapping page shown", panel[0]);
		KeyMappingTable table = panel[0].keyTable;
		KeyStroke ctrlU = KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.CTRL_DOWN_MASK);
		SwingUtilities.invokeAndWait(() -> {
			for (int row = 0; row < table.model.getRowCount(); row++) {
				// Row and column indices are converted to view indices because the table may be
				// sorted.
				if (KeyStroke.getKeyStroke("control 8").equals(table.model.getValueAt(row, 2))) {
					int view = table.convertRowIndexToView(row);
					table.changeSelection(view, table.convertColumnIndexToView(2), false, false);
				}
			}
			panel[0].learnToggle.doClick();
		});
		// Only a release event is sent. The mapping is then expected to hold the Ctrl+U stroke.
		key(table, KeyEvent.KEY_RELEASED, KeyEvent.VK_U, InputEvent.CTRL_DOWN_MASK);
		SwingUtilities.invokeAndWait(() -> ((AbstractButton) find(dialog.frame.getContentPane(), "general/jbutton[@id='apply']")).doClick());

		assertEquals("learned key kept in the mapping", ctrlU, KeyBindingManager.getInstance().keyMapping.get(PITCH_UP));
		key(content, KeyEvent.KEY_PRESSED, KeyEvent.VK_U, InputEvent.CTRL_DOWN_MASK);
		double afterLearned = pitch(deck);
		assertEquals("the learned key steps the pitch again", afterDefault + step, afterLearned, 0.001);

		// export through the chooser the export button opens
		File file = File.createTempFile("keys", ".ukm");
		// The file is deleted first, so exists() shows that the export wrote it.
		file.delete();
		file.deleteOnExit();
		KeyMappingExportChooser chooser = KeyMappingExportChooser.getInstance();
		// invokeLater is used because the click may not return while the chooser is open;
		// invokeAndWait would stall the test.
		SwingUtilities.invokeLater(() -> ((AbstractButton) find(panel[0], "setup/keymap/jbutton[@id='export']")).doClick());
		for (int i = 0; i < 100 && !chooser.isShowing(); i++) {
			Thread.sleep(100);
		}
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		// Waits up to 5 s for the export to be written.
		for (int i = 0; i < 50 && !file.exists(); i++) {
			Thread.sleep(100);
		}
		assertTrue("mappings exported", file.exists());
		assertEquals("the export loads back with the learned key", PITCH_UP,
				KeyBindingManager.getInstance().loadKeyMapping(file).get(ctrlU));

		// a mapping saved in the older format is refused and the default keys apply again
		KeyMappingDAO older = new KeyMappingDAO();
		older.put(PITCH_UP, ctrlU);
		// Saving with the older version makes loadAndApply refuse the file and fall back to the
		// default Ctrl+8.
		older.setVersion(KeyMappingDAO.VERSION_3_0_1);
		KeyBindingManager.getInstance().saveKeyMapping(older, file);
		SwingUtilities.invokeAndWait(() -> KeyBindingManager.getInstance().loadAndApply(file));
		assertEquals(KeyStroke.getKeyStroke("control 8"), KeyBindingManager.getInstance().findKeyStroke(PITCH_UP));
	}
}
