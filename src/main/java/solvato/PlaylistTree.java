package solvato;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchivePanel;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Tree showing the groups of the file archive.
 */
public final class PlaylistTree extends SearchableTree implements PreferenceChangeListener {

    private Logger logger = Logger.getLogger(getClass().getName());

    public PlaylistTree(FileArchivePanel fileArchivePanel) {
        super();
        Point2D p = new Point2D.Double();
        // Set before setModel and the other setup calls. The updateUI calls made by the superclass
        // run while this is still false and return early.
        initialized = true;
        SystemPreferences.getInstance();
        fileArchive = FileArchive.getInstance();
        logger.info("Reading filearchive...");
        // Times only the model creation; it is closed before the result is logged.
        JobStopwatch fa = new JobStopwatch(true);
        fa.start();

        this.setModel(new PlaylistTreeModel(fileArchive.createFAPlayListsTreeModel()));
        fa.close();
        logger.info("FileArchive read: " + fa.getResult());

        // set properties
        this.setShowsRootHandles(false);
        // The root row is shown, but without a handle.
        this.setRootVisible(true);
        this.setDoubleBuffered(true);
        this.setExpandsSelectedPaths(true);
        this.setScrollsOnExpand(true);
        this.setAutoscrolls(true);
        this.setFocusable(true);
        // Editing is stopped rather than cancelled when the tree loses the edit, so a typed group
        // name is kept.
        this.setInvokesStopCellEditing(true);

        // set border
        this.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 0));

        // disable multiselection
        this.selectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // Starts editable whatever fa.disable_dnd_in_tree holds; that preference applies only when
        // it changes later.
        this.setEditable(true);

        // set own renderer
        this.setCellRenderer(new PlaylistGroupTreeCellRenderer(this));

        // set own editor
        this.editor = new EditableTreeCellEditor(this,
                (DefaultTreeCellRenderer) ((AlternatingRowRenderer)
                        this.getCellRenderer()).renderer);
        // The editor built above takes the inner renderer. getCellRenderer must return an
        // AlternatingRowRenderer around a DefaultTreeCellRenderer, or the casts throw.
        this.setCellEditor(this.editor);

        final PlaylistTree tree = this;

        this.addTreeSelectionListener(new TreeSelectionRedirector() {

            @Override
            public final void valueChanged(TreeSelectionEvent ev) {
                // The listener only logs the first path of the event.
                DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) ev
                        .getPath()
                        .getLastPathComponent();
                logger.info("treenode selected = " + selectedNode + "(" +
                        selectedNode.getClass() + ")");
            }
        });

        this.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent ev) {
                if (ev.getKeyCode() == KeyEvent.VK_LEFT) {
                    // getSelectionPath may be null when nothing is selected. In that case the
                    // arrow keys pass null to collapsePath and expandPath.
                    tree.collapsePath(tree.getSelectionPath());
                } else if (ev.getKeyCode() == KeyEvent.VK_RIGHT) {
                    tree.expandPath(tree.getSelectionPath());
                }
            }

        });

        this.addMouseListener(new MouseAdapter() {

            public final void mouseClicked(MouseEvent ev) {
                int selRow = tree.getRowForLocation(1, ev.getY());

                if (selRow > -1) {
                    Rectangle rect = tree.getRowBounds(selRow);
                    TreePath selTreePath = tree.getPathForLocation(20, ev.getY());
                }
            }

            public final void mousePressed(MouseEvent ev) {
            }

            public final void mouseReleased(MouseEvent ev) {
            }
        });

        // remove groups by pressing delete while the tree has the focus (the archive's groups
        // tree takes delete in the whole window)
        this.getInputMap(WHEN_FOCUSED).
                put(KeyStroke.getKeyStroke("pressed DELETE"), "remove_selected_group");

        // Bound only in the WHEN_FOCUSED input map, so delete acts only while this tree has the
        // focus.
        this.getActionMap().put("remove_selected_group", new AbstractAction() {

            public final void actionPerformed(ActionEvent e) {
                removeSelectedGroup();
            }

        });

        this.addTreeWillExpandListener(new LazyExpandListener(tree));

        // add context popup-menu to tree
        this.setComponentPopupMenu(FileArchiveTreePopupMenu.getPopupMenu(this));

        // Runs with initialized true and all setup done, so the theme is applied.
        this.updateUI();
    }

    /**
     * addNewGroup
     * 
     * 
     */
    public final void addNewGroup() {
        TrackGroup archiveGroup = new TrackGroup("New Playlist");
        // getSelectedGroup gives null when the selected node's user object is not a TrackGroup, so
        // the new group then goes under the root.
        TrackGroup selArchiveGroup = getSelectedGroup();
        // With no selection the new group goes under the root; otherwise it goes under the
        // selected node. It is always appended as the last child.
        DefaultMutableTreeNode parent = selArchiveGroup == null ? (DefaultMutableTreeNode) ((PlaylistTreeModel) this
                .getModel()).getRoot()
                : (DefaultMutableTreeNode) this.getLastSelectedPathComponent();
        GroupTreeNode nTN = new GroupTreeNode(archiveGroup);

        ((PlaylistTreeModel) this.getModel()).insertNodeInto(nTN, parent, parent.getChildCount());

        // Built after the insert, so the path runs through the new parent chain.
        TreePath nodePath = new TreePath(nTN.getPath());

        // Expanding the new node's path also expands its parents, so the node is visible before
        // the edit starts.
        this.expandPath(nodePath);
        this.setSelectionPath(nodePath);
        // Selecting the new node and starting the edit straight away lets the user replace the
        // placeholder name at once.
        this.startEditingAtPath(nodePath);
        logger.info("New group added");
    }

    /**
     * removeSelectedGroup
     */
    public void removeSelectedGroup() {
        final DefaultMutableTreeNode selectedNode =
                (DefaultMutableTreeNode) this.getLastSelectedPathComponent();

        // Nothing happens when there is no selection or when the root is selected, so the root
        // group can never be removed.
        if (selectedNode == null) {
            return;
        }

        // dont remove the rootnode
        if (selectedNode.isRoot()) {
            return;
        }

        // Casting here means a non-TrackGroup user object throws before the dialog opens.
        final TrackGroup selectedGroup = (TrackGroup) selectedNode.getUserObject();

        Runnable r = new Runnable() {
            public final void run() {
                // The new selection is chosen from the siblings before the node is removed.
                // Removal afterwards leaves the selection on a node that remains.
                TreePath nodePathToExpand = null;

                // if this group has no siblings then select the parent group
                // (for expanding, selection)
                if ((selectedNode.getPreviousSibling() == null) && (selectedNode.getNextSibling() == null)) {
                    nodePathToExpand =
                            new TreePath(selectedNode.getPath()).getParentPath();
                } else if (selectedNode.getNextSibling() == null) {
                    // For the last child, the previous sibling is selected; otherwise the next
                    // sibling.
                    nodePathToExpand = new TreePath(selectedNode.getPreviousSibling().getPath());
                } else {
                    nodePathToExpand = new TreePath(selectedNode.getNextSibling().getPath());
                }

                expandPath(nodePathToExpand);
                setSelectionPath(nodePathToExpand);
                ((PlaylistTreeModel) getModel()).removeNodeFromParent(selectedNode);
            }
        };

        // The removal runs only through this confirmation. "$1" in the message is replaced with
        // the group name.
        DialogUtil.confirmThenRun(
                r,
                SwingUtilities.windowForComponent(this),
                UiDefaultsRegistry
                        .current()
                        .getText("general/dialogs/fa_remove_group_confirmation/message",
                                true)
                        .replace("$1",
                                selectedGroup.getName()),
                UiDefaultsRegistry
                        .current()
                        .getText("general/dialogs/fa_remove_group_confirmation/title",
                                true),
                0);
    }

    public void preferenceChange(PreferenceChangeEvent ev) {
        // The superclass handles its own keys first.
        super.preferenceChange(ev);
        if (ev.getKey().equals("gui.table.font")) {
            Font tableFont = SystemPreferences.getInstance().gui_getTableFont();
            this.setFont(tableFont);
            FontMetrics metrics = this.getFontMetrics(getFont());
            // Row height is 1.1 times the font line height, truncated. For example, a height of 15
            // gives 16.
            int rH = (int) (metrics.getHeight() * 1.1);
            this.setRowHeight(rH);
            this.repaint();
        } else if (ev.getKey().equals("fa.disable_dnd_in_tree")) {
            // This preference toggles editability rather than drag and drop directly.
            boolean disableDND = SystemPreferences.getInstance().fa_isDisableDnDInFATree();
            if (disableDND) {
                this.setEditable(false);
            } else {
                this.setEditable(true);
            }
        }
    }

    /**
     * getSelectedGroup
     * 
     * @return the group of the selected node, or null
     */
    public TrackGroup getSelectedGroup() {
        // Any exception, such as a user object that is not a TrackGroup, is logged and gives null.
        try {
            TreePath path = this.getSelectionPath();
            if (path == null) {
                return null;
            }
            DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) path.getLastPathComponent();
            return (TrackGroup) selNode.getUserObject();
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
        }
        return null;
    }

    /**
     * expandFirstRow
     * 
     * 
     */
    public void expandFirstRow() {
        // With the root visible, row 0 is the root.
        this.expandRow(0);
    }

    @Override
    public Rectangle getPathBounds(TreePath path) {
        // The bounds are widened 20 pixels to the left, with the width grown to match, so the
        // right edge stays where it was.
        Rectangle pathBounds = super.getPathBounds(path);
        if (pathBounds != null) {
            pathBounds.x -= 20;
            pathBounds.width += 20;
        }
        return pathBounds;
    }

    @Override
    public void updateUI() {
        super.updateUI();
        // updateUI also runs from the superclass constructor, before the fields of this class are
        // set up, so theming is skipped until initialized is true.
        if (!this.initialized) {
            return;
        }
        // The theme values are read on every updateUI, so a look-and-feel change applies them
        // again.
        this.setStriped(true);
        this.setBackground(ThemeManager.tableBackground);
        this.stripeColor = ThemeManager.tableBackground2;
        this.setFont(SystemPreferences.getInstance().gui_getTableFont());
    }

    private FileArchive fileArchive;

    private EditableTreeCellEditor editor;

    // the initialized-flag is necessary for checking the updateUI-call if the fileArchiveTree
    // isn't initialized (it would get mixed up because updateUI is called from superclass before
    // this classes constructor)
    private boolean initialized = false;

}
