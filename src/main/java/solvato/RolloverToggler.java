/*
 * Blink timer action for a paused PlayButton: each tick flips the model's rollover flag, so the
 * first tick turns rollover on.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RolloverToggler implements ActionListener
  {
  private boolean rolloverOn;
  private PlayButton button;

  RolloverToggler(final PlayButton playButton)
         {
    this.button = playButton;
    this.rolloverOn = false;
    }

  @Override
  public final void actionPerformed(final ActionEvent e)
    {
    this.rolloverOn = (!this.rolloverOn);
    this.button.getModel().setRollover(this.rolloverOn);
    }
  }
