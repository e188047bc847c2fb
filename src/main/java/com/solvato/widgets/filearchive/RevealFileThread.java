package com.solvato.widgets.filearchive;

import solvato.DesktopUtils;

final class RevealFileThread extends Thread {

	private FileArchivePanelClosure23 owner;

	RevealFileThread(FileArchivePanelClosure23 runnable) {
		super();

		this.owner = runnable;
	}

	@Override
	public final void run() {
		// fire the command for opening the filebrowser
		DesktopUtils.revealInFolder(this.owner.file);
	}
}
