/*
 * Per-deck button that loads another track into its deck. In waitlist mode, it steps one row back
 * from the deck's current file in the waitlist table, skipping the row held by the other deck.
 * Otherwise it takes getNextTrack(true) from the deck's track table. The track loads
 * asynchronously. When the load finishes successfully and the deck was playing at the press,
 * playback starts again. Observers get STATE_CLICKED as soon as loading has begun, without waiting
 * for it to finish.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;

import javax.swing.SwingWorker;

public final class TrackBackwardButton extends ObservableSkinButton
  {

  public TrackBackwardButton(final SoundPlayer deck)
    {
    super(deck, "soundplayer,b_track_backward", "trackBackward");
    final String xpath = "dualsoundplayer/soundplayer/playlist/buttonpanel/button[@id='track_backward']";
    skinItNew(xpath);
    }

  @Override
  public final void actionPerformed(final ActionEvent e)
    {
    // Captured before loading begins, so the restart decision reflects the deck's state at the
    // moment of the press.
    final boolean wasPlaying = section.player.isPlaying();
    SoundPlayer player = section;
      KaraokeSinger track;
      if (player.preferences
              .isWaitlistMode()) {
        final WaitListWidget cc = WidgetRegistry
                .getInstance().waitListWidget;
        final WaitListTable tbl = cc
                .waitListView.playlistTable;
        final int currentRow = tbl
                .getRowOf(player.currentFile);
        final int i = tbl.getPreviousRow(currentRow);
        final SoundPlayer otherPlayer = DualPlayerController
         .getInstance().getOtherPlayer(player);
        // For example, with the current row 5 and previous row 4 held by the other deck, row 3 is
        // taken instead.
        if (i == tbl
                .getRowOf(otherPlayer.currentFile)) {
          track = tbl
                  .getTrackForRow(tbl.getPreviousRow(i));
          }
        else {
          track = tbl.getTrackForRow(i);
        }
        }
      else
        track =
         ((AbstractTrackTable) player.controller.table).getNextTrack(true);
      final SwingWorker loader = track != null
       ? player.loadFileAsync(track, true, new Runnable[0]) : null;
      // With no track or no worker, the method returns early and sends no STATE_CLICKED.
      if (loader == null)
        return;
      // When loading is done, starts playing if wasPlaying was true
      loader.addPropertyChangeListener(new PropertyChangeListener() {

        @Override
        public final void propertyChange(final PropertyChangeEvent evt)
          {
            // Only a change that SwingHelper.isDone accepts leads to reading the result.
            if (SwingHelper.isDone(evt))
              try {
                // The worker has finished at this point, so get returns its result without
                // waiting.
                final boolean ok = (Boolean) loader.get();
                if (ok && wasPlaying)
                  section.startPlayback(true);
                }
                catch (final InterruptedException e1) {
                  log.log(Level.WARNING, "", e1);
                }
                catch (final ExecutionException e2) {
                  log.log(Level.WARNING, "", e2);
                }
          }
        });

      notifyObservableButtonListeners(ButtonState.STATE_CLICKED);
      }

  @Override
  public final String getId()
    {
    return ControlId.SP_BUTTON_TRACK_BACKWARD.actionName
     + "_" + player.getPlayerId();
    }

  @Override
  public final String getDisplayName()
    {
    return ControlId.SP_BUTTON_TRACK_BACKWARD.fullKey();
    }

  @Override
  public final String getComponentState()
    {
    final ButtonState state = getObservableButtonState();
    return state.label;
    }

  }
