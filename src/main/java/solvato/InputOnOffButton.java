/*
 * Toggles one input strip on or off. Every state change, whether by click or by the right mouse
 * button, makes the owning strip recompute its routing through applyRouting.
 */
package solvato;

import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public final class InputOnOffButton extends PlayerItemListener {
  private InputStrip inputStrip;

  public InputOnOffButton(final InputStrip inputStrip, RecordingEngineController channel) {
    super("master_effects,equalizer,b_onoff", "meq_onoff_on");

    this.inputStrip = inputStrip;

    // The right button acts as a momentary switch: pressing selects and releasing deselects, so
    // the input stays on only while the button is held.
    addMouseListener(new MouseAdapter() {
            @Override
      public final void mouseReleased(MouseEvent e) {
        if (SwingUtilities.isRightMouseButton(e)) {
          setSelected(false);
        }
      }
            @Override
      public final void mousePressed(MouseEvent e) {
        if (SwingUtilities.isRightMouseButton(e))
          setSelected(true);
      }
    });

    // The skin node is picked by the strip's input number, so each strip loads its own button.
    String path = "inputs/input[@id='input" + inputStrip.inputNumber + "']/togglebutton[@id='onoff']";
    loadSkin(path);
  }

  @Override
  public final void itemStateChanged(ItemEvent ev) {
    inputStrip.applyRouting();
  }

  @Override
  public final void saveState() {}

  @Override
  public final void readState() {}

  @Override
  public final String getId() {
    // Suffixing the player id keeps the id of each strip's button distinct.
    return ControlId.INPUTS_BUTTON_ONOFF.actionName + "_" + skinOwner.playerId;
  }

  @Override
  public final String getDisplayName() {
    return ControlId.INPUTS_BUTTON_ONOFF.fullKey();
  }
}
