/*
 * Singleton that stops a timer and can resynchronise the decks. update stops any running timer
 * under the lock and, when callback is true and automix is not selected, turns the fading aux
 * button off. actionPerformed checks that both decks are playing, not frame searching, have
 * positive vinyl velocity and are loaded. If they are, it clicks the sync control of the deck with
 * less elapsed play time.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public final class CrossfaderAligner implements ActionListener
{
   private final Object lock = new Object();

   private static CrossfaderAligner instance = null;

   private AutoDjButton syncButton;

   private MasterSyncButton tempoButton;

   private Timer timer;

   public synchronized static CrossfaderAligner getInstance()
   {
      if (CrossfaderAligner.instance == null)
      {
         CrossfaderAligner.instance = new CrossfaderAligner();
      }

      return CrossfaderAligner.instance;
   }

   private CrossfaderAligner()
   {
   }

   public final void update(final boolean isOn, final boolean callback)
   {
      // Only stopping the timer is done under the lock; the button handling below runs outside it.
      synchronized (lock)
      {
         if (timer != null)
         {
            timer.stop();
         }
      }

      if (callback)
      {
         boolean newState = false;

         // Buttons are looked up lazily from the main fading panel and cached; while that panel
         // does not exist they stay null and nothing changes.
         if (syncButton == null && FadingControlPanel.mainInstance != null)
         {
            syncButton = FadingControlPanel.mainInstance.getAutomix();
         }

         if (!(syncButton != null && syncButton.isSelected()))
         {
            if (tempoButton == null && FadingControlPanel.mainInstance != null)
            {
               tempoButton = FadingControlPanel.getInstance().fadingAuxPanel;
            }

            // setSelected is called only when the state differs, so a button that is already
            // deselected gets no call.
            if (tempoButton != null && tempoButton.isSelected() != newState)
            {
               tempoButton.setSelected(newState, true);
            }
         }
      }
   }

   @Override
   public final void actionPerformed(final ActionEvent e)
   {
      final DualPlayerController pM = DualPlayerController.getInstance();

      final PlaybackEngine p1 = pM.player1.player;
      final PlaybackEngine p2 = pM.player2.player;

      boolean bothReady = p1.isPlaying() && !p1.isFrameSearching() && p1.getVinylVelocity() > 0.0 && p2.isPlaying() && !p2.isFrameSearching() && p2.getVinylVelocity() > 0.0;

      if (bothReady && pM.player1.currentFile != null && pM.player2.currentFile != null)
      {
         // Equal elapsed times pick deck 2. For example, 30 s on deck 1 and 45 s on deck 2 pick
         // deck 1.
         int slowDeck = p1.getElapsedPlayTime() < p2.getElapsedPlayTime() ? 1 : 2;

         SoundPlayer slowPlayerDeck = pM.getPlayer(slowDeck);

         slowPlayerDeck.syncControl.doClick();
      }
   }
}
