/*
 * Stores java.util.prefs data in a properties file: the root node loads the file when created, and
 * child nodes share the root's key map. Reads come from that in-memory map. Every put or remove
 * updates the map and then calls flush, which rewrites the whole file from the map while holding a
 * lock on the File object. sync merges the file's entries into the map without dropping keys that
 * are missing from the file. The removed flag decides whether a flush writes the map's entries or
 * an empty property set.
 */
package com.solvato.app;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.AbstractPreferences;
import java.util.prefs.BackingStoreException;

import org.apache.commons.io.IOUtils;

/**
 * A properties file based implementation of Preferences.
 * Every put and remove is flushed to the file right away.
 */
public class FilePreferences extends AbstractPreferences
{
    private static final Logger logger = Logger.getLogger(FilePreferences.class.getName());
	/**
	 * One map per tree: created by a node whose parent is not a FilePreferences and handed to
	 * every descendant, so the keys of all nodes share one namespace.
	 */
	private Map<String, String> values;
    /**
     * Nodes made by childSpi in this session, keyed by name.
     */
    private Map<String, FilePreferences> children;    
    /**
     * Set only by removeNodeSpi, and only for a node that owns its map; it makes flushSpi write no
     * entries.
     */
    private boolean removed = false;
    
    /**
     * Passed unchanged to every child, so the whole tree reads and writes one file.
     */
    private File preferencesFile;
    
    public FilePreferences(AbstractPreferences parent, String name, File preferencesFile)
    {
        super(parent, name);
        this.preferencesFile = preferencesFile;
        // A child shares its parent's map, so any node's flush writes the keys of every node.
        values = parent instanceof FilePreferences ? ((FilePreferences) parent).values : new TreeMap<String, String>();
        children = new TreeMap<String, FilePreferences>();
        try
        {
            // The root loads the whole file; its children share the map it loaded into.
            if (parent == null) sync();
        }
        catch (BackingStoreException e)
        {
            // If the file is missing or unreadable, the root starts with an empty map and the next
            // put rewrites the file with only that map's contents.
            logger.log(Level.WARNING, "Unable to sync on creation of node " + name, e);
        }
    }

    public File getPreferencesFile()
    {
        return preferencesFile;
    }

    @Override
    protected void putSpi(String key, String value)
    {
        // AbstractPreferences.put has already rejected null keys or values before this is reached.
        values.put(key, value);
        try
        {
            // Each put rewrites the whole file; a write failure is only logged, so the value stays
            // in memory even though the file lacks it.
            flush();
        }
        catch (BackingStoreException e)
        {
            logger.log(Level.WARNING, "Unable to flush after putting " + key, e);
        }
    }

    @Override
    protected String getSpi(String key)
    {
        // Served from memory only; changes made to the file elsewhere appear only after sync.
        return values.get(key);
    }

    @Override
    protected void removeSpi(String key)
    {
        values.remove(key);
        try
        {
            flush();
        }
        catch (BackingStoreException e)
        {
            logger.log(Level.WARNING, "Unable to flush after removing " + key, e);
        }
    }

    @Override
    protected void removeNodeSpi() throws BackingStoreException
    {
        // The flag must be set before flush so flushSpi leaves out this node's values; a node that
        // shares its parent's map holds the keys of the whole tree, so it leaves them in the file.
        removed = !(parent() instanceof FilePreferences);
        flush();
    }

    @Override
    protected String[] keysSpi() throws BackingStoreException
    {
        // Lists every key in the shared map, so a child reports keys that were put through its
        // parent or siblings.
        return values.keySet().toArray(new String[values.keySet().size()]);
    }

    @Override
    protected String[] childrenNamesSpi() throws BackingStoreException
    {
        // Only children created in this session are listed; none are rebuilt from the file.
        return children.keySet().toArray(new String[children.keySet().size()]);
    }

    @Override
    protected FilePreferences childSpi(String name)
    {
        // A removed child is replaced by a fresh node of the same name that shares this node's map
        // and file.
        FilePreferences child = children.get(name);
        if (child == null || child.isRemoved())
        {
            child = new FilePreferences(this, name, preferencesFile);
            children.put(name, child);
        }
        return child;
    }

    @Override
    protected void syncSpi() throws BackingStoreException
    {
        if (isRemoved()) return;
        
        final File file = getPreferencesFile();

        // Unlike flushSpi, a missing file is an error here, so sync succeeds only after a flush
        // has created the file.
        if (file == null || !file.exists())
        {
            throw new BackingStoreException("No preferences file specified");
        }

        // Locking on the File object serializes only threads that hold the same File instance,
        // which every node of one tree does.
        synchronized (file)
        {
            Properties p = new Properties();
            FileInputStream fis = null;
            try
            {
                fis = new FileInputStream(file);
                p.load(fis);

                for (Enumeration<?> iter = p.propertyNames(); iter.hasMoreElements();)
                {
                    String key = (String) iter.nextElement();
                    // File entries overwrite map entries with the same key; keys absent from the
                    // file stay in memory.
                    values.put(key, p.getProperty(key));
                }
            }
            catch (IOException e)
            {
                throw new BackingStoreException(e);
            }
            finally
            {
                if (fis != null) IOUtils.closeQuietly(fis);
            }
        }
    }

    @Override
    public void flushSpi() throws BackingStoreException
    {
        final File file	= getPreferencesFile();

        if (file == null)
        {
            throw new BackingStoreException("no preferences file specified");
        }

        synchronized (file)
        {
            Properties p = new Properties();
            FileInputStream fis = null;
            FileOutputStream fos = null;

            try
            {
                //load existing properties and drop them
                if (file.exists())
                {
                    fis = new FileInputStream(file);
                    p.load(fis);
                    // Names are copied to a list before removal so p is not changed while its
                    // enumeration is walked; removing them all leaves p empty, so old file
                    // contents never survive the rewrite.
                    List<String> propnames = new ArrayList<String>();
                    for (Enumeration<?> iter = p.propertyNames(); iter.hasMoreElements();)
                        propnames.add((String) iter.nextElement());

                    for (String key : propnames)
                        p.remove(key);
                }

                // A removed node with a map of its own writes an empty file.
                if (!removed)
                {
                    // Add current properties
                    for (String key : values.keySet())
                        p.setProperty(key, values.get(key));
                }

                // Opening the stream truncates the file before store writes, so an IOException
                // during store can leave it partly written.
                fos = new FileOutputStream(file);
                // The string becomes a comment header; Properties.store also writes a timestamp
                // line and escapes keys and values.
                p.store(fos,"FilePreferences");
            }
            catch (IOException e)
            {
                throw new BackingStoreException(e);
            }
            finally
            {
                if (fos != null) IOUtils.closeQuietly(fos);
                if (fis != null) IOUtils.closeQuietly(fis);
            }
        }
    }
}
