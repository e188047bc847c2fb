/*
 * Thread that asks DesktopUtils to reveal the callback's file in the system file browser, keeping
 * that call off the starting thread.
 */
package com.solvato.widgets.filearchive;

import solvato.DesktopUtils;

final class RevealFileThread extends Thread {

	private FileArchiveRevealFileCallback owner;

	RevealFileThread(FileArchiveRevealFileCallback runnable) {
		super();

		this.owner = runnable;
	}

	@Override
	public final void run() {
		// fire the command for opening the filebrowser
		DesktopUtils.revealInFolder(this.owner.file);
	}
}
