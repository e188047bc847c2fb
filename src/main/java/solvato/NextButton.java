package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.DefaultButtonModel;

/**
 * Shares a static model between instances. Only the mixer instance starts fades and registers
 * itself.
 */
public final class NextButton extends ObservableSkinButton
  {
  private boolean        fromWidget;

  private static DefaultButtonModel sharedModel =
   new DefaultButtonModel();

  AbstractButton         fadeButton;

  public NextButton(final CrossfaderPanel paramCrossfaderPanel,
   final boolean paramBoolean)
    {
    super("mixer,b_next", "playNextSong");
    this.fromWidget = paramBoolean;
    setModel(sharedModel);
    setText("NEXT");

    if (paramBoolean) {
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

  @Override
  public final String getComponentState()
    {
    final ButtonState state = getObservableButtonState();
    return state.label;
    }

  @Override
  public final void actionPerformed(final ActionEvent paramActionEvent)
    {
    if (!fromWidget) {
      if (AutoDj.getInstance().isAutoDjActive())
        AutoDj.getInstance().startNextTrack();
      else {

        final SoundPlayer localNativeChillMedia1 =
         DualPlayerController.getInstance().player1;
        final SoundPlayer localNativeChillMedia2 =
         DualPlayerController.getInstance().player2;
        KaraokeSinger localkTrack = null;
        boolean bool = true;

        // With both decks playing or both stopped, the source is playlist track 1. Otherwise the
        // source is the file on the idle deck.
        if ((localNativeChillMedia1.player.isReady())
         && (localNativeChillMedia2.player.isReady()))
          localkTrack = PlaylistManager.getInstance().getTrack(1);
        else
          if ((!localNativeChillMedia1.player.isReady())
           && (!localNativeChillMedia2.player.isReady()))
            localkTrack = PlaylistManager.getInstance().getTrack(1);
          else if (localNativeChillMedia1.player.isReady())
            localkTrack = localNativeChillMedia2.currentFile;
          else if (localNativeChillMedia2.player.isReady()) {
            localkTrack = localNativeChillMedia1.currentFile;
          }
        // Falls back to track 0. Clearing bool makes the end task skip loading the next track.
        if (localkTrack == null) {
          localkTrack = PlaylistManager.getInstance().getTrack(0);
          bool = false;
          }
          final boolean bool2 = bool;
          final KaraokeSinger sourceTrack = localkTrack;
          final NextButton button = this;
          if (sourceTrack != null) {
            SoundPlayer localSoundPlayer1 = DualPlayerController.getInstance().
             getPlayerForTrack(sourceTrack);
            // When no deck holds the source track, player2 is used.
            if (localSoundPlayer1 == null)
              localSoundPlayer1 = DualPlayerController.getInstance().player2;

            final SoundPlayer localNativeChillMedia3 =
                    DualPlayerController.getInstance().getOtherPlayer(localSoundPlayer1);
            final NextFadeEndTask o = new NextFadeEndTask(button,
             localNativeChillMedia3, bool2);

            if (!localSoundPlayer1.player.isReady()) {
              localSoundPlayer1.startPlayback(true);
              }

              // In sync mode, when beat matching fails and the fade lasts over 1 s, the fader
              // panel is selected. The prior fade button is remembered so it can be restored when
              // the fade ends.
              if ((SystemPreferences
                      .getInstance().mixer_isSyncMode())
               && (!localSoundPlayer1.autoBeatMatch(true))
               && (SystemPreferences
                       .getInstance().mixer_getFadingDurationAsMS() > 1000L)) {
                if (button.fadeButton == null) {
                  button.fadeButton = FadingControlPanel.getInstance()
                    .getSelectedButton();
                }
          FadingControlPanel.getInstance().getFaderPanel()
                  .setSelected(true);
          }
              MainMixerPanel.getInstance()
               .crossfader.startNextSongFade(true,
                localSoundPlayer1, o);
      }
    }
    }
  }

  /**
   * Listeners get the inverse state: enabled reports OFF, disabled reports ON.
   */
  @Override
  public final void setEnabled(final boolean paramBoolean)
    {
    notifyObservableButtonListeners(paramBoolean ? ButtonState.STATE_OFF : ButtonState.STATE_ON);
    super.setEnabled(paramBoolean);
  }

  /**
   * Clears the remembered fade button and always returns null.
   */
  static AbstractButton access$15800(final NextButton button,
   final AbstractButton value)
    {
    button.fadeButton = null;
    return null;
    }
  }
