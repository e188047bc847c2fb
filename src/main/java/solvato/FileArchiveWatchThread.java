package solvato;

import com.solvato.widgets.filearchive.FileArchive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;
import java.util.logging.Level;

import javax.swing.Timer;

import name.pachler.nio.file.WatchEvent;
import name.pachler.nio.file.WatchKey;

import org.apache.commons.io.FilenameUtils;

/**
 * Watcher thread that debounces folder changes into one archive sync per group.
 */
public final class FileArchiveWatchThread extends Thread
{
	final FileArchiveWatcher watcher;

	// Constructor
	public FileArchiveWatchThread(FileArchiveWatcher watcher)
	{
		super();
		this.watcher = watcher;
	}

	// Runs the Watcher Thread
	@Override
	public final void run()
	{
		// #1 Event - Wait for key
		// #2 Check if file is supported
		// #3 Get group
		// #4 Restart Timer

		while (!FileArchiveWatcher.isStopRequested(watcher))
		{
			// #1
			WatchKey key = null;
			try
			{
				// If interrupted, key stays null and pollEvents below throws.
				key = watcher.watchService.take();
			}
			catch (InterruptedException e)
			{
				watcher.logger.log(Level.WARNING, "", e);
			}

			// #2 The last event of the key decides
			boolean change = true;

			List<WatchEvent<?>> list = key.pollEvents();

			// Each event overwrites change, so only the last event of the key counts.
			for (WatchEvent<?> event : list)
			{
				File file = new File(event.context().toString());

				// Accepted music or video files in folders not being auto-synced count as a
				// change.
				if (!watcher.autoSyncedGroups.contains(FilenameUtils.getBaseName(file.getAbsolutePath()))
						&& (watcher.fileFilter.accept(file) || watcher.folderFilter.accept(file)))
				{
					change = true;
					continue;
				}
				change = false;
			}

			// Reset is needed for the key to deliver further events.
			key.reset();

			if (change)
			{
				final TrackGroup group = watcher.keyToGroup.get(key);

				// #3 Get Group
				if (( group != null ))
				{
					// #4 Get Timer For Group Folder => If Found, Restart It
					if (watcher.syncTimers.get(group.getUid()) == null)
					{
						// The 3000 passed here is replaced by setDelay(0) below, so the sync fires
						// as soon as the Swing timer runs.
						Timer timer = new Timer(3000, new ActionListener()
						{
							@Override
							public void actionPerformed(ActionEvent e)
							{
								// Start Sync
								watcher.fileArchivePanel.syncFileArchiveByGroup(group, group.equals(FileArchive.getInstance().getYouTubeGroup()) ? false : true);
							}
						});

						timer.setRepeats(false);
						timer.setDelay(0);

						watcher.syncTimers.put(group.getUid(), timer);
					}
					// Restarting an existing timer cancels a pending firing, so bursts collapse
					// into one sync.
					watcher.syncTimers.get(group.getUid()).restart();
				}
			}
		}
	}
}
