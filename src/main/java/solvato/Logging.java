package solvato;

import com.sun.jna.Native;
import com.sun.jna.win32.W32APIOptions;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMKernel32;

import java.awt.Cursor;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringBufferInputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Properties;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import model.PlayerNative;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.filefilter.RegexFileFilter;

/**
 * <p>
 * Sets up logging and sends bug reports.
 * </p>
 */
public final class Logging {

	/**
	 * Encrypted URL of the bug report service.
	 */
	private static String bugReportUrl = "Ql63UnguOJndrOK3YFNb1IlYIVuRyZogZWRmajvMxg33Bq9VtT4d4RZmclKgivgBvashbTwsAXydhUN9Y6eDfQjPYvy1C0AM";

	private static Logging instance = null;

	private static Logger logger;

	/**
	 * Use {@link #getInstance()}.
	 */
	private Logging() {
	}

	/**
	 * Returns the singleton.
	 *
	 * @return the singleton
	 */
	public static synchronized Logging getInstance() {
		if(instance==null) {
			instance = new Logging();
		}
		return instance;
	}

	/**
	 * <p>Lists all log files.</p>
	 *
	 * @return all log files
	 */
	public static File[] listLogFiles() {
		FileFilter fileFilter = new FileFilter() {
			public boolean accept(File file) {
				String file_name = file.getName();
				// startsWith also matches rotated or suffixed names beginning with "log.txt".
				if (file.isFile() && file_name.startsWith("log.txt"))
					return true;
				return false;
			}
		};
		File lfd = new File(SystemPreferences.getInstance().getLogfilesDirectory());
		// listFiles returns null if the directory does not exist or cannot be read.
		File files[] = lfd.listFiles(fileFilter);
		return files;
	}

	/**
	 * <p>Returns the next log backup file.</p>
	 *
	 * @return the file
	 */
	private static File nextBackupFile(String logFilename) {
		File lfd = new File(SystemPreferences.getInstance().getLogfilesDirectory());
		File fileOut = new File(logFilename);

		// Store max of 5 backup files
		File[] bups = lfd.listFiles((FileFilter) new RegexFileFilter(FilenameUtils.getBaseName(logFilename) + "\\.bak\\d+\\.txt"));
		// With five or more backups, the oldest one that predates the current log is reused. If
		// none is older, fileOut stays the log file itself.
		if (bups.length >= 5) {
			for (File f : bups) {
				if (f.lastModified() < fileOut.lastModified()) {
					fileOut = f;
				}
			}
		} else {
			int i = 0;
			fileOut = null;
			while ((fileOut == null) || (fileOut.exists())) {
				// Tries log.bak0.txt, log.bak1.txt and so on, and takes the first name that does
				// not exist.
				fileOut = new File(logFilename.replace(".txt", ".bak" + i + ".txt"));
				i++;
				// If all six tries from bak0 to bak5 exist, bak5 is deleted and returned.
				if (i > 5) {
					// should't reach this, but if we did, then only delete the current fileOut
					fileOut.delete();
					break;
				}
			}
		}

		return fileOut;
	}

	private static String getLogFilePath() {
		return SystemPreferences.getInstance().getLogfilesDirectory() + File.separator + "log.txt";
	}

	/**
	 * Writes chars beyond Latin-1 as properties unicode escapes, so they survive a byte stream.
	 */
	private static String escapeNonLatin1(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c > 0xFF) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
	/**
	 * <p>Returns the content of UM's log file.</p>
	 *
	 * @return the content of UM's log file
	 */
	private static String readLogFile() {
		// The resulting file
		File logFile = new File(getLogFilePath());
		String result = "";

		// The input stream
		BufferedReader in = null;
		if(!logFile.exists()) return result;

		StringBuffer content = new StringBuffer();
		try {
			in = new BufferedReader(new FileReader(logFile));
			// Each line is prefixed with a newline, so the result starts with "\n" and has no
			// trailing newline.
			for (String line; (line = in.readLine()) != null;) {
				content.append("\n");
				content.append(line);
			}
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException ex) {
				logger.log(Level.WARNING, "", ex);
				ex.printStackTrace();
			}
		}
		result = content.toString();

		return result;
	}

	/**
	 * <p>Initialises logging.</p>
	 */
	public final void initLogging() {
		final String logFilename = getLogFilePath();

		File logFile = new File(logFilename);
		// The previous run's log is copied to a backup before the logging config is read, so the
		// old content is kept. The original timestamp is restored on the copy, because
		// nextBackupFile picks the oldest backup by date.
		if (logFile.exists()) {
			long d = logFile.lastModified();
			File f = nextBackupFile(logFilename);
			FileHelper.copyFile(logFile, f);
			f.setLastModified(d);
		}

		String appPrefsDir = SystemPreferences.getInstance().getLogfilesDirectory();
		// Backslashes become forward slashes because the path is put into a properties text, where
		// a backslash acts as an escape.
		appPrefsDir = appPrefsDir.replaceAll("\\\\", "/");

		String defaultLoggerConfigFileName = "loggerconf_default.ini";

		String loggerConfigFileName = System.getProperty("solvato.logging.config.file");
		if(loggerConfigFileName == null) {
			loggerConfigFileName = defaultLoggerConfigFileName;
		}

		// read logger config and patch file names
		String loggerConfigFileContent = FileHelper.readStream(getClass().getResourceAsStream("/res/system/" + loggerConfigFileName));
		// re-configure {appPrefsDir} with the application preference directory (getAppPreferencesDir)
		loggerConfigFileContent = loggerConfigFileContent.replace("{appPrefsDir}", appPrefsDir);
		try {
			StringBufferInputStream loggerConfigFileStream = new StringBufferInputStream(escapeNonLatin1(loggerConfigFileContent));
			// Any failure here is only printed to the console, and logging keeps the JVM defaults.
			LogManager.getLogManager().readConfiguration(loggerConfigFileStream);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Now get the log
		logger = Logger.getLogger(this.getClass().getName());
		Logger jaudiotaggerLogger = Logger.getLogger("org.jaudiotagger");
		jaudiotaggerLogger.setLevel(Level.WARNING);
		File id3taggerLogFile = new File(appPrefsDir, "id3tagginglog.txt");
		File id3taggerLogLockFile = new File(appPrefsDir, "id3tagginglog.txt.lck");
		// A leftover lock file would make FileHandler pick a different file name, so it is removed
		// first.
		if(id3taggerLogLockFile.exists()) {
			try {
				FileUtils.forceDelete(id3taggerLogLockFile);
			} catch(IOException e) {
				logger.log(Level.WARNING, "", e);
			}
		}
		try {
			// The tagging log is capped at about 1 MB in a single file.
			FileHandler id3taggerLogFileHandler = new FileHandler(id3taggerLogFile.getAbsolutePath(), 1000000, 1);
			id3taggerLogFileHandler.setLevel(Level.WARNING);
			jaudiotaggerLogger.addHandler(id3taggerLogFileHandler);
		} catch (Exception e) {
			logger.log(Level.WARNING, "", e);
		}

		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			//@Override
			public void uncaughtException(Thread t, Throwable e) {
				// Only threads that have no handler of their own reach this default handler.
				logger.log(Level.WARNING, "Unhandeled Exception", e);
			}});

		// interceptor streams that redirect to the logger;
		// they are not installed as System.out / System.err
		PrintStream interceptorSystemOut = new PrintStream(System.out) {
			// Only print(String) is overridden. Other print and println overloads that do not
			// route through it still write to the wrapped stream.
			@Override
			public void print(String s) {
				// redirect System.out to logger
				logger.info(s);
			}
		};

		PrintStream interceptorSystemErr = new PrintStream(System.err) {
			@Override
			public void print(String s) {
				// redirect System.err to logger
				logger.warning(s);
			}
		};

		if(OperatingSystem.isWindows()) {
			// let Windows look up native DLLs in the java.library.path
			UMKernel32 Kernel32 = Native.loadLibrary("kernel32",UMKernel32.class,W32APIOptions.UNICODE_OPTIONS);
			String nativespath = System.getProperty("java.library.path");
			if(nativespath != null) {
				File f = new File(nativespath);
				String p = f.getAbsolutePath();
				logger.info("Setting DLL directory to "+p);
				boolean succ = Kernel32.SetDllDirectoryW(p);
				logger.info("succ="+succ);
			}

		}

		PlayerNative.setDumpFolder(appPrefsDir);

		// startup system info screen
		SystemInfo si = new SystemInfo();
		logger.info("--------System Data----------");
		logger.info("userOS="+si.osName+"\n"
			+"pn="+si.processorName+"\n"
			+"cpua="+si.archDataModel+"\n"
			+"osa="+si.osArchitecture+"\n"
			+"javaVM="+si.javaVersion+"\n"
			+"locale="+si.languageCode+"\n"
			+"runtime="+si.formatUptime()+"\n"
			+"startuptime="+si.startupTime+"\n"
			+"uml="+si.umlVersion+"\n"
			+"umv="+si.appVersion+"\n"
			+"TotalMem="+si.totalMemory+"\n"
			+"MaxMem="+si.maxMemory+"\n"
			+"FreeMem="+si.freeMemory);
		logger.info("-----------------------------");
		Properties props = new Properties();
		try {
			// getResourceAsStream returns null if the resource is missing. props.load then throws
			// NullPointerException, which this catch does not handle.
			props.load(this.getClass().getResourceAsStream("/res/system/um-versions.properties"));
		} catch (IOException ex) {
			logger.log(Level.WARNING, "", ex);
		}
		String buildNumber = props.getProperty("build.number");
		String svnVersion = props.getProperty("svn.version");
		if(buildNumber != null) {
			logger.info("Build Number: " + buildNumber.trim());
		} else {
			logger.info("Build Number: ?");
		}
		if(svnVersion != null) {
			logger.info("SVN Version: " + svnVersion.trim());
		} else {
			logger.info("SVN Version: ?");
		}
	}

	public final void offerBugReport() {
		String logContent = readLogFile();

		// Check if we have an exception in out logfile
		if(logContent.contains("Exception")) {

			Messages messages = UiDefaultsRegistry.getMessages();
			String titleYes = messages.getText("debug/debugdialog/title", true);
			String message = messages.getText("debug/debugdialog/message", true);

			int n = DialogUtil.showConfirmDialog(
				MainFrame.getInstance(),
				message,
				titleYes,
				JOptionPane.YES_NO_OPTION,
				JOptionPane.ERROR_MESSAGE
			);
			if (n == JOptionPane.YES_OPTION) {
				Thread bugReportThread = new Thread(
					new Runnable() {
						//@Override
						public final void run() {
							// The cursor is changed from this worker thread, not the event thread.
							MainFrame.getInstance().setCursor(new Cursor(Cursor.WAIT_CURSOR));
							boolean succ = sendBugReport(SystemPreferences.getInstance().getUserEmail());
							MainFrame.getInstance().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
							if (succ) {
								String title = UiDefaultsRegistry.getMessages().getText("debug,debugdialogSucc,title");
								String message = UiDefaultsRegistry.getMessages().getText("debug,debugdialogSucc,message");
								DialogUtil.showMessageDialog(MainFrame.getInstance(),
									message,
									title,
									JOptionPane.INFORMATION_MESSAGE);
							} else {
								String title = UiDefaultsRegistry.getMessages().getText("debug,debugdialogNotSucc,title");
								String message = UiDefaultsRegistry.getMessages().getText("debug,debugdialogNotSucc,message");
								DialogUtil.showMessageDialog(MainFrame.getInstance(),
									message,
									title,
									JOptionPane.INFORMATION_MESSAGE);
							}
						}
					});

				// Start the thread
				bugReportThread.start();

				// And wait up to 30 seconds for it to finish
				try {
					// The caller waits at most 30 seconds, then returns while the upload may still
					// be running.
					bugReportThread.join(1000*30);
				} catch(InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The parameter is sent as the reporter's email address.
	 */
	public static boolean sendBugReport(String email) {
		boolean result = false;

		SystemInfo si = new SystemInfo();
		// Set here because the constructor leaves it at -1.
		si.startupTime = StartupController.startUpTime;

		// Create the post data
		StringBuffer data = new StringBuffer();
		data.append("username=")
		.append(URLEncoder.encode(si.userName))
		.append("&useremail=")
		.append(URLEncoder.encode(email))
		.append("&runtime=")
		.append(si.formatUptime())
		.append("&pidfile=")
		.append("?");

		data.append("&umlog=")
		.append(URLEncoder.encode(readLogFile()));

		// The license field carries umlVersion, which is not URL-encoded.
		data.append("&licence=").append(si.umlVersion);

		String dataStr = data.toString();

		// Decrypt our bugreport url
		URL bugReportServiceUrl = null;
		try {
			// The setting settings.bugreport.server sends the report to another server; else the
			// service URL is stored encrypted and only decrypted at send time.
			String server = System.getProperty("settings.bugreport.server");
			bugReportServiceUrl = new URL(server != null ? server : CryptoLibrary.getInstance().decrypt(bugReportUrl));
		} catch (MalformedURLException e1) {
			logger.log(Level.WARNING, "", e1);
		}
		if(bugReportServiceUrl != null) {
			 // Start sending the data
			try {
				// Get the HTTP URL connection
				HttpURLConnection connection = (HttpURLConnection) bugReportServiceUrl.openConnection();
				try {
					// Add our parameters
					connection.setRequestMethod("POST");
					connection.setDefaultUseCaches(false);
					connection.setUseCaches(false);
					connection.setDoOutput(true);
					connection.setDoInput(true);
					// The Content-Length is the character count. writeBytes keeps only the low
					// byte of each char, so the two match only because the URL-encoded data is
					// ASCII.
					connection.setRequestProperty("Content-Length", String.valueOf(dataStr.length()));

					// Connect and write to the output stream
					connection.connect();
					DataOutputStream out = new DataOutputStream(connection.getOutputStream());

					// Send the data and flush
					out.writeBytes(dataStr);
					out.flush();
					out.close();

					// Check the HTTP response
					int resp = connection.getResponseCode();
					// Only a 200 response counts as success. Any IOException leaves the result
					// false and is not logged.
					if (resp == 200) {
						logger.info("Bugreport successfully send!");
						result = true;
					} else {
						logger.warning("Couldn't send bugreport. ResponseCode = " + resp);
					}

					// Disconnect from the HTTP server
					connection.disconnect();
				} catch(IOException e) {
					// ignored
				}
			} catch(IOException e) {
				// ignored
			}
		}

		return result;
	}
}
