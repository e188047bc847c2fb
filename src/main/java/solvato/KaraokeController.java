package solvato;

import java.awt.image.BufferedImage;

/**
 * State of the karaoke overlay: whether karaoke mode is on, whether a song is being sung, and who
 * sings which song. The karaoke overlay screens read it on every frame; the player events and the
 * karaoke display set it.
 */
public final class KaraokeController {

	/**
	 * Created eagerly, so getInstance needs no locking.
	 */
	private static final KaraokeController instance = new KaraokeController();

	/** Karaoke mode is on */
	public volatile boolean active;
	/** A song is being sung; the singer screen is shown */
	public volatile boolean singing;
	public volatile String singerName = "";
	public volatile String artistName = "";
	public volatile String title = "";
	public volatile BufferedImage picture;
	/** Id of the waitlist entry being sung */
	public volatile String currentId;

	public static KaraokeController getInstance() {
		return instance;
	}

	private KaraokeController() {
	}

	/**
	 * Shows the song of the given waitlist entry.
	 */
	public void update(String artist, String songTitle, BufferedImage songPicture, String id) {
		// Nulls become empty strings, so the overlay can draw the texts without null checks.
		artistName = artist == null ? "" : artist;
		title = songTitle == null ? "" : songTitle;
		picture = songPicture;
		currentId = id;
		// Singing follows the mode, so an update while karaoke is off leaves the singer screen
		// hidden.
		singing = active;
	}

	/**
	 * Hides the singer screen; karaoke mode stays on.
	 */
	public void hide() {
		singing = false;
	}

	/**
	 * Brings the overlay state in line with the karaoke display again.
	 */
	public static void refreshDisplay() {
		KaraokeDisplay.getInstance().update();
	}

}
