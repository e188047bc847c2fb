/*
 * Applies a list of queued archive changes in order on a SwingWorker background thread. Each entry
 * is matched by its action type and turned into the matching FileArchive call; entries of other
 * types are skipped but still count towards progress. After the last entry it fires a task_done
 * property change.
 */
package solvato;

import com.solvato.widgets.filearchive.FileArchive;

import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

/**
 * Verarbeitet FileArchive-Synchronisationsaktionen im Hintergrund. 
 *
 */
public final class SyncArchiveWorker extends SwingWorker
{
	private FileArchive archive;
	private Logger logger;
	private int actionCount;
	private ArrayList<SearchListener> actions;

	public SyncArchiveWorker(TrackGroup group, ArrayList<SearchListener> list)
	{
        logger = Logger.getLogger(getClass().getName());
        actions = list;
		// The count is taken here and used as the divisor for progress.
		actionCount = actions.size();
        archive = FileArchive.getInstance();
	}

	@Override
	protected Object doInBackground() throws Exception
	{
		logger.info("Processing FileArchive synchronisation actions. count="+actionCount);
		int count = 0;
		int percent = 0;
        for (SearchListener listener : actions)
        {			
            count++;
            // The percent is an integer computed after each action, so three actions give the
            // steps 33, 66 and 100. An empty list never enters the loop, so nothing is divided by
            // zero.
            percent = count*100/actionCount;
            if (listener instanceof AddGroupAction) {
                AddGroupAction a = (AddGroupAction)listener;
                archive.addGroup(a.group.getParentGroup(), a.group);
            }
            else if (listener instanceof RemoveGroupAction) {
                RemoveGroupAction a = (RemoveGroupAction)listener;
                archive.removeGroup(a.group);
            }
            else if (listener instanceof AddFileAction) {
                AddFileAction a = (AddFileAction)listener;
                archive.addFileToGroup(a.group, a.file, true, false);
            }
            else if (listener instanceof RemoveFileAction) {
                RemoveFileAction a = (RemoveFileAction)listener;
                archive.removeFileFromGroup(a.file);
            }
            setProgress(percent);
		}
		firePropertyChange("task_done", false, true);
		return true;
	}   
}
