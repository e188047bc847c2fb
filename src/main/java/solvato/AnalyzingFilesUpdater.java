/*
 * Runnable that writes the current directory and file into an AnalyzingFilesDialog's labels,
 * copying each text into the label's tooltip so a long path can still be read in full. The
 * directory label changes only when dir is a directory, and the file label shows the name of the
 * archive file's path.
 */
package solvato;

import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.io.File;

public final class AnalyzingFilesUpdater implements Runnable {
	
	private File dir;
	private UMFileArchiveFile archiveFile;
	private AnalyzingFilesDialog owner;

	/**
	 * Creates a new instance of <code>AnalyzingFilesUpdater</code>.
	 */
	public AnalyzingFilesUpdater(AnalyzingFilesDialog owner, File dir, UMFileArchiveFile archiveFile) {
		this.owner = owner;
		this.dir = dir;
		this.archiveFile = archiveFile;
	}

	public final void run() {
		if (dir.isDirectory()) {
			owner.dirLabel.setText(owner.dirText.concat(" ").concat(dir.getAbsolutePath()));
			owner.dirLabel.setToolTipText(owner.dirLabel.getText());
		}
		owner.fileLabel.setText(owner.fileText.concat(" ").concat(archiveFile.getPath().getName()));
		owner.fileLabel.setToolTipText(owner.fileLabel.getText());
	}

}
