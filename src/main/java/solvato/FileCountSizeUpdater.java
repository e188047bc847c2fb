/*
 * A Runnable that refreshCacheSize posts to the event thread after summing file lengths; it
 * replaces the count-only text with the count plus the formatted byte total.
 */
package solvato;

final class FileCountSizeUpdater implements Runnable {

	private ExtrasSetupPage owner;
	private int fileCount;
	private long totalSize;

	FileCountSizeUpdater(ExtrasSetupPage owner, int fileCount, long totalSize) {
		this.owner = owner;
		this.fileCount = fileCount;
		this.totalSize = totalSize;
	}

	public final void run() {
		owner.cacheSizeLabel.setText(String.format("(%d Files, %s)", fileCount, FileUtil.formatBytes(totalSize, 1)));
	}

}
