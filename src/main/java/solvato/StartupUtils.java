/*
 * Static helpers used around startup. They end a previous instance and clear its database lock
 * file, pick a per-platform code, and compare dotted version strings. They also URL-decode text
 * with a hand-written UTF-8 decoder and probe whether the temp directory's filesystem
 * distinguishes letter case. Only isOlderVersion, which calls compareVersions, and decodeString,
 * which calls urlDecode, depend on other members.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class StartupUtils {

	private static Logger logger = Logger.getLogger(StartupUtils.class.getName());
	
	/**
	 * Try to terminate a running instance of the application.
	 * @return true on success, if the user declines or if no running instance is known
	 */
	public static boolean killExistingInstance() {
		// instance with that pid is already running?
		int pid = SystemPreferences.getInstance().getPID();
		// A PID of -1 means no earlier instance is recorded, which counts as success without
		// asking.
		if (pid != -1) {
			// let user decide if we should kill it
			Messages localizer = Messages.getInstance();
			String errorKey = "model/db/connection_error";
			String errorMessage = localizer.getString(errorKey, true);
			String msgError = localizer.getString("general/msg_error", true);
			final int option =
					MainFrameDialogUtil.showConfirmDialog(SwingHelper.getFocusedFrame(), errorMessage, msgError, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

			// Any answer other than Yes, including closing the dialog, leaves the old process
			// running and still returns true.
			if (option == JOptionPane.YES_OPTION) {
				// stop old instance
				if (ProcessHelper.killProcess(pid)) {
					logger.info("kill instance with pid = " + pid + " -> true");
				} else {
					logger.info("kill instance with pid = " + pid + " -> false");
					return false;
				}

				boolean dbLockDeleted = false;
				// The killed instance may leave default.lck in the current file archive directory;
				// when no such file exists, the method returns true at once.
				final File liveDbLock = new File(SystemPreferences.getInstance().fa_getCurrentFileArchiveDirectory().getAbsolutePath() + File.separator + "default.lck");
				if (liveDbLock.exists() == true) {
					try {
						dbLockDeleted = liveDbLock.delete();
					} catch (Exception e) {
						logger.info("Couldn't delete default.lck");
					}
					// The result is the last delete attempt, so a lock file that still exists
					// after the retries makes the method return false even though the process was
					// killed.
					long elapsedTime = 0;
					long startTime = System.currentTimeMillis();
					// retry deleting the lock file for up to three seconds
					while (dbLockDeleted == false && elapsedTime < 3000) {
						liveDbLock.exists();
						dbLockDeleted = liveDbLock.delete();
						long currentTime = System.currentTimeMillis();
						elapsedTime = currentTime - startTime;
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							logger.log(Level.WARNING, "", e);
						}
					}
					return dbLockDeleted;
				}
				return true;
			} else {
				return true;
			}
		} else {
			return true;
		}
	}

	public static String getPlatformCode() {
		// Each supported OS gets its own fixed encoded value passed through CryptoLibrary.decrypt;
		// on any other OS the result stays null.
		String platform_code = null;
		if(OperatingSystem.isWindows())
		{
			 platform_code = CryptoLibrary.getInstance().decrypt("6hErzQzXlj8=");
		}
		else
			if(OperatingSystem.isLinux())
			{
				 platform_code = CryptoLibrary.getInstance().decrypt("wDbWf/aVaf4=");
			}
			else
				if(OperatingSystem.isMac())
				{
					 platform_code = CryptoLibrary.getInstance().decrypt("ib9LKcK32AU=");
				}
		return platform_code; 
	}

	public static int compareVersions(String newVersion, String oldVersion) {
		int cdiff = 0;
		try {
			// Text after the first space is dropped, so "2.1 beta" compares as "2.1".
			if(newVersion.indexOf(" ") != -1)
				newVersion = newVersion.substring(0, newVersion.indexOf(" "));

			if(oldVersion.indexOf(" ") != -1)
				oldVersion = oldVersion.substring(0, oldVersion.indexOf(" "));

			String regex = "\\.";
			String neuPat[] = newVersion.split(regex);
			String altPat[] = oldVersion.split(regex);
			int ndaten[];
			int adaten[];

			int length = neuPat.length;

			// Both arrays take the longer length, and missing parts count as 0, so "1.2" and
			// "1.2.0" compare equal.
			if (altPat.length > length)
				length = altPat.length;

			ndaten = new int[length];
			adaten = new int[length];

			for (int i = 0; i < length; i++) {
				if (i < neuPat.length)
					ndaten[i] = Integer.valueOf(neuPat[i]).intValue();
				else
					ndaten[i] = 0;
				if (i < altPat.length)
					adaten[i] = Integer.valueOf(altPat[i]).intValue();
				else
					adaten[i] = 0;

			}

			// The first differing part decides: for "1.2.10" against "1.2.9", the third parts give
			// 10 > 9, so the result is 1.
			for (int i = 0; i < ndaten.length; i++) {
				if (ndaten[i] > adaten[i])
					return 1;
				if (ndaten[i] < adaten[i])
					return -1;

			}
		} catch (Exception e) {
			// A non-numeric part such as "1.x" throws NumberFormatException, and a null argument
			// throws NullPointerException; both are logged and give 0, the same as equal versions.
			logger.log(Level.WARNING, "", e);
		}
		return cdiff;
	}

	public static boolean isOlderVersion(String oldVersion, String newVersion) {
		// True only when newVersion compares lower than oldVersion, e.g. isOlderVersion("2.0",
		// "1.9") is true.
		if (compareVersions(newVersion, oldVersion) < 0)
			return true;
		else
			return false;
	}

	public static String decodeString(String data)
	{
		return urlDecode(data);
	}

	public static String urlDecode(String s) {

        StringBuffer sb = new StringBuffer();
        int ch = -1;
        int b = 0;
        int sumb = 0;

        for (int i = 0, more = -1; i < s.length(); i++) {
            // Each step yields one byte b: %XY gives the byte 0xXY, '+' gives a space, and any
            // other character is taken as is. A '%' with fewer than two characters after it makes
            // charAt throw StringIndexOutOfBoundsException.
            switch (ch = s.charAt(i)) {
                case '%':
                    ch = s.charAt(++i);
                    int hb = (Character.isDigit((char)ch) ? ch - '0' : 10 + Character.toLowerCase((char) ch) - 'a') & 0xF;
                    ch = s.charAt(++i);
                    int lb = (Character.isDigit((char)ch) ? ch - '0' : 10 + Character.toLowerCase((char) ch) - 'a') & 0xF;
                    b = (hb << 4) | lb;
                    break;
                case '+':
                    b = ' ';
                    break;
                default:
                    b = ch;
            }
            /* Decode byte b as UTF-8, sumb collects incomplete chars */

            if ((b & 0xc0) == 0x80) { // 10xxxxxx (continuation byte)
                // Example: "%C3%A9" gives 0xC3, which sets sumb to 0x03 and more to 1. Then 0xA9
                // adds its six bits, so sumb becomes 0xE9, more reaches 0 and the char é is
                // appended.
                sumb = (sumb << 6) | (b & 0x3f); // Add 6 bits to sumb
                if (--more == 0)
                    sb.append((char) sumb); // Add char to sb
            } else if ((b & 0x80) == 0x00) { // 0xxxxxxx (yields 7 bits)
                sb.append((char) b); // Store in sb
            } else if ((b & 0xe0) == 0xc0) { // 110xxxxx (yields 5 bits)
                sumb = b & 0x1f;
                more = 1; // Expect 1 more byte
            } else if ((b & 0xf0) == 0xe0) { // 1110xxxx (yields 4 bits)
                sumb = b & 0x0f;
                more = 2; // Expect 2 more bytes
            } else if ((b & 0xf8) == 0xf0) { // 11110xxx (yields 3 bits)
                sumb = b & 0x07;
                more = 3; // Expect 3 more bytes
            } else if ((b & 0xfc) == 0xf8) { // 111110xx (yields 2 bits)
                sumb = b & 0x03;
                more = 4; // Expect 4 more bytes
            } else { // 1111110x (yields 1 bit)
                sumb = b & 0x01;
                more = 5; // Expect 5 more bytes
            }
            /* We don't test if the UTF-8 encoding is well-formed */
        }
        return sb.toString();
    }
	
	public static boolean isCaseSensitiveFilesystem() throws Exception {
		File lowerCaseFile = null;
		File upperCaseFile = null;
		boolean secondFileCreated = false;
		try {
			File tmpDir = new File(System.getProperty("java.io.tmpdir"));
			long now = System.currentTimeMillis();
			lowerCaseFile = new File(tmpDir, "tunebox" + now);
			upperCaseFile = new File(tmpDir, "Tunebox" + now);
			boolean firstFileCreated = lowerCaseFile.createNewFile();
			// createNewFile returns false when the name already exists. That case throws a plain
			// Exception, which the IOException handler does not catch, so it reaches the caller
			// after the finally block runs.
			if (firstFileCreated == false) {
				throw new Exception("Couldn't check if filesystem is case sensitive. Error: Couldn't create temp file");
			}
			// On a case-insensitive filesystem this name refers to the file just created, so
			// createNewFile returns false; on a case-sensitive one it creates a second file and
			// returns true.
			secondFileCreated = upperCaseFile.createNewFile();
		} catch (IOException e) {
			// An IOException from either creation is only logged, and the method then returns
			// false.
			logger.log(Level.WARNING, "", e);
		} finally {
			// Delete the temp files again.
			if (lowerCaseFile != null) {
				lowerCaseFile.delete();
			}
			if (upperCaseFile != null) {
				upperCaseFile.delete();
			}
		}
		return secondFileCreated;	// false if the filesystem is case-insensitive
	}

}
