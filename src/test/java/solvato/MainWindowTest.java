package solvato;

import static org.junit.Assert.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Job S3: behind the licence check the main window is built from the default skin the way
 * StartupController builds it after its checks, and shows the decks, the mixer and the archive.
 */
public class MainWindowTest {

	@Test
	public void mainWindowShowsDecksMixerAndArchive() throws Exception {
		final StartupController controller = MainWindowRun.start();
		final boolean[] shown = new boolean[4];
		SwingUtilities.invokeAndWait(() -> {
			SolvaToPanel content = controller.mainFrame.content;
			shown[0] = controller.mainFrame.isShowing();
			shown[1] = content.decks.player1.isShowing() && content.decks.player2.isShowing();
			shown[2] = content.mixerPanel.isShowing();
			shown[3] = content.fileArchive.isShowing();
		});
		assertTrue("main window", shown[0]);
		assertTrue("decks", shown[1]);
		assertTrue("mixer", shown[2]);
		assertTrue("archive", shown[3]);
	}
}
