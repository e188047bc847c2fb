/*
 * Lets the user pick one sample file for a SamplePlayerDialog through a SwingWorker.
 * doInBackground opens a file chooser at the last remembered sample, or at data/samples when none
 * is stored, and keeps the first chosen file. done, on the event thread, remembers that file and
 * passes it to the dialog.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.io.File;

import javax.swing.SwingWorker;

final class SampleFileSearchTask extends SwingWorker {
	private File selectedFile;
	private SamplePlayerDialog owner;

	SampleFileSearchTask(SamplePlayerDialog dialog) {
		super();
		owner = dialog;
	}

	@Override
	protected final Object doInBackground() throws Exception {
		String lastSample;
		if ((lastSample=SystemPreferences.getInstance().getSamplePlayerLastSample())!=null) {
			File file = new File(lastSample);
			
			FileChooser fileChooser = new FileChooser(MainFrame.getInstance(),file, false, false);
			File[] files = fileChooser.openFiles();
			if (files != null && files.length > 0) {
				this.selectedFile = files[0];
			}
		} else {
			File file = new File("data/samples");
			FileChooser fileChooser = new FileChooser(MainFrame.getInstance(),file, false, false);
			File[] files = fileChooser.openFiles();
			if (files != null && files.length > 0) {
				this.selectedFile = files[0];
			}
		}
		return Boolean.TRUE;
	}


	@Override
	protected final void done() {
		// If the chooser was cancelled or returned no files, selectedFile stays null, and neither
		// the preference nor the dialog changes.
		if (selectedFile!=null){
			SystemPreferences.getInstance().setSamplePlayerLastSample(selectedFile);
			SamplePlayerDialog.applySampleFile(owner, selectedFile);
		}
	}
}
