package solvato;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

/**
 * Connects filesystem/packed and runtime versions of a MIDI map instance.
 * @see MidiMapManager#getMidiMaps()
 */
public final class MidiMapItem implements Comparable
{
	public URL url;
	private Logger logger = Logger.getLogger(getClass().getName()); // logging in use
	boolean bundled = false;

	/**
	 * No map was selected yet.
	 */
	public MidiMapItem()
	{
	}
	
	/**
	 * Constructs an item from a file.
	 * @param file this can be relative, absolute...
	 */
	public MidiMapItem(File file)
	{
		try {
			url = file.toURI().toURL();
		} catch (MalformedURLException e) {
			logger.log(Level.WARNING, "", e);
		}
	}
	
	/**
	 * Preinstalled (bundled) map.
	 * @param url
	 */
	public MidiMapItem(URL url, boolean isBundled)
	{
		this.url = url;
		// Bundled is always set to true; the isBundled argument is ignored.
		bundled = true;
	}
	
	/**
	 * @return the {@link #getDisplayName()}
	 */
	public final String toString()
	{
		return getDisplayName();
	}
	
	/**
	 * Checks based on items' URLs or underlying files.
	 */
	public final boolean equals(Object obj)
	{
		if (obj instanceof MidiMapItem) {
			// URL equality is used when both URLs are set. Otherwise the items are compared by
			// file, and failing that by object identity.
			if (((MidiMapItem)obj).url != null && url != null) {
				return ((MidiMapItem)obj).url.equals(url);
			} else if (FileUtils.toFile(((MidiMapItem)obj).url) != null) {
				return FileUtils.toFile(((MidiMapItem)obj).url).equals(FileUtils.toFile(url));
			}
		}
		return super.equals(obj);
	}
	
	/**
	 * @return the URL's hash code, so items equal by URL hash alike; else the identity hash code
	 */
	public final int hashCode()
	{
		return url != null ? url.hashCode() : super.hashCode();
	}
	
	/**
	 * @return the file name as the item's display name, else the hash code
	 */
	public final String getDisplayName()
	{
		// The base name drops the path and the extension, so a file named a.xml displays as "a".
		// A file URL is read as its file, so escapes such as %20 show as the characters they stand
		// for. The placeholder item falls back to its hash code.
		if (FileUtils.toFile(url) != null) {
			return FilenameUtils.getBaseName(FileUtils.toFile(url).getName());
		}
		if (url != null) {
			return FilenameUtils.getBaseName(url.toExternalForm());
		}
		return hashCode()+"";
	}
	
	/**
	 * Renames the file & updates the instance url.
	 * @param newFile
	 * @return false if the file was not renamed
	 */
	public final boolean renameMap(File newFile)
	{
		// This needs a file URL; a URL from a packed bundle does not map to a file.
		boolean res = FileUtils.toFile(url).renameTo(newFile);
		if (res) {
			try {
				url = newFile.toURI().toURL();
			} catch (MalformedURLException e) {
				logger.log(Level.WARNING, "", e);
			}
		}
		return res;
	}

	@Override
	public final int compareTo(Object o) 
	{
		if (o instanceof MidiMapItem) {
			return getDisplayName().compareTo(((MidiMapItem)o).getDisplayName());
		}
		// For an object that is not a map item, the result is 0 only when that object equals this
		// item, and -1 otherwise.
		if (o.equals(this)) {
			return 0;
		}
		return -1;
	}
}
