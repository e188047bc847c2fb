/*
 * When run, reloads the selected group from the database into the panel of the owning replay gain
 * listener.
 */
package com.solvato.widgets.filearchive;

final class ReloadSelectedGroupRunnable implements Runnable {

	private FileArchiveReplayGainStartListener owner;

	ReloadSelectedGroupRunnable(FileArchiveReplayGainStartListener replayGainListener) {
		this.owner = replayGainListener;
	}

	@Override
	public final void run() {
		this.owner.panel.loadSelectedGroupFromDB();
	}
}
