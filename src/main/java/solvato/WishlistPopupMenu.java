/*
 * Provides the single right-click menu for the wishlist table. The menu is built from a UI
 * definition and dispatches on the name of the clicked item. Before each showing, it shows either
 * the waitlist target or the four playlist targets according to waitlist mode, then enables items
 * by user rights and by whether any rows are selected. The add-to actions copy the table's tracks
 * into one player playlist, both playlists or the waitlist, then clear a flag on those tracks and
 * refresh the tables involved.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;
import com.solvato.usermanagement.UserManager;
import com.solvato.usermanagement.UserRightsEnum;
import com.solvato.widgets.filearchive.FileArchivePanel;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.logging.Logger;

import javax.swing.JMenuItem;

public final class WishlistPopupMenu extends ContextPopupMenu
  implements ActionListener
{
  /**
   * Created once by getInstance. The table passed on that first call serves every later showing.
   */
  private static WishlistPopupMenu instance = null;
  private WishListTable playlistTable;
  
  private WishlistPopupMenu(WishListTable table)
  {
    Logger.getLogger(getClass().getName());
    playlistTable = table;
    WishlistPopupMenu menu = this;
    // Registers the items described at this path with this menu, so the item names looked up below
    // must match the ids in that definition.
    UiDefaultsRegistry.getRegistry().registerPopupMenu("playlist/wishlist/popupmenu[@id='table_menu_wishlist']", menu, this);
    
    // When feature 3 is not available, the normalize and BPM items are disabled and their labels
    // get a premium suffix. findItem can return null, so a label is changed only when its item
    // exists.
    if (!NativePlayer.isFeatureAvailable(3))
    {
      UiDefaultsRegistry.getRegistry().setItemEnabled(menu, "normalize_group", false);
      
      JMenuItem item;
      if ((item = UiDefaultsRegistry.getRegistry().findItem(menu, "normalize_group")) != null) {
        item.setText(item.getText() + " (MixStation Premium" + ")");
      }
      
      UiDefaultsRegistry.getRegistry().setItemEnabled(menu, "calc_bpm_group", false);
      
      if ((item = UiDefaultsRegistry.getRegistry().findItem(menu, "calc_bpm_group")) != null) {
        item.setText(item.getText() + " (MixStation Premium" + ")");
      }
    }
    // Hides the CD item on macOS when the architecture index is 0.
    if ((OperatingSystem.isMac()) && (SystemArch.getArchIndex() == 0))
      UiDefaultsRegistry.getRegistry().findItem(menu, "add_cd").setVisible(false);
  }
  
  /**
   * In waitlist mode only the waitlist target is visible; otherwise only the four playlist targets
   * are visible.
   */
  private void updateMenuItemVisibility()
  {
    if (SystemPreferences.getInstance().isWaitlistMode())
    {
      UiDefaultsRegistry.getRegistry().findItem(this, "add_to_playlist1").setVisible(false);
      UiDefaultsRegistry.getRegistry().findItem(this, "add_to_playlist2").setVisible(false);
      UiDefaultsRegistry.getRegistry().findItem(this, "add_to_playlist_1and2_equally").setVisible(false);
      UiDefaultsRegistry.getRegistry().findItem(this, "add_to_playlist_1and2_randomly").setVisible(false);
      UiDefaultsRegistry.getRegistry().findItem(this, "add_to_waitlist").setVisible(true);
    }
    else {
      UiDefaultsRegistry.getRegistry().findItem(this, "add_to_waitlist").setVisible(false);
      UiDefaultsRegistry.getRegistry().findItem(this, "add_to_playlist1").setVisible(true);
      UiDefaultsRegistry.getRegistry().findItem(this, "add_to_playlist2").setVisible(true);
      UiDefaultsRegistry.getRegistry().findItem(this, "add_to_playlist_1and2_equally").setVisible(true);
      UiDefaultsRegistry.getRegistry().findItem(this, "add_to_playlist_1and2_randomly").setVisible(true);
    }
  }
  
  public final void actionPerformed(ActionEvent event)
  {
    // The item's component name selects the action, not its action command.
    Component source = (Component)event.getSource();
    String name;
    if ((name = source.getName()).equals("load_into_player1")) {
      playlistTable.playEntryAt(1, true);
    } else if (name.equals("load_into_player2")) {
      playlistTable.playEntryAt(2, true);
    } else if (name.equals("add_to_waitlist")) {
      WishlistPopupMenu menu = this;
      WaitListWidget waitListWidget;
      // Reaches the waitlist table through the widget registry. The wishlist tracks are appended
      // there, their flag is cleared in the wishlist, and both tables refresh so the move shows at
      // once.
      WaitListPanel waitListView = (waitListWidget = (WidgetRegistry.getInstance()).waitListWidget).waitListView;
      WaitListTable waitListTable = waitListView.playlistTable;
      waitListTable.getRowCount();
      ArrayList tracks = menu.playlistTable.getTracks();
      waitListTable.addFiles(tracks);
      menu.playlistTable.setTracksFlag(tracks, false);
      waitListTable.refreshModel();
      menu.playlistTable.refreshModel();
    } else if (name.equals("add_to_playlist1")) {
      addToPlaylist(1);
    } else if (name.equals("add_to_playlist2")) {
      addToPlaylist(2);
    } else if (name.equals("add_to_playlist_1and2_equally")) {
      // spreadToPlaylists splits the tracks over both playlists. Its second argument is false here
      // and true in the random variant below.
      FileArchivePanel.getInstance().spreadToPlaylists(playlistTable.getTracks(), false);
      playlistTable.setTracksFlag(playlistTable.getTracks(), false);
      playlistTable.refreshModel();
    } else if (name.equals("add_to_playlist_1and2_randomly")) {
      FileArchivePanel.getInstance().spreadToPlaylists(playlistTable.getTracks(), true);
      playlistTable.setTracksFlag(playlistTable.getTracks(), false);
      playlistTable.refreshModel();
    } else if (name.equals("select_all")) {
      playlistTable.selectAll();
    } else if (name.equals("edit_id3tags")) {
      playlistTable.installRowSorter();
    } else if (name.equals("read_id3tags")) {
      playlistTable.queueSelected();
    } else if (name.equals("delete")) {
      playlistTable.deleteSelected();
    } else if (name.equals("normalize_group")) {
      playlistTable.analyzeReplayGain();
    } else if (name.equals("calc_bpm_group")) {
      playlistTable.analyzeTracks();
    } else if (name.equals("remove")) {
      playlistTable.setFilterEnabled(false);
    } else if (name.equals("remove_all")) {
      playlistTable.moveDown();
    } else if (name.equals("delete")) {
      playlistTable.deleteSelected();
    } else if (name.equals("add_files")) {
      playlistTable.addFiles();
    } else if (name.equals("add_dir")) {
      playlistTable.getParentFrame().addDirectory();
    } else if (name.equals("add_cd")) {
      playlistTable.getParentFrame().addCdTracks();
    } else if ("add_itunes_tracks".equals(name)) {
      playlistTable.importFromITunes();
    } else if ("add_itunes_playlists".equals(name)) {
      playlistTable.importFromITunesPlaylists();
    } else if ("add_m3u_playlists".equals(name)) {
      playlistTable.importFiles();
    } else if (name.equals("save")) {
      // Saving runs on a separate thread, which opens the export chooser itself.
      WishlistPanel panel = playlistTable.getParentFrame();
      WishlistSaveThread saveThread;
      (saveThread = new WishlistSaveThread(panel)).start();
    } else if (name.equals("shuffle")) {
      WishlistPanel panel = playlistTable.getParentFrame();
      // Shuffles the model's own track list in place, then refreshes the table so it shows the new
      // order.
      Collections.shuffle(panel.getWishlistData().getTracks());
      panel.getTable().refreshModel();
    } else if (name.equals("show_location")) {
      playlistTable.openFolderInExplorer();
    } else if (name.equals("export_tracks")) {
      playlistTable.exportSelectedTracks();
    }
    // Hides the menu after any item, including names that match no branch above.
    setVisible(false);
  }
  
  public final void show(Component invoker, int x, int y)
  {
    Point point = new Point(x, y);
    WishlistPopupMenu menu = this;
    
    // Cancels any cell edit in progress before the menu opens, so an open editor does not stay
    // active behind it.
    playlistTable.getDefaultEditor(Object.class).cancelCellEditing();
    int row;
    if ((row = playlistTable.rowAtPoint(point)) == -1)
    {
      playlistTable.getSelectedRow();
    }
    
    menu.updateMenuItemVisibility();
    
    // Each of these items is enabled only when the current user holds the matching right;
    // remove_all is always enabled.
    UiDefaultsRegistry.getRegistry().setItemEnabled(menu, "show_location", UserManager.getInstance().isPermitted(UserRightsEnum.FA_SHOW_LOCATION));
    UiDefaultsRegistry.getRegistry().setItemEnabled(menu, "export_tracks", UserManager.getInstance().isPermitted(UserRightsEnum.FA_EXPORT_MENU));
    UiDefaultsRegistry.getRegistry().setItemEnabled(menu, "add_itunes_tracks", UserManager.getInstance().isPermitted(UserRightsEnum.FA_ADD_MUSIC));
    UiDefaultsRegistry.getRegistry().setItemEnabled(menu, "add_itunes_playlists", UserManager.getInstance().isPermitted(UserRightsEnum.FA_ADD_MUSIC));
    UiDefaultsRegistry.getRegistry().setItemEnabled(menu, "add_m3u_playlists", UserManager.getInstance().isPermitted(UserRightsEnum.FA_ADD_MUSIC));
    UiDefaultsRegistry.getRegistry().setItemEnabled(menu, "read_id3tags", UserManager.getInstance().isPermitted(UserRightsEnum.FA_EDIT_MUSIC));
    
    UiDefaultsRegistry.getRegistry().setItemEnabled(menu, "add_cd", UserManager.getInstance().isPermitted(UserRightsEnum.FA_ADD_MUSIC));
    UiDefaultsRegistry.getRegistry().setItemEnabled(menu, "add_files", UserManager.getInstance().isPermitted(UserRightsEnum.FA_ADD_MUSIC));
    UiDefaultsRegistry.getRegistry().setItemEnabled(menu, "add_dir", UserManager.getInstance().isPermitted(UserRightsEnum.FA_ADD_MUSIC));
    UiDefaultsRegistry.getRegistry().setItemEnabled(menu, "remove_all", true);
    // The selection branch below sets delete again, so delete also needs at least one selected
    // row.
    UiDefaultsRegistry.getRegistry().setItemEnabled(menu, "delete", UserManager.getInstance().isPermitted(UserRightsEnum.FA_REMOVE_MUSIC));
    
    int selectedRowCount;
    // With at least one row selected, the selection-dependent items follow the user's rights; with
    // no selection they are all disabled.
    if ((selectedRowCount = playlistTable.getSelectedRowCount()) > 0) {
      UiDefaultsRegistry.getRegistry().setItemEnabled(menu, "calc_bpm_group", UserManager.getInstance().isPermitted(UserRightsEnum.FA_EDIT_MUSIC));
      UiDefaultsRegistry.getRegistry().setItemEnabled(menu, "normalize_group", UserManager.getInstance().isPermitted(UserRightsEnum.FA_EDIT_MUSIC));
      UiDefaultsRegistry.getRegistry().setItemEnabled(menu, "delete", UserManager.getInstance().isPermitted(UserRightsEnum.FA_REMOVE_MUSIC));
      UiDefaultsRegistry.getRegistry().setItemEnabled(menu, "remove", true);
      UiDefaultsRegistry.getRegistry().setItemEnabled(menu, "load", true);
      UiDefaultsRegistry.getRegistry().setItemEnabled(menu, "edit_id3tags", UserManager.getInstance().isPermitted(UserRightsEnum.FA_EDIT_MUSIC));
    } else {
      UiDefaultsRegistry.getRegistry().setItemEnabled(menu, "edit_id3tags", false);
      UiDefaultsRegistry.getRegistry().setItemEnabled(menu, "load", false);
      UiDefaultsRegistry.getRegistry().setItemEnabled(menu, "remove", false);
      UiDefaultsRegistry.getRegistry().setItemEnabled(menu, "calc_bpm_group", false);
      UiDefaultsRegistry.getRegistry().setItemEnabled(menu, "normalize_group", false);
      UiDefaultsRegistry.getRegistry().setItemEnabled(menu, "delete", false);
    }
    updateMenuItemVisibility();
    super.show(invoker, x, y);
  }
  
  /**
   * Synchronized so that concurrent first calls still create only one menu.
   */
  public static synchronized WishlistPopupMenu getInstance(WishListTable table) {
    if (instance == null) {
      instance = new WishlistPopupMenu(table);
    }
    return instance;
  }
  
  /**
   * Looks up the player by its index, 1 or 2. If the workspace returns none, nothing is added and
   * no flag changes. Otherwise the tracks are appended to that player's table and their flag is
   * cleared in the wishlist.
   */
  private void addToPlaylist(int playerIndex)
  {
    SoundPlayer soundPlayer;
    if ((soundPlayer = MainFrame.getInstance().getWorkspace().getPlayer(playerIndex)) != null) {
      ArrayList tracks = playlistTable.getTracks();
      soundPlayer.controller.table.addFiles(tracks);
      soundPlayer.controller.table.refreshModel();
      playlistTable.setTracksFlag(tracks, false);
      playlistTable.refreshModel();
    }
  }
}
