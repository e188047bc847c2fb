/*
 * Lowers a sample slot's volume one unit at a time down to zero, sleeping between units so the
 * ramp takes about 1500 ms. It then restores the original volume, stops the slot timer, rewinds
 * the sample and ends any play-over. The owner's fadeCancelled entry for the slot is cleared at
 * the start, and setting it aborts the ramp.
 */
package solvato;

import java.util.logging.Level;

import javax.swing.Timer;

final class SampleFadeTask
    implements Runnable
{
    private SampleSlot sample;
    private SamplePlayerWidgetPanel owner;

    SampleFadeTask(SamplePlayerWidgetPanel owner, SampleSlot s)
    {
        this.owner = owner;
        sample = s;
    }

    @Override
    public final void run()
    {
        owner.fadeCancelled[sample.getSlotNr()] = false;

        int startv = sample.getVolume();
        int fadetime = 1500;
        // Delay per volume unit: a volume of 100 gives 1500/100 = 15 ms. A volume of zero gives 0,
        // and volumes above 1500 also give 0 through integer division.
        int step = (startv != 0) ? fadetime / startv : 0;
        Timer slotTimer;

        if (step < 0)
            step = 0;

        for (int progress = startv; progress >= 0; progress--)
        {
            if (owner.fadeCancelled[sample.getSlotNr()])
            {
                NativePlayer.resetSamplePosition(sample.getSlotNr(), 0);
                owner.setSampleVolume(sample, startv);
                return;
            }

            owner.setSampleVolume(sample, progress);

            try
            {
                Thread.sleep(step);
            }
            catch (InterruptedException ex)
            {
                owner.logger.log(Level.WARNING, "", ex);
            }
        }

        owner.setSampleVolume(sample, startv);

        if ((slotTimer = owner.slotTimers[sample.getSlotNr()]) != null)
            slotTimer.stop();

        NativePlayer.playSample(sample.getSlotNr(), true);
        NativePlayer.resetSamplePosition(sample.getSlotNr(), 0);

        if (sample.isPlayOver())
            owner.stopPlayOver(sample);
    }
}
