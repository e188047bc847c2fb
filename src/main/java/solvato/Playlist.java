/*
 * Named playlist with its numeric id and its tracks as positions in the library track list.
 */
package solvato;

import java.util.ArrayList;
import java.util.HashMap;

public final class Playlist
{
  public String name;
  public int playlistId;
  public ArrayList<Integer> trackIndices;
  /**
   * Five fixed playlist names mapped to a library category and media type, filled once when the
   * class loads.
   */
  private static HashMap<String, CategoryInfo> typeByName;
  
  public Playlist() {}
  
  /**
   * Example output: 'Rock - Tracks: 12', or 'Rock - Tracks: -' while trackIndices is null.
   */
  public final String toString()
  {
    if (this.trackIndices != null) {
      return this.name + " - Tracks: " + this.trackIndices.size();
    }
    return this.name + " - Tracks: -";
  }
  

  static
  {
    typeByName = new HashMap();
    typeByName.put("Musik", new CategoryInfo(CategoryKind.CATEGORY_MEDIATHEK, MediaType.TYPE_MUSIC));
    typeByName.put("Filme", new CategoryInfo(CategoryKind.CATEGORY_MEDIATHEK, MediaType.TYPE_MOVIES));
    typeByName.put("Fernsehsendungen", new CategoryInfo(CategoryKind.CATEGORY_MEDIATHEK, MediaType.TYPE_TV));
    typeByName.put("Podcasts", new CategoryInfo(CategoryKind.CATEGORY_MEDIATHEK, MediaType.TYPE_PODCASTS));
    typeByName.put("Radio", new CategoryInfo(CategoryKind.CATEGORY_MEDIATHEK, MediaType.TYPE_RADIO));
  }
}
