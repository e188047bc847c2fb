/*
 * Works through the files in order, stopping at a cancel that is checked before each file. For
 * each file it shows the file, refreshes its tags through TagSynchronizer and stores it in
 * FileArchive. It then waits on the event thread while player event 31 is dispatched for the file.
 * A BufferUtils is started first, and "task_done" is fired whether or not the loop was cancelled.
 * publishProgress queues its dialog updates with invokeLater, so the background thread does not
 * wait for them.
 */
package solvato;

import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.io.File;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

/**
 * SwingWorker that reloads the ID3 tags of the given files.
 *
 */
public
final class TagReadWorker extends SwingWorker
{
	private int totalFiles;

	private ArrayList<UMFileArchiveFile> files;

	private Logger logger = Logger.getLogger(getClass().getName());

	private Id3TagsReloadDialog progressDialog;


	public TagReadWorker(ArrayList<UMFileArchiveFile> files)
	{
		this.files = files;
		if (files != null)
		{
			totalFiles = files.size();
		}
		// When files is null the dialog is built with a total of 0.
		progressDialog = new Id3TagsReloadDialog(MainFrame.getInstance(), totalFiles);
	}

	@Override
	protected final Object doInBackground() throws Exception
	{
		logger.info("Reading " + totalFiles + " ID3-Tags...");

		BufferUtils bufferUtils = new BufferUtils(true);

		bufferUtils.start();

		progressDialog.setVisible(true);

		FileArchive instance = FileArchive.getInstance();
		int i = 1;
		for (UMFileArchiveFile file : files)
		{
			if (progressDialog.cancelled || this.isCancelled())
			{
				break;
			}

			publishProgress(0, file);
			TagSynchronizer.getInstance().updateTags(file);
			instance.updateFile(file);
			// Waits until the event has been dispatched before the next file is handled.
			SwingInvoker.runOnEdtAndWait(new Runnable()
			{
				@Override
				public final void run()
				{
					PlayerEvent evt = new PlayerEvent(31);
					evt.file = file;
					PlayerEventDispatcher.getInstance().dispatchPlayerEvent(evt);
				}
			});
			publishProgress(1, i);
			i++;
		}
		firePropertyChange("task_done", false, true);
		return true;
	}

	private void publishProgress(final Object... values)
	{
		javax.swing.SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public final void run()
			{
				int id = (Integer) values[0];
				switch (id)
				{
					case 0:
						Id3TagsReloadDialog dialog = progressDialog;
						UMFileArchiveFile file = (UMFileArchiveFile) values[1];
						// A file without a path or parent directory clears both labels.
						if (file != null && file.getPath() != null && file.getPath().getParentFile() != null)
						{
							File parent = file.getPath().getParentFile();
							// If the parent is not an existing directory, the previous directory
							// text stays while the file label still changes.
							if (parent.isDirectory())
							{
								// With dirText "Folder:" and a parent of /music the label reads
								// "Folder: /music"; the tooltip repeats it so long paths can be
								// read.
								dialog.dirLabel.setText(dialog.dirText.concat(" ").concat(parent.getAbsolutePath()));
								dialog.dirLabel.setToolTipText(dialog.dirLabel.getText());
							}
							dialog.fileLabel.setText(dialog.fileText.concat(" ").concat(file.getPath().getName()));
							dialog.fileLabel.setToolTipText(dialog.fileLabel.getText());
						}
						else
						{
							dialog.dirLabel.setText("");
							dialog.fileLabel.setText("");
						}
						break;

					case 1:
						progressDialog.setProgress((Integer) values[1]);
						break;
				}
			}
		});
	}
}
