/*
 * Completes an AutoDj handover after a crossfade. It optionally resets the incoming deck's pitch,
 * stops the outgoing deck and, unless playlist position 2 is empty while endless loop is on, loads
 * the next song onto it. In DJ play order the same file is queued again. Otherwise the next file
 * comes from the waitlist or from a playlist scan, and a runnable that marks the played file is
 * handed to the load call, or run directly when nothing is found. Finally, it reselects the fading
 * button that AutoDjTimerAction saved.
 */
package solvato;

import java.util.ArrayList;

final class AutoDjFadeRunnable implements Runnable
{
   final AutoDjFadeCallback outer;

   AutoDjFadeRunnable(final AutoDjFadeCallback outer)
   {
      this.outer = outer;
   }

   @Override
   public final void run()
   {
      if (this.outer.autoDj.preferences.mixer_isSyncMode() && this.outer.autoDj.preferences.mixer_isResetTempoAfterFadingOnAutoDJ())
      {
         this.outer.nextDeck.pitchControl.resetPitch(false, true);
      }

      // Read before the deck is stopped and freed, because the requeue and the played marking both
      // use it.
      final KaraokeSinger file = this.outer.currentDeck.currentFile;

      // stop the deck with the current (old) song
      this.outer.currentDeck.stopPlayback(true);
      // Loading is skipped only when position 2 is empty and endless loop is on; with endless loop
      // off it goes ahead even without a track there.
      boolean isValidNextTrack = (PlaylistManager.getInstance().getTrack(2) != null || !this.outer.autoDj.preferences.mixer_isAutoMixEndlessLoop());

      if (isValidNextTrack)
      {
         if (this.outer.autoDj.preferences.isPlayOrder_DJ_Mode())
         {
            this.outer.currentDeck.freePlayer();
            this.outer.currentDeck.loadOrQueue(file, true); // queue song again for DJ mode
         }
         else
         {
            final Runnable lR = new Runnable()
            {
               @Override
               public final void run()
               {
                  // Nothing is flagged unless removing played files is on. In waitlist mode the
                  // file is flagged in the waitlist table, and the deck's own table is left alone.
                  if (outer.autoDj.preferences.isRemovePlayedFiles()) // set as played in Playlist
                  {
                     if (outer.autoDj.preferences.isWaitlistMode())
                     {
                        WidgetRegistry.getInstance().waitListWidget.waitListView.playlistTable.setTrackFlag(file, true);
                        return;
                     }

                     outer.currentDeck.controller.table.setTrackFlag(file, true);
                  }
               }
            };

            // next track: from the waitlist, or the first playlist track from position 2 on that the deck's table lists
            PlaylistManager playlistManager = PlaylistManager.getInstance();
            SoundPlayer deck = this.outer.currentDeck;
            KaraokeSinger next = null;

            if (playlistManager.preferences.isWaitlistMode())
            {
               next = playlistManager.getTrack(2);
            }
            else
            {
               ArrayList tableTracks = deck.controller.table.getPlaylist().getTracks();

               if (tableTracks.size() > 0 && playlistManager.tracks != null && 2 < playlistManager.tracks.size())
               {
                  // The scan starts at 2 and takes the first playlist track that the deck's table
                  // contains. For example, if positions 2 and 3 are not in the table and 4 is,
                  // track 4 is chosen.
                  for (int index = 2; index < playlistManager.tracks.size(); index++)
                  {
                     if (tableTracks.contains(playlistManager.getTrack(index)))
                     {
                        next = playlistManager.getTrack(index);
                        break;
                     }
                  }
               }
            }

            if (next == null)
            {
               // With no next track, the deck's search field is clicked and the played marking
               // runs at once instead of after a load.
               outer.currentDeck.searchField.doClick();
               lR.run();
            }
            else
            {
               this.outer.currentDeck.loadFileAsync(next, false, new Runnable[] { lR });
            }
         }
      }

      // Restores the button saved when mode X was forced, then clears the field so the next
      // handover can save one again.
      if (this.outer.autoDj.autoDjButton != null)
      {
         this.outer.autoDj.autoDjButton.setSelected(true);
         this.outer.autoDj.autoDjButton = null;
      }
   }
}
