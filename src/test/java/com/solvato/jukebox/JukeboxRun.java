package com.solvato.jukebox;

import java.io.File;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;

import javax.swing.SwingUtilities;

import javafx.application.Platform;

import com.solvato.jukebox.library.albumsmode.controller.AlbumsGridViewController;
import com.solvato.jukebox.util.ControllerManager;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.TempArchive;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import solvato.FileArchiveController;
import solvato.MainWindowRun;
import solvato.MixerFacade;
import solvato.TagSynchronizer;
import solvato.TrackGroup;

/**
 * Child-JVM entry for JukeboxLibraryTest: with the JVM flags the program starts with (JavaFX on
 * the display, no headless platform), builds the main window behind the licence check, opens the
 * jukebox window as the jukebox button does and prints whether it shows and the albums it lists.
 */
public class JukeboxRun {

	/**
	 * Puts the folder's tracks into a group of the archive, builds the main window behind the
	 * licence check and opens the jukebox window as the jukebox button does; waits until it shows.
	 */
	static void openJukebox(FileArchive archive, File folder) throws Exception {
		// All of the folder's tracks go into one new group under the archive root.
		TrackGroup group = new TrackGroup("Jukebox tracks");
		archive.addGroup(archive.getRoot(), group);
		// listFiles returns null when the folder is not a directory, and the loop then throws.
		for (File file : folder.listFiles()) {
			UMFileArchiveFile track = new UMFileArchiveFile(file);
			TagSynchronizer.getInstance().updateTags(track);
			archive.addFileToGroup(group, track);
		}
		MainWindowRun.start();
		// as ToolSwitchPanel.switchJukebox does for the jukebox button
		SwingUtilities.invokeAndWait(() -> {
			// The backend is set and the models are bound before openWindow, in the order the
			// jukebox button uses.
			FileArchiveController controller = FileArchiveController.getInstance();
			MixerFacade.getInstance().setBackend(controller);
			controller.bindModels();
			MixerFacade.getInstance().openWindow(new File("."), false);
		});
		// Waits up to 200 × 100 ms, about 20 seconds, and returns even if the stage never shows;
		// callers check isStageShown themselves.
		for (int i = 0; i < 200 && !MixerFacade.getInstance().isStageShown(); i++)
			Thread.sleep(100);
	}

	public static void main(String[] args) throws Exception {
		try {
			FileArchive archive = TempArchive.open();
			File folder = TempArchive.newFolder("jukebox");
			TempArchive.taggedWav(folder, "1", "Ilka Stein", "Morning", "Daylight", "Folk");
			TempArchive.taggedWav(folder, "2", "Jon Aas", "Midnight", "Nocturnes", "Jazz");
			openJukebox(archive, folder);
			final Set<String> albums = new TreeSet<String>();
			// Stops once albums appear, after about 10 seconds, or as soon as the stage is no
			// longer shown.
			for (int i = 0; i < 100 && albums.isEmpty() && MixerFacade.getInstance().isStageShown(); i++) {
				Thread.sleep(100);
				final CountDownLatch read = new CountDownLatch(1);
				// The grid is read on the FX thread, and the latch makes each pass wait for its
				// read.
				Platform.runLater(() -> {
					AlbumsGridViewController grid = ControllerManager.getInstance().getController(AlbumsGridViewController.class);
					if (grid != null && grid.getGridView().getItems() != null)
						for (Object album : grid.getGridView().getItems())
							albums.add(((TrackGroup) album).getName());
					read.countDown();
				});
				read.await();
			}
			// The parent test looks for this exact text.
			System.out.println("jukebox shown=" + MixerFacade.getInstance().isStageShown() + " albums=" + albums);
		} catch (Throwable e) {
			e.printStackTrace();
			System.exit(1);
		}
		// Exits explicitly, because the Swing and JavaFX threads started above would otherwise
		// keep the JVM running.
		System.exit(0);
	}
}
