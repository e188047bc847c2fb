/*
 * Swing timer action that moves the shared crossfader by a fixed signed step on each tick and
 * stops the owner's fade timer once the fader reaches either end.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FadeStepAction implements ActionListener {
  private float fadeStep;
  private VideoRenderer owner;

  FadeStepAction(final VideoRenderer parent, float step) {
    super();
    this.owner = parent;
    fadeStep = step;
  }

  @Override
  public final void actionPerformed(final ActionEvent e) {
    float value;
    value = VideoMixWidget.crossfader.getFaderValue();
    value += (fadeStep);
    VideoMixWidget.crossfader.setFaderValue(value);
    // The test uses the summed value, so a step that overshoots, such as 0.96 + 0.066, still stops
    // the timer.
    if(value <= 0.0f || value >= 1.0f) {
      owner.fadeTimer.stop();
    }
  }
}
