package solvato;

import java.awt.image.BufferedImage;

public final class KaraokePlayerListener implements PlayerStateListener
{
	/**
	 * Registers itself on construction; a PrioException is only printed, and then the listener
	 * stays unregistered.
	 */
	public KaraokePlayerListener() {
		try {
			// A listener whose registration failed never receives events.
			PlayerEventDispatcher.getInstance().addListener(this, 0, false);
		}
		catch (PrioException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Listens to all player events and displays info about playing track
	 */
	@Override
	public final void playerStateChanged(PlayerEvent event)
	{
		KaraokeController kController = KaraokeController.getInstance();
		
		// Every event is ignored while karaoke mode is off.
		if (!kController.active || event == null) {
			return;
		}
		
		// Only acts while karaoke is active. Type 1 hides the display; types 8, 7 and 29 push
		// track info from the preferred player.
		if (event.type == 1) {
			KaraokeController.getInstance().hide();
		}
		else if (event.type == 8 || event.type == 7 || event.type == 29) 
		{
			// The results of these getInstance calls are not used.
			AutoDj.getInstance();
			DualPlayerController.getInstance();
			// The song comes from the preferred player, whichever deck raised the event.
			SoundPlayer playlist = DualPlayerController.getPreferredPlayer();
			
			KaraokeSinger file = playlist.currentFile;
			if (file != null)
			{
				// update singer, picture, artist and title
				KaraokeController karaokeController = KaraokeController.getInstance();
				// Set before update, because update does not change the singer name.
				karaokeController.singerName = file.displayName;
				String songArtist = file.getArtist();
				String songName = file.getTitle();
				// The picture must be a BufferedImage or null; any other Image type throws
				// ClassCastException.
				BufferedImage songPicture = (BufferedImage)file.getPicture();
				karaokeController.update(songArtist, songName, songPicture, file.id);
			}
		}
		else if (event.type == 18)
		{
			// This event type only acts while the auto DJ is running.
			if (!AutoDj.getInstance().isAutoDjActive()) {
				return;
			}
			// pick the Playlist that is linked with the DJ-player that triggers the event
			SoundPlayer playlist = DualPlayerController.getInstance().getPlayer(event.deck.getIndex());
			KaraokeSinger file = playlist.currentFile;
			if (file != null)
			{
				// Only refreshDisplay has an effect here; the getter results are thrown away.
				KaraokeController.getInstance();
				file.getArtist();
				file.getTitle();
				file.getPicture();
				String id = file.id;
				// Re-syncs the mode with the display. If the display is disabled, the singer
				// screen is hidden.
				KaraokeController.refreshDisplay();
			}
		}
	}

	@Override
	public final void playerStateChangedNew(SearchListener event) {
		
	}
}
