/*
 * Builds a widget with the file archive group tree in a scroll pane above a strip of tool buttons,
 * and switches the add and remove buttons on or off as the tree selection changes. The constructor
 * only sets the title and layout. initWidget creates the tree, buttons and listeners, so
 * valueChanged and stop depend on it having run. Button actions go to the shared FileArchivePanel
 * instance, and the flat-view and lock toggles write their state to SystemPreferences. The
 * selected group is restored at the end of initWidget and saved again in stop.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;
import com.solvato.usermanagement.UserManager;
import com.solvato.usermanagement.UserRightsEnum;
import com.solvato.widgets.filearchive.FileArchivePanel;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import org.jdesktop.swingx.JXPanel;
import org.jdom.Element;

/**
 * Widget showing the file archive group tree together with its tool buttons.
 */
public final class FileArchiveTreePanel extends WidgetPanel implements TreeSelectionListener {

    /**
     * Fallback value, replaced in the constructor by the localised widget name that getName
     * returns.
     */
    private String title = "FileArchive";
    private JScrollPane scrollPane;
    private JXPanel toolPanel;
    SkinnableButton menuButton;
    SystemPreferences preferences = SystemPreferences.getInstance();

    public FileArchiveGroupTree tree;
    private RemoveButton removeButton;
    private AddButton addButton;
    private SkinnedButton lockButton;

    public FileArchiveTreePanel() {
        super();
        final Messages messages = UiDefaultsRegistry.getTextLookup();
        title = messages.getMessage("widgetchooser/dialogs/message[@id='filearchive_tree']", true);
        // Stacks everything in one column: the first row (the tree's scroll pane) takes all spare
        // height, and the second row (the tool panel) is fixed at its preferred height with no gap
        // above.
        setLayout(new FlexMigLayout("insets 0 0 0 0, flowy", "[fill,grow]", "[fill,grow]0![pref!]"));
    }

    @Override
    public final String getWidgetKey() {
        return "fatree";
    }

    @Override
    public final String getName() {
        return title;
    }

    @Override
    public final boolean isCollapsible() {
        return false;
    }

    @Override
    public final void showPopupAt(Point p) {
    }

    @Override
    public final void initWidget() {
        tree = new FileArchiveGroupTree(FileArchivePanel.getInstance());
        // The panel listens to the tree's selection so it can keep the add and remove buttons in
        // step with it.
        tree.addTreeSelectionListener(this);

        scrollPane = new JScrollPane(tree);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        // This second call replaces the empty border, so the pane ends up with a line border in
        // the theme's toggle colour.
        scrollPane.setBorder(BorderFactory.createLineBorder(ThemeManager.toggleBackground));

        // Captured so the anonymous item listener below can reach this panel's preferences field.
        final FileArchiveTreePanel panel = this;


        toolPanel = createBackgroundPanel();

        addButton = new FileArchiveTreeAddButton(toolPanel);
        removeButton = new RemoveButton() {

            @Override
            public String getDisplayName() {
                return null;
            }

            @Override
            public String getId() {
                return "button.filearchive.tree.remove";
            }
        };

        removeButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                FileArchivePanel.getInstance().removeSelectedGroup();
            }
        });
        // Starts disabled; valueChanged enables it once a removable group is selected.
        removeButton.setEnabled(false);


        //add menu button


        menuButton = new MenuButton() {

			@Override
            public String getDisplayName() {
                return null;
            }

            @Override
            public String getId() {
                return "button.filearchive.tree.menu";
            }
        };

        menuButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                // The y offset is minus the popup's preferred height, so the menu opens above the
                // button instead of over it.
                tree.createPopupMenu().show(menuButton, 0 , -tree.createPopupMenu().getPreferredSize().height);
            }
        });

        final SkinnedButton flatViewButton = new SkinnedButton() {


            @Override
            public final String getDisplayName() {
                return null;
            }

            @Override
            public final String getId() {
                return "button.filearchive.flatview";
            }

            @Override
            public void updateUI() {
                // Reapplies the skin settings from the recursive toggle element each time the
                // button's UI is updated.
                Element element = Skin.getInstance().selectRootElement("filearchive/togglebutton[@id='recursive']");
                SkinLoader.applyButtonSettings(element, this);
            }

            @Override
            public int getPlayerID() {
                // Reports -1 as the player id when there is no skin owner.
                if (skinOwner != null) {
                    return skinOwner.playerId;
                }
                return -1;
            }
        };



        flatViewButton.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent evt) {
                // Selected means a group is shown together with its subgroups. The choice is
                // stored in preferences before the table is refreshed.
                panel.preferences.fa_setShowGroupAndSubgroups(evt.getStateChange() == ItemEvent.SELECTED);
                if (FileArchivePanel.getInstance().getFileArchiveTable() != null) {
                    // The selected row index is captured so the Runnable can select the same index
                    // again after the group's content is shown anew.
                    final int row = FileArchivePanel.getInstance().getFileArchiveTable().getSelectedRow();
                    final Runnable rowSelector = new Runnable() {
                        @Override
                        public void run() {
                            FileArchivePanel.getInstance().getFileArchiveTable().selectRow(row);
                        }
                    };
                    // This runs only when the table exists; otherwise only the preference changes.
                    FileArchivePanel.getInstance().showSelectedGroup(false, false, new Runnable[]{rowSelector});
                }
            }
        });
        // The toggle starts from the stored preference.
        flatViewButton.setSelected(SystemPreferences.getInstance().fa_isShowGroupAndSubgroups());


        // lock button
        lockButton = new SkinnedButton() {


            @Override
            public final String getDisplayName() {
                return null;
            }

            @Override
            public final String getId() {
                return "button.filearchive.lock";
            }

            @Override
            public int getPlayerID() {
                if (skinOwner != null) {
                    return skinOwner.playerId;
                }
                return -1;
            }
        };

        // The lock toggle takes its look from the skin's lock_tree element and is drawn without
        // border, focus or rollover effects.
        Element e2 = Skin.getInstance().selectRootElement("filearchive/togglebutton[@id='lock_tree']");
        SkinLoader.applyButtonSettings(e2, lockButton);
        lockButton.setFocusable(false);
        lockButton.setOpaque(false);

        lockButton.setBorderPainted(false);
        lockButton.setFocusPainted(false);
        lockButton.setRolloverEnabled(false);
        lockButton.setToolTipText(UiDefaultsRegistry.getTextLookup().getMessage("filearchive/tree/jcheckbox[@id='lock']/tt", true));

        // Users with FA_EDIT_MUSIC see their stored drag-and-drop lock setting; all other users
        // get the lock forced on.
        if (UserManager.getInstance().isPermitted(UserRightsEnum.FA_EDIT_MUSIC)) {
            lockButton.setSelected(SystemPreferences.getInstance().fa_isDisableDnDInFATree(), true);
        } else {
            lockButton.setSelected(true, true);
        }

        lockButton.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent evt) {
                // Without that right, toggling is not saved, so the stored setting stays as it
                // was.
                if (UserManager.getInstance().isPermitted(UserRightsEnum.FA_EDIT_MUSIC)) {
                    SystemPreferences.getInstance().fa_setDisableDnDInFATree(evt.getStateChange() == ItemEvent.SELECTED);
                }
            }
        });

        // expand/Collapse All button

        expandButton = new ExpandToggle(this) {

			@Override
            public final String getDisplayName() {
                return null;
            }

            @Override
            public final String getId() {
                return "button.treewidget.expand";
            }
        };


        // Six columns, one for each button in the order added below. The push gap before the fifth
        // column moves the flat-view and lock buttons to the right end.
        toolPanel.setLayout(new FlexMigLayout("flowx,insets 0 0 0 0, hidemode 2", "0![]-1![]-1![]-1![]-1:push[]-1![]", "[]"));
        toolPanel.add(addButton, "");
        toolPanel.add(removeButton, "");
        toolPanel.add(menuButton, "");
        toolPanel.add(expandButton, "");
        toolPanel.add(flatViewButton, "");
        toolPanel.add(lockButton, "");





        add(scrollPane, "grow");
        add(toolPanel, "");
        // Pairs with stop, which saves the selection that this call restores.
        tree.restoreSelectedGroup();
    }

    @Override
    public final void stop() {
        // Saves the current selection so the next initWidget can restore it.
        tree.saveSelectedGroup();
    }

    @Override
    public final void refresh() {
    }


    /**
     * Sets the add and remove buttons from the selected group. The cases are checked in order and
     * the first match returns.
     */
    @Override
	public final void valueChanged(TreeSelectionEvent evt) {
        // Selection events can arrive before initWidget has created the tree.
        if (tree == null) return;
        final TrackGroup group = tree.getSelectedItem();
        // With no selection, the root or the unsorted group, a group can be added but nothing can
        // be removed.
        if (group == null || group.getUid().equals(GroupType.ROOT.code) || group.getUid().equals(GroupType.UNSORTED.code)) {
            addButton.setEnabled(true);
            removeButton.setEnabled(false);
            return;
        }
        // System groups allow neither adding nor removing.
        if (tree.fileArchivePanel.getFileArchive().isSystemGroup(group)) {
            addButton.setEnabled(false);
            removeButton.setEnabled(false);
            return;
        }
        // History sessions cannot take new groups. Any session except the tracker's current one
        // may be removed, and with no current session every session may be removed.
        if (group instanceof HistorySession) {
            addButton.setEnabled(false);
            final PlayHistoryTracker history = PlayHistoryTracker.getInstance();
            final HistorySession currentSession = history.currentSession;
            removeButton.setEnabled(currentSession == null || !group.getUid().equals(currentSession.getUid()));
            return;
        }
        // Every other group allows both adding and removing.
        addButton.setEnabled(true);
        removeButton.setEnabled(true);
    }

}
