package solvato;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Test;

/**
 * Job S2: a licence file given to the program (the licence-file argument) goes through the
 * activation dialog's own activation; the engine refuses it, so the dialog shows its failure screen,
 * nothing is activated and the file does not become the licence key.
 */
public class ActivationDialogTest {

	@Test(timeout = 60000)
	public void wrongLicenceFileIsRefusedWithTheDialog() throws Exception {
		final File wrongKey = File.createTempFile("wrong_4711", ".um5key");
		Files.write(wrongKey.toPath(), "not a licence".getBytes(StandardCharsets.UTF_8));
		final JFrame frame = new JFrame();
		final ActivationDialog[] dialog = new ActivationDialog[1];
		try {
			SwingUtilities.invokeAndWait(() -> dialog[0] = ActivationDialog.getInstance(frame, wrongKey.getAbsolutePath()));
			SwingUtilities.invokeLater(() -> dialog[0].setVisible(true));
			while (!dialog[0].isShowing()) {
				TimeUnit.MILLISECONDS.sleep(50);
			}
			SwingUtilities.invokeAndWait(() -> {
				dialog[0].orderNumberField.setText("4711");
				assertTrue("both fields filled", dialog[0].activateButton.isEnabled());
				dialog[0].activateButton.doClick();
			});

			final String[] shown = new String[1];
			SwingUtilities.invokeAndWait(() -> shown[0] = texts(dialog[0].getContentPane()));
			Messages messages = Messages.getInstance();
			assertTrue(shown[0], shown[0].contains(messages.get("activation/messages/message[@id='activation_failed_headline']", true)));
			assertTrue(shown[0], shown[0].contains(messages.get("activation/messages/message[@id='nonvalid_message']", true)));
			assertFalse(dialog[0].activated);
			File licenceKey = CryptoLibrary.getLicenceKeyFile();
			assertFalse("the wrong file did not become the licence key",
					licenceKey.exists() && new String(Files.readAllBytes(licenceKey.toPath()), StandardCharsets.UTF_8).equals("not a licence"));
		} finally {
			SwingUtilities.invokeAndWait(() -> {
				if (dialog[0] != null) {
					dialog[0].dispose();
				}
				frame.dispose();
			});
			wrongKey.delete();
		}
	}

	/** The plain text of every text component under the container. */
	private static String texts(Container container) {
		StringBuilder text = new StringBuilder();
		for (Component child : container.getComponents()) {
			if (child instanceof JTextComponent) {
				JTextComponent textComponent = (JTextComponent) child;
				try {
					text.append(textComponent.getDocument().getText(0, textComponent.getDocument().getLength())).append('\n');
				} catch (javax.swing.text.BadLocationException e) {
					throw new IllegalStateException(e);
				}
			}
			if (child instanceof Container) {
				text.append(texts((Container) child));
			}
		}
		return text.toString();
	}
}
