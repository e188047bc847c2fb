package solvato;

import java.awt.image.BufferedImage;

/**
 * The karaoke display that the karaoke mode button switches: when enabled, the video overlay shows
 * the singer and the song that is sung.
 */
public final class KaraokeDisplay {

	private static final KaraokeDisplay instance = new KaraokeDisplay();

	/** Karaoke mode is on */
	public volatile boolean enabled;

	public static KaraokeDisplay getInstance() {
		return instance;
	}

	private KaraokeDisplay() {
	}

	/**
	 * Shows the singer with the song.
	 */
	public void show(String artist, String title, BufferedImage picture, String singer) {
		KaraokeController controller = KaraokeController.getInstance();
		// Set directly because update does not touch the singer name.
		controller.singerName = singer == null ? "" : singer;
		// No waitlist id: the shown song is not tied to a waitlist entry.
		controller.update(artist, title, picture, null);
		// Runs after the update, so if the display is disabled the singer screen is hidden again.
		update();
	}

	/**
	 * Passes the on/off state to the overlay; switching off also hides the singer screen.
	 */
	public void update() {
		KaraokeController controller = KaraokeController.getInstance();
		controller.active = enabled;
		if (!enabled) {
			controller.singing = false;
		}
	}

}
