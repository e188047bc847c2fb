/*
 * Runs a background loop that pulses the LCD skin's opacity between 0 and 0.5 until the worker is
 * cancelled. It steps the level by 0.08 every 50 ms, pauses 200 ms at each end, and schedules a
 * repaint on the Swing event thread after each step.
 */
package solvato;

import javax.swing.SwingWorker;

final class LcdBlinkWorker extends SwingWorker<Object, Object> {

    final LcdScreen lcdScreen;
    private boolean rising = false;

    LcdBlinkWorker(LcdScreen lcdScreen) {
        this.lcdScreen = lcdScreen;
    }

    @Override
    protected Object doInBackground() throws Exception {
        while (!isCancelled()) {
            float level = lcdScreen.lcdSkin.getOpacity();
            if (level >= 0.5) {
                // fade out again after a short pause at full level
                rising = false;
                // An interrupt during this pause is swallowed, so the loop keeps going until
                // isCancelled is seen; an interrupt in the other sleeps ends doInBackground with
                // the exception.
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                }
            } else if (level <= 0f) {
                // fade in again after a short pause at zero level
                rising = true;
                Thread.sleep(200);
            }
            // Rising from 0, the level goes 0.08, 0.16 … about 0.48; the next step, about 0.56, is
            // clamped to 0.5, and that flips the direction on the following pass.
            if (rising) {
                level = level + 0.08f;
            } else {
                level = level - 0.08f;
            }
            if (level < 0f) {
                level = 0f;
            } else if (level > 0.5) {
                level = 0.5f;
            }
            // Inform UI
            lcdScreen.lcdSkin.setOpacity(level);
            javax.swing.SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    lcdScreen.repaint();
                }
            });
            Thread.sleep(50);
        }
        return null;
    }
}
