package solvato;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDropEvent;

import javax.swing.event.EventListenerList;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Lets the groups of a file archive tree be dragged: a drag on a group node starts a move of that
 * node, and the tree gets a FileArchiveTreeDropTarget that reads the dragged node from
 * dragContext while the drag lasts.
 */
public final class TreeDragHandler extends DragSourceAdapter implements DragGestureListener {

    /**
     * Listeners told about moved groups; the drop target moves a group in the archive only while
     * this list exists.
     */
    public EventListenerList listenerList = new EventListenerList();

    /**
     * The node being dragged, or null when no drag from this tree runs.
     */
    GroupsTreeTransferable dragContext;

    private final FileArchiveGroupTree tree;

    public TreeDragHandler(FileArchiveGroupTree tree) {
        this.tree = tree;
        // The recognizer offers only a move action and reports each drag gesture to
        // dragGestureRecognized on this handler.
        DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(tree, DnDConstants.ACTION_MOVE, this);
        tree.setDropTarget(new FileArchiveTreeDropTarget(this, tree));
    }

    @Override
    public void dragGestureRecognized(DragGestureEvent e) {
        // The drag origin is in tree coordinates; the path is null when the press is on no row.
        TreePath path = tree.getPathForLocation(e.getDragOrigin().x, e.getDragOrigin().y);
        if (path == null || !(path.getLastPathComponent() instanceof DefaultMutableTreeNode)) {
            return;
        }
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        // Only groups can be moved; the root and the section nodes without a group stay put.
        if (!(node.getUserObject() instanceof TrackGroup) || node.getParent() == null) {
            return;
        }
        // dragContext is set before startDrag, so the drop target can read the dragged node from
        // the first event of the drag.
        dragContext = new GroupsTreeTransferable(tree, node, true);
        // The drop target reads the dragged node back to refuse drops on the node's own subtree.
        tree.setSelectedNode(node);
        e.startDrag(DragSource.DefaultMoveDrop, dragContext, this);
    }

    @Override
    public void dragDropEnd(DragSourceDropEvent dsde) {
        // Cleared at the end of every drag, whether it was dropped or cancelled, so a later drop
        // sees no stale node.
        dragContext = null;
    }
}
