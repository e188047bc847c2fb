/*
 * Remembers, for each absolute file path, the highest tag version already processed, and saves
 * this map as a properties file in the log directory. Loading the static fields creates that file
 * and a separate log file if they are absent. The single instance loads the properties once, and
 * each markProcessed call rewrites the whole file. writeLog keeps only the latest message, since
 * it replaces the log file's contents.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;

public final class ProcessedFilesRegistry {
	
	private static String logFilePath = SystemPreferences.getInstance().getLogfilesDirectory() + File.separator + "musicchecker_logfile.txt";

	public static final File logFile = new File(logFilePath);
	private static File processedPropertiesFile;
	private static ProcessedFilesRegistry instance = null;
	
	static {
		processedPropertiesFile = new File(SystemPreferences.getInstance().getLogfilesDirectory() + File.separator + "musicchecker_already_processed.properties");
		if (!processedPropertiesFile.exists()) {
			try {
				processedPropertiesFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}			
		}
		
		if (!logFile.exists()) {
			try {
				logFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	public static void deleteLogFile() {
		org.apache.commons.io.FileUtils.deleteQuietly(logFile);
	}
	public static ProcessedFilesRegistry getInstance() {
		
		if (instance == null) {
			instance = new ProcessedFilesRegistry();
		}
		return instance;
	}
	
	private Logger logger = Logger.getLogger(this.getClass().getName());
	private Properties properties;
	
	public final boolean isAlreadyProcessed(File musicFile, int tagVerison)
	{
		// The map is created before loading, even when loading fails, so this guard does not
		// trigger for the shared instance.
		if (properties == null) {
			return false;
		}
		
		// An unseen path defaults to -1, so any version of 0 or more counts as new; a stored 5
		// means versions up to 5 are done.
		String lastTimeStamp = properties.getProperty(musicFile.getAbsolutePath(), "-1");
		
		int previousVersion = Integer.valueOf(lastTimeStamp);
		if (tagVerison <= previousVersion)
			return true;
		else
			return false;
	}
	
	public final void markProcessed(int tagVersion, File musicFile)
	{
		// The map is updated in memory first, then written back in full, replacing the file's
		// earlier content.
		properties.setProperty(musicFile.getAbsolutePath(), String.valueOf(tagVersion));
		
		FileOutputStream out = null;
		
		try {
			out = new FileOutputStream(processedPropertiesFile);
			properties.store(out, "");
			out.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private ProcessedFilesRegistry() {
	
		properties = new Properties();
		
		FileInputStream in = null;
			
		try {
			in = new FileInputStream(processedPropertiesFile);
			
			properties.load(in);
		} catch (Exception e) {
			// A read failure is logged and leaves an empty registry, so every file looks
			// unprocessed.
			logger.log(Level.WARNING, "", e);
		} finally {
			
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public final void writeLog(String msg) {

		try {
			FileUtils.writeStringToFile(logFile, msg);
		} catch (IOException ex) {
			logger.log(Level.WARNING, "", ex);
		}
	}
	
}
