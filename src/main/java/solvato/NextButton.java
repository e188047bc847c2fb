/*
 * Button that advances the mix to the next track. While auto DJ is active, it hands the work to
 * AutoDj. Otherwise it chooses a track from which decks are playing and finds the deck holding
 * that track, falling back to deck 2. It starts that deck and crossfades toward it, and a
 * NextFadeEndTask handles the deck being faded out. In sync mode with a failed beat match and a
 * fade longer than one second, it remembers the selected fade button and selects the fader panel.
 * The end task later reselects that button and clears it through clearFadeButton. Only the mixer
 * instance registers and acts.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.DefaultButtonModel;

public final class NextButton extends ObservableSkinButton
  {
  private boolean        fromWidget;

  private static DefaultButtonModel sharedModel =
   new DefaultButtonModel();

  /**
   * Holds the fade-mode button that was selected before the fader panel took over. It is null when
   * none is remembered, and NextFadeEndTask reads and restores it.
   */
  AbstractButton         fadeButton;

  public NextButton(final CrossfaderPanel crossfaderPanel,
   final boolean fromWidget)
    {
    super("mixer,b_next", "playNextSong");
    this.fromWidget = fromWidget;
    setModel(sharedModel);
    setText("NEXT");

    if (fromWidget) {
      final String xpath = "widgets/widget[@id='fading']/fadingpanel/button[@id='next']";
      skinItNew(xpath);
      }
      else {
        final String xpath = "mixer/switchable_panel/fadingpanel/button[@id='next']";
        skinItNew(xpath);
        PlayerRegistry.getInstance().register(this);
    }
  }

  @Override
  public final String getId()
    {
    return ControlId.MIXER_BUTTON_FADE_NEXT_BUTTON.actionName;
  }

  @Override
  public final String getDisplayName()
    {
    return ControlId.MIXER_BUTTON_FADE_NEXT_BUTTON.fullKey();
  }

  /**
   * Returns the label of the state last sent to observers.
   */
  @Override
  public final String getComponentState()
    {
    final ButtonState state = getObservableButtonState();
    return state.label;
    }

  @Override
  public final void actionPerformed(final ActionEvent e)
    {
    if (!fromWidget) {
      if (AutoDj.getInstance().isAutoDjActive())
        AutoDj.getInstance().startNextTrack();
      else {

        final SoundPlayer deck1 =
         DualPlayerController.getInstance().player1;
        final SoundPlayer deck2 =
         DualPlayerController.getInstance().player2;
        KaraokeSinger track = null;
        boolean loadNext = true;

        // Choice of track: if both decks are playing or both are stopped, playlist track 1 is
        // used. If only deck 1 plays, deck 2's loaded file is used. If only deck 2 plays, deck 1's
        // loaded file is used.
        if ((deck1.player.isPlaying())
         && (deck2.player.isPlaying()))
          track = PlaylistManager.getInstance().getTrack(1);
        else
          if ((!deck1.player.isPlaying())
           && (!deck2.player.isPlaying()))
            track = PlaylistManager.getInstance().getTrack(1);
          else if (deck1.player.isPlaying())
            track = deck2.currentFile;
          else if (deck2.player.isPlaying()) {
            track = deck1.currentFile;
          }
        // Falls back to track 0. Clearing loadNext makes the end task skip loading the next track.
        if (track == null) {
          track = PlaylistManager.getInstance().getTrack(0);
          loadNext = false;
          }
          final boolean loadNextAfterFade = loadNext;
          final KaraokeSinger sourceTrack = track;
          final NextButton button = this;
          // If playlist track 0 is null as well, the press does nothing.
          if (sourceTrack != null) {
            SoundPlayer nextDeck = DualPlayerController.getInstance().
             getPlayerForTrack(sourceTrack);
            // A track that no deck holds goes to deck 2 by default.
            if (nextDeck == null)
              nextDeck = DualPlayerController.getInstance().player2;

            // The end task receives the deck being faded away from; that deck is the one it stops
            // and may reload.
            final SoundPlayer otherDeck =
                    DualPlayerController.getInstance().getOtherPlayer(nextDeck);
            final NextFadeEndTask o = new NextFadeEndTask(button,
             otherDeck, loadNextAfterFade);

            if (!nextDeck.player.isPlaying()) {
              nextDeck.startPlayback(true);
              }

              // Because && short-circuits, autoBeatMatch(true) runs only in sync mode. For
              // example, sync on, a failed match and a 1500 ms fade switch to the fader panel,
              // while a 1000 ms fade does not.
              if ((SystemPreferences
                      .getInstance().mixer_isSyncMode())
               && (!nextDeck.autoBeatMatch(true))
               && (SystemPreferences
                       .getInstance().mixer_getFadingDurationAsMS() > 1000L)) {
                // A fade button is stored only when none is already remembered, so a second press
                // before the fade ends keeps the first one.
                if (button.fadeButton == null) {
                  button.fadeButton = FadingControlPanel.getInstance()
                    .getSelectedButton();
                }
          FadingControlPanel.getInstance().getFaderPanel()
                  .setSelected(true);
          }
              MainMixerPanel.getInstance()
               .crossfader.startNextSongFade(true,
                nextDeck, o);
      }
    }
    }
  }

  @Override
  public final void setEnabled(final boolean enabled)
    {
    // Enabling sends STATE_OFF and disabling sends STATE_ON. Observers hear of the change before
    // the component itself is updated.
    notifyObservableButtonListeners(enabled ? ButtonState.STATE_OFF : ButtonState.STATE_ON);
    super.setEnabled(enabled);
  }

  /**
   * Used by NextFadeEndTask after it reselects the remembered button. The second argument is not
   * read, and the method always returns null.
   */
  static AbstractButton clearFadeButton(final NextButton button,
   final AbstractButton value)
    {
    button.fadeButton = null;
    return null;
    }
  }
