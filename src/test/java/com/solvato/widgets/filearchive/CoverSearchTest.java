package com.solvato.widgets.filearchive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Test;

import coverserver.CoverServer;
import solvato.AmazonRegion;
import solvato.CoverArtWorker;
import solvato.TagSynchronizer;

/**
 * Job L10: the cover search of a track asks the cover server of the settings (the stand-in in
 * stubs/coverserver on this machine) and puts the image it names on the track; a track the server
 * has no cover for keeps none.
 */
public class CoverSearchTest {

	private static File cover(File folder, String name, Color color) throws Exception {
		BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 40; x++)
			for (int y = 0; y < 40; y++)
				image.setRGB(x, y, color.getRGB());
		File file = new File(folder, name + ".png");
		ImageIO.write(image, "png", file);
		return file;
	}

	private static UMFileArchiveFile track(File folder, String name, String artist, String title, String album) throws Exception {
		UMFileArchiveFile track = new UMFileArchiveFile(TempArchive.taggedWav(folder, name, artist, title, album, "Pop"));
		TagSynchronizer.getInstance().updateTags(track);
		return track;
	}

	@Test
	public void coverSearchPutsTheServersImageOnTheTrack() throws Exception {
		File covers = TempArchive.newFolder("covers");
		cover(covers, "Juno Pell - Orchard Lanes", Color.RED);
		cover(covers, "Somebody Else - Other Record", Color.BLUE);
		File music = TempArchive.newFolder("covermusic");
		UMFileArchiveFile known = track(music, "k", "Juno Pell", "Late Bloom", "Orchard Lanes");
		UMFileArchiveFile unknown = track(music, "u", "Nobody Known", "Silence", "Void");

		CoverServer server = new CoverServer(0, covers);
		server.start();
		System.setProperty("settings.cover.server", "localhost:" + server.getPort());
		try {
			assertEquals("localhost:" + server.getPort(), AmazonRegion.US.host);
			CoverArtWorker worker = new CoverArtWorker(new ArrayList<UMFileArchiveFile>(Arrays.asList(known, unknown)));
			worker.execute();
			worker.get(60, TimeUnit.SECONDS);
		} finally {
			server.stop();
		}
		BufferedImage found = (BufferedImage) known.getPicture();
		assertNotNull(found);
		assertEquals(Color.RED.getRGB(), found.getRGB(20, 20));
		assertNull(unknown.getPicture());
	}
}
