package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;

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
		File wav = TempArchive.taggedWav(TempArchive.newFolder("blurb"), "blurb", "Mara Lind", "Glass Harbour", "Tides", "Pop");
		UMFileArchiveFile track = new UMFileArchiveFile(wav);
		TagSynchronizer.getInstance().updateTags(track);
		SystemPreferences.getInstance().setBlurbEnabled(true);

		BlurbController blurb = BlurbController.getInstance();
		blurb.show(track.getArtist(), track.getTitle());

		assertEquals("Mara Lind", blurb.artist);
		assertEquals("Glass Harbour", blurb.title);
		assertFalse(SystemPreferences.getInstance().isBlurbEnabled());
		assertFalse(blurb.animator.running);
		assertEquals(0f, blurb.alpha, 0f);
		assertFalse(blurb.visible);
	}
}
