package solvato;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.SwingWorker;

/**
 * Imports all supported files of a folder or hard disk
 *
 */
public
final class MediaFileScanner extends SwingWorker
{
    private Logger logger = Logger.getLogger(getClass().getName());

    /** The root directory that should be searched */
    private File rootDir = null;


    /** List of found files */
    public ArrayList<File> foundFiles = null;

    /** Filecount incremented during scanning */
    private int fileCount = 0;

    /** Dircount incremented during scanning */
    private int dirCount = 0;

    /** Whether we should recurse into subfolders during scan */
    private boolean recursive;

    /** Flag if hidden files and folders should be scanned */
    private boolean showHidden;


    /** Timestamp of last progress info publish */
    private long lastPublishTime;

    /** Progress bar dialog */
    private HardDiskScanDialog scanDialog;



	/**
	 * The dialog is created at construction. done() disposes of it, so each scanner is meant to
	 * run once.
	 */
	public MediaFileScanner(JFrame owner, File root, boolean recursive, boolean showHiddenFiles)
	{
		this.rootDir = root;
		this.recursive = recursive;
		this.showHidden = showHiddenFiles;

		scanDialog = new HardDiskScanDialog(owner, null);
	}


	@Override
	protected final Object doInBackground() throws Exception
	{
		logger.info("Scanning harddisk for media files...");
		setProgress(1);

		if (rootDir != null)
		{
			scanDialog.setVisible(true);
			this.rootDir = FileHelper.resolveShortcut(rootDir);
			// true unless the root is a drive root
			boolean acceptAllFiles = !Arrays.asList(File.listRoots()).contains(rootDir);
			if (this.recursive)
			{
				AllSupportedFileFilter filter = new AllSupportedFileFilter(true, this.showHidden, acceptAllFiles);
				foundFiles = new ArrayList<File>();
				scanDirectory(foundFiles, rootDir, filter, false);
			}
			else
			{
				AllSupportedFileFilter filter = new AllSupportedFileFilter(false, showHidden, acceptAllFiles);
				File[] files = rootDir.listFiles(filter);
				// listFiles returns null when the folder cannot be listed, and the length access
				// here does not guard against that.
				foundFiles = new ArrayList<File>(files.length);
				for (File fi : files)
				{
					foundFiles.add(fi);
				}
			}
		}

		return "Scanning harddisk done.";
	}


    @Override
    protected final void done()
    {
        scanDialog.dispose();
    }


    /**
     * Recurse through directory structure and collect files with selected extensions.
     */
    private void scanDirectory(ArrayList appendTo, File directory, FileFilter filter, boolean sortFiles)
    {
        // On cancel, foundFiles is set to null. Every level of the recursion then returns at its
        // next call, so callers must treat a null result as cancelled.
        if (scanDialog.cancelled || isCancelled())
        {
	        foundFiles = null;
            return;
        }

        // Files that cannot be read and folders that cannot be listed are skipped without any
        // message. Only folders that are actually entered add to dirCount.
        if (directory.isDirectory() && directory.canRead() && directory.exists())
        {
	        dirCount++;
            File[] files = directory.listFiles(filter);
            if (files == null)
            {
	            return;
            }
            if (sortFiles)
            {
	            Arrays.sort(files);
            }
            for (int i = 0; i < files.length; i++)
            {
	            if (files[i].isFile())
                {
                    try
                    {
                        appendTo.add(files[i]);
                        fileCount++;
                        publishIfDue();
                    }
                    catch(Exception ex)
                    {
                        // do nothing
                    }
                }
                else
                {
	                // Any entry that is not a regular file is recursed into, and the checks at the
	                // top of the next call reject non-directories.
	                scanDirectory(appendTo, files[i], filter, sortFiles);
                }
            }
            publishIfDue();
        }
    }


    /**
     * Publishing is throttled to at most once every 100 ms so the EDT is not flooded. For example,
     * 5000 files found in 1 second give about 10 publishes.
     */
    private void publishIfDue()
    {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastPublishTime > 100)
        {
	        publish(dirCount, fileCount);
            lastPublishTime = currentTime;
        }
    }

}
