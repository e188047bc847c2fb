package com.solvato.widgets.filearchive;

/**
 * started by a timer half a second after the worker began; shows the dialog
 * only if the worker is still running, so short runs don't make it flicker
 */
final class ShowDialogRunnable implements Runnable {
	private FileArchiveAddPlaylistsWorker owner;

	ShowDialogRunnable(FileArchiveAddPlaylistsWorker listener) {
		this.owner = listener;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void run() {
		// we only show the dialog if the worker is not done and
		// not cancelled
		if (!this.owner.isDone() && !this.owner.isCancelled()) {
			this.owner.dialog.setVisible(true);
		}
	}
}
