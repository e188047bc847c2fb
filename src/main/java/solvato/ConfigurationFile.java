package solvato;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A <code>Configuration</code> stored in a properties file. With auto save on, a
 * <code>DefaultConfigurationListener</code> writes the file after every change.
 */
public class ConfigurationFile extends Configuration {

	private final File file;
	private boolean autoSave;

	public ConfigurationFile(File file) throws ConfigurationException {
		if (file == null)
			throw new ConfigurationException("No configuration file given");
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	public boolean isAutoSave() {
		return autoSave;
	}

	public void setAutoSave(boolean autoSave) {
		this.autoSave = autoSave;
	}

	/**
	 * Replaces the settings held with the contents of the file.
	 */
	public void loadFromFile() throws ConfigurationException {
		synchronized (this) {
			properties.clear();
		}
		// The settings are cleared before the file is read and are not restored here, so a read
		// that fails still leaves them gone.
		load(ConfigurationSource.fromFile(file));
	}

	/**
	 * Starts with no settings and writes the empty file.
	 */
	public void initialize() throws ConfigurationException {
		synchronized (this) {
			properties.clear();
		}
		// Overwrites any existing file with an empty one.
		save();
	}

	public synchronized void save() throws ConfigurationException {
		// The absolute form gives a bare name like "a.properties" the working directory as its
		// parent, where getParentFile alone would return null.
		File dir = file.getAbsoluteFile().getParentFile();
		if (dir != null && !dir.exists())
			dir.mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			properties.store(out, null);
		}
		catch (IOException e) {
			// Listeners hear of the failure even when the caller swallows the exception.
			fireError(EVENT_SET_PROPERTY, null, null, e);
			throw new ConfigurationException("Unable to save the configuration file " + file, e);
		}
	}

}
