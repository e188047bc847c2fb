/*
 * Context menu for the archive tree. It builds its items from a UI definition, marks items whose
 * feature checks fail, and sends each click to the player tables, the wait list, the wish list or
 * a group operation. getPopupMenu creates one shared instance on first use. The tree it is given
 * is kept in a static field that actionPerformed reads on every click. Each click is dispatched on
 * the clicked component's name, using the files of the selected group fetched beforehand, and the
 * menu hides itself afterwards whether or not a name matched.
 */
package solvato;

import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.logging.Logger;

import javax.swing.JMenuItem;

/**
 * Popup-menu for fileArchiveTree
 * 
 * 
 */
public final class FileArchiveTreePopupMenu
        extends ContextPopupMenu
        implements ActionListener {

    /**
     * static instance
     */
    private static FileArchiveTreePopupMenu instance;
    /**
     * file archive tree
     */
    private static PlaylistTree tree;

    /**
     * @return current popup-menu
     */
    public static FileArchiveTreePopupMenu getPopupMenu(
            PlaylistTree tree) {
        // Only the first call constructs the menu, so only the tree passed on that call is stored.
        // Later calls return the same instance and their argument is not used.
        if (instance == null) {
            instance = new FileArchiveTreePopupMenu(tree);
        }
        return instance;
    }

    /**
     * logger
     */
    private Logger logger =
            Logger.getLogger(this.getClass().getName());

    /**
     * Stores the tree in the static field shared with actionPerformed, then fills the menu from
     * the UI definition. actionPerformed compares the names of the generated items, so those names
     * must match the strings it tests.
     */
    private FileArchiveTreePopupMenu(PlaylistTree fileArchiveTree) {

        // init members
        tree = fileArchiveTree;
        this.archivePanel = FileArchivePanel
                .getInstance();

        // generate menu from xml
        UiDefaultsRegistry.current()
                .populateMenu("filearchive/tree/popupmenu[@id='tree']",
                        this,
                        this);

        // mark the professional-only menu-items
        if (!NativePlayer
                .isFeatureAvailable(3)) {
            // When this feature check fails, the normalize and BPM items stay in the menu and
            // enabled; only an edition note is appended to their text. An item missing from the
            // definition is skipped by the null check.
            JMenuItem menuItem = UiDefaultsRegistry.current()
                    .findMenuItem(this,
                            "normalize_group");
            if (menuItem != null) {
                menuItem.setText(menuItem
                        .getText() +
                        " (DeckPilot Professional" +
                        ")");
            }
            menuItem = UiDefaultsRegistry.current()
                    .findMenuItem(this,
                            "calc_bpm_group");
            if (menuItem != null) {
                menuItem.setText(menuItem
                        .getText() +
                        " (DeckPilot Professional" +
                        ")");
            }
        }

        // mark the menu-items which need at least the basic edition
        if (!NativePlayer
                .isFeatureAvailable(10)) {
            // The second feature check marks four items the same way, each guarded against a
            // missing item. Only the first item's suffix lacks the space after ">=".
            JMenuItem menuItem = UiDefaultsRegistry.current()
                    .findMenuItem(this,
                            "set_fgcolor");
            if (menuItem != null) {
                menuItem.setText(menuItem
                        .getText() +
                        " (>=DeckPilot Basic" +
                        ")");
            }
            menuItem = UiDefaultsRegistry.current()
                    .findMenuItem(this,
                            "play_history_clear");
            if (menuItem != null) {
                menuItem.setText(menuItem
                        .getText() +
                        " (>= DeckPilot Basic" +
                        ")");
            }
            menuItem = UiDefaultsRegistry.current()
                    .findMenuItem(this,
                            "play_history_save_as_csv");
            if (menuItem != null) {
                menuItem.setText(menuItem
                        .getText() +
                        " (>= DeckPilot Basic" +
                        ")");
            }
            menuItem = UiDefaultsRegistry.current()
                    .findMenuItem(this,
                            "play_history_save_as_playlist");
            if (menuItem != null) {
                menuItem.setText(menuItem
                        .getText() +
                        " (>= DeckPilot Basic" +
                        ")");
            }

        }
        // On Linux with architecture index 0, the CD item is hidden instead of being relabelled.
        if (OperatingSystem.isLinux() && SystemArch.getArchIndex() == 0) {
            UiDefaultsRegistry
                    .current()
                    .findMenuItem(this, "add_cd")
                    .setVisible(false);
        }

    }

    /**
     * The source of each event is cast to Component and dispatched on its name. Names that match
     * no branch fall through to the final hide.
     */
    public final void actionPerformed(ActionEvent event) {
        Component src = (Component) event.getSource();
        String name = src.getName();

        // select tracks for playlists and waitlist
        TrackGroup selGroup =
                tree.getSelectedGroup();

        // The selected group's files are fetched once for every click, although only the four
        // add-to-list branches read them.
        ArrayList<UMFileArchiveFile> fileList =
                FileArchive
                        .getInstance()
                        .getFiles(selGroup, true);

        UMFileArchiveFile fileArchiveFile;
        // The playlist branches add files one at a time, each wrapped in a one-element list, and
        // refresh the table model once after the loop. Three files give three addFiles calls and
        // one refreshModel.
        if (name.equals("add_to_playlist1")) {
            for (Iterator<UMFileArchiveFile> iter = fileList.iterator(); iter
                    .hasNext();) {
                fileArchiveFile = iter.next();
                DualPlayerController
                        .getInstance()
                        .player1
                        .controller
                        .table
                        .addFiles(new ArrayList<UMFileArchiveFile>(java.util.Collections.singletonList(fileArchiveFile)));
            }
            DualPlayerController
                    .getInstance().player1
                    .controller.table.refreshModel();
        } else if (name.equals("add_to_playlist2")) {
            // Same as the first player, aimed at the second player's table.
            for (Iterator<UMFileArchiveFile> iter = fileList.iterator(); iter
                    .hasNext();) {
                fileArchiveFile = iter.next();
                DualPlayerController
                        .getInstance()
                        .player2
                        .controller
                        .table
                        .addFiles(new ArrayList<UMFileArchiveFile>(java.util.Collections.singletonList(fileArchiveFile)));
            }
            DualPlayerController
                    .getInstance().player2
                    .controller.table
                    .refreshModel();
        } else if (name.startsWith("add_to_waitlist")) {
            // Both wait-list names share this prefix. Only the random variant shuffles the
            // returned list in place, and then the whole list is passed in one addFiles call with
            // no separate refresh.
            if (name.equals("add_to_waitlist_randomly")) {
                if (fileList != null) {
                    Collections.shuffle(fileList);
                }
            }
            WidgetRegistry
                    .getInstance()
                    .waitListWidget
                    .waitListView
                    .playlistTable
                    .addFiles(fileList);
        } else if (name.equals("add_to_wishlist")) {
            // The wish list follows the per-file pattern of the player branches, with a single
            // refresh at the end.
            for (Iterator<UMFileArchiveFile> iter = fileList.iterator(); iter
                    .hasNext();) {
                fileArchiveFile = iter.next();
                WidgetRegistry
                        .getInstance()
                        .wishListWidget.getWishListView()
                        .getTable()
                        .addFiles(new ArrayList<UMFileArchiveFile>(java.util.Collections.singletonList(fileArchiveFile)));
            }
            WidgetRegistry
                    .getInstance()
                    .wishListWidget.getWishListView()
                    .getTable()
                    .refreshModel();
        }
        // add new files into the selected group
        else if (name.equals("add_files")) {
            // Passes the selected group to the archive panel, which does the adding.
            this.archivePanel
                    .addFilesToGroupByFC(selGroup);
        }
        // add a new group to the fileArchive
        else if (name.equals("new_group")) {
            tree.addNewGroup();
        }
        // rename group
        else if (name.equals("rename")) {
            // Re-reads the selection, so nothing happens when no group is selected. The renaming
            // is carried out by GroupDialogs.renameGroup.
            TrackGroup group =
                    tree.getSelectedGroup();
            if (group != null) {
                RenameGroupTask renameTask =
                        new RenameGroupTask(
                                tree, false, group);
                GroupDialogs.renameGroup(group);
            }
        }
        // remove group
        else if (name.equals("remove")) {
            tree.removeSelectedGroup();
        }
        // set invisible
        this.setVisible(false);
    }

    /** current instance of fileArchivePanel */
    private FileArchivePanel archivePanel;

    /**
     * These three overrides only delegate to the superclass. Declaring them final stops further
     * subclasses from changing the popup events.
     */
    protected final void firePopupMenuCanceled() {
        super.firePopupMenuCanceled();
    }

    protected final void firePopupMenuWillBecomeInvisible() {
        super.firePopupMenuWillBecomeInvisible();
    }

    protected final void firePopupMenuWillBecomeVisible() {
        super.firePopupMenuWillBecomeVisible();

    }

}
