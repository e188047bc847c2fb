package solvato;

import java.util.HashMap;

import javax.swing.DefaultListModel;
import javax.swing.JList;

/**
 * Keeps a map from item id to entry alongside the list contents; both must be updated together.
 */
public final class KeyedListModel extends DefaultListModel
{
  HashMap<Long, DownloadEntry> itemsByKey;

  /**
   * Construct an empty <code>KeyedListModel</code>.
   *
   * @param list the list the model belongs to
   */
  public KeyedListModel(JList list) {
    this.itemsByKey = new HashMap<>();
  }

  /**
   * Remove an indexed element from the <code>List</code> and from the
   * key-map.
   *
   * @param o object to remove from the list
   */
  public final boolean removeItem(DownloadEntry o)
  {
    // Reports true only if the entry was found in both the map and the list; removal is still
    // attempted in both.
    boolean success = true;

    // remove from the dictionary
    success &= itemsByKey.remove(o.item.id) != null;

    // remove from the list
    success &= removeElement(o);

    // done
    return success;
  }
}
