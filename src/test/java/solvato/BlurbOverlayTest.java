package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.util.prefs.Preferences;

import org.junit.Test;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.TempArchive;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

/**
 * Job O5: the blurb overlay takes a track's artist and title, as the video settings' preview
 * (VisualizationSettingsPanel) hands them over. The blurb belongs to the editions the refusing
 * engine does not grant, so it takes the names but does not fade in, even with the blurb switched
 * on in the preferences.
 */
public class BlurbOverlayTest {

	@Test
	public void blurbTakesTheTrackNamesButStaysHiddenWithoutTheEdition() throws Exception {
		File dir = Files.createTempDirectory("blurb").toFile();
		File wav = TempArchive.taggedWav(dir, "blurb", "Mara Lind", "Glass Harbour", "Tides", "Pop");
		UMFileArchiveFile track = new UMFileArchiveFile(wav);
		TagSynchronizer.getInstance().updateTags(track);
		Preferences prefs = SystemPreferences.getInstance().userPrefs;
		String old = prefs.get("video.blurb.active", null);
		BlurbController blurb = BlurbController.getInstance();
		try {
			SystemPreferences.getInstance().setBlurbEnabled(true);
			blurb.show(track.getArtist(), track.getTitle());
		} finally {
			if (old == null)
				prefs.remove("video.blurb.active");
			else
				prefs.put("video.blurb.active", old);
			wav.delete();
			dir.delete();
		}

		assertEquals("Mara Lind", blurb.artist);
		assertEquals("Glass Harbour", blurb.title);
		assertFalse(SystemPreferences.getInstance().isBlurbEnabled());
		assertFalse(blurb.animator.running);
		assertEquals(0f, blurb.alpha, 0f);
		assertFalse(blurb.visible);
	}
}
