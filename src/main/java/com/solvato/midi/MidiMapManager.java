/*
 * Manages MIDI map files. It lists built-in maps found under the system directory of the resource
 * jar and XML maps in the user directory, creates, duplicates, imports and exports map files, and
 * loads map contents through Midi_XStream. One lazily created instance is reached through
 * getInstance, and both directories are read from SystemPreferences on each call rather than
 * cached. getMidiMaps merges and sorts both lists, and getMidiMappingByURL searches that merged
 * list.
 */
package com.solvato.midi;

import com.solvato.preferences.SystemPreferences;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

import solvato.FileHelper;
import solvato.FileFilterType;
import solvato.FileUtil;
import solvato.MidiMapItem;

public class MidiMapManager
{
	public static MidiMapManager instance;
	private Logger logger = Logger.getLogger(getClass().getName());
	
	private MidiMapManager()
	{
		
	}
	
	/**
	 * Builds the instance on the first call and hands back the same object on later calls.
	 */
	public static MidiMapManager getInstance()
	{
		if (instance == null)
		{
			instance = new MidiMapManager();
		}
		
		return instance;
	}
	
	/**
	 * A null umid yields an empty map without touching resources. Otherwise each stroke is stored
	 * as both key and value, so a caller can look up the stored stroke by any equal stroke. A
	 * later stroke equal to an earlier one replaces its value.
	 */
	public HashMap<MidiStroke, MidiStroke> loadInputmapByUMID(String umid)
	{
		HashMap<MidiStroke, MidiStroke> mymap = new HashMap<MidiStroke, MidiStroke>();
		
		if (umid == null)
		{
			return mymap;
		}

		// The map is read from the classpath, e.g. umid "abc" reads "/res/midi/abc.xml".
		InputStream in = getClass().getResourceAsStream("/res/midi/"+umid+".xml");
		ArrayList<MidiStroke> templist = (ArrayList<MidiStroke>) Midi_XStream.getInstance().fromXML(in);
		for (MidiStroke stroke : templist)
		{
			mymap.put(stroke, stroke);
		}
		return mymap;
	}
	
	/**
	 * If no matching midi map file was found, an empty MidiMapDAO is returned.
	 * 
	 * @param mapName
	 * @return
	 */
	public MidiMapDAO getMidiMap_DAObyMapName(String mapName)
	{
		MidiMapDAO mapDAO = new MidiMapDAO();
		new HashMap<Object, Object>();
		File midiMapDir = SystemPreferences.getInstance().getMidiMapUserDirectory();
		File found = null;
		// break leaves only the extension loop, so the file scan goes on, and a later match would
		// replace found.
		for (File f : midiMapDir.listFiles())
        {
			if (f.isFile())
			{
				String ext = FileUtil.getExtension(f.getAbsolutePath());
				for (String extname : FileFilterType.XML.filter.getExtensions())
	        	{
					// check for correct filetype
					if (ext == null)
					{

					} else if (ext.equals(extname))
					{
						// The base name is compared case-sensitively, so "Pad.xml" matches mapName
						// "Pad" but not "pad".
						String mapname = FilenameUtils.getBaseName(f.getAbsolutePath());
						if (mapname.equals(mapName))
						{		
							found = f;
							break;
						}
					}
	        	}
			}
        }

		// Without a match, the empty DAO built above is returned.
		if (found != null)
		{
			mapDAO = (MidiMapDAO) Midi_XStream.getInstance().loadFromXML(found);
		}
		return mapDAO;
	}
	
	public ArrayList<MidiMapItem> getMidiMaps()
	{
		ArrayList<MidiMapItem> midiMaps = new ArrayList<MidiMapItem>();
		midiMaps.addAll(getSystemMidiMaps());
		midiMaps.addAll(getUserMidiMaps());
		
		// Order comes from MidiMapItem's natural ordering, so system and user maps are
		// interleaved.
		Collections.sort(midiMaps);
		
		return midiMaps;
	}
	
	public ArrayList<MidiMapItem> getSystemMidiMaps()
	{
		ArrayList<MidiMapItem> midiMaps = new ArrayList<MidiMapItem>();
		System.out.println("getSystemMidiMaps");
		ArrayList<URL> listResourceUrls = FileUtil.listResourceUrls(SystemPreferences.getInstance().getResJarFile(), SystemPreferences.getInstance().getMidiMapSystemDirectory());
		for (URL url : listResourceUrls)
        {
            // The path is lowercased so the empty.xml and extension checks ignore case. empty.xml
            // is the template that createMidiMap copies, so it is kept out of the list.
            String file = url.getFile().toLowerCase();
            if (file.endsWith("empty.xml") == false && file.endsWith(FileFilterType.MIDIMAP.filter.getExtensions()[0]))
            {
				MidiMapItem item = new MidiMapItem(url, true);
				midiMaps.add(item);
            }
        }
		
        return midiMaps;
	}
	
	public ArrayList<MidiMapItem> getUserMidiMaps()
	{
		ArrayList<MidiMapItem> midiMaps = new ArrayList<MidiMapItem>();
		File userMidiMapsFolder = SystemPreferences.getInstance().getMidiMapUserDirectory();
		// A missing folder, or a listFiles result of null, leaves the list empty instead of
		// throwing.
		if (userMidiMapsFolder != null)
		{
	        File files[] = userMidiMapsFolder.listFiles();
	        if (files != null)
	        {
	        	for (File f : files)
	        	{
	        		if (f.isFile())
	        		{
	        			String ext = FileUtil.getExtension(f.getAbsolutePath());
	        			// A file is added once for each listed extension its extension equals.
	        			for (String extname : FileFilterType.XML.filter.getExtensions())
	        	        {
	        				// check for correct filetype
	        	        	if (ext == null)
	        	        	{
	        	                //NOP
	        	            }
	        	            else if (ext.equals(extname))
	        	            {
	        	            	MidiMapItem item = new MidiMapItem(f);
	        	            	midiMaps.add(item);
	        	            }
	        	        }
	        		}
	        	}
	        }
		}
		return midiMaps;
	}
	
	public MidiMapItem createMidiMap()
	{
		String map_name = "untitled";
		File midiMapFile = new File(SystemPreferences.getInstance().getMidiMapUserDirectory(), String.format("%s.xml", map_name));
		// Probes untitled.xml, then untitled-1.xml, untitled-2.xml and so on, and keeps the first
		// name not yet taken.
		for (int i = 1; midiMapFile.exists(); i++)
		{
			midiMapFile = new File(SystemPreferences.getInstance().getMidiMapUserDirectory(), String.format("%s-%d.xml", map_name, i));
		}
		
		//Copy empty template to user midi map file
		try
        {
			// On failure the warning is logged, and the item below still points at a file that may
			// not exist.
			FileUtils.copyURLToFile(getClass().getResource("/"+SystemPreferences.getInstance().getMidiMapSystemDirectory()+"/empty.xml"), midiMapFile);
        } 
		catch (IOException ex)
        {
			logger.log(Level.WARNING, "", ex);
        }
		
		MidiMapItem item = new MidiMapItem(midiMapFile);
		
		return item;
	}
	
	public MidiMapItem duplicateMidiMap(MidiMapItem sourceItem)
	{
		File userMidiMapsFolder = SystemPreferences.getInstance().getMidiMapUserDirectory();
		
		//Create new file name
		String ext = FilenameUtils.getExtension(sourceItem.url.getFile());
		// A file URL is read as its file, so a name with spaces is not copied with its %20 escapes.
		String fName = FileUtils.toFile(sourceItem.url) != null ? FileUtils.toFile(sourceItem.url).getName()
				: FilenameUtils.getName(sourceItem.url.getFile());
		// Every ".ext" in the name is replaced, e.g. "Pad.xml" becomes "Pad-copy.xml".
		String dupName = fName.replace("."+ext, "-copy."+ext);
		
		File destFile = new File(userMidiMapsFolder, dupName);
		// Numbering starts at 2, giving Pad-copy.xml, then Pad-copy-2.xml, then Pad-copy-3.xml.
		for (int i = 2; destFile.exists(); i++)
		{
			destFile = new File(userMidiMapsFolder, fName.replace("."+ext, "-copy-"+i+"."+ext));
		}
		MidiMapItem destItem = new MidiMapItem(destFile);		
		
		//Duplicate
		try
        {
			if (sourceItem.url != null)
			{
				FileUtils.copyURLToFile(sourceItem.url, FileUtils.toFile(destItem.url));
			}
			else
			{
				FileUtils.copyFile(FileUtils.toFile(sourceItem.url), FileUtils.toFile(destItem.url));
			}
        } 
		catch (IOException ex)
        {
			logger.log(Level.WARNING, "", ex);
        }
		
		return destItem;
	}
	
	
	public void saveMidiMap(MidiDevicePresetsEnum mdpe, File f)
	{
		MidiMapExporter exporter = new MidiMapExporter();
		exporter.saveImputmap(mdpe, f);
	}
	
	public File importMidiMap(File srcFile)
	{
		File destFile = new File(SystemPreferences.getInstance().getMidiMapUserDirectory(), srcFile.getName());
		// A failed copy gives null, so callers must check the result before using it.
		boolean copied = FileHelper.copyFile(srcFile, destFile);
		if (copied == true)
		{
			return destFile;
		}
		else
		{
			return null;
		}
	}
	
	public void exportMidiMap(MidiMapItem itemToExport, File destination)
	{
		try
        {
	        // A copy error is only logged, and the caller gets no sign of it.
	        FileUtils.copyURLToFile(itemToExport.url, destination);
        } 
		catch (IOException ex)
        {
			logger.log(Level.WARNING, "", ex);
        }
	}
	
	public MidiMapItem getMidiMappingByURL(URL url)
	{
		ArrayList<MidiMapItem> midiMappings = getMidiMaps();
		for (MidiMapItem item : midiMappings)
		{
			// Items are matched with URL.equals on their url, and null is returned if none
			// matches.
			if (item.url != null && item.url.equals(url))
			{
				return item;
			}
		}
		
		return null;
	}
}
