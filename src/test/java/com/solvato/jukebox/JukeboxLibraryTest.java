package com.solvato.jukebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.ToggleButton;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import com.solvato.jukebox.library.albumsmode.controller.AlbumsGridViewController;
import com.solvato.jukebox.library.artistsmode.controller.ArtistsGridViewController;
import com.solvato.jukebox.library.common.CommonGridViewController;
import com.solvato.jukebox.library.controller.LibraryViewController;
import com.solvato.jukebox.library.genresmode.controller.GenresGridViewController;
import com.solvato.jukebox.library.tracksmode.controller.TracksTableViewController;
import com.solvato.jukebox.main.controller.HeaderViewController;
import com.solvato.jukebox.util.ControllerManager;
import com.solvato.jukebox.waitlist.controller.SpectrumView2PlayerController;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.TempArchive;

import solvato.ChildJvm;
import solvato.MainWindow;
import solvato.MixerFacade;
import solvato.RowNumberCell;
import solvato.ToolSwitchPanel;
import solvato.BaseTrack;
import solvato.TrackGroup;
import solvato.WaitListTable;
import solvato.WidgetRegistry;

/**
 * Behind the licence check, the jukebox window (opened as the tool switch's jukebox
 * button opens it, on the file archive's controller) lists the albums, artists and genres of the
 * archive's tracks in its mode views, lists the tracks its search finds, and puts a track on the
 * wait list; it opens on the display in a JVM started as the program is.
 */
public class JukeboxLibraryTest {

	private static void onFx(Runnable step) throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		Platform.runLater(() -> {
			try {
				step.run();
			} finally {
				done.countDown();
			}
		});
		assertTrue(done.await(10, TimeUnit.SECONDS));
	}

	/** Clicks the mode's button and waits until its grid holds the loaded groups; their names. */
	private static Set<String> shown(final ToggleButton button, Class<? extends CommonGridViewController> mode) throws Exception {
		onFx(() -> button.fire());
		final Set<String> names = new TreeSet<String>();
		for (int i = 0; i < 100 && names.isEmpty(); i++) {
			Thread.sleep(100);
			onFx(() -> {
				CommonGridViewController<?> grid = ControllerManager.getInstance().getController(mode);
				if (grid != null && grid.getGridView().getItems() != null)
					for (Object group : grid.getGridView().getItems())
						names.add(((TrackGroup) group).getName());
			});
		}
		return names;
	}

	/** The titles the tracks view (loaded when first shown) lists, once it lists the given number. */
	private static List<String> titles(int count) throws Exception {
		final List<String> titles = new ArrayList<String>();
		for (int i = 0; i < 100 && titles.size() != count; i++) {
			Thread.sleep(100);
			onFx(() -> {
				titles.clear();
				TracksTableViewController tracks = ControllerManager.getInstance().getController(TracksTableViewController.class);
				if (tracks != null && tracks.tracksTable.getItems() != null)
					for (BaseTrack track : tracks.tracksTable.getItems())
						titles.add(track.getTitle());
			});
		}
		return titles;
	}

	/** The numbers the tracks view's number column shows, once its rows are laid out. */
	private static List<String> rowNumbers(TracksTableViewController tracks) throws Exception {
		final List<String> numbers = new ArrayList<String>();
		for (int i = 0; i < 50 && numbers.isEmpty(); i++) {
			Thread.sleep(100);
			onFx(() -> {
				for (Node cell : tracks.tracksTable.lookupAll(".noColumn"))
					if (cell instanceof RowNumberCell && cell.isVisible() && ((RowNumberCell) cell).getText() != null)
						numbers.add(((RowNumberCell) cell).getText());
			});
		}
		return numbers;
	}

	@Test
	public void jukeboxListsSearchesAndQueuesTracks() throws Exception {
		final FileArchive archive = TempArchive.open();
		final File folder = TempArchive.newFolder("jukebox");
		TempArchive.taggedWav(folder, "1", "Ilka Stein", "Morning", "Daylight", "Folk");
		TempArchive.taggedWav(folder, "2", "Ilka Stein", "Noon", "Daylight", "Folk");
		TempArchive.taggedWav(folder, "3", "Jon Aas", "Midnight", "Nocturnes", "Jazz");
		// JavaFX draws headless here (Monocle, a test dependency); the Swing side runs under Xvfb
		System.setProperty("glass.platform", "Monocle");
		System.setProperty("monocle.platform", "Headless");
		System.setProperty("prism.order", "sw");
		JukeboxRun.openJukebox(archive, folder);
		assertTrue("jukebox window", MainWindow.isSceneLoaded() && MixerFacade.getInstance().isStageShown());

		try {
			LibraryViewController library = ControllerManager.getInstance().getController(LibraryViewController.class);
			assertEquals(Set.of("Daylight", "Nocturnes"), shown(library.albumsButton, AlbumsGridViewController.class));
			assertEquals(Set.of("Ilka Stein", "Jon Aas"), shown(library.artistsButton, ArtistsGridViewController.class));
			assertEquals(Set.of("Folk", "Jazz"), shown(library.genresButton, GenresGridViewController.class));

			// the header's search field searches on Enter and lists the hits as tracks
			final HeaderViewController header = ControllerManager.getInstance().getController(HeaderViewController.class);
			onFx(() -> {
				header.searchField.setText("midnight");
				header.searchField.fireEvent(new KeyEvent(KeyEvent.KEY_RELEASED, "", "", KeyCode.ENTER, false, false, false, false));
			});
			assertEquals(List.of("Midnight"), titles(1));
			final TracksTableViewController tracks = ControllerManager.getInstance().getController(TracksTableViewController.class);
			// the number column numbers the one hit and leaves the empty rows below it blank
			assertEquals(List.of("1"), rowNumbers(tracks));

			// Enter on a track puts it on the wait list
			final WaitListTable waitList = WidgetRegistry.getInstance().waitListWidget.waitListView.playlistTable;
			final int[] before = new int[1];
			SwingUtilities.invokeAndWait(() -> before[0] = waitList.getPlaylistModel().getRowCount());
			onFx(() -> {
				tracks.tracksTable.getSelectionModel().select(0);
				tracks.tracksTable.fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.ENTER, false, false, false, false));
			});
			final int[] after = new int[1];
			for (int i = 0; i < 100 && after[0] <= before[0]; i++) {
				Thread.sleep(100);
				SwingUtilities.invokeAndWait(() -> after[0] = waitList.getPlaylistModel().getRowCount());
			}
			assertEquals(before[0] + 1, after[0]);
			SwingUtilities.invokeAndWait(() -> assertEquals("Midnight", waitList.getPlaylistModel().getRowAt(after[0] - 1).getTitle()));

			// the wait list's spectrum meters follow the deck that plays, and stop when cleaned right after
			final Thread meters = new Thread(() -> {
				for (int i = 0; i < 100; i++) {
					MixerFacade.addSpectrumPlayer(0);
					SpectrumView2PlayerController.getInstance().clean();
				}
			});
			meters.start();
			meters.join(30000);
			assertFalse("the spectrum poller stops", meters.isAlive());
		} finally {
			// the jukebox switched the main window to the wait list view, which the settings keep
			SwingUtilities.invokeAndWait(() -> ToolSwitchPanel.getInstance().showPlaylistsOnly());
		}
	}

	/** JavaFX on GTK 3 next to AWT: the start's flags make AWT load the GTK that JavaFX needs. */
	@Test(timeout = 150000)
	public void jukeboxOpensOnTheDisplayWithTheStartFlags() throws Exception {
		Path home = Files.createTempDirectory("jukebox-home");
		try {
			ChildJvm run = ChildJvm.run(home, 120, JukeboxRun.class);
			assertTrue(run.output, run.ended);
			assertEquals(run.output, 0, run.exitValue);
			assertTrue(run.output, run.output.contains("jukebox shown=true albums=[Daylight, Nocturnes]"));
		} finally {
			FileUtils.deleteQuietly(home.toFile());
		}
	}
}
