/*
 * Moves a PitchSlider's value back toward zero on a background thread in steps of 0.05. Each step
 * is posted to the Swing event thread as a RampUpStep or RampDownStep. After each step the worker
 * rereads the slider and stops at zero or when it is cancelled.
 */
package solvato;

import javax.swing.SwingWorker;

final class PitchRampWorker extends SwingWorker
{
    final PitchSlider slider;

    /**
     * Passed unchanged to setValueAndFlag on every step.
     */
    final boolean immediate;

    PitchRampWorker(PitchSlider deckPitchSlider, boolean immediate)
    {
        this.slider = deckPitchSlider;
        this.immediate = immediate;
    }

    @Override
    protected Object doInBackground() throws Exception
    {
        double pitch;

        if ((pitch = slider.getDoubleValue()) > 0)
        {
            while (!isCancelled() && (pitch = slider.getDoubleValue()) > 0)
            {
                pitch -= 0.05;

                // Clamps overshoot so the ramp ends exactly at zero; for example, 0.03 would
                // otherwise step to -0.02.
                if (pitch < 0)
                    pitch = 0;

                final double p = pitch;

                if (!isCancelled())
                    javax.swing.SwingUtilities.invokeLater(new RampUpStep(this, p));

                Thread.sleep(50);
            }
        }
        else
        {
            // A value of exactly 0 ends this loop at once.
            while (!isCancelled() && (pitch = slider.getDoubleValue()) < 0)
            {
                pitch += 0.05;

                if (pitch > 0)
                    pitch = 0;

                final double p = pitch;

                if (!isCancelled())
                {
                    javax.swing.SwingUtilities.invokeLater(new RampDownStep(this, p));
                    Thread.sleep(20);
                }
            }
        }

        return true;
    }

    @Override
    protected void done()
    {
        // void method
    }
}
