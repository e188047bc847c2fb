/*
 * Applies one pitch value from a PitchRampWorker to its slider on the Swing event thread, using
 * the worker's immediate flag.
 */
package solvato;

final class RampDownStep implements Runnable
{
    private double value;

    private PitchRampWorker worker;

    RampDownStep(PitchRampWorker worker, double value)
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
