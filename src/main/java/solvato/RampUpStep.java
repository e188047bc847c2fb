/*
 * Applies one pitch step from a PitchRampWorker to its slider on the event thread, using the
 * worker's immediate flag.
 */
package solvato;

final class RampUpStep implements Runnable
{
    private double value;

    private PitchRampWorker worker;

    RampUpStep(PitchRampWorker worker, double value)
    {
        this.worker = worker;
        this.value = value;
    }

    @Override
    public void run()
    {
        worker.slider.setValueAndFlag(value, worker.immediate);
    }
}
