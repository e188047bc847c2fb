/*
 * Drives the right-click menu of the file archive's group tree. Before each showing it enables,
 * disables, checks or hides items according to the selected group, the user's rights, the
 * preferences and the player's feature flags. When an item is chosen, it dispatches on the
 * component's name to the panel, the player tables, the waitlist or the wishlist. One shared
 * instance is built through getInstance: its constructor installs the listener that recomputes
 * item states on every opening, registers the menu, and adjusts labels and visibility once. All
 * update methods write through setItemEnabled, so a later call for the same key overrides an
 * earlier one.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;
import com.solvato.usermanagement.UserManager;
import com.solvato.usermanagement.UserRightsEnum;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchiveFile_DAO;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JMenuItem;
import javax.swing.SortOrder;
import javax.swing.SwingWorker;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.TableColumn;

/**
 * controls the state of the popup menu of the groups tree in the FileArchive
 */
public final class FileArchiveMenuController extends ContextPopupMenu implements ActionListener {

    /**
     * Lazily creates the single controller under the class lock. The panel passed on the first
     * call is kept, and the argument of every later call is ignored. The instance field is public,
     * so it can also be read directly, and it stays null until this method has run once.
     */
    public static synchronized FileArchiveMenuController getInstance(FileArchivePanel fileArchivePanel) {
        if (instance == null) {
            instance = new FileArchiveMenuController(fileArchivePanel);
        }
        return instance;
    }

    /**
     * Caches the groups tree from the panel, then wires the menu in this order: the visibility
     * listener, then registerPopupMenu, then the label and visibility changes. Those changes look
     * items up by key in this menu, so they come after registration.
     */
    private FileArchiveMenuController(FileArchivePanel fileArchivePanel) {
        this.fileArchivePanel = fileArchivePanel;
        groupsTree = this.fileArchivePanel.getFileArchiveGroupsTree();
        this.addPopupMenuListener(new PopupMenuListener() {
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                // Recomputed on every opening, so the states follow the current selection rather
                // than the one the menu was last shown for.
                TrackGroup selectedGroup = FileArchiveMenuController.this.fileArchivePanel.getSelectedGroup();

                // No selection, or the root node. Adding and creating groups stay usable, while
                // the group-specific actions (remove, rename, sync, save, export, edit, analyse)
                // are switched off. Spreading follows the preference to show a group together with
                // its subgroups.
                if (selectedGroup == null || selectedGroup.getUid().equals(GroupType.ROOT.code)) {
                    updateWaitlistItems();
                    setItemEnabled("spread_to_lists", SystemPreferences.getInstance().fa_isShowGroupAndSubgroups());
                    setItemEnabled("add_music", UserManager.getInstance().isPermitted(UserRightsEnum.FA_ADD_MUSIC));
                    setItemEnabled("add_files", false);
                    setItemsEnabled(true, "add_dir", "add_itunes_playlists", "add_m3u_playlists");
                    setItemEnabled("add_cd", false);

                    setItemsEnabled(true,
                                    "new_group", "sort_group", "groups");
                    setItemEnabled("new_intelligent_group", !restrictedVersion);
                    setItemEnabled("edit_intelligent_group", !restrictedVersion);

                    setItemsEnabled(false, "remove", "rename", "sync_group", "auto_sync_group", "save_group", "export_tracks");

                    setItemEnabled("set_fgcolor", false);
                    setItemEnabled("play_history", true);
                    setItemEnabled("show_or_hide_group", false);

                    setItemsEnabled(UserManager.getInstance().isPermitted(UserRightsEnum.FA_REMOVE_MUSIC), "clear_search", "play_history_clear");

                    setItemsEnabled(false, "edit", "analyse", "show_location");

                    setNormalizeEnabled(false);
                    setCalcBpmEnabled(false);

                } else if (FileArchiveMenuController.this.fileArchivePanel.getFileArchive().isSystemGroup(selectedGroup)) {
                    // System groups are treated as the top-level node of their kind (isSubgroup
                    // false), which disables remove, rename, sort, colour and show/hide.
                    updateForGroup(selectedGroup.getUid(), false);
                } else if (FileArchiveMenuController.this.fileArchivePanel.isSessionHistoryGroup(selectedGroup)) {
                    // The play-history node itself counts as top level. Any other session-history
                    // node is treated as a subgroup of the play history, which allows remove with
                    // the remove right and rename, sort, colour or hide with the edit right.
                    if (selectedGroup.getUid().equals(GroupType.PLAY_HISTORY.code)) {
                        updateForGroup(GroupType.PLAY_HISTORY.code, false);
                    } else {
                        updateForGroup(GroupType.PLAY_HISTORY.code, true);
                    }
                } else if (FileArchiveMenuController.this.fileArchivePanel.getFileArchiveGroupsTree().isSubgroupOfSystemGroup2(selectedGroup, GroupType.SEARCH_RESULTS.code)) {
                    // Checked before the search-results node itself, so its children get subgroup
                    // rights while the node proper falls to the next branch as top level.
                    updateForGroup(GroupType.SEARCH_RESULTS.code, true);
                } else if (selectedGroup.getUid().equals(GroupType.SEARCH_RESULTS.code)) {
                    updateForGroup(GroupType.SEARCH_RESULTS.code, false);
                } else if (selectedGroup.getUid().equals(GroupType.UNSORTED.code)) {
                    TrackGroup group = selectedGroup;
                    // The unsorted group gets the empty-group or the full group menu, depending on
                    // isGroupEmpty, and then remove is overridden. A nested unsorted node may be
                    // removed with the remove right; the top-level one can neither be removed nor
                    // use the groups item.
                    boolean isSubgroup = group.getParentGroup() != null;
                    if (FileArchiveMenuController.this.fileArchivePanel.isGroupEmpty(group, true)) {
                        updateMenuForEmptyGroup();
                    } else {
                        updateMenuForGroup();
                    }
                    if (isSubgroup) {
                        setItemEnabled("remove", UserManager.getInstance().isPermitted(UserRightsEnum.FA_REMOVE_MUSIC));
                    } else {
                        setItemEnabled("groups", false);
                        setItemEnabled("remove", false);
                    }
                } else if (SystemPreferences.getInstance().fa_isShowGroupAndSubgroups() || !FileArchiveMenuController.this.fileArchivePanel.isGroupEmpty(selectedGroup, true)) {
                    // With the show-group-and-subgroups preference on, the full group menu is used
                    // even for an empty group. Otherwise an empty ordinary group gets
                    // updateMenuForEmptyGroup.
                    updateMenuForGroup();
                } else {
                    updateMenuForEmptyGroup();
                }

                // ========================================================
                // set item to selected for the synchronisation with the hard-disk
                // The check mark shows whether the watcher already auto-syncs this group; it is
                // reset on every open so it cannot keep a stale state.
                JMenuItem autoSyncMenuItem = Messages.getInstance().findMenuItem(FileArchiveMenuController.this, "auto_sync_group");
                if (FileArchiveWatcher.getInstance().isGroupAdded(selectedGroup)) {
                    autoSyncMenuItem.setSelected(true);
                } else {
                    autoSyncMenuItem.setSelected(false);
                }

                // Runs after every branch above. It overrides whatever value the branch gave this
                // item, leaving it enabled exactly when the selection is an IntelligentGroup.
                setItemEnabled("edit_intelligent_group", selectedGroup instanceof IntelligentGroup);

                // show/hide hidden groups item
                JMenuItem item = Messages.getInstance().findMenuItem(FileArchiveMenuController.this, "show_hidden_groups");
                // Mirrors the stored preference on each opening rather than keeping the check
                // box's own toggled state.
                item.setSelected(SystemPreferences.getInstance().fa_isShowHiddenGroups());
            }

            // Nothing to undo when the menu closes or is cancelled, because item states are
            // rebuilt on the next opening.
            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });

        // ========================================================
        // register the popup menu of the tree
        Messages.getInstance().registerPopupMenu("filearchive/tree/popupmenu[@id='tree']", this, this);

        // update menu by player version
        if (!NativePlayer.isFeatureAvailable(3)) {
            // Without this feature flag, the normalize and BPM items keep their place but get an
            // edition suffix on their label. setNormalizeEnabled and setCalcBpmEnabled test the
            // same flag and keep them disabled.
            JMenuItem item = UiDefaultsRegistry.getTextLookup().findMenuItem(this, "normalize_group");
            if (item != null) {
                item.setText(item.getText() + " (SolvaTo Professional" + ")");
            }
            item = Messages.getInstance().findMenuItem(this, "calc_bpm_group");
            if (item != null) {
                item.setText(item.getText() + " (SolvaTo Professional" + ")");
            }
        }

        // mark the menu items that need SolvaTo Basic
        if (!NativePlayer.isFeatureAvailable(10)) {
            // A second feature flag marks the colour, show/hide and clear-history labels the same
            // way. Only the text changes here; their enabled state is set by the update methods.
            JMenuItem item = UiDefaultsRegistry.getTextLookup().findMenuItem(this, "set_fgcolor");
            if (item != null) {
                item.setText(item.getText() + " (>=SolvaTo Basic" + ")");
            }
            item = UiDefaultsRegistry.getTextLookup().findMenuItem(this, "show_or_hide_group");
            if (item != null) {
                item.setText(item.getText() + " (>=SolvaTo Basic" + ")");
            }

            item = UiDefaultsRegistry.getTextLookup().findMenuItem(this, "play_history_clear");
            if (item != null) {
                item.setText(item.getText() + " (>= SolvaTo Basic" + ")");
            }
        }

        // hide add audio cd menu item on mac for architecture index 0
        if (OperatingSystem.isMac() && (SystemArch.getArchIndex() == 0)) {
            // Hides the audio-CD item on macOS when the architecture index is 0. The update
            // methods still set its enabled state, which has no visible effect while it is hidden.
            UiDefaultsRegistry.getTextLookup().findMenuItem(this, "add_cd").setVisible(false);
        }

        String appVersion = SystemPreferences.getInstance().getAppVersion();
        // A comparison result of zero or more, meaning the same as or later than 4.5.0, shows the
        // auto-sync item.
        boolean appNewerThan45 = CryptoLibrary.compareVersions(appVersion, "4.5.0") >= 0;
        setItemVisible("auto_sync_group", appNewerThan45);
        setItemVisible("save_group", true);
        // Visibility of export is fixed once by the export right at construction. The update
        // methods only change its enabled state afterwards.
        setItemVisible("export_tracks", UserManager.getInstance().isPermitted(UserRightsEnum.FA_EXPORT_MENU));

        // ========================================================
        // enable/disable menuitems for home-edition
        if (restrictedVersion) {
            JMenuItem item = UiDefaultsRegistry.getTextLookup().findMenuItem(this, "new_intelligent_group");
            if (item != null) {
                item.setText(item.getText() + intelligentGroupSuffix);
            }
            item = UiDefaultsRegistry.getTextLookup().findMenuItem(this, "edit_intelligent_group");
            if (item != null) {
                item.setText(item.getText() + intelligentGroupSuffix);
            }
            item = UiDefaultsRegistry.getTextLookup().findMenuItem(this, "add_cd");
            if (item != null) {
                item.setText(item.getText() + intelligentGroupSuffix);
            }
            setItemsEnabled(false, "new_intelligent_group", "edit_intelligent_group", "add_cd");
        }
    }

    /**
     * Updates the enabled state of the menu items for a system group or one of its subgroups.
     */
    public void updateForGroup(String groupUID, boolean isSubgroup) {
        // Each call first resets which playlist or waitlist items are shown, since the application
        // mode is read anew every time.
        updateWaitlistItems();
        setItemEnabled("spread_to_lists", true);
        // can remove music from playhistory
        setItemEnabled("play_history_clear", UserManager.getInstance().isPermitted(UserRightsEnum.FA_REMOVE_MUSIC));

        // Only the top-level unsorted group enables the add items here. For example, (UNSORTED,
        // false) enables add_files and add_dir, while (UNSORTED, true) or (SEARCH_RESULTS, false)
        // disables them. add_cd is additionally off in restricted editions.
        if (groupUID.equals(GroupType.UNSORTED.code) && !isSubgroup) {
            setItemsEnabled(UserManager.getInstance().isPermitted(UserRightsEnum.FA_ADD_MUSIC), "add_music");
            setItemsEnabled(true, "add_files", "add_dir", "add_itunes_playlists", "add_m3u_playlists");
            setItemEnabled("add_cd", restrictedVersion ? false : true);
        } else {
            setItemsEnabled(false, "add_music", "add_files", "add_dir", "add_itunes_playlists", "add_m3u_playlists");
            setItemsEnabled(false, "add_cd");
        }

        // Subgroups of a system group may be removed with the remove right, and renamed, sorted,
        // recoloured or hidden with the edit right. The top-level system node allows none of these
        // and also disables the groups item.
        if (isSubgroup) {
            setItemsEnabled(UserManager.getInstance().isPermitted(UserRightsEnum.FA_REMOVE_MUSIC), "remove");
            setItemsEnabled(UserManager.getInstance().isPermitted(UserRightsEnum.FA_EDIT_MUSIC), "rename", "sort_group", "set_fgcolor", "show_or_hide_group");
        } else {
            setItemsEnabled(false, "groups", "remove", "rename", "sort_group", "set_fgcolor", "show_or_hide_group");
        }
        // Creating groups or intelligent groups and syncing with the hard disk are never offered
        // for system groups or their subgroups. Saving is always offered, and export follows the
        // export right.
        setItemEnabled("new_group", false);
        setItemsEnabled(false, "new_intelligent_group", "edit_intelligent_group");
        setItemsEnabled(false, "sync_group", "auto_sync_group");
        setItemEnabled("save_group", true);
        setItemEnabled("export_tracks", UserManager.getInstance().isPermitted(UserRightsEnum.FA_EXPORT_MENU));

        // edit history and clear playhistory only for category play_history
        if (groupUID.equals(GroupType.PLAY_HISTORY.code)) {
            setItemEnabled("play_history", true);
            setItemsEnabled(UserManager.getInstance().isPermitted(UserRightsEnum.FA_REMOVE_MUSIC), "clear_search", "play_history_clear");
        } else {
            setItemEnabled("clear_search", UserManager.getInstance().isPermitted(UserRightsEnum.FA_REMOVE_MUSIC));
            setItemEnabled("play_history", true);
        }

        // Per-track edit, analyse and show-location are off for every system group, as are
        // normalize and BPM through the two setters.
        setItemEnabled("edit", false);
        setItemEnabled("analyse", false);
        setItemEnabled("show_location", false);

        setNormalizeEnabled(false);
        setCalcBpmEnabled(false);
    }

    /**
     * Sets the menu for an ordinary group that isGroupEmpty reports as empty; it is also used for
     * the unsorted group. Compared with updateMenuForGroup, edit and analyse are enabled without a
     * rights check here, while rename, sync, auto-sync, sort, colour and show/hide require the
     * edit right.
     */
    public void updateMenuForEmptyGroup() {
        updateWaitlistItems();
        TrackGroup group = fileArchivePanel.getFileArchiveGroupsTree().getSelectedItem();
        // show_location is offered only when the selected group has a colorHex value and the user
        // holds the show-location right. A null selection or a null colorHex disables it.
        if (group != null && group.colorHex != null) {
            setItemEnabled("show_location", UserManager.getInstance().isPermitted(UserRightsEnum.FA_SHOW_LOCATION));
        } else {
            setItemEnabled("show_location", false);
        }
        setItemEnabled("add_music", UserManager.getInstance().isPermitted(UserRightsEnum.FA_ADD_MUSIC));
        setItemsEnabled(true, "add_files", "add_dir", "add_itunes_playlists", "add_m3u_playlists");
        setItemsEnabled(true, "groups");
        // In restricted editions the ternary forces these items off regardless of rights.
        // Otherwise add_cd and new intelligent groups follow the add right, and editing one
        // follows the edit right.
        setItemsEnabled(restrictedVersion ? false : UserManager.getInstance().isPermitted(UserRightsEnum.FA_ADD_MUSIC), "add_cd");
        setItemsEnabled(restrictedVersion ? false : UserManager.getInstance().isPermitted(UserRightsEnum.FA_ADD_MUSIC), "new_intelligent_group");
        setItemsEnabled(restrictedVersion ? false : UserManager.getInstance().isPermitted(UserRightsEnum.FA_EDIT_MUSIC), "edit_intelligent_group");

        setItemsEnabled(true, "play_history");
        setItemsEnabled(UserManager.getInstance().isPermitted(UserRightsEnum.FA_ADD_MUSIC), "new_group");
        // Enabled for any empty group without a rights check, including save and export.
        setItemsEnabled(true, "analyse", "edit", "spread_to_lists", "save_group", "export_tracks");
        setItemsEnabled(UserManager.getInstance().isPermitted(UserRightsEnum.FA_EDIT_MUSIC),
                        "rename", "set_fgcolor", "sort_group", "sync_group", "auto_sync_group", "show_or_hide_group");

        setItemsEnabled(UserManager.getInstance().isPermitted(UserRightsEnum.FA_REMOVE_MUSIC), "remove", "play_history_clear", "clear_search");

        // Passing true only requests enabling; the setters still require the feature flag and the
        // edit right.
        setNormalizeEnabled(true);
        setCalcBpmEnabled(true);
    }

    /**
     * Sets the menu for a non-empty ordinary group, or for any ordinary group when subgroups are
     * shown with their parent. Show-location uses the same colorHex and right test as the
     * empty-group menu, and group stays null when nothing is selected.
     */
    public void updateMenuForGroup() {
        updateWaitlistItems();
        TrackGroup group = null;
        if (fileArchivePanel.getFileArchiveGroupsTree().getSelectedItem() != null) {
            group = fileArchivePanel.getFileArchiveGroupsTree().getSelectedItem();
        }

        if (group != null && group.colorHex != null) {
            setItemEnabled("show_location", UserManager.getInstance().isPermitted(UserRightsEnum.FA_SHOW_LOCATION));
        } else {
            setItemEnabled("show_location", false);
        }

        setItemEnabled("add_music", UserManager.getInstance().isPermitted(UserRightsEnum.FA_ADD_MUSIC));
        setItemsEnabled(true, "add_files", "add_dir", "add_itunes_playlists", "add_m3u_playlists");
        setItemsEnabled(restrictedVersion ? false : UserManager.getInstance().isPermitted(UserRightsEnum.FA_ADD_MUSIC), "add_cd");

        // Blanket enable without a rights check; only remove is narrowed afterwards. As a result,
        // rename, sync, sort, colour and show/hide stay on for users without the edit right.
        setItemsEnabled(true, "groups",
                "spread_to_lists",
                "new_group",
                "remove",
                "rename",
                "sync_group",
                "sort_group",
                "auto_sync_group",
                "save_group",
                "set_fgcolor",
                "show_or_hide_group");

        // Must follow the blanket call above. If it came earlier, that call would re-enable remove
        // for users without the remove right.
        setItemEnabled("remove", UserManager.getInstance().isPermitted(UserRightsEnum.FA_REMOVE_MUSIC));
        setItemEnabled("new_intelligent_group", restrictedVersion ? false : true);
        setItemEnabled("edit_intelligent_group", restrictedVersion ? false : true);
        setItemEnabled("export_tracks", UserManager.getInstance().isPermitted(UserRightsEnum.FA_EXPORT_MENU));
        // Unlike the empty-group menu, edit and analyse here need the edit right.
        setItemsEnabled(UserManager.getInstance().isPermitted(UserRightsEnum.FA_EDIT_MUSIC), "analyse", "edit");

        setItemEnabled("play_history", true);
        setItemsEnabled(UserManager.getInstance().isPermitted(UserRightsEnum.FA_REMOVE_MUSIC), "clear_search", "play_history_clear");

        setNormalizeEnabled(true);
        setCalcBpmEnabled(true);
    }

    /**
     * Updates the waitlist items depending on the application mode
     */
    void updateWaitlistItems() {
        // Read on every call, so a mode change takes effect on the next opening.
        boolean isWaitlistMode = SystemPreferences.getInstance().isWaitlistMode();
        // show the player items or the waitlist items
        String[] copiedItemKeysPlaylist = {"add_to_playlist1",
                                           "add_to_playlist2",
                                           "add_to_playlist_1and2_equally",
                                           "add_to_playlist_1and2_randomly"};
        JMenuItem item;
        // Playlist items are visible only outside waitlist mode, and waitlist items only inside
        // it, so the two sets are never shown together. Keys that find no item are skipped.
        for (String itemTextKey : copiedItemKeysPlaylist) {
            item = UiDefaultsRegistry.getTextLookup().findMenuItem(this, itemTextKey);
            if (item != null) {
                item.setVisible(!isWaitlistMode);
            }
        }

        copiedItemKeysPlaylist = new String[]{"add_to_waitlist",
                                              "add_to_waitlist_randomly"};
        for (String itemTextKey : copiedItemKeysPlaylist) {
            item = UiDefaultsRegistry.getTextLookup().findMenuItem(this, itemTextKey);
            if (item != null) {
                item.setVisible(isWaitlistMode);
            }
        }
    }

    /**
     * Enables or disables the normalize menu item depending on the player version and the
     * user rights. The item is only enabled if enabled is true.
     */
    public void setNormalizeEnabled(boolean enabled) {
        // Without the feature flag the item is always disabled, whatever is passed. Otherwise the
        // result is enabled combined with the edit right; for example, enabled true without the
        // edit right gives false.
        if (!NativePlayer.isFeatureAvailable(3)) {
            setItemEnabled("normalize_group", false);
            return;
        }
        setItemEnabled("normalize_group", UserManager.getInstance().isPermitted(UserRightsEnum.FA_EDIT_MUSIC) ? enabled : false);
    }

    /**
     * Enables or disables the calc bpm menu item depending on the player version and the
     * user rights. The item is only enabled if enabled is true.
     */
    public void setCalcBpmEnabled(boolean enabled) {
        // Same rule as setNormalizeEnabled, applied to the BPM item with the same feature flag.
        if (!NativePlayer.isFeatureAvailable(3)) {
            setItemEnabled("calc_bpm_group", false);
            return;
        }
        setItemEnabled("calc_bpm_group", UserManager.getInstance().isPermitted(UserRightsEnum.FA_EDIT_MUSIC) ? enabled : false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The source's component name serves as the action key. A source that is not a Component
        // throws ClassCastException, and a null name throws NullPointerException at the first
        // equals.
        Component source = (Component) e.getSource();
        String name = source.getName();

        // Re-read from the panel when null, because the add and spread actions below dereference
        // it.
        if (groupsTree == null) {
            groupsTree = fileArchivePanel.getFileArchiveGroupsTree();
        }

        // The add actions load the selected group's files through FileArchive on the calling
        // thread and append them to the target table; only the spread actions use a background
        // worker.
        if (name.equals("add_to_playlist1")) {
            ArrayList<UMFileArchiveFile> data = FileArchive.getInstance().
                getFiles(groupsTree.getSelectedItem(), true);

            DualPlayerController.getInstance().player1.controller.table.addFiles(data);
        } else if (name.equals("add_to_playlist2")) {
            ArrayList<UMFileArchiveFile> data = FileArchive.getInstance().
                getFiles(groupsTree.getSelectedItem(), true);

            DualPlayerController.getInstance().player2.controller.table.addFiles(data);
        } else if (name.startsWith("add_to_waitlist")) {
            ArrayList<UMFileArchiveFile> data = FileArchive.getInstance().
                getFiles(groupsTree.getSelectedItem(), true);
            // Only the randomly variant shuffles, and it does so in place before adding. A null
            // list is passed on unshuffled.
            if (name.equals("add_to_waitlist_randomly")) {
                if (data != null) {
                    Collections.shuffle(data);
                }
            }
            WidgetRegistry.getInstance().waitListWidget.waitListView.playlistTable.addFiles(data);
        }

        // Stands outside both chains: for the randomly key this if runs, and the next chain is
        // then walked without matching any other key.
        if (name.equals("add_to_playlist_1and2_randomly")) {
            spreadSelectedGroupToPlaylists(true);
        }

        // Equal spreading keeps the list order, which is the table's sort order when one is set,
        // as chosen in spreadSelectedGroupToPlaylists.
        if (name.equals("add_to_playlist_1and2_equally")) {
            spreadSelectedGroupToPlaylists(false);
        } else if (name.equals("add_to_wishlist")) {
            ArrayList<UMFileArchiveFile> data = FileArchive.getInstance().
                getFiles(groupsTree.getSelectedItem(), true);
            WidgetRegistry.getInstance().wishListWidget.getWishListView().getTable().addFiles(data);
        } else if (name.equals("add_files")) {
            fileArchivePanel.addFilesToSelectedGroupByFC();
        } else if (name.equals("add_dir")) {
            fileArchivePanel.addGroupsByDirsByFC();
        } else if (name.equals("add_cd")) {
            fileArchivePanel.addCD();
        } else if (name.equals("add_m3u_playlists")) {
            fileArchivePanel.addPlaylistsToSelectedGroupByFC(true);
        } else if (name.equals("add_itunes_playlists")) {
            fileArchivePanel.addITunesPlaylistsToSelectedGroupByITunesChooser(true);
        } else if (name.equals("new_group")) {
            fileArchivePanel.addNewGroupByDialog();
        } else if (name.equals("new_intelligent_group")) {
            fileArchivePanel.addNewIntelligentGroupByDialog();
        } else if (name.equals("edit_intelligent_group")) {
            fileArchivePanel.editIntelligentGroup();
        } else if (name.equals("rename")) {
            fileArchivePanel.renameSelectedGroup();
        } else if (name.equals("sync_group")) {
            fileArchivePanel.syncSelectedGroupWithHarddisk();
        } else if (name.equals("auto_sync_group")) {
            fileArchivePanel.toggleSelectedGroupAsAutoSyncedGroup();
        } else if (name.equals("save_group")) {
            fileArchivePanel.exportSelectedGroupAsFileByFC();
        } else if (name.equals("export_tracks")) {
            fileArchivePanel.exportTracksOfSelectedGroupByFC();
        } else if (name.equals("remove")) {
            fileArchivePanel.removeSelectedGroup();
        } else if (name.equals("clear_search")) {
            fileArchivePanel.clearSearch(false);
        } else if (name.equals("normalize_group")) {
            fileArchivePanel.normalizeSelectedGroup(true);
        } else if (name.equals("read_id3tags")) {
            fileArchivePanel.readID3TagsOfSelectedGroup(true);
        } else if (name.equals("edit_id3tags")) {
            fileArchivePanel.editID3TagsOfSelectedGroup(true);
        } else if (name.equals("search_cover")) {
            fileArchivePanel.searchCoverOfSelectedGroup(true);
        } else if (name.equals("calc_bpm_group")) {
            fileArchivePanel.calcBPMOfSelectedGroup(true);
        } else if (name.equals("export_itunes")) {
            // no action for this item
        } else if (name.equals("set_fgcolor")) {
            fileArchivePanel.setGroupColorOfSelectedGroup();
        } else if (name.equals("show_or_hide_group")) {
            fileArchivePanel.showOrHideSelectedGroup();
        } else if (name.equals("play_history_clear")) {
            fileArchivePanel.clearCompletePlayHistory();
        } else if (name.equals("show_location")) {
            fileArchivePanel.showSelectedGroupInExplorer();
        } else if (name.equals("collapse_all_groups")) {
            fileArchivePanel.getFileArchiveGroupsTree().collapseAll();
        } else if (name.equals("expand_all_groups")) {
            fileArchivePanel.getFileArchiveGroupsTree().setAllExpanded(true);
        } else if (name.equals("sort_group")) {
            fileArchivePanel.sortSubgroupsAlphabetical();
        } else if (name.equals("show_hidden_groups")) {
            // Toggled through the tree class. The menu's check box is resynchronised from the
            // preference on the next opening.
            FileArchiveGroupTree.toggleHiddenGroups();
        }
    }

    /**
     * An instance field initializer, so it is evaluated before the constructor body reads it. A
     * home demo or home demo edition counts as restricted.
     */
    boolean restrictedVersion = NativePlayer.isHomeDemo() || NativePlayer.isHomeDemoEdition();

    /**
     * Loads the selected group's files off the event thread inside a SpreadProgressDialog, then
     * spreads them over both playlists. doInBackground stores the list in the worker's files field
     * and returns true or false. done runs on the event thread and reads that flag through get()
     * before it touches files, so the field is written before it is read.
     */
    private void spreadSelectedGroupToPlaylists(boolean shuffle) {
        SwingWorker swingWorker = new SwingWorker() {
            private ArrayList<UMFileArchiveFile> files;

            @Override
            protected Object doInBackground() throws Exception {

                FileArchive.getInstance();
                FileArchive.getInstance();

                // Read from the worker thread. A null selection returns false, and nothing is
                // spread.
                TrackGroup group = groupsTree.getSelectedItem();

                if (group == null) {
                    return false;
                }

                // History sessions come from the play-history tracker, and the play-history node
                // comes from FileArchive; neither uses the table's sort. Other groups follow the
                // table's sort column when there is one.
                if (group instanceof HistorySession) {
                    HistorySession session = (HistorySession) group;
                    files = PlayHistoryTracker.getInstance().
                        getSessionFiles(session.getUid(), true);
                } else if (group.getUid().equals(GroupType.PLAY_HISTORY.code)) {
                    files = FileArchive.getInstance().
                        getAllFAFilesFromPlayHistory();
                } else {
                    // use the sort order of the table if there is one
                    TableColumn sortColumn = fileArchivePanel.getFileArchiveTable().
                        getSortedColumn();

                    // The sort order becomes the string ASC or DESC, and a null order keeps ASC.
                    // Any order other than ASCENDING, UNSORTED included, gives DESC; for example,
                    // a column sorted DESCENDING loads with that column's name and DESC.
                    if (sortColumn != null) {
                        String columnName = FileArchiveFile_DAO.getColNameByModelIndex(sortColumn.getModelIndex());

                        String sortOrderStr = "ASC";
                        SortOrder order = fileArchivePanel.getFileArchiveTable().getSortOrder(sortColumn.getIdentifier());
                        if (order != null) {
                            if (order.equals(SortOrder.ASCENDING)) {
                                sortOrderStr = "ASC";
                            } else {
                                sortOrderStr = "DESC";
                            }
                        }

                        // A model index with no column name skips the sorted load. files then
                        // stays null, and the unsorted getFiles call below fills it.
                        if (columnName != null) {

                            // The message passed to end carries the number of files read, or 0
                            // when the sorted load returned null.
                            BufferUtils progress = new BufferUtils(true);
                            progress.start();
                            files = FileArchive.getInstance().
                                getFiles(group, true, columnName, sortOrderStr);
                            progress.end(String.format("%s files gelesen.", files == null ? 0 : files.size()));
                        }
                    }

                    // Fallback for no sort column, no column name, or a null result from the
                    // sorted load.
                    if (files == null) {
                        files = FileArchive.getInstance().
                            getFiles(group, true);
                    }
                }

                // A null list from any path returns false, so done spreads nothing. An empty list
                // still returns true.
                if (files == null) {
                    return false;
                }

                return true;
            }

            @Override
            protected void done() {
                try {
                    // get() rethrows a failure from doInBackground as ExecutionException, which is
                    // logged below instead of spreading.
                    Boolean result = (Boolean) get();
                    if (!result) {
                        return;
                    }

                    // Goes through the panel's shared instance, not the field; "randomly" shuffles
                    // the files before they are split.
                    FileArchivePanel.getInstance().spreadToPlaylists(files, shuffle);

                } catch (InterruptedException ex) {
                    logger.log(Level.WARNING, "", ex);
                } catch (ExecutionException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
            }
        };

        // The randomly and equally actions both use the title and message of the
        // spreadOnPlaylistsEqually dialog.
        String progress_dialog_title =
            Messages.getInstance().getText("general/dialogs/jdialog[@id='spreadOnPlaylistsEqually']/title", true);
        String progress_dialog_message =
            Messages.getInstance().getText("general/dialogs/jdialog[@id='spreadOnPlaylistsEqually']/message", true);

        // The worker is handed to the dialog, which is asked to start the task; this method does
        // not call execute itself.
        new SpreadProgressDialog(swingWorker,
            progress_dialog_title,
            progress_dialog_message).
            startTask();
    }

    /**
     * Named after the runtime class and used only by the worker's done handler.
     */
    private Logger logger = Logger.getLogger(getClass().getName());

    /**
     * Set in the constructor and fetched again in actionPerformed if null.
     */
    FileArchiveGroupTree groupsTree;
    FileArchivePanel fileArchivePanel;
    public static FileArchiveMenuController instance;
    /**
     * Static, so the text is looked up once at class initialisation. The constructor appends it to
     * the intelligent-group and audio-CD labels in restricted editions.
     */
    private static String intelligentGroupSuffix = UiDefaultsRegistry.getTextLookup().getText("setup/audio/message[@id='pro_basic_only']", true);

    /**
     * Every enable or disable write goes through this call, keyed by the item's message id.
     * setItemsEnabled applies one value to several keys in the given order.
     */
    public void setItemEnabled(String messageId, boolean enabled) {
        UiDefaultsRegistry.getTextLookup().setMenuItemState(this, messageId, enabled);
    }

    public void setItemsEnabled(boolean enabled, String... items) {
        for (String item : items) {
            setItemEnabled(item, enabled);
        }
    }

    /**
     * Keys that find no item are ignored.
     */
    private void setItemVisible(String messageId, boolean visible) {
        JMenuItem item = null;

        item = UiDefaultsRegistry.getTextLookup().
            findMenuItem(this, messageId);
        if (item != null) {
            item.setVisible(visible);
        }
    }

    /**
     * These overrides only delegate to the superclass, which passes the events on to the listener
     * installed in the constructor.
     */
    @Override
    protected void firePopupMenuCanceled() {
        super.firePopupMenuCanceled();
    }

    @Override
    protected void firePopupMenuWillBecomeInvisible() {
        super.firePopupMenuWillBecomeInvisible();
    }

    @Override
    protected void firePopupMenuWillBecomeVisible() {
        super.firePopupMenuWillBecomeVisible();
    }
}
