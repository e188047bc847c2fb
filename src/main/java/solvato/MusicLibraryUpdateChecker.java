/*
 * Singleton that polls a configured directory on a background timer for music library archive
 * files newer than the last recorded auto-update time. loadSettings copies the on/off flag, the
 * interval and the directory from preferences into the fields that startUpdateTimer reads. The
 * first check runs at once, and later checks follow every interval, for example 10 minutes as
 * 600000 ms. When a newer archive is found, the import is handed to the Swing event thread through
 * UpdateImportRunnable, which reads this object's preferences and dialog fields.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public final class MusicLibraryUpdateChecker
{
	private static MusicLibraryUpdateChecker instance = null;
	private boolean enabled;
	private int checkIntervalMinutes = 10;
	private File libraryDirectory;
	public Timer updateTimer;
	SystemPreferences preferences = SystemPreferences.getInstance();
	ImportMusicLibraryDialog updateDialog;

	private MusicLibraryUpdateChecker()
	{
		loadSettings();
	}

	public static synchronized MusicLibraryUpdateChecker getInstance()
	{
		if (instance == null)
			instance = new MusicLibraryUpdateChecker();
		return instance;
	}

	public final void startUpdateTimer()
	{
		if (!enabled)
		{
			return;
		}

		// Without a readable directory no timer is created.
		if (!libraryDirectory.canRead())
			return;

		updateTimer = new Timer("FileArchiveAutoUpdateTimer");

		TimerTask t = new TimerTask()
		{
			public final void run()
			{
				File foundArchive = null;
				File[] files = libraryDirectory.listFiles();

				for (int i = 0; i < files.length; i++)
				{
					if (files[i].isFile())
					{
						if (FileFilterType.SOLVATO_MUSICLIBRARY.filter.accept(files[i]))
						{
							// Stops at the first accepted file newer than the stored time, in
							// listing order, which need not be the newest one.
							if (files[i].lastModified() > preferences.fa_autoUpdate_getCurrentAutoUpdateFileTime())
							{
								// found an archive file !
								foundArchive = files[i];
								break;
							}
						}
					} else
					{
						if (files[i].isDirectory())
						{
						}
					}
				}

				if (foundArchive != null)
				{
					// The import opens dialogs, so it runs on the event thread rather than on the
					// timer thread.
					SwingInvoker.runOnEdt(new UpdateImportRunnable(MusicLibraryUpdateChecker.this, foundArchive));
				}
			}
		};

		// run the check every checkIntervalMinutes minutes
		updateTimer.schedule(t, 0, checkIntervalMinutes * 60 * 1000);
	}

	public final void loadSettings()
	{
		
		final boolean fa_isMusicLibraryUpdateCheckerEnabled = preferences.fa_isMusicLibraryUpdateCheckerEnabled();
		final int fa_getMusicLibraryUpdateCheckerCheckTimeIntervallInMinutes = preferences.fa_getMusicLibraryUpdateCheckerCheckTimeIntervallInMinutes();
		final String fa_getMusicLibraryUpdateCheckerUpdateDirectory = preferences.fa_getMusicLibraryUpdateCheckerUpdateDirectory();
	
		final File libraryDirectory = new File(fa_getMusicLibraryUpdateCheckerUpdateDirectory);
		
		this.enabled = fa_isMusicLibraryUpdateCheckerEnabled;
		this.checkIntervalMinutes = fa_getMusicLibraryUpdateCheckerCheckTimeIntervallInMinutes;
		this.libraryDirectory = libraryDirectory;
	}

}
