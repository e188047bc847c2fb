package com.solvato.widgets.filearchive;

final class ReloadSelectedGroupRunnable implements Runnable {

	private FileArchivePanelClosure7 owner;

	ReloadSelectedGroupRunnable(FileArchivePanelClosure7 replayGainListener) {
		this.owner = replayGainListener;
	}

	@Override
	public final void run() {
		// Reloads from the database so the table shows the stored replay gain values.
		this.owner.panel.loadSelectedGroupFromDB();
	}
}
