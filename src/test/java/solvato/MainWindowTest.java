package solvato;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Insets;
import java.awt.Rectangle;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.solvato.widgets.filearchive.TempArchive;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

/**
 * Behind the licence check the main window is built from the default skin the way
 * StartupController builds it after its checks. It opens in the mixer mode (the default main
 * mode) with the decks, their playlists and the mixer showing inside the window; the archive
 * button of the tool switch shows the file archive in place of the mixer, with room to spare; the
 * wait-list and playlists views hide and show the decks' playlists. The default skin shows every
 * button of the tool switch, and the master and inputs buttons slide their panels in and out.
 * The decks' text buttons (play, the pitch column) show their whole texts.
 */
public class MainWindowTest {
	private static StartupController controller;

	@BeforeClass
	public static void startMainWindow() {
		controller = MainWindowRun.start();
	}

	@Test
	public void mainWindowShowsDecksMixerAndArchive() throws Exception {
		final SolvaToPanel content = controller.mainFrame.content;
		final boolean[] shown = new boolean[11];
		SwingUtilities.invokeAndWait(() -> {
			content.toolSwitch.showMixer();
			shown[0] = controller.mainFrame.isShowing();
			shown[1] = content.decks.player1.isShowing() && content.decks.player2.isShowing();
			shown[2] = content.mixerPanel.isShowing();
			shown[3] = content.fileArchive.isShowing();
			// the default skin fits the window: both playlists show and the panels' minimum width fits
			shown[6] = content.decks.player1.controller.isShowing() && content.decks.player2.controller.isShowing()
					&& content.getMinimumSize().width <= content.getWidth();
			// a text button paints its text over its image in its width less the margins
			content.validate();
			shown[10] = true;
			for (AbstractButton button : new AbstractButton[] { content.decks.player1.playButton, content.decks.player1.pitchSlider }) {
				final Insets margin = button.getMargin();
				shown[10] &= button.getUI() instanceof TextImageToggleButtonUI
						&& button.getWidth() - margin.left - margin.right >= button.getFontMetrics(button.getFont()).stringWidth(button.getText());
			}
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
		assertTrue("the play and pitch bend buttons show their whole texts", shown[10]);
		assertFalse("archive hidden in the mixer mode", shown[3]);
		assertTrue("archive", shown[4]);
		assertFalse("mixer hidden in the archive mode", shown[5]);
		assertTrue("the archive gets more than its minimum height", shown[7]);
		assertFalse("playlists hidden in the wait-list view", shown[8]);
		assertTrue("playlists shown in the playlists view", shown[9]);
	}

	@Test(timeout = 60000)
	public void toolSwitchButtonsShowAndOpenMasterAndInputs() throws Exception {
		final ToolSwitchPanel toolSwitch = controller.mainFrame.content.toolSwitch;
		SwingUtilities.invokeAndWait(() -> toolSwitch.showMixer());
		final SkinnableCheckBox[] buttons = { toolSwitch.archiveButton, toolSwitch.archiveArrowButton, toolSwitch.mixerButton,
				toolSwitch.masterButton, toolSwitch.inputsButton, toolSwitch.playlistsButton, toolSwitch.waitlistButton,
				toolSwitch.waveformButton, toolSwitch.preferencesButton };
		for (int i = 0; i < buttons.length; i++) {
			final SkinnableCheckBox button = buttons[i];
			assertTrue("tool switch button " + i + " shown", onEdt(() -> button.isShowing() && button.getWidth() > 0 && button.getHeight() > 0));
		}
		final MainPanel inputs = controller.mainFrame.extraPanels;
		SwingUtilities.invokeAndWait(() -> toolSwitch.masterButton.doClick());
		waitFor(() -> MasterEffectsPanel.getInstance().isShowing());
		SwingUtilities.invokeAndWait(() -> toolSwitch.masterButton.doClick());
		waitFor(() -> !MasterEffectsPanel.getInstance().isShowing());
		SwingUtilities.invokeAndWait(() -> toolSwitch.inputsButton.doClick());
		waitFor(() -> inputs.input1.isShowing() && inputs.input3.isShowing());
		SwingUtilities.invokeAndWait(() -> toolSwitch.inputsButton.doClick());
		waitFor(() -> !inputs.input1.isShowing());
	}

	/** In the archive mode the wish list shows; its remove button takes the selected track out of it. */
	@Test(timeout = 60000)
	public void wishListRemoveButtonRemovesTheSelectedTrack() throws Exception {
		final WishListWidget widget = WidgetRegistry.getInstance().wishListWidget;
		final WishListTable table = widget.getWishListView().getTable();
		final File dir = Files.createTempDirectory("wish").toFile();
		final ArrayList<UMFileArchiveFile> tracks = new ArrayList<UMFileArchiveFile>();
		for (String title : new String[] { "Amber Road", "Blue Pier" }) {
			UMFileArchiveFile track = new UMFileArchiveFile(TempArchive.taggedWav(dir, title, "Lena Voss", title, "Wishes", "Pop"));
			TagSynchronizer.getInstance().updateTags(track);
			tracks.add(track);
		}
		SwingUtilities.invokeAndWait(() -> controller.mainFrame.content.toolSwitch.archiveButton.doClick());
		try {
			SwingUtilities.invokeAndWait(() -> table.addFiles(tracks));
			waitFor(() -> widget.isShowing() && count(widget, "Blue Pier") == 1 && count(widget, "Amber Road") == 1);
			final int[] row = new int[1];
			final Rectangle[] cell = new Rectangle[1];
			SwingUtilities.invokeAndWait(() -> {
				while (!"Blue Pier".equals(table.getTrackForRow(table.convertRowIndexToModel(row[0])).getTitle())) {
					row[0]++;
				}
				table.scrollRectToVisible(cell[0] = table.getCellRect(row[0], 0, true));
			});
			UserMouse.click(table, (int) cell[0].getCenterX(), (int) cell[0].getCenterY(), () -> table.getSelectedRow() == row[0]);
			UserMouse.click(widget.footerPanel.getComponent(1), () -> count(widget, "Blue Pier") != 1);
			assertTrue("the selected track is gone, the other stays", onEdt(() -> count(widget, "Blue Pier") == 0 && count(widget, "Amber Road") == 1));
		} finally {
			SwingUtilities.invokeAndWait(() -> controller.mainFrame.content.toolSwitch.showMixer());
		}
	}

	private static int count(WishListWidget widget, String title) {
		int n = 0;
		for (KaraokeSinger track : widget.getWishListView().getWishlistData().getTracks()) {
			n += title.equals(track.getTitle()) ? 1 : 0;
		}
		return n;
	}

	private static boolean onEdt(final Callable<Boolean> state) throws Exception {
		final boolean[] result = new boolean[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = state.call();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		return result[0];
	}

	/** Waits for the state the program reaches (the panels slide in and out in steps). */
	private static void waitFor(final Callable<Boolean> state) throws Exception {
		while (!onEdt(state)) {
			Thread.sleep(50);
		}
	}
}
