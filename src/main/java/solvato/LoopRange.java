package solvato;

/**
 * Represents selectable lengths for Roll and Loop buttons
 */
public enum LoopRange {

	LOOP_RANGE_1_32(1.d / 32.d, "1/32"),
	LOOP_RANGE_1_16(1.d / 16.d, "1/16"),
	LOOP_RANGE_1_8(1.d / 8.d, "1/8"),
	LOOP_RANGE_1_4(1.d / 4.d, "1/4"),
	LOOP_RANGE_1_2(1.d / 2.d, "1/2"),
	LOOP_RANGE_1(1.d, "1"),
	LOOP_RANGE_2(2.d, "2"),
	LOOP_RANGE_4(4.d, "4"),
	LOOP_RANGE_8(8.d, "8"),
	LOOP_RANGE_16(16.d, "16"),
	LOOP_RANGE_32(32.d, "32");

	public double factor;
	public String label;

	LoopRange(double factor, String label) {
		this.factor = factor;
		this.label = label;
	}

	/**
	 * Returns a new array containing all values defined within this enum.
	 */
	public static LoopRange[] copyValues() {
		LoopRange array[] = values().clone();
		return array;
	}
}
