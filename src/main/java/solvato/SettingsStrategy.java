package solvato;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * The file format of a <code>SettingsStore</code>: one "key=value" line per setting (the
 * java.util.Properties format).
 */
public class SettingsStrategy {

	public Map<String, String> read(InputStream in) throws IOException {
		Properties p = new Properties();
		p.load(in);
		Map<String, String> values = new TreeMap<String, String>();
		// stringPropertyNames keeps only entries whose key and value are both Strings.
		for (String key : p.stringPropertyNames())
			values.put(key, p.getProperty(key));
		return values;
	}

	public void write(Map<String, String> values, OutputStream out) throws IOException {
		Properties p = new Properties();
		p.putAll(values);
		// Properties.store writes a timestamp comment line even with a null comment and escapes
		// special characters.
		p.store(out, null);
	}

}
