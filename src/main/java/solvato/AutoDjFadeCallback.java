/*
 * Crossfade end listener created by AutoDj.startNextTrack, holding the incoming and outgoing
 * decks. When the fade ends, it clears the just-started flag and hands over to AutoDjFadeRunnable,
 * which stops the old deck and loads the next track, unless the fader was left between its ends.
 */
package solvato;

final class AutoDjFadeCallback extends AnimationStepListener
{
   final SoundPlayer nextDeck;

   final SoundPlayer currentDeck;

   final AutoDj autoDj;

   AutoDjFadeCallback(final AutoDj autoDj, final SoundPlayer nextDeck, final SoundPlayer currentDeck)
   {
      this.autoDj = autoDj;
      this.nextDeck = nextDeck;
      this.currentDeck = currentDeck;
   }

   @Override
   public final void end()
   {
      MainMixerPanel mainMixerPanel;
      CrossfaderPanel crossfaderPanel = (mainMixerPanel = MainMixerPanel.getInstance()).crossfader;
      CrossfaderSlider crossfaderControl;

      double crossfaderValue = (crossfaderControl = crossfaderPanel.faderControl).getValue();

      // Switch off flag after fading ended
      this.autoDj.preferences.setAUTO_DJ_JustStart(false);

      final Runnable r = new AutoDjFadeRunnable(this);

      // A value strictly between minimum and maximum means the fade stopped partway, so the
      // handover is skipped. A value at either end, for example exactly the minimum, lets it run.
      if (crossfaderValue > crossfaderControl.getMinimum() && crossfaderValue < crossfaderControl.getMaximum())
      {
         this.autoDj.logger.info("User hat waehrend des AutoDJ-Fadings eingegriffen und den Crossfader gestoppt. Jetzt also keinen neuen Titel laden.");
         return;
      }

      r.run();
   }

   @Override
   public final void begin()
   {
      super.begin();
   }
}
