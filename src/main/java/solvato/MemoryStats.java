package solvato;

import java.text.DecimalFormat;

/**
 * Heap figures of the memory monitor (MidiRecorderPanel): the baseline taken at its start and the
 * values of the last tick, in bytes.
 */
public final class MemoryStats {

	public long startTime;
	public long minBytes;
	public long maxBytes;
	public long usedBytes;
	public DecimalFormat formatter = new DecimalFormat("#,##0");

	/**
	 * @return the heap in use now, e.g. "12 MB"
	 */
	public String memoryUsage() {
		Runtime runtime = Runtime.getRuntime();
		long used = runtime.totalMemory() - runtime.freeMemory();
		// Whole megabytes, rounded down by integer division: 13,631,488 bytes show as "13 MB", and
		// 1,048,575 bytes as "0 MB".
		return formatter.format(used / (1024 * 1024)) + " MB";
	}
}
