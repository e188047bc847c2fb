package com.solvato.widgets.filearchive;

import java.io.File;

/**
 * Reveal a path in the file browser
 */
final class FileArchiveRevealPathCallback implements Runnable {

	/** path that should be revealed */
	final File file;

	/**
	 * constructor
	 * 
	 * @param listener
	 *            reference to the parent object
	 * @param f
	 *            path that should be revealed
	 */
	FileArchiveRevealPathCallback(FileArchivePanel listener, File f) {
		// The listener argument is not stored; only the path is kept.
		this.file = f;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void run() {
		// Each call starts its own thread; the caller does not wait for the browser to open.
		RevealPathThread t = new RevealPathThread(this);
		t.start();
	}
}
