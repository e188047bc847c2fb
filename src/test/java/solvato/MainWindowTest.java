package solvato;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Job S3: behind the licence check the main window is built from the default skin the way
 * StartupController builds it after its checks. It opens in the mixer mode (the default main
 * mode) with the decks, their playlists and the mixer showing inside the window; the archive
 * button of the tool switch shows the file archive in place of the mixer, with room to spare; the
 * wait-list and playlists views hide and show the decks' playlists.
 */
public class MainWindowTest {

	@Test
	public void mainWindowShowsDecksMixerAndArchive() throws Exception {
		final StartupController controller = MainWindowRun.start();
		final SolvaToPanel content = controller.mainFrame.content;
		final boolean[] shown = new boolean[10];
		SwingUtilities.invokeAndWait(() -> {
			content.toolSwitch.showMixer();
			shown[0] = controller.mainFrame.isShowing();
			shown[1] = content.decks.player1.isShowing() && content.decks.player2.isShowing();
			shown[2] = content.mixerPanel.isShowing();
			shown[3] = content.fileArchive.isShowing();
			// the default skin fits the window: both playlists show and the panels' minimum width fits
			shown[6] = content.decks.player1.controller.isShowing() && content.decks.player2.controller.isShowing()
					&& content.getMinimumSize().width <= content.getWidth();
		});
		SwingUtilities.invokeAndWait(() -> content.toolSwitch.archiveButton.doClick());
		SwingUtilities.invokeAndWait(() -> {
			shown[4] = content.fileArchive.isShowing();
			shown[5] = content.mixerPanel.isShowing();
			content.validate();
			shown[7] = content.fileArchive.getHeight() > content.fileArchive.getMinimumSize().height;
		});
		// the wait-list view hides the decks' playlists, the playlists view shows them again
		SwingUtilities.invokeAndWait(() -> content.toolSwitch.waitlistButton.doClick());
		SwingUtilities.invokeAndWait(() -> shown[8] = content.decks.player1.controller.isVisible());
		SwingUtilities.invokeAndWait(() -> content.toolSwitch.playlistsButton.doClick());
		SwingUtilities.invokeAndWait(() -> {
			shown[9] = content.decks.player1.controller.isVisible();
			content.toolSwitch.showMixer();
		});
		assertTrue("main window", shown[0]);
		assertTrue("decks", shown[1]);
		assertTrue("mixer", shown[2]);
		assertTrue("playlists, all inside the window", shown[6]);
		assertFalse("archive hidden in the mixer mode", shown[3]);
		assertTrue("archive", shown[4]);
		assertFalse("mixer hidden in the archive mode", shown[5]);
		assertTrue("the archive gets more than its minimum height", shown[7]);
		assertFalse("playlists hidden in the wait-list view", shown[8]);
		assertTrue("playlists shown in the playlists view", shown[9]);
	}
}
