/*
 * Log document that, on construction, reads application, preference, license, archive, locale and
 * platform information. It then detects installed DJ software and appends the names of the entries
 * it finds to the inherited text field. Detection substitutes platform folder paths into each
 * DjSoftwareLocation path and checks whether the resulting file exists. On Windows it can instead
 * check a registry key.
 */
package solvato;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchive;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public final class SystemInfoReporter extends LogDocument
{


	public SystemInfoReporter()
	{
		String appName =  AppInfoImpl.getInstance().getAppName();
		String version = AppInfoImpl.getInstance().getFullVersion();
		Date installationTime = new Date(SystemPreferences.getInstance().getLastInstallationTime());
		
		// Becomes "registered" only when StartupController reports a licensed feature.
		String licenseState = "unregistered";
		if (StartupController.hasLicensedFeature())
		{
			licenseState = "registered";
		}
		Date time = new Date();
		Integer nrFiles = FileArchive.getInstance().getNrOfFiles();
		Integer nrGroups = FileArchive.getInstance().getNrOfGroups();
		Locale locale = Locale.getDefault();
		boolean isFirstRun = StartupController.checkFirstRun();
		PlatformType platform;
		// The checks run in order and the first match wins, so Windows is tested before Mac,
		// Linux, iOS and Android.
		if (OperatingSystem.isWindows())
		{
			platform = PlatformType.WINDOWS;
		}
		else if (OperatingSystem.isMac())
		{
			platform = PlatformType.MAC;
		}
		else if (OperatingSystem.isLinux())
		{
			platform = PlatformType.LINUX;
		}
		else if (OperatingSystem.isIos())
		{
			platform = PlatformType.IOS;
		}
		else if (OperatingSystem.isAndroid())
		{
			platform = PlatformType.ANDROID;
		}
		String userID = SystemPreferences.getInstance().getUserID();
		int appStarts = SystemPreferences.getInstance().getNoAppStarts();

		detectInstalledSoftware();
		
	}

	/**
	 * Returns without changing text when the folders needed for path substitution are missing. On
	 * a platform that is neither Mac nor Windows, the loop adds nothing and text is left as it
	 * was.
	 */
	private void detectInstalledSoftware()
	{
		PlatformFiles platformFiles = new PlatformFiles();
		ArrayList<DjSoftwareLocation> availableSoftware = new ArrayList<>();
		if (OperatingSystem.isMac())
		{
			if (platformFiles.macNativeFile == null)
			{
				return;
			}
		}
		else  if (OperatingSystem.isWindows())
		{
			// Both files are needed for the replaces of "{documents}" and "{applications}"
			// below.
			if (platformFiles.firstPathFile == null || platformFiles.secondPathFile == null)
			{
				return;
			}
		}

		for (DjSoftwareLocation dj : DjSoftwareLocation.values())
		{
			if (OperatingSystem.isMac())
			{
				String str = dj.applicationPath.replace("{applications}", platformFiles.macNativeFile.getAbsolutePath());
				File appPathFile = new File(str);
				if (appPathFile.exists())
				{
					availableSoftware.add(dj);
				}
			}
			else if (OperatingSystem.isWindows())
			{
				// When an entry has a documentsPath, only that path is checked. Its registryPath
				// is consulted only when documentsPath is null.
				if (dj.documentsPath != null)
				{
					String documentsPath = dj.documentsPath;

					documentsPath = documentsPath.replace("{documents}", platformFiles.firstPathFile.getAbsolutePath());
					documentsPath = documentsPath.replace("{applications}", platformFiles.secondPathFile.getAbsolutePath());
					File f = new File(documentsPath);
					if (f.exists())
					{
						availableSoftware.add(dj);
					}
				}
				else if (dj.registryPath != null)
				{
					String path = dj.registryPath;
					System.out.println("path = " + path);
					// Only the existence of the key under HKEY_CURRENT_USER matters. Any non-null
					// key array, even an empty one, counts as installed.
					String[] registryGetKeys = Advapi32Util.registryKeyExists(WinReg.HKEY_CURRENT_USER, path) ? Advapi32Util.registryGetKeys(WinReg.HKEY_CURRENT_USER, path) : null;
					if (registryGetKeys != null)
					{
						availableSoftware.add(dj);
					}

				}

			}
		}


		// Names are joined with "|", continuing any existing text. For example, null text with
		// found entries A and B gives "A|B", and existing text "X" gives "X|A|B".
		for (DjSoftwareLocation availableDj : availableSoftware)
		{
			if (this.text != null)
			{
				if (!this.text.isEmpty())
				{
					this.text += "|";
				}
			}
			else
			{
				this.text = "";
			}
			this.text += availableDj.name();
		}
	}
}
