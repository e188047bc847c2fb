package com.solvato.widgets.filearchive;

import java.io.File;

/**
 * Reveal a file in the file browser
 */
final class FileArchiveRevealFileCallback implements Runnable {

	/** file or directory that should be revealed */
	final File file;

	/**
	 * constructor
	 * 
	 * @param listener
	 *            reference to the parent object
	 * @param f
	 *            file that should be revealed
	 */
	FileArchiveRevealFileCallback(FileArchivePanel listener, File f) {
		// The listener argument is not stored; only the file is kept.
		this.file = f;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void run() {
		// Revealing runs on a new thread, so this call returns at once and never blocks the
		// caller.
		RevealFileThread t = new RevealFileThread(this);
		t.start();
	}
}
