/*
 * Lowers the deck's pitch in steps of 1 from its current value toward 0, over at most 2 s, using
 * the same square-root delay curve as rampUp. It stops early if the button's running flag is
 * cleared. Afterwards it posts a play button click to the event thread and restores the starting
 * pitch.
 */
package solvato;

import java.util.logging.Level;

final class PlayFadeTask implements Runnable
  {
  final PlayButton owner;

  PlayFadeTask(final PlayButton owner)
    {
    this.owner = owner;
    }

  @Override
  public final void run()
    {
      this.owner.running = true;
      final double startTempo =
        this.owner.player.getPitchPercent();
      double tempo = (float) startTempo;
      final long currentTime = System
              .currentTimeMillis();
      final long maxTime = 2000L;
      float lastDelay = maxTime;
      final long n = (long) startTempo;

      // For example, starting at 50, the first step sets 49 and sleeps about 20 ms, since sqrt(49
      // × 2000² / 50) ≈ 1980.
      while ((this.owner.running)
       && (System.currentTimeMillis()
        - currentTime <= maxTime)
       && !(--tempo <= 0.0)) {
        this.owner.player.setPitchPercent(tempo);
        final float newDelay = PlayButton.squareRoot(this.owner,
          (float) tempo
            * PlayButton.squared(this.owner, maxTime) / n);
        final long millis = (long) (lastDelay - newDelay);
        try {
          Thread.sleep(millis);
        }
        catch (final InterruptedException e) {
          this.owner.log.log(Level.WARNING, "", e);
        }
        lastDelay = newDelay;
      }
      // The click is posted before the pitch is restored, and running is cleared last, so
      // playTrack cannot start a second fade in between.
      SwingInvoker.runOnEdt(new PlayClickRunnable(this));
      this.owner.player.setPitchPercent(startTempo);

      this.owner.running = false;
    }
  }
