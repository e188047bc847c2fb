package solvato;

/**
 * Ring buffer of the last values pushed, with their root mean square (tap tempo, remaining-time
 * estimates, jog wheel speed smoothing).
 */
public final class RmsBuffer
{
	/**
	 * The slots; unfilled slots hold 0.
	 */
	public final History history;

	/**
	 * Slot the next value is written to.
	 */
	public int position;

	private int filled;

	/**
	 * size must be positive; with 0, push throws ArithmeticException from the modulo.
	 */
	public RmsBuffer(int size)
	{
		history = new History(size);
		// Sets every slot to 0.0; without this the slots would be null and rms would throw when
		// unboxing.
		clear();
	}

	public void push(double value)
	{
		Double[] values = history.values;
		// position is public, so it is brought back into range before the write.
		position = position % values.length;
		values[position] = value;
		// Wraps around: with size 4, writing slot 3 leaves position at 0.
		position = (position + 1) % values.length;
		// filled stops at the size; after that the oldest value is overwritten.
		if (filled < values.length)
			filled++;
	}

	/**
	 * Root mean square of the values pushed so far (at most the buffer size); 0 when empty.
	 */
	public double rms()
	{
		if (filled == 0)
			return 0.0;
		// Unfilled slots hold 0, so they add nothing to the sum.
		double sum = 0.0;
		for (Double v : history.values)
			sum += v.doubleValue() * v.doubleValue();
		// Divides by filled, not by the size. For example, 3 and 4 pushed into a size 8 buffer
		// give sqrt((9 + 16) / 2) ≈ 3.54.
		return Math.sqrt(sum / filled);
	}

	public void clear()
	{
		for (int i = 0; i < history.values.length; i++)
			history.values[i] = 0.0;
		position = 0;
		filled = 0;
	}

	/**
	 * The stored values.
	 */
	public static final class History
	{
		public final Double[] values;

		History(int size)
		{
			values = new Double[size];
		}
	}
}
