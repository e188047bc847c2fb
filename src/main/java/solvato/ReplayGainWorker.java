/*
 * Calculates replay gain for each file on a background thread and keeps the results that change.
 * For each file it shows the file in an AnalyzingFilesDialog and calls the native calculation with
 * a ProgressSetter and the dialog's cancel flag, then adds an offset taken from preferences. When
 * the gain differs from the stored value, it sets the gain on the file, optionally writes tags and
 * updates the archive. Editions where the limit applies stop once the static count shared by all
 * workers exceeds 20. After the worker ends, done() runs the callbacks passed to the constructor.
 */
package solvato;

import com.solvato.model.pn.NativeSwingSetter;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

public
final class ReplayGainWorker extends SwingWorker
{
	private ArrayList<UMFileArchiveFile> files;

	private Logger logger = Logger.getLogger(getClass().getName());

	/**
	 * Package-private so that ProgressUpdate can reach it through ProgressSetter.outer.
	 */
	AnalyzingFilesDialog progressDialog;

	private int totalFiles = 0;

	private SystemPreferences preferences;

	private Runnable[] completionCallbacks;

	// files analysed so far, shared by all instances
	private static int completed = 0;
	private NativeSwingSetter progressSetter;

	public ReplayGainWorker(ArrayList<UMFileArchiveFile> files, Runnable... completionCallbacks)
	{
		this.completionCallbacks = completionCallbacks;
		this.preferences = SystemPreferences.getInstance();
		this.files = files;
		if (files != null)
		{
			totalFiles = files.size();
		}
		// When files is null the dialog is built with a total of 0.
		progressDialog = new AnalyzingFilesDialog(SwingInvoker.getMainFrame(), totalFiles);
		this.progressSetter = new ProgressSetter(this);
	}

	@Override
	protected final Object doInBackground() throws Exception
	{
		logger.info("Calculating Replay Gain for " + totalFiles + " files...");

		progressDialog.setVisible(true);

		// A reference volume of 92 adds 3 to every computed gain; a reference of 89 adds nothing.
		final double offset = preferences.getRGReferenceVolume() - 89d;
		final boolean skipRGAnalysed = preferences.isRGSkipAnalysedTracks();
		boolean rulesPnDemo = NativePlayer.isHome() || NativePlayer.isProDemo() || NativePlayer.isPrivateCloudDemo();

		int i = 1;
		for (UMFileArchiveFile file : files)
		{
			// The check runs before each file and the count starts at 0, so 21 files in total are
			// analysed and the 22nd shows the message and ends the worker.
			if (rulesPnDemo && completed > 20)
			{
				DialogUtil.showMessage(
						MainFrame.getInstance(),
						360,
						Messages.getInstance().getString("general/dialogs/jdialog[@id='volume_normalisation_limitation']/message", true),
						Messages.getInstance().getString("general/dialogs/jdialog[@id='volume_normalisation_limitation']/title", true)
				);
				publishProgress(1, totalFiles);
				firePropertyChange("task_done", false, true);
				return "done";
			}
			publishProgress(0, file);
			double oldRG = file.getReplayGain();
			// A file is analysed when skipping is off or its stored gain equals 999. A list of a
			// single file is always analysed.
			if (!skipRGAnalysed || oldRG == 999d || files.size() <= 1)
			{
				double gain = NativePlayer.calcReplayGain(file.getPathStr(), progressSetter, progressDialog.cancelFlag) + offset;
				// Checked after the calculation, so a cancelled file's result is dropped and
				// neither progress nor the shared count advances for it.
				if (progressDialog.cancelFlag.get(0) == 1 || progressDialog.cancelled || this.isCancelled())
				{
					break;
				}
				// An unchanged gain causes no tag write and no archive update.
				if (gain != file.getReplayGain())
				{
					file.setReplayGain(gain);
					if (preferences.isSaveMetaInformationToFile())
					{
						TagSynchronizer.getInstance().writeTags(file, true);
					}
					FileArchive.getInstance().updateFileReplayGain(file);
				}
			}
			// Skipped files also advance the progress and the shared count.
			publishProgress(1, i);
			i++;
			completed++;
		}
		firePropertyChange("task_done", false, true);
		return "done.";
	}

	@Override
	protected final void done()
	{
		// The callbacks run in the order they were given, once the worker finishes, whether it
		// ended normally, by cancel or by exception.
		super.done();
		if(completionCallbacks != null)
		{
			for (Runnable runnable : completionCallbacks)
			{
				runnable.run();
			}
		}
	}

	/**
	 * Id 0 waits until the event thread shows the file and its parent directory; id 1 sets the
	 * progress count.
	 */
	private void publishProgress(Object... values)
	{
		int id = (Integer) values[0];
		switch (id)
		{
			case 0:
				try
				{
					SwingInvoker.runOnEdtAndWait(new AnalyzingFilesUpdater(progressDialog, ((UMFileArchiveFile) values[1]).getPath().getParentFile(), (UMFileArchiveFile) values[1]));
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				catch (InvocationTargetException e)
				{
					e.printStackTrace();
				}
				break;

			case 1:
				this.progressDialog.setProgress((Integer) values[1]);
				break;
		}
	}
}
