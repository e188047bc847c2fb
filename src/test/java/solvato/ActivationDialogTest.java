package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Test;

/**
 * Behind the licence check: the menu's "activate" opens the activation dialog; a click on
 * its licence field opens the file chooser, the chosen key file's name gives the order number, and
 * Activate hands the file to the engine. The engine refuses it, so the dialog shows its failure
 * screen, nothing is activated and the file does not become the licence key. (The licence-file
 * argument opens the same dialog with the file, but only once an edition key is in place, which
 * this tree does not ship.)
 */
public class ActivationDialogTest {

	@Test(timeout = 120000)
	public void wrongLicenceFileChosenInTheActivationDialogIsRefused() throws Exception {
		// The name carries the order number: "wrong-4711.um5key" must give "4711" in the order
		// field, as asserted below. The contents are not a licence, so the engine refuses the
		// file.
		final File wrongKey = new File(Files.createTempDirectory("keys").toFile(), "wrong-4711.um5key");
		Files.write(wrongKey.toPath(), "not a licence".getBytes(StandardCharsets.UTF_8));
		MainWindowRun.start();
		try {
			// This is not waited on; the dialog is found by polling instead, so a click that
			// blocks while the dialog is open cannot stall the test thread.
			SwingUtilities.invokeLater(() -> Messages.getInstance()
					.findMenuItem(ToolSwitchMenu.getInstance(ToolSwitchPanel.getInstance().preferencesButton), "activate").doClick());
			// The instance can exist before it is on screen. Returning null until it shows keeps
			// waitFor polling.
			final ActivationDialog dialog = waitFor(() -> ActivationDialog.instance != null && ActivationDialog.instance.isShowing() ? ActivationDialog.instance : null);
			SwingUtilities.invokeAndWait(() -> {
				SearchTextField field = dialog.licenceField;
				// A single synthetic left click at (5, 5) inside the field, delivered straight to
				// it on the event thread.
				field.dispatchEvent(new MouseEvent(field, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1));
			});
			final JFileChooser chooser = waitFor(ActivationDialogTest::shownChooser);
			SwingUtilities.invokeAndWait(() -> {
				chooser.setSelectedFile(wrongKey);
				chooser.approveSelection();
			});
			// Activate is enabled only once the chosen file is taken in. Waiting for that avoids
			// clicking the button while it is still disabled.
			waitFor(() -> dialog.activateButton.isEnabled() ? Boolean.TRUE : null);
			final String[] order = new String[1];
			SwingUtilities.invokeAndWait(() -> {
				// The order number is read before Activate, while the form is still up.
				order[0] = dialog.orderNumberField.getText();
				dialog.activateButton.doClick();
			});
			assertEquals("the order number from the file name", "4711", order[0]);

			final String[] shown = new String[1];
			// texts walks the Swing component tree, so it runs on the event thread.
			SwingUtilities.invokeAndWait(() -> shown[0] = texts(dialog.getContentPane()));
			Messages messages = Messages.getInstance();
			assertTrue(shown[0], shown[0].contains(messages.get("activation/messages/message[@id='activation_failed_headline']", true)));
			assertTrue(shown[0], shown[0].contains(messages.get("activation/messages/message[@id='nonvalid_message']", true)));
			assertFalse(dialog.activated);
			File licenceKey = CryptoLibrary.getLicenceKeyFile();
			// A key file may exist already. Only a key holding exactly the wrong file's text
			// counts as the refused file being taken.
			assertFalse("the wrong file did not become the licence key",
					licenceKey.exists() && new String(Files.readAllBytes(licenceKey.toPath()), StandardCharsets.UTF_8).equals("not a licence"));
			SwingUtilities.invokeAndWait(dialog::dispose);
		} finally {
			// The file goes first so that File.delete can remove the then empty temporary
			// directory.
			wrongKey.delete();
			wrongKey.getParentFile().delete();
		}
	}

	private interface Probe<T> {
		T get() throws Exception;
	}

	/** Waits on the event thread until the probe finds what it looks for. */
	private static <T> T waitFor(final Probe<T> probe) throws Exception {
		final Object[] found = new Object[1];
		// 300 tries at 50 ms give up after about 15 s, well inside the 120 s test timeout.
		for (int i = 0; i < 300 && found[0] == null; i++) {
			Thread.sleep(50);
			// The probe runs on the event thread, so it reads Swing state there and not from the
			// test thread.
			SwingUtilities.invokeAndWait(() -> {
				try {
					found[0] = probe.get();
				} catch (Exception e) {
					// The Runnable cannot throw checked exceptions, so they are wrapped. They come
					// out of invokeAndWait as an InvocationTargetException and fail the test.
					throw new IllegalStateException(e);
				}
			});
		}
		// Null after all tries means the thing never appeared; the test fails here.
		assertNotNull(found[0]);
		@SuppressWarnings("unchecked")
		T result = (T) found[0];
		return result;
	}

	/** The file chooser of a shown dialog, if one shows. */
	private static JFileChooser shownChooser() {
		for (Window window : Window.getWindows()) {
			// A dialog counts as the chooser when the first child of its content pane is a
			// JFileChooser. The count check keeps getComponent(0) from throwing on an empty pane.
			if (window instanceof JDialog && window.isShowing() && ((JDialog) window).getContentPane().getComponentCount() > 0
					&& ((JDialog) window).getContentPane().getComponent(0) instanceof JFileChooser) {
				return (JFileChooser) ((JDialog) window).getContentPane().getComponent(0);
			}
		}
		return null;
	}

	/** The plain text of every text component under the container. */
	private static String texts(Container container) {
		StringBuilder text = new StringBuilder();
		for (Component child : container.getComponents()) {
			if (child instanceof JTextComponent) {
				JTextComponent textComponent = (JTextComponent) child;
				try {
					// The whole document text, from 0 to its length, is appended, one line per
					// component.
					text.append(textComponent.getDocument().getText(0, textComponent.getDocument().getLength())).append('\n');
				} catch (javax.swing.text.BadLocationException e) {
					throw new IllegalStateException(e);
				}
			}
			// A JTextComponent is a Container too, so its children are searched as well.
			if (child instanceof Container) {
				text.append(texts((Container) child));
			}
		}
		return text.toString();
	}
}
