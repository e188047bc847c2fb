/*
 * Thread that asks DesktopUtils to reveal the path callback's file in the system file browser, off
 * the starting thread.
 */
package com.solvato.widgets.filearchive;

import solvato.DesktopUtils;

final class RevealPathThread extends Thread {

	private FileArchiveRevealPathCallback owner;

	RevealPathThread(FileArchiveRevealPathCallback listener) {
		super();
		this.owner = listener;
	}

	@Override
	public final void run() {
		// fire the command for opening the filebrowser
		DesktopUtils.revealInFolder(this.owner.file);
	}
}
