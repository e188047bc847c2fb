/*
 * Handles the end of the crossfade started by the NEXT button. If the crossfader rests strictly
 * between its minimum and maximum, the user halted the fade, and the task only logs. Otherwise it
 * stops the deck that was faded out. When the fromWidget flag (filled from loadNext) is true and
 * that deck's stop button is not selected, it reloads the deck: it requeues the old song when
 * played files are removed, loads playlist track 2 in waitlist mode, or else opens the search. It
 * then reselects the fade button that NextButton remembered.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

final class NextFadeEndTask extends AnimationStepListener
  {
  final SoundPlayer deck;
  final boolean          fromWidget;
  final NextButton       owner;

  NextFadeEndTask(final NextButton owner,
   final SoundPlayer deck,
   final boolean loadNext)
    {
    super();
    this.owner = owner;
    this.deck = deck;
    this.fromWidget = loadNext;
    }

  @Override
  public final void end()
    {
    final DecimalSlider faderControl =
    MainMixerPanel.getInstance()
      .crossfader.faderControl;
    final double endOfFadingPosition = faderControl.getValue();

    final Runnable loadNext = new Runnable() {
      @Override
      public final void run()
        {
        final KaraokeSinger oldSong = deck.currentFile;
        // The stop button's selection is read before the deck is stopped and serves as the loop
        // flag.
        final boolean loop = deck.stopButton.isSelected();
        if (deck.player.isPlaying())
          deck.stopPlayback(true);
        if (fromWidget) {
          if (!loop) {
            if (SystemPreferences
                    .getInstance().isRemovePlayedFiles()) {
              deck.freePlayer();
              deck.loadOrQueue(oldSong, true);
              }
            else if (SystemPreferences
                    .getInstance().isWaitlistMode()) {
              final KaraokeSinger next = PlaylistManager
               .getInstance().getTrack(2);
              // If there is no track 2 in waitlist mode, the search opens instead of loading a
              // file.
              if (next == null)
                deck.searchField.doClick();
              else
                deck.loadFileAsync(next, true, new Runnable[0]);
              }
            else deck.searchField.doClick();
          }
          }
      // This runs only inside loadNext, so a fade the user halted leaves the fader panel selected
      // and fadeButton set.
      if (owner.fadeButton != null) {
        owner.fadeButton.setSelected(true);
        NextButton.clearFadeButton(owner, null);
        }
      }
    };

    // For example, with a range of 0 to 100, an end value of 37 counts as a halted fade, while 0
    // or 100 counts as a completed one.
    if ((endOfFadingPosition > faderControl.getMinimum()) &&
      (endOfFadingPosition < faderControl.getMaximum()))
      owner.log
              .info("User hat waehrend des Fadings eingegriffen und den Crossfader gestoppt. Jetzt also keinen neuen Titel laden.");
      else {
          loadNext.run();
          }
    }
  }
