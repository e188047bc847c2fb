package solvato;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Repaints the fading display whenever the crossfader moves, so its lines follow the fader.
 */
final class FadingDisplayRepaintListener implements ChangeListener
{
  private final FadingDisplay display;

  FadingDisplayRepaintListener(FadingDisplay display)
    {
    this.display = display;
    }

  @Override
  public final void stateChanged(ChangeEvent e)
    {
    // This only repaints; no line or setting is changed here.
    display.repaint();
    }
}
