/*
 * Looks up a cover image for each file in a list on a background thread, and attaches the first
 * image found to that file. doInBackground walks the list in order and shows each file in a
 * FileProgressDialog through publishProgress. For each file it queries the region hosts in locale
 * order and hands any hit to reDraw. reDraw clears the cached cover, sets the picture, optionally
 * writes tags and queues a PictureUpdateNotifier on the event thread. The loop ends on the
 * dialog's flag, on a dialog or worker cancel, or after 20 files in the editions the existing
 * comment names, and then "task_done" is fired.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.SwingWorker;

public
final class CoverArtWorker extends SwingWorker
{
	private ArrayList<UMFileArchiveFile> files;

	private Logger logger = Logger.getLogger(getClass().getName());

	private FileProgressDialog progressDialog;

	private AffiliateConfig coverFinder;

	/**
	 * Leaves files null, so doInBackground returns false at once without showing any dialog.
	 */
	public CoverArtWorker()
	{
		coverFinder = new AffiliateConfig();

	}

	public CoverArtWorker(ArrayList<UMFileArchiveFile> files)
	{
		this();
		this.files = files;
		progressDialog = new FileProgressDialog((JFrame) SwingHelper.getFocusedFrame(), files);
	}

	@Override
	protected final Object doInBackground() throws Exception
	{
		// No progress and no "task_done" event are published on this path.
		if (files == null) return false;
		progressDialog.setVisible(true);

		// editions outside these are limited to 20 files
		boolean rulesPnDemo = !NativePlayer.isFullVersion()
							  && !NativePlayer.isProEntertain()
							  && !NativePlayer.isBasic()
							  && !NativePlayer.isPrivateCloud();

		// Cancellation is checked only before each file, so a search that is running always
		// finishes.
		for (int i = 0; i < files.size() && !(progressDialog.flags.get(0) == 1 || progressDialog.cancelled || isCancelled()); i++)
		{
			// With the limit active, index 20 (the 21st file) shows the message and breaks before
			// its progress is published, so 20 files are searched.
			if (rulesPnDemo && i >= 20)
			{
				DialogUtil.showMessage(
						SwingHelper.getFocusedFrame(),
						360,
						Messages.getInstance().getString("general/dialogs/jdialog[@id='bpm_calculator_limitation']/message", true),
						Messages.getInstance().getString("general/dialogs/jdialog[@id='bpm_cal_limitation']/title", true)
				);
				break;

			}
			UMFileArchiveFile file = files.get(i);
			publishProgress(0, file, i + 1, files.size());

			try
			{
				if (file != null && file.getPathStr() != null && file.getPathStr().length() > 0)
				{
					AmazonImageSearch searcher2 = coverFinder;

					BufferedImage coverArt = null;
					// The first region that returns an image wins and the later ones are not
					// queried; if all return null the file is left unchanged.
					for (AmazonRegion r : AmazonRegion.orderedForLocale())
					{
						if ((coverArt = searcher2.searchImage(file.getArtist(), file.getTitle(), file.getAlbum(), r.host, null)) != null)
						{
							break;
						}
					}
					if (coverArt != null)
					{
						reDraw(coverArt, file);
					}
				}
				else
				{
					logger.warning("Bad call of analyzeFile");
				}
			}
			catch(Throwable ex)
			{
				logger.log(Level.WARNING, "", ex);
			}

			publishProgress(1, i + 1);
		}
		// Sets the bar to the full count after a normal end, a break or a cancel alike.
		publishProgress(1, files.size());
		firePropertyChange("task_done", false, true);
		return true;
	}

	/**
	 * Removes the file's entry from "coverCache" first, so later lookups will not return the old
	 * image. Returns false only when file is null or when the tag write reports false.
	 */
	private boolean reDraw(BufferedImage coverArt, UMFileArchiveFile file)
	{
		boolean result2 = false;

		CacheHolder cacheHolder = CacheHolder.getInstance();
		cacheHolder.cacheManager.getCache("coverCache").remove(file.getID());

		UMFileArchiveFile filetoSave = file;

		if (file != null)
		{
			filetoSave.setPicture(coverArt);
			boolean result = true;
			if (SystemPreferences.getInstance().isSaveMetaInformationToFile())
			{
				result &= TagSynchronizer.getInstance().writeTags(filetoSave, true);
			}
			javax.swing.SwingUtilities.invokeLater(new PictureUpdateNotifier(filetoSave));
			result2 = result;
		}
		return result2;
	}

	/**
	 * The values layout depends on the id: 0 expects [0, file, current, total] and waits until the
	 * event thread has run a ProgressUpdater; 1 expects [1, progress].
	 */
	private void publishProgress(Object... values)
	{
		int id = (Integer) values[0];
		switch (id)
		{
			case 0:
				try
				{
					SwingInvoker.runOnEdtAndWait(new ProgressUpdater(progressDialog, (Integer) values[2], (Integer) values[3], (UMFileArchiveFile) values[1]));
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
