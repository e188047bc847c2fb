package solvato;

import java.io.File;

import javax.swing.KeyStroke;

import com.thoughtworks.xstream.converters.basic.AbstractSingleValueConverter;

import com.solvato.widgets.master.agc.AGCSetting;

/**
 * Shared XStream store of the program's small settings files: AGC presets, key mappings, notes.
 */
public final class AgcSettingStore extends XmlStore {
	private static AgcSettingStore instance;

	/**
	 * Synchronized so that threads asking at the same time share one instance.
	 */
	public static synchronized AgcSettingStore getInstance() {
		if (instance == null)
			instance = new AgcSettingStore();
		return instance;
	}

	/**
	 * Lets XStream read back the program's own classes.
	 */
	@Override
	public void createAliases() {
		// XStream reads back only the types it is allowed to. A type outside these patterns makes
		// loading fail with a ForbiddenClassException.
		allowTypesByWildcard(new String[] { "solvato.**", "com.solvato.**" });
		// Key mappings hold key strokes; they are kept in their text form ("ctrl pressed U"),
		// which reads back to the same stroke (field by field, the undefined key char is lost).
		allowTypes(new Class[] { KeyStroke.class });
		registerConverter(new AbstractSingleValueConverter() {
			@Override
			public boolean canConvert(Class type) {
				return type == KeyStroke.class;
			}

			@Override
			public Object fromString(String text) {
				// AbstractSingleValueConverter writes a value with toString(). getKeyStroke
				// returns null for text it cannot parse, so a damaged entry loads as a null key
				// stroke.
				return KeyStroke.getKeyStroke(text);
			}
		});
	}

	/**
	 * @return true when the setting was written
	 */
	public boolean save(File file, AGCSetting setting) {
		return saveAsXML2(file, setting);
	}

	/**
	 * @return the setting read from the file, or null when it cannot be read
	 */
	public AGCSetting load(File file) {
		final Object o = loadFromFileText(file);
		// A file that holds some other type also gives null.
		return o instanceof AGCSetting ? (AGCSetting) o : null;
	}
}
