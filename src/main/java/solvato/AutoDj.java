/*
 * Drives automatic mixing between two decks. A lazily created singleton registers for player
 * events and reacts to them only while automix is selected and the mode is 2. When the preferred
 * deck raises event type 20 or 21, startNextTrack takes playlist position 1 and arms a one-shot
 * Swing timer that starts the other deck after an optional pause. It also starts a crossfade whose
 * end callback stops the old deck and loads the following track. If no next track exists, a flag
 * makes the next type 10 event stop that deck and reset automix, and unlocking the crossfader or
 * calling stopAutoDj sets mode 0, which turns event handling off.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.Timer;

public final class AutoDj implements PlayerStateListener
{
   /**
    * Created on the first call to getInstance and reused after that.
    */
   private static AutoDj instance;

   private SoundPlayer activeDeck = null;

   public SoundPlayer autoDjEvent = null;

   public SystemPreferences preferences;

   /**
    * Overwritten on each type 10 event with whether the crossfader is fading at that moment.
    */
   private boolean crossfaderEnabled = false;

   public AnimationStepListener fadeListener;

   /**
    * Set by setCrossfaderLocked, after both decks have received state 2 as false when locking.
    */
   boolean crossfaderLocked = false;

   private int crossfaderMode;

   /**
    * isAutoDjActive is true only for the value 2 together with automix being selected, so
    * setMode(0) from stopAutoDj turns handling off.
    */
   private int mode = 0;

   /**
    * Set by startNextTrack when playlist position 1 is empty, and cleared by the next type 10
    * event, which stops and frees that event's deck and resets automix.
    */
   public boolean pendingNextTrack = false;

   /**
    * Holds the fading button that was selected before AutoDjTimerAction forced mode X.
    * AutoDjFadeRunnable reselects it and sets this field back to null, so it is saved at most once
    * per handover.
    */
   AbstractButton autoDjButton;

   public Logger logger = Logger.getLogger(getClass().getName());

   /**
    * Only one pending start timer is kept, and startNextTrack stops the previous one before
    * replacing it, so an earlier start that is still waiting is dropped.
    */
   private Timer fadeTimer;

   private AutoDj()
   {
      this.preferences = SystemPreferences.getInstance();

      try
      {
         // If this throws a PrioException, the exception is only printed and construction
         // continues, so the instance then gets no events.
         PlayerEventDispatcher.getInstance().addListener(this, 2, false);
      }

      catch (PrioException e)
      {
         e.printStackTrace();
      }
   }

   /**
    * Synchronized so that concurrent first calls create only one instance.
    */
   public synchronized static AutoDj getInstance()
   {
      if (AutoDj.instance == null)
      {
         AutoDj.instance = new AutoDj();
      }

      return AutoDj.instance;
   }

   /**
    * Stores the mode and then calls update with callback false, which only stops the aligner's
    * timer if one exists.
    */
   public final void setMode(int i)
   {
      this.mode = i;

      CrossfaderAligner crossfaderAligner = CrossfaderAligner.getInstance();
      crossfaderAligner.update(false, false);
   }

   @Override
   public final void playerStateChangedNew(SearchListener aListener)
   {
   }

   @Override
   public final void playerStateChanged(PlayerEvent e)
   {
      // events are only handled while AutoDJ is active
      if (!this.isAutoDjActive())
      {
         return;
      }

      switch (e.type)
      {
         case 0:
         case 31:
            SoundPlayer deck = e.deck;

            // In sync mode, a deck that is loaded or signalled by event 31 but is not playing yet
            // is beat-matched while it is still stopped.
            if (this.preferences.mixer_isSyncMode() && deck != null)
            {
               if (!deck.player.isPlaying())
               {
                  e.deck.autoBeatMatch(true);
               }
            }

            break;

         case 20:
         case 21:
            DualPlayerController pC = DualPlayerController.getInstance();
            SoundPlayer preferredPlayer = DualPlayerController.getPreferredPlayer();

            // Only an event from the preferred deck, the one startNextTrack treats as holding the
            // current song, triggers the handover; the same event from the other deck is ignored.
            if (preferredPlayer.equals(e.deck))
            {
               this.startNextTrack();
            }

            break;

         case 10:
            crossfaderEnabled = MainMixerPanel.getInstance().crossfader.isFading(); // check if fading is running?

            if (crossfaderEnabled)
            {
               crossfaderMode = MainMixerPanel.getInstance().crossfader.fadeEffect.fadeMode;

               if (crossfaderMode != Animator.Direction.FORWARD || e.deck != DualPlayerController.getInstance().player2)
               {
                  if (crossfaderMode == Animator.Direction.BACKWARD)
                  {
                     DualPlayerController.getInstance();
                  }
               }
            }

            // no next track was available: stop this deck and end automix
            if (this.pendingNextTrack)
            {
               this.pendingNextTrack = false;
               SoundPlayer toStop = e.deck;
               if (toStop != null)
               {
                  toStop.stopPlayback(true);
                  toStop.freePlayer();
               }
               // Automix is reset even when the event carries no deck.
               FadingControlPanel.getInstance().resetAutomix(false);
            }

            break;

         case 28:

            if (e.deck != null)
            {

            }

            break;

         case 7:
         case 8:

            // Event data for types 7 and 8 must be a non-null Boolean, since it is unboxed here;
            // false means the crossfader was unlocked.
            Boolean isLocked = (Boolean) e.data;

            if (!isLocked)
            {
               logger.info("User changed crossfader...stop AutoDJ.");

               // Passing true skips moving the crossfader, and only stops a running fade when the
               // move preference is on.
               this.stopAutoDj(true);
            }

            break;
      }
   }

   /**
    * Starts a crossfader fade for the given deck
    */
   public static void startFade(SoundPlayer deck, AnimationStepListener fadeListener, boolean immediateCancel)
   {
      MainMixerPanel.getInstance().crossfader.startNextSongFade(false, deck, fadeListener);
   }

   /**
    * With the move preference on and immediateCancel false, a fade starts whose end listener
    * deselects automix and sets mode 0 again. In every case automix is deselected and mode 0 is
    * set at once, so event handling stops before any fade finishes.
    */
   public final void stopAutoDj(boolean immediateCancel)
   {
      // Move Fader to other end and stop AutoDj
      if ((this.preferences.mixer_isMoveCrossfaderOnAutoMixStartStop() && !immediateCancel))
      {
         this.fadeListener = new AnimationStepListener()
         {
            @Override
            public final void end()
            {
               FadingControlPanel.getInstance().setAutomixSelected(false, true);

               setMode(0);
            }
         };

         MainMixerPanel.getInstance().crossfader.startFade(false, this.fadeListener);
      }
      // Just stop the crossfader where it is
      else
      {
         if (this.preferences.mixer_isMoveCrossfaderOnAutoMixStartStop())
         {
            MainMixerPanel.getInstance().crossfader.stopFades();
         }
      }

      FadingControlPanel.getInstance().setAutomixSelected(false, true);
      this.setMode(0);
   }

   /**
    * Choose the Deck that should play the next song if AutoDj is enabled
    */

   public final SoundPlayer chooseTargetDeck()
   {
      SoundPlayer deckToUse = null;

      // Only one deck ready at the moment - so use that one
      if (DualPlayerController.getInstance().player1.player.isPlaying() && !DualPlayerController.getInstance().player2.player.isPlaying())
      {
         deckToUse = DualPlayerController.getInstance().player1;
      }

      else if (!DualPlayerController.getInstance().player1.player.isPlaying() && DualPlayerController.getInstance().player2.player.isPlaying())
      {
         deckToUse = DualPlayerController.getInstance().player2;
      }

      // Both Decks ready: in waitlist mode with the fader animating, choose by waitlist position, otherwise use the preferred Deck

      else if (DualPlayerController.getInstance().player1.player.isPlaying() && DualPlayerController.getInstance().player2.player.isPlaying())
      {
         if (preferences.isWaitlistMode())
         {
            if (MainMixerPanel.getInstance().crossfader.isFading())
            {
               // The lower waitlist row wins. Rows 5 for deck 1 and 3 for deck 2 give deck 2, and
               // equal rows fall to deck 1.
               int l1 = WidgetRegistry.getInstance().waitListWidget.waitListView.playlistTable.getWaitlistRow(1);
               int l2 = WidgetRegistry.getInstance().waitListWidget.waitListView.playlistTable.getWaitlistRow(2);

               if (l2 < l1)
               {
                  deckToUse = DualPlayerController.getInstance().player2;
               }
               else
               {
                  deckToUse = DualPlayerController.getInstance().player1;
               }

            }
            else
            {
               // preferred deck
               deckToUse = DualPlayerController.getPreferredPlayer();
            }
         }
         else
         {
            // preferred deck
            deckToUse = DualPlayerController.getPreferredPlayer();
         }
      }

      // No deck ready
      else
      {
         // first Track in Playlist
         KaraokeSinger firstTrack = PlaylistManager.getInstance().getTrack(0);

         // When playlist position 0 is empty, deck 1 is returned.
         if (firstTrack != null)
         {
            // which deck do we need to load the first track on?
            deckToUse = DualPlayerController.getInstance().getPlayerForTrack(firstTrack);
         }
         else
         {
            deckToUse = DualPlayerController.getInstance().player1;
         }

      }

      return deckToUse;
   }

   public final void setCrossfaderLocked(boolean locked)
   {
      // Locking sends StateEntry(2, false) to both decks before the flag is stored; unlocking only
      // stores the flag.
      if (locked)
      {
         // clear state 2 on both decks when locking
         DualPlayerController.getInstance().player1.dispatchEvents(new StateEntry[]{new StateEntry(2, false)});
         DualPlayerController.getInstance().player2.dispatchEvents(new StateEntry[]{new StateEntry(2, false)});
      }

      this.crossfaderLocked = locked;
   }

   public final boolean isAutoDjActive()
   {
      return FadingControlPanel.getInstance().isAutomixSelected() && this.mode == 2;
   }

   /**
    * Starts the next playlist track on the other deck
    */
   public final void startNextTrack()
   {
      PlaylistManager playlistManager = PlaylistManager.getInstance();
      // Reads playlist position 1, and AutoDjFadeRunnable later reads position 2 as the track
      // after it.
      final KaraokeSinger nextSongFile = playlistManager.getTrack(1);

      logger.info("ADJ: start next file: " + nextSongFile);

      if (nextSongFile == null)
      {
         this.pendingNextTrack = true;
         return;
      }

      DualPlayerController pC = DualPlayerController.getInstance();
      SoundPlayer deckWithCurrentSong = DualPlayerController.getPreferredPlayer();

      logger.info("ADJ: current SP: " + deckWithCurrentSong.player.getPlayerId());
      SoundPlayer deckWithNextSong = DualPlayerController.getInstance().getOtherPlayer(deckWithCurrentSong);

      logger.info("ADJ: start next SP: " + deckWithNextSong.player.getPlayerId());

      int pausesBetweenMS = 0;

      // Pause and fade duration are added only when a pause is set. For example, a 2000 ms pause
      // with a 5000 ms fade gives a 7000 ms delay; with no pause the delay is 0 and the timer
      // fires as soon as the event thread runs it.
      if (this.preferences.mixer_getAutoDJPauseInMS() > 0)
      {
         pausesBetweenMS = (int) (this.preferences.mixer_getAutoDJPauseInMS() + this.preferences.mixer_getFadingDurationAsMS());
      }

      if (this.fadeTimer != null)
      {
         this.fadeTimer.stop();
      }

      // The action starts the next deck, and setRepeats(false) makes it fire only once, after
      // pausesBetweenMS.
      this.fadeTimer = new Timer(0, new AutoDjTimerAction(this, pausesBetweenMS, deckWithNextSong));
      this.fadeTimer.setInitialDelay(pausesBetweenMS);
      this.fadeTimer.setRepeats(false);
      this.fadeTimer.start();


      if (pausesBetweenMS > 0)
      {
         // Announces the delayed start only when there is a pause; AutoDjTimerAction sends the
         // matching DeckEvent when it fires.
         PlayerEventDispatcher.getInstance().dispatchFileEvent(new DeckIndexEvent(deckWithNextSong, pausesBetweenMS));
      }

      // start the fade to the next deck
      AutoDjFadeCallback fadeListener = new AutoDjFadeCallback(this, deckWithNextSong, deckWithCurrentSong);
      // The crossfade begins now, while the next deck waits for the timer, so with a pause set the
      // deck starts only after the fade duration has passed.
      MainMixerPanel.getInstance().crossfader.startNextSongFade(true, deckWithNextSong, fadeListener);
   }
}
