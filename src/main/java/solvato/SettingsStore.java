package solvato;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * A string key/value store kept in a file. The file format comes from the
 * <code>SettingsStrategy</code>. With auto save on, every change is written to the file at once.
 */
public class SettingsStore {

	/**
	 * A TreeMap keeps keys sorted, so getKeys returns them in key order; null keys are rejected.
	 */
	private final Map<String, String> values = new TreeMap<String, String>();
	private SettingsStrategy strategy = new SettingsStrategy();
	private File file;
	private boolean autoSave;

	public void setStrategy(SettingsStrategy strategy) {
		this.strategy = strategy;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	public void setAutoSave(boolean autoSave) {
		this.autoSave = autoSave;
	}

	/**
	 * Replaces the values held with the contents of the file.
	 */
	public synchronized void load() throws SettingsException {
		checkFile();
		try (InputStream in = new FileInputStream(file)) {
			// The file is read completely before the map is cleared, so a failed read keeps the
			// old values.
			Map<String, String> read = strategy.read(in);
			values.clear();
			values.putAll(read);
		}
		catch (IOException e) {
			throw new SettingsException("Unable to read " + file, e);
		}
	}

	public synchronized void save() throws SettingsException {
		checkFile();
		// The absolute form gives a parent directory even for a bare file name; a failed mkdirs
		// surfaces as the write error below.
		File dir = file.getAbsoluteFile().getParentFile();
		if (dir != null && !dir.exists())
			dir.mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			strategy.write(values, out);
		}
		catch (IOException e) {
			throw new SettingsException("Unable to write " + file, e);
		}
	}

	private void checkFile() throws SettingsException {
		if (file == null)
			throw new SettingsException("No settings file set");
	}

	/**
	 * @return the value, or null for an unknown key
	 */
	public synchronized Object getProperty(String key) {
		return values.get(key);
	}

	/**
	 * Sets a value; null removes the key. With auto save on the file is written; a failure to
	 * write is printed and the value stays in memory.
	 */
	public synchronized void setProperty(String key, Object value) {
		if (value == null)
			values.remove(key);
		else
			values.put(key, value.toString());
		if (autoSave) {
			try {
				save();
			}
			catch (SettingsException e) {
				e.printStackTrace();
			}
		}
	}

	public synchronized Iterator<String> getKeys() {
		// Returns an iterator over a copy, so later changes to the store do not affect it.
		return new ArrayList<String>(values.keySet()).iterator();
	}

}
