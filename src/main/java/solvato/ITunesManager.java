/*
 * Keeps one shared manager that finds the music library XML file for the running platform, parses
 * it into a library object, and serves playlists and their tracks from it. A call to load or
 * loadDefault must succeed before getTracks returns anything. Each load replaces both the library
 * and the parser. A playlist stores indices into the library's shared track list, and getTracks
 * turns those indices into tracks.
 */
package solvato;

import java.io.File;
import java.util.ArrayList;
import java.util.logging.Logger;

public final class ITunesManager {
  private ITunesLibraryParser loader;
  private ITunesLibrary library;

  /**
   * Reflects only the latest load, so a failed reload makes getTracks return null even if an
   * earlier load had succeeded.
   */
  private boolean loaded;

  /**
   * Created lazily by getInstance while holding the class lock.
   */
  private static ITunesManager instance;
  
 private ITunesManager() {
	Logger.getLogger(getClass().getName());
 }

 /**
  * On systems other than Windows and Mac, the Mac's older name under the user's home; the file
  * returned may not exist.
  */
 public final static File defaultLibraryFile() {
    File file = new File(System.getProperty("user.home"), "Music/iTunes/iTunes Music Library.xml");
    if(OperatingSystem.isWindows()){
      // folder id 13 is the user's music folder
      file = new File(SwingInvoker.getSpecialFolder(13), "iTunes" + File.separator + "iTunes Music Library.xml");
    } else
      if(OperatingSystem.isMac()){
        String home = System.getProperty("user.home");
        file = new File(home, "Music/iTunes/iTunes Library.xml");
        // On Mac the newer file name is preferred. The older name replaces it only when the newer
        // file is missing and the older one exists; otherwise the missing newer path is returned.
        if(!file.exists()){
          File newFile = new File(home, "Music/iTunes/iTunes Music Library.xml");
          if(newFile.exists())
            file = newFile;
        }
      }
    return file;
  }

  public final synchronized boolean loadDefault() {
    return load(defaultLibraryFile());
  }

  public final synchronized boolean load(File file) {
    loaded = parseLibrary(file);
    return loaded;
  }

  public final static synchronized ITunesManager getInstance() {
    if(instance == null){
      instance = new ITunesManager();
    }
    return instance;
  }

	public final ArrayList<Playlist> getPlaylists() {
		return library.playlists;
	}

	/**
	 * Finds the first playlist whose id matches by a linear scan, and returns null when nothing is
	 * loaded or no id matches. Tracks come back in the playlist's stored order, for example
	 * indices [4, 0] give track 4 and then track 0.
	 */
	public final synchronized ArrayList<ITunesTrack> getTracks(int playlistId) {
		if (!loaded)
			return null;
		ArrayList<Playlist> playlists;
		Playlist foundPlaylist = null;
		if (loaded && (playlists = getPlaylists()) != null) {
			for (Playlist playlist : playlists) {
				if (playlist.playlistId == playlistId) {
				 foundPlaylist = playlist;
				 break;
				}
			}
		}
		if (foundPlaylist == null)
		 return null;
		ArrayList<Integer> indices = foundPlaylist.trackIndices;
		ArrayList<ITunesTrack> tracks = new ArrayList<ITunesTrack>(indices.size());
		ArrayList<ITunesTrack> allTracks = library.tracks;
		// Every stored index must lie within library.tracks, or get throws.
		for (Integer index : indices)
			tracks.add(allTracks.get(index));
		return tracks;
	}

  private synchronized boolean parseLibrary(File file) {
  	if (file == null) file = defaultLibraryFile();    
    // A new library is built on every parse, so nothing from an earlier parse carries over.
    library = new ITunesLibrary();
    loader = new ITunesLibraryParser(library, file);
    return loader.load();
  }
}
