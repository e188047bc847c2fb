package solvato;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;

/**
 * Konfiguration für den CacheManager. Implementiert Singleton Pattern.
 *
 */
public final class CacheHolder {

	/**
	 * Zugriff auf die statische Methode getInstance um diese Klasse zu mit dem
	 * SingletonPattern lesen zu können
	 */
	private static CacheHolder instance = new CacheHolder();
	/**
	 * Ein CacheManager kümmert sich um die Anhandlung von den unterschiedlichsten
	 * Caches. Einzelne Caches veröffentlichen seine Elemente mit Hilfe der put() -
	 * Methode.
	 */
	public CacheManager cacheManager;

	private CacheHolder() {
		// Must be set before the manager is created to take effect on it.
		System.setProperty("net.sf.ehcache.skipUpdateCheck", "true");

		// Created once, eagerly, when the class loads, from the bundled ehcache.xml.
		cacheManager = CacheManager
				.create(getClass().getResource("/res/system/ehcache.xml"));
	}

	/**
	 * @return Liefert die Instanz der Caches.
	 */
	public static CacheHolder getInstance() {
		return instance;
	}

	public final Cache getSkinCache() {
		// Returns whatever the config defines under "skinCache", which may be null if it is not
		// there.
		return cacheManager.getCache("skinCache");
	}
}
