/*
 * Turns tap timestamps into a tempo. Each tap after the first pushes the instant BPM into a
 * buffer, and bpm becomes the mean of the buffer's non-zero entries.
 */
package solvato;

public final class BpmTapper
{

	RmsBuffer buffer;
	long lastTapTime;
	boolean firstTapPending = true;

	int tapCount;

	public double bpm;

	public BpmTapper()
	{
		buffer = new RmsBuffer(200);
		buffer.position = 2;
	}

	void tap()
	{
		// Millisecond clock derived from System.nanoTime; a lastTapTime of 0 means there is no
		// earlier tap to measure from.
		long currentTapTime = System.nanoTime() / 1000000;

		long delta = currentTapTime - lastTapTime;

		if (lastTapTime != 0)
		{
			// For example, taps 500 ms apart give 60000 / 500 = 120 BPM.
			double bpmNow = 60000 / (double) delta;
			buffer.push(bpmNow);
			if (firstTapPending)
			{
				firstTapPending = false;
			}
			// average over the filled (non-zero) slots only
			double sum = 0.0;
			int count = 0;
			for (Double value : buffer.history.values)
			{
				double v = value.doubleValue();
				if (v != 0.0)
				{
					sum += v;
					count++;
				}
			}
			bpm = SwingInvoker.roundTo(sum / count,1);
		}
		
		lastTapTime = currentTapTime;

		tapCount++;
	}

	public void reset()
	{
		tapCount = 0;
		lastTapTime = 0;
		buffer.clear();
		firstTapPending = true;
	}
}
