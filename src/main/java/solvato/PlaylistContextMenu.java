/*
 * Builds the right-click menu of a track table from a menu definition loaded through
 * UiDefaultsRegistry, and handles clicks on its items. The constructor loads the items once,
 * disables and relabels the normalize and BPM groups when NativePlayer reports feature 3 as
 * unavailable, and hides CD import on one Mac architecture. Each call to show recomputes which
 * items are enabled from the current user's rights and the table's selection count before the menu
 * is displayed. actionPerformed picks a table or track-list operation by the clicked component's
 * name, then hides the menu and repaints the file archive table.
 */
package solvato;

import com.solvato.usermanagement.UserManager;
import com.solvato.usermanagement.UserRightsEnum;
import com.solvato.widgets.filearchive.FileArchivePanel;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.JMenuItem;

/**
 * Popup menu for playlists.
 * 
 * This context menu {@link #show(Component, int, int)} is called on right click on the playlist table.
 */
public final class PlaylistContextMenu extends ContextPopupMenu implements ActionListener {

    /** The playlist table. */
    private AbstractTrackTable table;

    /**
     * Constructs the context menu.
     * 
     * @param playlistTable
     *            The playlist table.
     */
    public PlaylistContextMenu(final AbstractTrackTable playlistTable) {
        Logger.getLogger(this.getClass().getName());
        table = playlistTable;

        // This instance is passed for both arguments, and the item names in the definition are the
        // strings that actionPerformed later compares against.
        UiDefaultsRegistry.getInstance().loadMenu("playlist/twoplaylist/popupmenu[@id='table_menu']",
                this, this);
        // The two groups are disabled here and again on every show, so they stay greyed out for
        // the whole life of the menu while the feature is missing.
        if (NativePlayer.isFeatureAvailable(3) == false) {
            UiDefaultsRegistry.getInstance().setMenuItemEnabled(this, "normalize_group", false);
            JMenuItem normGroup =
                    UiDefaultsRegistry.getInstance().findMenuItem(this, "normalize_group");
            // findMenuItem can return null when the definition has no item with that id, so the
            // relabel is skipped in that case; the suffix is appended once, because this runs only
            // in the constructor.
            if (normGroup != null) {
                normGroup.setText(normGroup.getText() + " (SolvaTo Professional"
                        + ")");
            }
            UiDefaultsRegistry.getInstance().setMenuItemEnabled(this, "calc_bpm_group", false);
            JMenuItem calcBpmGroup =
                    UiDefaultsRegistry.getInstance().findMenuItem(this, "calc_bpm_group");
            if (calcBpmGroup != null) {
                calcBpmGroup.setText(calcBpmGroup.getText() + " (SolvaTo Professional"
                        + ")");
            }
        }

        // hide CD import on this system
        if (OperatingSystem.isMac() && (SystemArch.getArchIndex() == 0)) {
            // The item is hidden, not disabled, so the enable state that show later sets for
            // add_cd has no visible effect on these systems.
            JMenuItem menuItem = UiDefaultsRegistry.getInstance().findMenuItem(this, "add_cd");
            menuItem.setVisible(false);
        }
    }

    /**
     * Shows the context menu.
     * 
     * @param invoker
     *            The invoker.
     * @param x
     *            the X position.
     * @param y
     *            the Y position.
     */
    @Override
    public final void show(final Component invoker, final int x, final int y) {
        final Point p = new Point(x, y);

        // The default editor's cancelCellEditing drops any edit in progress instead of committing
        // it, so no cell stays in edit mode while the menu is open.
        table.getDefaultEditor(Object.class).cancelCellEditing();

        // is there a row?
        int row = table.rowAtPoint(p);
        // rowAtPoint gives -1 when the click lands below the last row; the fallback takes the
        // selected row, which is also -1 when nothing is selected.
        if (row == -1) {
            row = table.getSelectedRow();
        }

        // One rights lookup is reused for every import item below, so all of them are enabled or
        // disabled together.
        final boolean isUserPermittedToAdd =
                UserManager.getInstance().isPermitted(UserRightsEnum.FA_ADD_MUSIC);

        UiDefaultsRegistry.getInstance().setMenuItemEnabled(this, "add_files", isUserPermittedToAdd);
        UiDefaultsRegistry.getInstance().setMenuItemEnabled(this, "add_dir", isUserPermittedToAdd);
        UiDefaultsRegistry.getInstance().setMenuItemEnabled(this, "add_cd", isUserPermittedToAdd);
        // Clearing is offered regardless of rights or selection.
        UiDefaultsRegistry.getInstance().setMenuItemEnabled(this, "remove_all", true);
        UiDefaultsRegistry.getInstance()
                .setMenuItemEnabled(this, "add_itunes_tracks", isUserPermittedToAdd);
        UiDefaultsRegistry.getInstance().setMenuItemEnabled(this, "add_itunes_playlists",
                isUserPermittedToAdd);
        UiDefaultsRegistry.getInstance().setMenuItemEnabled(this, "add_m3u_playlists",
                isUserPermittedToAdd);

        UiDefaultsRegistry.getInstance().setMenuItemEnabled(this, "export_tracks",
                UserManager.getInstance().isPermitted(UserRightsEnum.FA_EXPORT_MENU));
        UiDefaultsRegistry.getInstance().setMenuItemEnabled(this, "show_location",
                UserManager.getInstance().isPermitted(UserRightsEnum.FA_SHOW_LOCATION));

        // at least one selected
        int numSel;
        // The selected-row count is stored and tested in one step. With zero rows selected, every
        // item that acts on a selection is disabled. With, for example, three rows selected, the
        // else branch runs instead.
        if (!((numSel = table.getSelectedRowCount()) > 0)) {
            UiDefaultsRegistry.getInstance().setMenuItemEnabled(this, "read_id3tags", false);
            UiDefaultsRegistry.getInstance().setMenuItemEnabled(this, "search_cover", false);
            UiDefaultsRegistry.getInstance().setMenuItemEnabled(this, "edit_id3tags", false);
            UiDefaultsRegistry.getInstance().setMenuItemEnabled(this, "load_pl", false);
            UiDefaultsRegistry.getInstance().setMenuItemEnabled(this, "remove", false);
            UiDefaultsRegistry.getInstance().setMenuItemEnabled(this, "calc_bpm_group", false);
            UiDefaultsRegistry.getInstance().setMenuItemEnabled(this, "normalize_group", false);
            UiDefaultsRegistry.getInstance().setMenuItemEnabled(this, "delete", false);
        } else {
            // search_cover, remove and load_pl need only a selection. The tag, BPM and normalize
            // items also need FA_EDIT_MUSIC, and delete needs FA_REMOVE_MUSIC.
            UiDefaultsRegistry.getInstance().setMenuItemEnabled(this, "read_id3tags",
                    UserManager.getInstance().isPermitted(UserRightsEnum.FA_EDIT_MUSIC));
            UiDefaultsRegistry.getInstance().setMenuItemEnabled(this, "search_cover", true);
            UiDefaultsRegistry.getInstance().setMenuItemEnabled(this, "calc_bpm_group",
                    UserManager.getInstance().isPermitted(UserRightsEnum.FA_EDIT_MUSIC));
            UiDefaultsRegistry.getInstance().setMenuItemEnabled(this, "normalize_group",
                    UserManager.getInstance().isPermitted(UserRightsEnum.FA_EDIT_MUSIC));
            UiDefaultsRegistry.getInstance().setMenuItemEnabled(this, "delete", UserManager
                    .getInstance().isPermitted(UserRightsEnum.FA_REMOVE_MUSIC));
            UiDefaultsRegistry.getInstance().setMenuItemEnabled(this, "remove", true);
            UiDefaultsRegistry.getInstance().setMenuItemEnabled(this, "load_pl", true);
            UiDefaultsRegistry.getInstance().setMenuItemEnabled(this, "edit_id3tags",
                    UserManager.getInstance().isPermitted(UserRightsEnum.FA_EDIT_MUSIC));
        }

        // This has to come after the selection branch, which would otherwise re-enable both groups
        // for users with edit rights.
        if (NativePlayer.isFeatureAvailable(3) == false) {
            UiDefaultsRegistry.getInstance().setMenuItemEnabled(this, "normalize_group", false);
            UiDefaultsRegistry.getInstance().setMenuItemEnabled(this, "calc_bpm_group", false);
        }

        // The menu is shown only after every enable state has been set, so it appears in its final
        // state.
        super.show(invoker, x, y);
    }

    /**
     * Called when popup menu item was selected.
     * 
     * @param event
     *            the ActionEvent
     */
    @Override
    public final void actionPerformed(final ActionEvent event) {
        String command;

        // The event source is cast to Component and its name is used as the command, so each
        // item's name must match one of the strings tested below.
        Component menuItem = (Component) event.getSource();
        if ((command = menuItem.getName()).equals("edit_id3tags")) {
            KaraokeSinger[] audioFiles = table.getSelectedTracks();

            EditFileDialog dlg = EditFileDialog.showDialog(audioFiles);
            dlg.setVisible(true);
        } else if (command.equals("normalize_group")) {
            table.analyzeReplayGain();
        } else if (command.equals("calc_bpm_group")) {
            table.analyzeTracks();
        } else if (command.equals("remove")) {
            table.setFilterEnabled(false);
        } else if (command.equals("remove_all")) {
            table.setShowAll(false);
        } else if (command.equals("delete")) {
            table.deleteSelected();
        } else if (command.equals("edit_id3tags")) {
            table.installRowSorter();
        } else if (command.equals("search_cover")) {
            table.unqueueSelected();
        } else if (command.equals("read_id3tags")) {
            table.queueSelected();
        } else if (command.equals("add_files")) {
            table.addFiles();
        } else if (command.equals("add_dir")) {
            table.addDirectory();
        } else if (command.equals("add_cd")) {
            final PlaylistPanelBase tracks = table.getTrackList();
            tracks.refreshSelection();
        } else if ("add_itunes_tracks".equals(command)) {
            table.importFromITunes();
        } else if ("add_itunes_playlists".equals(command)) {
            table.importFromITunesPlaylists();
        } else if ("add_m3u_playlists".equals(command)) {
            table.importFiles();
        } else if (command.equals("load_pl")) {
            final KaraokeSinger file = table.getSelectedTrack();
            // A track is loaded only when the table has a player model and a single selected
            // track. The load runs asynchronously with the flag set to false and an empty Runnable
            // array, so no follow-up tasks are passed.
            if (table.getPlayerModel() != null && file != null) {
                final SoundPlayer player = table.getPlayerModel();
                player.loadFileAsync(file, false, new Runnable[0]);
            }
        } else if (command.equals("save_pl")) {
            // save_pl and the spread and shuffle commands act on the table's track list rather
            // than on the table itself.
            final PlaylistPanelBase tracks = table.getTrackList();
            tracks.savePlaylist();
        } else if (command.equals("spread_randomly")) {
            final PlaylistPanelBase tracks = table.getTrackList();
            tracks.shuffleAlternating();
        } else if (command.equals("spread_equally")) {
            final PlaylistPanelBase tracks = table.getTrackList();
            tracks.distributeAlternating();
        } else if (command.equals("shuffle")) {
            final PlaylistPanelBase tracks = table.getTrackList();
            tracks.reload();
        } else if (command.equals("select_all")) {
            table.selectAll();
        } else if (command.equals("show_location")) {
            table.openFolderInExplorer();
        } else if (command.equals("export_tracks")) {
            table.exportSelectedTracks();
        }

        // This runs after every command, including a name that matches no branch, so the menu
        // always closes.
        setVisible(false);

        // The archive table is repainted after any command, so changes made through this menu also
        // show up there.
        FileArchiveTable archiveTable = FileArchivePanel.getInstance().getFileArchiveTable();
        archiveTable.repaint();
    }
}
