package solvato;

/**
 * Progress of a file copy: bytes done, bytes in all, and the time figure the copy task reports.
 */
public final class ProgressEvent {
	/**
	 * Plain values; nothing checks that processed stays within total.
	 */
	public final long processed;
	public final long total;
	public final long elapsedMs;

	public ProgressEvent(long processed, long total, long elapsedMs) {
		this.processed = processed;
		this.total = total;
		this.elapsedMs = elapsedMs;
	}
}
