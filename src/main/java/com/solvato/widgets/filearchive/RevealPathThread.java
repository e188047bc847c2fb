package com.solvato.widgets.filearchive;

import solvato.DesktopUtils;

final class RevealPathThread extends Thread {

	private FileArchivePanelClosure26 owner;

	RevealPathThread(FileArchivePanelClosure26 listener) {
		super();
		this.owner = listener;
	}

	@Override
	public final void run() {
		// fire the command for opening the filebrowser
		DesktopUtils.revealInFolder(this.owner.file);
	}
}
