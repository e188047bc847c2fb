package com.solvato.widgets.filearchive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.junit.Test;

import coverserver.CoverServer;
import solvato.AmazonRegion;
import solvato.FileArchiveMenuController;
import solvato.MainWindowRun;
import solvato.Messages;
import solvato.TagSynchronizer;
import solvato.TrackGroup;

/**
 * Behind the licence check, "search the cover" of the archive tree's popup menu asks the
 * cover server of the settings (the stand-in in stubs/coverserver on this machine) for each track
 * of the selected group and writes the image it names into the track's file; a track the server
 * has no cover for keeps none. A second search on the same file writes the server's new cover over
 * the first, and the file's tags stay readable.
 */
public class CoverSearchTest {

	/** A 42-pixel cover: with it a second cover written into a WAV was once lost. */
	private static File cover(File folder, String name, Color color) throws Exception {
		// Every pixel gets the colour, so any sampled point, such as (20, 20), reads it back.
		BufferedImage image = new BufferedImage(42, 42, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 42; x++)
			for (int y = 0; y < 42; y++)
				image.setRGB(x, y, color.getRGB());
		// The file is named after the artist and album of the known track; the unknown track's
		// pair has no file.
		File file = new File(folder, name + ".png");
		ImageIO.write(image, "png", file);
		return file;
	}

	/** The cover in the file's tags, read as the archive reads a file's tags. */
	private static BufferedImage coverIn(File file) {
		UMFileArchiveFile track = new UMFileArchiveFile(file);
		TagSynchronizer.getInstance().updateTags(track);
		// getPicture is null when the file's tags hold no cover.
		return (BufferedImage) track.getPicture();
	}

	private static boolean searching() {
		for (java.awt.Window window : java.awt.Window.getWindows())
			if (window instanceof solvato.FileProgressDialog && window.isShowing())
				return true;
		return false;
	}

	@Test
	public void coverSearchOfGroupWritesTheServersImageIntoItsTracks() throws Exception {
		TempArchive.open();
		File covers = TempArchive.newFolder("covers");
		cover(covers, "Juno Pell - Orchard Lanes", Color.RED);
		cover(covers, "Somebody Else - Other Record", Color.BLUE);
		File music = TempArchive.newFolder("covermusic");
		File unknown = TempArchive.taggedWav(music, "1", "Nobody Known", "Silence", "Void", "Pop");
		File known = TempArchive.taggedWav(music, "2", "Juno Pell", "Late Bloom", "Orchard Lanes", "Pop");

		CoverServer server = new CoverServer(0, covers);
		server.start();
		try {
			// The property is set before the main window starts; the next line checks that the
			// region's host reads it.
			System.setProperty("settings.cover.server", "localhost:" + server.getPort());
			// getPort gives the port the server actually listens on.
			assertEquals("localhost:" + server.getPort(), AmazonRegion.US.host);
			MainWindowRun.start();
			final FileArchivePanel panel = FileArchivePanel.getInstance();
			final TrackGroup group = new TrackGroup("Covers");
			SwingUtilities.invokeAndWait(() -> {
				panel.addGroup(null, group, true);
				panel.addFilesToGroup(group, new File[] { unknown, known }, -1, false);
			});
			// Waits up to 10 s until both files are in the group.
			for (int i = 0; i < 100 && FileArchive.getInstance().getFiles(group, true).size() < 2; i++)
				Thread.sleep(100);
			SwingUtilities.invokeAndWait(() -> {
				DefaultMutableTreeNode root = (DefaultMutableTreeNode) panel.getFileArchiveGroupsTree().getModel().getRoot();
				panel.getFileArchiveGroupsTree().setSelectionPath(new TreePath(panel.getTreeNodeByGroup(root, group).getPath()));
				Messages.getInstance().findMenuItem(FileArchiveMenuController.getInstance(panel), "search_cover").doClick();
			});
			BufferedImage found = null;
			// Polls up to 30 s until the known track has a cover.
			for (int i = 0; i < 300 && (found = coverIn(known)) == null; i++)
				Thread.sleep(100);
			assertNotNull("the cover is written into the file", found);
			assertEquals(Color.RED.getRGB(), found.getRGB(20, 20));
			// the search's progress dialog closes after the last track
			for (int i = 0; i < 300 && searching(); i++)
				Thread.sleep(100);
			// Checked only once the progress dialog has closed, so the search has reached every
			// track.
			assertNull(coverIn(unknown));

			// a second search on the same file writes the server's new cover over the first
			cover(covers, "Juno Pell - Orchard Lanes", Color.GREEN);
			SwingUtilities.invokeAndWait(() -> Messages.getInstance().findMenuItem(FileArchiveMenuController.getInstance(panel), "search_cover").doClick());
			// Waits while a cover is present but not yet green; the loop also ends if no cover is
			// read at that moment.
			for (int i = 0; i < 300 && (found = coverIn(known)) != null && found.getRGB(20, 20) != Color.GREEN.getRGB(); i++)
				Thread.sleep(100);
			for (int i = 0; i < 300 && searching(); i++)
				Thread.sleep(100);
			assertEquals("the second cover is in the file", Color.GREEN.getRGB(), coverIn(known).getRGB(20, 20));
			// The title tag is read with jaudiotagger directly, to show the tags survived the
			// second write.
			assertEquals("Late Bloom", AudioFileIO.read(known).getTag().getFirst(FieldKey.TITLE));
		} finally {
			// The server is stopped even when an assertion fails.
			server.stop();
		}
	}
}
