/*
 * Stand-in for net.xeoh.plugins.base.impl.PluginManagerFactory of JSPF (Java Simple Plugin
 * Framework; no registry serves it): makes a plugin manager that loads plugin classes from jars.
 */
package net.xeoh.plugins.base.impl;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.xeoh.plugins.base.PluginManager;

public class PluginManagerFactory {

	private PluginManagerFactory() {
	}

	public static PluginManager createPluginManager() {
		return new JarPluginManager();
	}

	private static final class JarPluginManager implements PluginManager {

		private final Logger logger = Logger.getLogger(PluginManagerFactory.class.getName());
		private final List<Class<?>> classes = new ArrayList<Class<?>>();
		private final Map<Class<?>, Object> instances = new HashMap<Class<?>, Object>();

		@Override
		public synchronized void addPluginsFrom(URI url) {
			File jar = new File(url);
			URLClassLoader loader;
			try {
				loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, PluginManagerFactory.class.getClassLoader());
			} catch (MalformedURLException e) {
				throw new IllegalArgumentException(url.toString(), e);
			}
			try (JarFile jf = new JarFile(jar)) {
				Enumeration<JarEntry> entries = jf.entries();
				while (entries.hasMoreElements()) {
					String name = entries.nextElement().getName();
					if (!name.endsWith(".class") || name.startsWith("META-INF/")) {
						continue;
					}
					String className = name.substring(0, name.length() - ".class".length()).replace('/', '.');
					try {
						classes.add(Class.forName(className, false, loader));
					} catch (ClassNotFoundException | LinkageError e) {
						// A class whose dependencies are missing cannot be a plugin here.
						logger.log(Level.FINE, "skipped " + className, e);
					}
				}
			} catch (IOException e) {
				throw new IllegalArgumentException("cannot read plugin jar " + jar, e);
			}
		}

		@Override
		public synchronized <P> P getPlugin(Class<P> plugin) {
			for (Class<?> c : classes) {
				if (!plugin.isAssignableFrom(c) || c.isInterface() || Modifier.isAbstract(c.getModifiers())) {
					continue;
				}
				Object instance = instances.get(c);
				if (instance == null) {
					try {
						Constructor<?> constructor = c.getConstructor();
						instance = constructor.newInstance();
					} catch (ReflectiveOperationException | LinkageError e) {
						logger.log(Level.WARNING, "cannot create plugin " + c.getName(), e);
						continue;
					}
					instances.put(c, instance);
				}
				return plugin.cast(instance);
			}
			return null;
		}
	}
}
