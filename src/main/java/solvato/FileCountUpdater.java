/*
 * A Runnable that refreshCacheSize posts before summing sizes, so the label shows the file count
 * early, for example "(12 Files)".
 */
package solvato;

final class FileCountUpdater implements Runnable {

	private ExtrasSetupPage owner;
	private int fileCount;

	FileCountUpdater(ExtrasSetupPage owner, int fileCount) {
		this.owner = owner;
		this.fileCount = fileCount;
	}

	public final void run() {
		owner.cacheSizeLabel.setText(String.format("(%d Files)", fileCount));
	}
}
