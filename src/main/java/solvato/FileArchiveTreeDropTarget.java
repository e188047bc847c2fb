/*
 * Handles drag-and-drop onto the file archive group tree, acting as its own DropTarget listener.
 * While the pointer moves, dragOver decides per row whether a drop is allowed, picks the cell
 * renderer, marks the drop node and starts a two-second timer that toggles the hovered row's
 * expansion. On drop, the data flavor selects the action: archive files are moved or copied into a
 * group, dragged group nodes are placed into or beside a group, and playlist entries are added to
 * a group. The row band recorded in tree.dndEnabled during dragOver decides how drop places a
 * group node, and resetDropState clears the hover state after every drop or exit.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Registered on a FileArchiveGroupTree. It also listens to its own events, so the overridden
 * listener methods receive every drag event.
 */
public final class FileArchiveTreeDropTarget extends DropTarget implements DropTargetListener {

    /** Logger */
    private Logger logger = Logger.getLogger(this.getClass().getName());
    /** The tree */
    private FileArchiveGroupTree tree;
    /** The timer that expands or collapses items on hover */
    private Timer expandTimer;
    /** The path being hovered */
    private TreePath hoverPath;
    /** The node last hovered */
    private DefaultMutableTreeNode lastHoveredNode;
    /**
     * Supplies dragContext, the source tree and node of a group drag, which dragOver and drop
     * read. It may be null, in which case group nodes are neither highlighted nor placed.
     */
    private TreeDragHandler dragHandler;

    /**
     * Constructor
     */
    public FileArchiveTreeDropTarget(TreeDragHandler dragHandler, JComponent c) throws HeadlessException {
        // The no-argument super constructor is used, so the component and default actions are set
        // afterwards on this instance.
        super();
        setComponent(c);
        this.dragHandler = dragHandler;
        // c must be a FileArchiveGroupTree, or the constructor throws ClassCastException after the
        // component is set.
        tree = (FileArchiveGroupTree) c;
        // MOVE is the default action, so a plain drag without modifier keys asks to move.
        setDefaultActions(DnDConstants.ACTION_MOVE);

        // Create the expand timer (fired when hovering over a node)
        expandTimer = new Timer(2000, new ActionListener() {

            @Override
            public final void actionPerformed(ActionEvent e) {
                // A visible root sits in row 0 and is never collapsed or expanded by hovering.
                if (tree.isRootVisible() && tree.getRowForPath(hoverPath) == 0) {
                    return;
                }
                if (tree.isExpanded(hoverPath)) {
                    tree.collapsePath(hoverPath);
                } else {
                    tree.expandPath(hoverPath);
                }
            }
        });
        // Fires once per restart, so a row toggles once for each two seconds of hovering rather
        // than flipping repeatedly.
        expandTimer.setRepeats(false);
    }

    /**
     * @see DropTargetListener#dragEnter(DropTargetDragEvent)
     */
    @Override
    public final void dragEnter(DropTargetDragEvent e) {
        // Entering the tree is handled like the first move over it.
        dragOver(e);
    }

    /**
     * @see DropTargetListener#dragOver(DropTargetDragEvent)
     */
    @Override
    public final synchronized void dragOver(DropTargetDragEvent e) {
        // A user preference turns off every drop onto the tree, before any row is examined.
        if (SystemPreferences.getInstance().fa_isDisableDnDInFATree()) {
            e.rejectDrag();
        } else {
            // Get mouse position
            Point location = e.getLocation();

            // Get the path under the mouse
            TreePath path = tree.getClosestPathForLocation(location.x, location.y);

            Rectangle pathBounds = tree.getPathBounds(path);
            // Covers the top three quarters of the hovered row. For a row 20 pixels high the band
            // is 15 high, so pointer offsets 0 to 14 fall inside it and offsets 15 to 19 fall in
            // the lower band.
            Rectangle upperRect = new Rectangle((int) pathBounds.getX(), (int) pathBounds.getY(), (int) pathBounds.getWidth(), (int) (pathBounds.getHeight() * .75));

            // Upper part of the row: drop into the group
            boolean dndDisabled = upperRect.contains(location);

            // Saves the band for drop, which places a group node inside the group for the upper
            // band and beside or under it through moveNode for the lower band.
            this.tree.dndEnabled = dndDisabled;
            // Scroll tree if needed
            tree.autoscroll(e.getLocation());
            // Clear previous auto-scroll timers
            clearAutoscroll();

            // Pick the cell renderer
            Transferable tr = e.getTransferable();
            if (tr != null) {
                // Only group-node drags in the lower band get the drop renderer. Every other case,
                // including a missing transferable, uses the default renderer.
                if (tr.isDataFlavorSupported(GroupsTreeTransferable.NODE_FLAVOR)) {
                    if (dndDisabled) {
                        tree.setCellRenderer(tree.defaultRenderer);
                    } else {
                        tree.setCellRenderer(tree.dropRenderer);
                    }
                } else {
                    tree.setCellRenderer(tree.defaultRenderer);
                }
            } else {
                tree.setCellRenderer(tree.defaultRenderer);
            }

            // Get hovered node
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();

            // Nothing to do while still over the last node
            if (path != null && node != null && !node.equals(lastHoveredNode)) {
                // Later events over the same node return below, before the rejection checks, the
                // highlight update and acceptDrag run again.
                lastHoveredNode = node;
            } else {
                return;
            }


            // Reject groups that can't take a drop
            if (((TrackGroup) node.getUserObject()) != null &&
                    (((TrackGroup) node.getUserObject()) instanceof FileArchiveGroup ||
                    ((TrackGroup) node.getUserObject()) instanceof DefaultGroupNode ||
                    FileArchiveGroupTree.isPlayHistory(((TrackGroup) node.getUserObject())) ||
                    GroupType.containsCode(((TrackGroup) node.getUserObject()).getUid()) ||
                    ((TrackGroup) node.getUserObject()).getUid().equals(GroupType.SEARCH_RESULTS.code) ||
                    (((TrackGroup) node.getUserObject()).getUid().equals(GroupType.ROOT.code) && !e.getTransferable().isDataFlavorSupported(GroupsTreeTransferable.NODE_FLAVOR)))) {
                // The highlight is cleared first so a row rejected here is not drawn as a drop
                // target.
                this.tree.dropRenderer.setDropActive(false);
                e.rejectDrag();
                return;
            }
            // When initColors returns a node, drops onto it or its descendants are refused.
            // isNodeDescendant also counts the node itself, so hovering node3 is rejected too.
            // Drops are also refused whenever node3's group is a system group or the recordings
            // group.
            DefaultMutableTreeNode node3 = this.tree.initColors();
            if (node3 != null) {
                if ((node3.isNodeDescendant(node)) ||
                        FileArchive.getInstance().isSystemGroup(((TrackGroup) node3.getUserObject())) ||
                        ((TrackGroup) node3.getUserObject()).getUid().equals(GroupType.RECORDINGS.code)) {
                    e.rejectDrag();
                    return;
                }
            }
            // Source tree and source node come only from the drag handler's context of a drag
            // started in a groups tree. Without it, the drop-allowed flag keeps its last value.
            if (dragHandler != null && dragHandler.dragContext != null) {
                // The context is read from the drag handler rather than the transferable, so the
                // drop checks need no data transfer.
                GroupsTreeTransferable context = dragHandler.dragContext;
                JTree groupsTree = context.groupsTree;
                DefaultMutableTreeNode sourceNode = context.node;


                // The highlight is on only when canDropOn accepts the hovered node, the node has a
                // group, and its uid is not a GroupType code.
                this.tree.dropRenderer.setDropActive(this.canDropOn(groupsTree, sourceNode, node) && ((TrackGroup) node.getUserObject()) != null && !GroupType.containsCode(((TrackGroup) node.getUserObject()).getUid()));
                this.tree.dropRenderer.setDropNode(node);
            }
            this.tree.clearRootNode(node);
            tree.repaint();
            // Accept copy or move
            e.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);


            // Expand node after being hovered for some time
            if (path != hoverPath) {
                hoverPath = path;
                expandTimer.restart();
            }

        }
    }

    /**
     * @see DropTargetListener#dragExit(DropTargetEvent)
     */
    @Override
    public final synchronized void dragExit(DropTargetEvent e) {
        // The inherited handling runs first, then the tree's own hover marks are cleared.
        super.dragExit(e);
        tree.clearRootNode(null);
        tree.repaint();
        resetDropState();
    }

    /**
     * @see DropTargetListener#drop(DropTargetDropEvent)
     */
    @Override
    public final void drop(DropTargetDropEvent e) {
        // Flavors are tested in a fixed order: archive files, then group nodes, then playlist
        // files. The first one supported decides the action.
        logger.info("Drop to FA-tree");

        Point location = e.getLocation();
        TreePath path = tree.getClosestPathForLocation(location.x, location.y);

        // A disabled tree, or a point with no row, rejects the drop and returns early, skipping
        // the shared cleanup at the end.
        if (tree.isEnabled() && path != null) {
            Transferable tr = e.getTransferable();
            if (tr != null) {
                if (tr.isDataFlavorSupported(FileArchiveTransferable.fileFlavor)) {
                    logger.info("Drag from FA to Tree");
                    ArrayList<UMFileArchiveFile> umFileArchiveFiles = null;
                    // Stays false when reading the data throws, which skips the move or copy and
                    // only logs the exception.
                    boolean dataRead = false;

                    try {
                        umFileArchiveFiles = (ArrayList<UMFileArchiveFile>) tr.getTransferData(FileArchiveTransferable.fileFlavor);
                        dataRead = true;
                    } catch (UnsupportedFlavorException ex) {
                        logger.log(Level.WARNING, "", ex);
                    } catch (IOException ex) {
                        logger.log(Level.WARNING, "", ex);
                    }

                    if (dataRead) {
                        // Get mouse position
                        Point location2 = e.getLocation();
                        // Get hovered node
                        TreePath path2 = tree.getClosestPathForLocation(location2.x, location2.y);
                        if (path2 != null) {
                            DefaultMutableTreeNode node = (DefaultMutableTreeNode) path2.getLastPathComponent();
                            TrackGroup trackGroup = (TrackGroup) node.getUserObject();
                            if (trackGroup != null) {
                                // The root group never receives files.
                                if (!trackGroup.getUid().equals(GroupType.ROOT.code)) {
                                    // MOVE moves each file and refreshes the shown group. COPY
                                    // copies each file. Any other action changes nothing, though
                                    // the table cache is still cleared.
                                    if (e.getDropAction() == DnDConstants.ACTION_MOVE) {
                                        // move
                                        for (UMFileArchiveFile file : umFileArchiveFiles) {
                                            tree.fileArchivePanel.getFileArchive().moveFileToGroup(file, trackGroup);
                                        }
                                        FileArchivePanel.getInstance().showSelectedGroup();
                                    } else if (e.getDropAction() == DnDConstants.ACTION_COPY) {
                                        // copy
                                        for (UMFileArchiveFile file : umFileArchiveFiles) {
                                            tree.fileArchivePanel.getFileArchive().copyFileToGroup(file, trackGroup);
                                        }
                                    }
                                    ((FileArchiveTableModel) tree.fileArchivePanel.getFileArchiveTable().getModel()).clearCache();
                                }
                            }
                        }
                    }
                } else if (tr.isDataFlavorSupported(GroupsTreeTransferable.NODE_FLAVOR)) {
                    // The row under the drop point becomes the new parent or anchor for the
                    // dragged group node.
                    MutableTreeNode parentNode = (MutableTreeNode) path.getLastPathComponent();

                    try {
                        // Move data and complete the gesture
                        e.acceptDrop(DnDConstants.ACTION_MOVE);

                        if (dragHandler != null && dragHandler.dragContext != null) {
                            GroupsTreeTransferable context = dragHandler.dragContext;
                            JTree groupsTree = context.groupsTree;
                            DefaultMutableTreeNode sourceNode = context.node;
                            // Upper band from the last dragOver: the source group is dropped into
                            // this group by the panel. Lower band: the node is moved in the tree
                            // models, provided canDropOn allows it.
                            if (this.tree.dndEnabled) {
                                this.tree.fileArchivePanel.dropInGroup(sourceNode, (DefaultMutableTreeNode) parentNode);
                            } else if (this.canDropOn(groupsTree, sourceNode, parentNode)) {
                                // A collapsed target makes moveNode insert the node after it as a
                                // sibling instead of as its first child.
                                boolean collapsed = !tree.isExpanded(path);
                                e.dropComplete(moveNode(groupsTree, sourceNode, tree, parentNode, (e.getDropAction() & DnDConstants.ACTION_MOVE) != 0, collapsed));
                                // Expands the path to the source node at its new position so the
                                // moved group stays visible.
                                if (context.isMove) {
                                    DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
                                    tree.expandPath(new TreePath(model.getPathToRoot(context.node)));
                                }
                            } else {
                                try {
                                    // Rejecting may throw here because the drop was already
                                    // accepted above. That exception is ignored so the gesture can
                                    // still be completed and the state reset.
                                    e.rejectDrop();
                                } catch (Exception exception) {
                                }
                                e.dropComplete(false);
                                this.resetDropState();
                            }

                        }
                    } catch (Exception ex) {
                        // On any failure the drop is rejected but completed with true, and the
                        // hover state is reset.
                        ex.printStackTrace();
                        e.rejectDrop();
                        e.dropComplete(true);
                        this.resetDropState();
                    }
                } else if (tr.isDataFlavorSupported(PlaylistTransferable.playlistFilesFlavor)) {
                    addFilesToGroup(tr, e);
                }

            }
        } else {
            // Reject drop
            e.rejectDrop();
            // Finish drag
            e.dropComplete(false);
            this.resetDropState();
            return;
        }
        // Finish drag
        e.dropComplete(true);

        // Runs for every handled flavor, including flavors no branch matched. It restores editing,
        // clears the selection and root mark, and resets the drop state.
        this.tree.setEditable(true);
        this.tree.setSelectedNode(null);
        this.tree.clearRootNode(null);

        this.resetDropState();

    }

    /**
     * Adds playlist entries to the group under the drop point. It returns without change when the
     * flavor is missing, there is no row, or the row has no group.
     */
    private void addFilesToGroup(Transferable tr, DropTargetDropEvent e) {
        try {
            if (!tr.isDataFlavorSupported(PlaylistTransferable.playlistFilesFlavor)) {
                return;
            }
            KaraokeSinger[] files = (KaraokeSinger[]) tr.getTransferData(PlaylistTransferable.playlistFilesFlavor);
            Point location2 = e.getLocation();
            TreePath path = tree.getClosestPathForLocation(location2.x, location2.y);
            if (path == null) {
                return;
            }

            // Get hovered node
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
            TrackGroup trackGroup = (TrackGroup) node.getUserObject();
            if (trackGroup == null) {
                return;
            }

            for (KaraokeSinger file : files) {
                tree.fileArchivePanel.getFileArchive().addFileToGroup(trackGroup, file);
            }
            // The group's contents are reshown only when the changed group is the one currently
            // selected in the tree, with groups matched by uid.
            if (tree.getSelectedItem().getUid().equals(trackGroup.getUid())) {
                tree.fileArchivePanel.showGroup(trackGroup);
            }
        } catch (UnsupportedFlavorException ex) {
            logger.log(Level.WARNING, "", ex);
        } catch (IOException ex) {
            logger.log(Level.WARNING, "", ex);
        }
    }

    /**
     * Can target node be a child of newParent?
     */
    private boolean canDropOn(JTree targetTree, MutableTreeNode dragNode, TreeNode newParent) {
        // Checks run in order and the first failure wins. The descendant check runs only when
        // targetTree is this tree.
        boolean result = true;

        // Can't move if source & destination are equal
        if (newParent == dragNode) {
            // A node cannot become its own parent.
            result = false;
        } // Can't move if new parent isn't a tree node
        else if (!(newParent instanceof MutableTreeNode)) {
            result = false;
        } // Can't move to a non-mutable parent
        else if (newParent.getParent() != null && !(newParent.getParent() instanceof MutableTreeNode)) {
            result = false;
        } // Can't move if tree doesn't use mutable tree model
        else if (!(tree.getModel() instanceof DefaultTreeModel)) {
            result = false;
        } // Can't move to descendants
        else if (tree == (Object) targetTree) {
            // Prevents making a node a child of its own subtree, which would detach that subtree.
            if (isDescendant(dragNode, newParent)) {
                result = false;
            }
        }

        return result;
    }

    /**
     * Moves the source node into or next to the target node.
     */
    private boolean moveNode(JTree sourceTree, MutableTreeNode sourceNode,
            JTree targetTree, MutableTreeNode targetNode, boolean doRemove, boolean target) {
        // Remove source node from its parent
        DefaultTreeModel sourceModel = (DefaultTreeModel) sourceTree.getModel();
        // Both trees' models must be DefaultTreeModel, which canDropOn checks for this tree.
        DefaultTreeModel targetModel = (DefaultTreeModel) targetTree.getModel();

        // The models change only if the panel's moveGroup succeeds. The method returns true either
        // way.
        if (fireTreeNodeEvent(sourceNode, targetNode, target)) {

            if (doRemove) {
                // The node is removed before the target index is read, so the index reflects the
                // shifted siblings. For example, with the source at index 0 and the target at
                // index 2, the target becomes index 1 and the source is inserted at 2, directly
                // after it.
                sourceModel.removeNodeFromParent(sourceNode);
            }

            MutableTreeNode parent = (MutableTreeNode) targetNode.getParent();
            // A leaf or collapsed target with a parent gets the node right after it, so a target
            // at index 2 puts the node at index 3. Otherwise the node becomes the target's first
            // child.
            if ((targetNode.isLeaf() || target) && parent != null) {
                int pos = parent.getIndex(targetNode);
                targetModel.insertNodeInto(sourceNode, parent, pos + 1);
            } else {
                targetModel.insertNodeInto(sourceNode, targetNode, 0);
            }
        }
        return true;
    }

    private boolean fireTreeNodeEvent(MutableTreeNode sourceNode, MutableTreeNode targetNode, boolean target) {
        boolean successful = true;
        // Without a drag handler or its listener list, the panel is not called and the move counts
        // as successful.
        if (dragHandler != null && dragHandler.listenerList != null) {
            try {
                
                    tree.fileArchivePanel.moveGroup((DefaultMutableTreeNode) sourceNode,
                            (DefaultMutableTreeNode) targetNode,
                            target);
                
            } catch (Exception ex) {
                // Any exception from the panel makes moveNode skip the model change.
                successful = false;
            }
        }
        return successful;
    }

    /**
     * Returns true when ancestor is a strict ancestor of treeNode, found by walking treeNode's
     * parent chain up to the root. For a chain A to B to C, isDescendant(A, C) passes B and then
     * finds A. A null ancestor, or a node compared with itself, gives false.
     */
    private static boolean isDescendant(TreeNode ancestor,
            TreeNode treeNode) {
        while (ancestor != null && treeNode.getParent() != null) {
            if (treeNode.getParent() == ancestor) {
                return true;
            }
            treeNode = treeNode.getParent();
        }
        return false;
    }

    /**
     * Undoes the hover effects from dragOver: it stops the pending expand toggle, clears the drop
     * highlight and repaints the tree.
     */
    private void resetDropState() {
        FileArchiveGroupTree tree2;
        // A null check guards the timer, although the constructor always creates it.
        if (expandTimer != null) {
            // Stop timer
            expandTimer.stop();
        }
        // Reset renderer
        tree2 = this.tree;
        tree2.dropRenderer.setDropActive(false);
        tree2 = this.tree;
        tree2.dropRenderer.setDropNode(null);
        tree.repaint();
    }
}
