/*
 * Toggle for the mixer's master sync mode, with one static model shared by all instances. The
 * initial selection comes from the stored sync-mode preference. On a toggle, the mixer instance
 * writes the new mode to the preferences and then refreshes the crossfader aligner. Every instance
 * then notifies observers with the on or off state. Unlike the auto DJ button, both the mixer and
 * widget instances register with the player registry.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.event.ItemEvent;

import javax.swing.DefaultButtonModel;
import javax.swing.JToggleButton;

public final class MasterSyncButton extends ToggleBase
  {
  private boolean        fromWidget;

  private static DefaultButtonModel sharedModel =
   new JToggleButton.ToggleButtonModel();

  public MasterSyncButton(final boolean inWidget)
    {
    super("mixer,b_sync", "sync");
    fromWidget = inWidget;
    setText("SYNC");
    setMultiClickThreshhold(400L);
    setModel(sharedModel);
    if (inWidget)
      applySkin("widgets/widget[@id='fading']/fadingpanel/togglebutton[@id='sync']");
    else {
      applySkin("mixer/switchable_panel/fadingpanel/togglebutton[@id='sync']");
    }
    // This runs after setModel, so the shared model starts out matching the saved preference.
    setSelected(SystemPreferences
      .getInstance().mixer_isSyncMode());
    PlayerRegistry.getInstance().register(this);
  }

  @Override
  final public void updateUI()
    {
    super.updateUI();
    System.out.println("getToggleButtonFGC_on() = "
     + this.getToggleButtonFGC_on());
  }

  @Override
  public final void itemStateChanged(final ItemEvent e)
    {
    if (!fromWidget) {
      // Selecting the button enables sync mode.
      SystemPreferences
        .getInstance().mixer_setSyncMode(ItemEvent.SELECTED == e
                .getStateChange());
      // The aligner is refreshed only after the preference is written, so it reads the new mode.
      CrossfaderAligner.getInstance().update(false, false);
      }
    // The notification follows isSelected rather than the event, and the widget instance sends it
    // too.
    if (isSelected())
      this.notifyObservableButtonListeners(ButtonState.STATE_ON);
    else {
      this.notifyObservableButtonListeners(ButtonState.STATE_OFF);
    }
  }

  @Override
  public final String getId()
    {
    return ControlId.MIXER_BUTTON_MASTER_SYNC.actionName;
  }

  @Override
  public final String getDisplayName()
    {
    return ControlId.MIXER_BUTTON_MASTER_SYNC.fullKey();
  }
  }
