package solvato;

public final class AutoDjFadeWaitlistListener extends AnimationStepListener
{
   private SoundPlayer currentDeck;

   private AutoDj autoDj;

   public AutoDjFadeWaitlistListener(final AutoDj master)
   {
      this.autoDj = master;
   }

   /**
    * Remembers the preferred deck when the animation starts, because the preferred deck can change
    * by the time it ends.
    */
   @Override
   public final void begin()
   {
      this.currentDeck = DualPlayerController.getPreferredPlayer();
   }

   @Override
   public final void end()
   {
      // add the track of the previously preferred deck to the waitlist
      if (!this.autoDj.crossfaderLocked && this.currentDeck != null && this.autoDj.isAutoDjActive())
      {
         // A fade stopped with cancel() sends no end step, so nothing is added to the waitlist
         // then.
         if (this.autoDj.preferences.isWaitlistMode())
         {
            WidgetRegistry.getInstance().waitListWidget.waitListView.addTrack(this.currentDeck.currentFile, true);
         }
      }
   }
}
