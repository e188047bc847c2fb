package solvato;

import com.solvato.widgets.filearchive.FileArchive;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * A mutable default tree model that saves the playlist groups to the file
 * archive database when nodes or the structure of the tree change.
 */
public final class PlaylistTreeModel extends DefaultTreeModel
{
  private FileArchive fileArchive = FileArchive.getInstance();
  
  
  
  public PlaylistTreeModel(TreeNode node) {
    
    super(node);
    // Saving the whole group tree from the root happens on every node change or structure change;
    // insertions and removals alone do not save.
    this.addTreeModelListener(new TreeModelListener() {
      
      public final void treeNodesChanged(TreeModelEvent treeModelEvent) {
        
        fileArchive.getFileArchiveDBHSQL().saveFAPlayListGroups((DefaultMutableTreeNode)PlaylistTreeModel.this.getRoot());
      }
      public final void treeNodesInserted(TreeModelEvent treeModelEvent) {
      }
      public final void treeNodesRemoved(TreeModelEvent treeModelEvent) {
      }
      public final void treeStructureChanged(TreeModelEvent treeModelEvent) {
        
        fileArchive.getFileArchiveDBHSQL().saveFAPlayListGroups((DefaultMutableTreeNode)PlaylistTreeModel.this.getRoot());
      }
    });
  }
}
