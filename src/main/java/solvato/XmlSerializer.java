package solvato;

import com.solvato.main.view.skinning.DefaultSkinsMapBasic;
import com.solvato.main.view.skinning.DefaultSkinsMapFree;
import com.solvato.main.view.skinning.DefaultSkinsMapHome;
import com.solvato.main.view.skinning.DefaultSkinsMapProfessional;
import com.thoughtworks.xstream.converters.collections.MapConverter;
import com.thoughtworks.xstream.converters.reflection.ObjectAccessException;
import com.thoughtworks.xstream.mapper.Mapper;

import java.lang.reflect.Constructor;

/**
 * Shared XStream reader/writer for the program's own XML files (e.g. the default skin tables).
 */
public final class XmlSerializer extends XmlStore {
	private static XmlSerializer instance;

	/**
	 * Lazily created; synchronized so that concurrent first calls build only one instance.
	 */
	public static synchronized XmlSerializer getInstance() {
		if (instance == null)
			instance = new XmlSerializer();
		return instance;
	}

	/**
	 * Lets XStream read back the program's own classes.
	 */
	@Override
	public void createAliases() {
		// Only classes under these two package trees are allowed by this call; XStream rejects
		// other types unless they are allowed elsewhere.
		allowTypesByWildcard(new String[] { "solvato.**", "com.solvato.**" });
		// The default skin tables are HashMaps of their own type; XStream reads those only through a
		// map converter registered for each type.
		registerConverter(new SingletonMapConverter(getMapper(), DefaultSkinsMapFree.class));
		registerConverter(new SingletonMapConverter(getMapper(), DefaultSkinsMapBasic.class));
		registerConverter(new SingletonMapConverter(getMapper(), DefaultSkinsMapHome.class));
		registerConverter(new SingletonMapConverter(getMapper(), DefaultSkinsMapProfessional.class));
	}

	/**
	 * Map converter for a map type that only its own class may create (private constructor).
	 */
	private static final class SingletonMapConverter extends MapConverter {
		SingletonMapConverter(Mapper mapper, Class type) {
			super(mapper, type);
		}

		@Override
		protected Object createCollection(Class type) {
			try {
				// The no-argument constructor may be private, so it is looked up as declared and
				// made accessible before the call.
				final Constructor<?> constructor = type.getDeclaredConstructor();
				constructor.setAccessible(true);
				return constructor.newInstance();
			} catch (ReflectiveOperationException e) {
				// Rethrown as XStream's unchecked exception, because createCollection cannot throw
				// checked reflection errors.
				throw new ObjectAccessException("Cannot instantiate " + type.getName(), e);
			}
		}
	}
}
