package solvato;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchivePanel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Timer;

import name.pachler.nio.file.Path;
import name.pachler.nio.file.Paths;
import name.pachler.nio.file.StandardWatchEventKind;
import name.pachler.nio.file.WatchEvent;
import name.pachler.nio.file.WatchKey;
import name.pachler.nio.file.WatchService;

/**
 * Watches the folders of file archive groups for changes
 *
 */
public final class FileArchiveWatcher
{
	/**
	 * Created eagerly at class load, so getInstance never returns null.
	 */
	private static FileArchiveWatcher instance = new FileArchiveWatcher();
	public FileArchivePanel fileArchivePanel;

	/**
	 * Must be set before watchGroup or the watcher thread use it.
	 */
	public WatchService watchService;
	public Thread watchThread;
	public Logger logger = Logger.getLogger(this.getClass().getName());
	public ArrayList<TrackGroup> groups;
	private boolean stopped = false;

	public HashMap<WatchKey, TrackGroup> keyToGroup = new HashMap<WatchKey, TrackGroup>();
	/**
	 * One debounce timer per group uid, shared with the watcher thread.
	 */
	HashMap<String, Timer> syncTimers = new HashMap<String, Timer>();
	public HashMap<TrackGroup, WatchKey> groupToKey = new HashMap<TrackGroup, WatchKey>();

	MusicFileFilter fileFilter = new MusicFileFilter(false, true);
	VideoFileFilter folderFilter = new VideoFileFilter(false, true);

	public ArrayList<String> autoSyncedGroups = new ArrayList<String>();

	// Returns Instance of Object
	public static FileArchiveWatcher getInstance()
	{
		return instance;
	}

	// Constructor
	private FileArchiveWatcher()
	{
		// "active" groups

		groups = new ArrayList<TrackGroup>(10);
	}

	// Add AFG to Watch & Sync
	public final void addGroup(TrackGroup afg)
	{
		// Null groups are ignored; duplicates are added again.
		if (afg == null)
			return;

		groups.add(afg);
	}

	// Watch Group
	public void watchGroup(TrackGroup group)
	{
		// No Group
		if (group == null)
			return;

		// No Folder Set
		if (group.colorHex == null)
			return;

		// Is Watched
		if (groupToKey.containsKey(group))
			return;
		
		// Check if Group-Folder Exists
		File dir = new File(group.colorHex);

		// Folder Doesnt Exist
		if (!dir.exists())
			return;

		// Register folder
		WatchKey key;
		Path path = Paths.get(group.colorHex);
		try
		{
			key = path.register(watchService, new WatchEvent.Kind[] { StandardWatchEventKind.ENTRY_CREATE,
					StandardWatchEventKind.ENTRY_DELETE, StandardWatchEventKind.ENTRY_MODIFY });
		}
		catch (IOException e)
		{
			logger.log(Level.WARNING, "", e);
			// On registration failure the group stays unwatched and unselected.
			return;
		}

		// Add To Watcher Threads Lists
		keyToGroup.put(key, group);

		// Add To Watched Group List
		groupToKey.put(group, key);

		// Is Selected??
		group.selected = true;
	}

	// Returns TRUE if passed Group is Added to Watch
	public final boolean isGroupAdded(TrackGroup group)
	{
		return groups.contains(group);
	}

	// Saves Auto-Synced Groups List to Preferences
	public final void saveAutoSyncedGroups()
	{
		// Builds a comma separated list of watched group uids, for example "a,b,c"; with no
		// watched groups the empty string is stored.
		String syncedgroups = "";

		Iterator<TrackGroup> it = groupToKey.keySet().iterator();
		while (it.hasNext())
		{
			TrackGroup group = it.next();
			if (syncedgroups.isEmpty() == false)
			{
				syncedgroups = syncedgroups.concat(",");
			}
			syncedgroups = syncedgroups.concat(group.getUid());
		}
		SystemPreferences.getInstance().fa_setAutoSyncedGroups(syncedgroups);
	}

	/**
	 * Always returns false, so the watcher loop never ends on this condition.
	 */
	static boolean isStopRequested(FileArchiveWatcher watcher)
	{
		return false;
	}
}
