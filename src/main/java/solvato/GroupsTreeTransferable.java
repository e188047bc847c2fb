/*
 * Wraps one groups-tree node for Swing drag and drop, offering it either as the
 * DefaultMutableTreeNode itself or as the TrackGroup held in its user object. getTransferData
 * picks the result by flavor and throws UnsupportedFlavorException for any other flavor. The tree
 * and the isMove flag are stored at construction but not read here.
 */
package solvato;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.tree.DefaultMutableTreeNode;

public final class GroupsTreeTransferable implements Transferable {

    public static final DataFlavor NODE_FLAVOR = new DataFlavor(DefaultMutableTreeNode.class, "FileArchiveGroupsTree");
    public static final DataFlavor GROUP_FLAVOR = new DataFlavor(TrackGroup.class, "FileArchiveGroupsTree");
    /**
     * Order matters to receivers that take the first flavor: the node flavor comes before the
     * group flavor.
     */
    private static DataFlavor flavors[] = {NODE_FLAVOR, GROUP_FLAVOR};
    DefaultMutableTreeNode node;
    StripedTree groupsTree;
    boolean isMove;

    public GroupsTreeTransferable(StripedTree groupsTree, DefaultMutableTreeNode node, boolean isMove) {
        this.node = node;
        this.groupsTree = groupsTree;
        this.isMove = isMove;
    }

    @Override
    public Object getTransferData(DataFlavor flavor)
            throws UnsupportedFlavorException, IOException {
        // Return the groups tree's item selected
        if (flavor.equals(NODE_FLAVOR)) {
            return node;
        } else if (flavor.equals(GROUP_FLAVOR)) {
            // The user object is cast directly, so a node whose user object is not a TrackGroup
            // throws ClassCastException here.
            return (TrackGroup) node.getUserObject();
        } else {
            throw new UnsupportedFlavorException(flavor);
        }
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        if (flavor.equals(NODE_FLAVOR) || flavor.equals(GROUP_FLAVOR)) {
            return true;
        }
        return false;
    }
}
