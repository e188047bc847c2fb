/*
 * Stand-in for net.xeoh.plugins.base.PluginManager of JSPF (Java Simple Plugin Framework; no
 * registry serves it). Only what the callers use: add the plugin classes of a jar, then get an
 * instance of the class that implements a given interface.
 */
package net.xeoh.plugins.base;

import java.net.URI;

public interface PluginManager {

	/**
	 * Loads the classes of the jar file the URI names (a file: URI) in a class loader of their
	 * own, whose parent is the application's class loader.
	 */
	public void addPluginsFrom(URI url);

	/**
	 * @return the one instance of the first added class that implements the type and can be
	 *         made with a public no-argument constructor, or null if there is none
	 */
	public <P> P getPlugin(Class<P> plugin);
}
