/*
 * Toggle button that switches automatic mixing on and off. Every instance shares one static button
 * model, so the mixer button and the widget button always show the same selection. Only the mixer
 * instance registers with the player registry and acts on toggles; the widget instance's item
 * handler does nothing. Switching on picks a target deck through the AutoDj singleton, starts that
 * deck, and either fades the crossfader toward it or clears the just-start flag. Switching off
 * stops auto DJ and deselects the automix control.
 */
package solvato;

import java.awt.event.ItemEvent;

import javax.swing.DefaultButtonModel;
import javax.swing.JToggleButton;

public final class AutoDjButton extends ToggleBase
  {
  private AutoDj         autoDj;
  private boolean        fromWidget;

  /**
   * Because this model is static, selecting either instance selects the other one too.
   */
  private static DefaultButtonModel sharedModel =
   new JToggleButton.ToggleButtonModel();

  public AutoDjButton(final boolean inWidget)
    {
    super("mixer,b_automix", "autoMix");
    fromWidget = inWidget;
    // A press that comes within 400 ms of the previous press generates no further action event.
    setMultiClickThreshhold(400L);
    setModel(sharedModel);
    setText("AUTO DJ");
    this.autoDj = AutoDj.getInstance();
    if (inWidget)
      applySkin("widgets/widget[@id='fading']/fadingpanel/togglebutton[@id='autodj']");
    else {
      applySkin("mixer/switchable_panel/fadingpanel/togglebutton[@id='autodj']");
    }
    // Only the mixer instance registers, so the registry holds one entry for this shared model.
    if (!inWidget)
      PlayerRegistry.getInstance().register(this);
  }

  @Override
  public final String getId()
    {
    return ControlId.MIXER_BUTTON_AUTODJ.actionName;
  }

  @Override
  public final String getDisplayName()
    {
    return ControlId.MIXER_BUTTON_AUTODJ.fullKey();
  }

  @Override
  public final void itemStateChanged(final ItemEvent e)
    {
    if (!fromWidget) {
      // Any running crossfade is stopped first, on both switching on and switching off.
      MainMixerPanel.getInstance()
        .crossfader.stopFades();
      if (e.getStateChange() == ItemEvent.SELECTED) {
        // In DJ play order the waitlists are refreshed before chooseTargetDeck, so the choice
        // reads the current queues.
        if (this.autoDj.preferences.isPlayOrder_DJ_Mode())
          DualPlayerController.getInstance().refreshWaitlists();
        final SoundPlayer targetDeck =
         this.autoDj.chooseTargetDeck();
        // With no deck, only a warning is logged, the mode is not set, and observers still receive
        // STATE_ON below.
        if (targetDeck == null)
          this.autoDj.logger
                  .warning("ADJ: no first Soundplayer! ");
        else {
          this.autoDj.logger
            .info("ADJ: calcFirstSoundPlayerPanel:" +
             targetDeck.player.getPlayerId());

          final AutoDjCallback callback = new AutoDjCallback(this.autoDj);

          // A deck that is already playing keeps playing; only a stopped deck is started.
          if (!targetDeck.player.isPlaying()) {
            targetDeck.startPlayback(true);
            }
          // The fade reports to AutoDjCallback when it ends.
          if (autoDj.preferences
                  .mixer_isMoveCrossfaderOnAutoMixStartStop())
            MainMixerPanel.getInstance().crossfader
             .startNextSongFade(true, targetDeck,
              callback);
          else
            this.autoDj.preferences
                    .setAUTO_DJ_JustStart(false);
          // Mode 2 is set whether or not the crossfader was moved.
          this.autoDj.setMode(2);
          }

        this.notifyObservableButtonListeners(ButtonState.STATE_ON);
        }
        else {
          this.autoDj.stopAutoDj(false);
          FadingControlPanel.getInstance()
            .getAutomix().setSelected(false);
          this.notifyObservableButtonListeners(ButtonState.STATE_OFF);
        }
        }
  }
  }
