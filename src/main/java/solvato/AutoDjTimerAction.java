/*
 * Fired once by the timer that AutoDj.startNextTrack arms, it starts the incoming deck after the
 * configured delay. It sends a DeckEvent only when a delay was set and beat-matches in sync mode.
 * When matching fails on a fade longer than one second, it saves the selected fading button and
 * switches to mode X.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AutoDjTimerAction implements ActionListener
{
   private int delayMs;

   private SoundPlayer deck;

   private AutoDj autoDj;

   AutoDjTimerAction(final AutoDj autoDj, final int delayMs, final SoundPlayer deck)
   {
      this.autoDj = autoDj;
      this.delayMs = delayMs;
      this.deck = deck;
   }

   @Override
   public final void actionPerformed(final ActionEvent actionevent)
   {
      if (this.delayMs > 0)
      {
         PlayerEventDispatcher.getInstance().dispatchFileEvent(new DeckEvent(this.deck));
      }

      // A deck that is already playing is not restarted.
      if (!this.deck.player.isPlaying())
      {
         this.deck.startPlayback(true);
      }

      // Stays true outside sync mode, so mode X is forced only after a failed match.
      boolean autobeatmatch = true;
      if (this.autoDj.preferences.mixer_isSyncMode())
      {
         autobeatmatch = this.deck.autoBeatMatch(true);
      }

      if (!autobeatmatch && this.autoDj.preferences.mixer_getFadingDurationAsMS() > 1000L)
      {
         if (this.autoDj.autoDjButton == null)
         {
            this.autoDj.autoDjButton = FadingControlPanel.getInstance().getSelectedButton();
         }

         FadingControlPanel.getInstance().getModeX().setSelected(true);
      }
   }
}
