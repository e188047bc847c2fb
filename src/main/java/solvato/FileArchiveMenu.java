/*
 * Builds one file archive popup menu and sends each chosen item to an action on the file archive
 * panel it was first created with. The constructor fills the menu from a text-lookup definition.
 * It then hides, disables or relabels items according to configuration, native player edition and
 * feature checks, and appends key-binding shortcuts to labels. Items are matched by their
 * component name, which serves both as the key for enabling and as the command in actionPerformed.
 * Each time the menu is shown, show re-applies per-user permissions to a fixed set of items.
 */
package solvato;

import com.solvato.usermanagement.UserManager;
import com.solvato.usermanagement.UserRightsEnum;
import com.solvato.widgets.filearchive.FileArchivePanel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import model.playernative.gotcha.GFeature;

/**
 * Popup menu with the file archive actions
 *
 */
public final class FileArchiveMenu extends ContextPopupMenu implements
        ActionListener {

    /**
     * True when the player is a home demo or home demo edition; in that case the constructor
     * disables the undock item.
     */
    private boolean professional;
    private FileArchivePanel fileArchivePanel;

    /**
     * Holds the single menu, created lazily by getInstance and reused afterwards.
     */
    public static FileArchiveMenu instance;

    static {
        DefaultTextLookup.getInstance()
            .lookup("setup/audio/message[@id='pro_basic_only']", true);
    }

    private FileArchiveMenu(final FileArchivePanel fileArchivePanel) {
        final Logger logger = Logger.getLogger(this.getClass().getName());

        // Evaluated once here, so an edition change later on does not affect this menu.
        this.professional = NativePlayer.isHomeDemo() || NativePlayer.isHomeDemoEdition();

        this.fileArchivePanel = fileArchivePanel;
        fileArchivePanel.getFileArchiveGroupsTree();

        // Fills this popup from the definition at this path. It must run before the name-based
        // lookups below, since they search for items inside this menu.
        DefaultTextLookup.getMenuBuilder()
            .buildMenu("toolswitchpanel/popupmenu", this, this);

        JMenuItem menuItem = null;
        // The index item stays visible only when the property is explicitly true; an absent
        // property counts as false.
        if (!ConfigProperties.getBooleanProperty("test.fa.use_lucene", false)) {
            menuItem = DefaultTextLookup.getMenuBuilder().findMenuItem(this, "index_fa");
            if (menuItem != null) {
                menuItem.setVisible(false);
            }
        }

        // Without the native BPM-normalize feature, the normalize item is disabled and its label
        // gains a suffix. The '(' in that suffix also keeps the shortcut loop below from adding a
        // key text to it.
        if (!NativePlayer
                .isFeatureAvailable(GFeature.FEATUREAVAILABLE_NORMALIZE_BPM_CALC
                        .swigValue())) {
            setMenuItemEnabled("normalize_fa", false);
            menuItem = DefaultTextLookup.getInstance().findMenuItem(this, "normalize_fa");
            if (menuItem != null) {
                menuItem.setText(menuItem.getText()
                        + " (SolvaTo Professional"
                        + ")");
            }
        }

        // Import of the BPM archive is enabled only when none of the four edition checks holds.
        setMenuItemEnabled("import_bpm_fa", !NativePlayer.isBasic()
                && !NativePlayer.isBasicDemo() && !NativePlayer.isHomeDemo() && !NativePlayer.isHomeDemoEdition());

        // The analyze item depends on the basic-edition feature flag being reported as available.
        if (!NativePlayer
                .isFeatureAvailable(GFeature.FEATUREAVAILABLE_BASIC_EDITION
                        .swigValue())) {
            setMenuItemEnabled("analyze", false);
        }

        // deselect the popup invoker when the menu disappears
        addPopupMenuListener(new PopupMenuListener() {
            @Override
            public void popupMenuWillBecomeVisible(final PopupMenuEvent e) {
            }

            @Override
            public void popupMenuWillBecomeInvisible(final PopupMenuEvent e) {
                // When the menu was opened from a check box, that box is unselected as the menu
                // closes, so a toggle does not stay pressed.
                if (getInvoker() instanceof JCheckBox) {
                    ((JCheckBox) getInvoker()).setSelected(false);
                }
            }

            @Override
            public void popupMenuCanceled(final PopupMenuEvent e) {
            }
        });

        // show shortcut keys as well
        for (final Component comp : getComponents()) {
            // Labels that already contain '(' are left unchanged. Otherwise the item's name is
            // looked up in the key bindings, and for example "Search" with shortcut text "Ctrl+F"
            // becomes "Search (Ctrl+F)"; a null or empty shortcut leaves the label as it is.
            if (comp instanceof JMenuItem) {
                final JMenuItem item = (JMenuItem) comp;
                if (item.getText().indexOf('(') < 0) {
                    final String shortcut = KeyBindingManager
                            .getInstance()
                            .getKeyText(item.getName());
                    if (shortcut != null && shortcut.length() > 0) {
                        item.setText(item.getText() + " (" + shortcut + ")");
                    }
                }
            }
        }

        if (professional) {
            JMenuItem item = DefaultTextLookup.getInstance().findMenuItem(this, "undock");
            if (item != null) {
                item.setText(item.getText());
            }
            setMenuItemEnabled("undock", false);
        }
    }

    /**
     * The single instance
     *
     * @return the instance
     */
    public static FileArchiveMenu getInstance(
            final FileArchivePanel fileArchivePanel) {
        // The panel argument matters only on the first call. Later calls return the existing menu,
        // still bound to the first panel, whatever panel they pass.
        if (instance == null) {
            instance = new FileArchiveMenu(fileArchivePanel);
        }
        return instance;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // The source's component name is the command, so each item must carry a non-null name;
        // names with no matching branch do nothing.
        final Component source = (Component) e.getSource();

        final String actionCmd = source.getName();

        // The popup is hidden before the action runs, so any dialog or long task the action starts
        // appears with the menu already closed.
        setVisible(false);

        if (actionCmd.equals("import_um_fa")) {
            fileArchivePanel.importSolvaToFileArchive();
        } else if (actionCmd.equals("import_musiclibrary")) {
            fileArchivePanel.importMusicLibraryByFC();
        } else if (actionCmd.equals("import_um_fa_backup")) {
            fileArchivePanel.importSolvaToFileArchiveBackup();
        } else if (actionCmd.equals("import_itunes")) {
            fileArchivePanel.addITunesPlaylistsToSelectedGroupByITunesChooser(true);
        } else if (actionCmd.equals("import_from_ipod")) {
            ReceiverDialog.getInstance().setVisible(true);
        } else if (actionCmd.equals("import_bpm_fa")) {
            fileArchivePanel.importBPMStudioFileArchive();
        } else if (actionCmd.equals("export_um_fa")) {
            fileArchivePanel.exportFileArchiveByFC();
        } else if (actionCmd.equals("export_musiclibrary")) {
            fileArchivePanel.exportMusicLibraryByFC();
        } else if (actionCmd.equals("backup_um_fa")) {
            fileArchivePanel.backupFileArchive();
        } else if (actionCmd.equals("change_filepaths")) {
            fileArchivePanel.changeFileArchivePaths();
        } else if (actionCmd.equals("export_um_fa_csv")) {
            fileArchivePanel.exportFileArchivAsCSV();
        } else if (actionCmd.equals("export_itunes")) {
        } else if (actionCmd.equals("clear")) {
            fileArchivePanel.clearFileArchive();
        } else if (actionCmd.equals("search")) {
            fileArchivePanel.searchByDialog();
        } else if (actionCmd.equals("check_consistency")) {
            fileArchivePanel.checkConsistency();
        } else if ("reset_hits".equals(actionCmd)) {
            fileArchivePanel.resetHits();
        } else if ("statistics".equals(actionCmd)) {
            fileArchivePanel.showArchiveStatistic();
        } else if ("analyze".equals(actionCmd) || "normalize_fa".equals(actionCmd)) {
            fileArchivePanel.normalizeFileArchive();
        } else if ("calc_bpm".equals(actionCmd)) {
            fileArchivePanel.calcBPMForAllFiles();
        } else if ("read_id3tags".equals(actionCmd)) {
            fileArchivePanel.readID3TagsForAllFiles();
        } else if ("undock".equals(actionCmd)) {
            MainFrame.getInstance().content
                    .setUndocked(true);
        } else if ("sync_fa".equals(actionCmd)) {
            fileArchivePanel.syncFileArchive();
        } else if ("index_fa".equals(actionCmd)) {
            // The property that hides this item in the constructor is checked again here, so the
            // command does nothing unless it is true.
            if (ConfigProperties.getBooleanProperty("test.fa.use_lucene", false)) {
                fileArchivePanel.reindexFileArchive();
            }
        }
    }

    /**
     * Delegates to the text lookup, which finds the item in this menu by name.
     */
    private void setMenuItemEnabled(final String menuItemName,
            final boolean enabled) {
        DefaultTextLookup.getInstance().setMenuItemEnabled(this, menuItemName, enabled);
    }

    /**
     * The permissions are checked after the menu is displayed and on every showing, so rights
     * changed since the last showing take effect. Each call here replaces any earlier state for
     * that item. Examples are normalize_fa, analyze and import_bpm_fa, which the constructor may
     * have disabled on edition or feature grounds. Editing items follow FA_EDIT_MUSIC, export and
     * backup items follow FA_EXPORT_MENU, import items follow FA_IMPORT_MENU, and clear and the
     * consistency check follow FA_REMOVE_MUSIC.
     */
    @Override
    public void show(final Component invoker, final int x, final int y) {
        super.show(invoker, x, y);

        setMenuItemEnabled("normalize_fa", UserManager.getInstance()
                .isPermitted(UserRightsEnum.FA_EDIT_MUSIC));
        setMenuItemEnabled("analyze", UserManager.getInstance()
                .isPermitted(UserRightsEnum.FA_EDIT_MUSIC));
        setMenuItemEnabled("read_id3tags", UserManager.getInstance()
                .isPermitted(UserRightsEnum.FA_EDIT_MUSIC));
        setMenuItemEnabled("sync_fa", UserManager.getInstance()
                .isPermitted(UserRightsEnum.FA_EDIT_MUSIC));
        setMenuItemEnabled("export_um_fa", UserManager.getInstance()
                .isPermitted(UserRightsEnum.FA_EXPORT_MENU));
        setMenuItemEnabled("export_um_fa_csv", UserManager.getInstance()
                .isPermitted(UserRightsEnum.FA_EXPORT_MENU));
        setMenuItemEnabled("backup_um_fa", UserManager.getInstance()
                .isPermitted(UserRightsEnum.FA_EXPORT_MENU));
        setMenuItemEnabled("export_musiclibrary", UserManager.getInstance()
                .isPermitted(UserRightsEnum.FA_EXPORT_MENU));
        setMenuItemEnabled("calc_bpm", UserManager.getInstance()
                .isPermitted(UserRightsEnum.FA_EDIT_MUSIC));
        setMenuItemEnabled("edit", UserManager.getInstance()
                .isPermitted(UserRightsEnum.FA_EDIT_MUSIC));
        setMenuItemEnabled("import_bpm_fa", UserManager.getInstance()
                .isPermitted(UserRightsEnum.FA_IMPORT_MENU));
        setMenuItemEnabled("import_from_ipod", UserManager.getInstance()
                .isPermitted(UserRightsEnum.FA_IMPORT_MENU));
        setMenuItemEnabled("import_itunes", UserManager.getInstance()
                .isPermitted(UserRightsEnum.FA_IMPORT_MENU));
        setMenuItemEnabled("import_um_fa", UserManager.getInstance()
                .isPermitted(UserRightsEnum.FA_IMPORT_MENU));
        setMenuItemEnabled("import_um_fa_backup", UserManager.getInstance()
                .isPermitted(UserRightsEnum.FA_IMPORT_MENU));
        setMenuItemEnabled("import_musiclibrary", UserManager.getInstance()
                .isPermitted(UserRightsEnum.FA_IMPORT_MENU));
        setMenuItemEnabled("reset_hits", UserManager.getInstance()
                .isPermitted(UserRightsEnum.FA_EDIT_MUSIC));
        setMenuItemEnabled("change_filepaths", UserManager.getInstance()
                .isPermitted(UserRightsEnum.FA_EDIT_MUSIC));
        setMenuItemEnabled("clear", UserManager.getInstance().isPermitted(
                UserRightsEnum.FA_REMOVE_MUSIC));
        setMenuItemEnabled("check_consistency", UserManager.getInstance()
                .isPermitted(UserRightsEnum.FA_REMOVE_MUSIC));

    }
}
