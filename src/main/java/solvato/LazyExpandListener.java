/*
 * Loads the children of a CountedGroupNode the first time it is about to expand. With loadAsync
 * set, the loading runs on a LazyExpandWorker, which refreshes the node's structure in the tree
 * model when it finishes. Otherwise it runs directly on the calling thread, and any failure is
 * logged. Expansion is never vetoed, and collapsing does nothing.
 */
package solvato;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

/**
 * A listener to populate the CountedGroupNodes in the fileArchiveTree when they
 * are expanded.
 */
public final class LazyExpandListener implements TreeWillExpandListener { 
   
   Logger logger = Logger.getLogger(this.getClass().getName());
   /**
    * Chooses between loading on a background worker and loading inline; nothing in this class
    * changes it after construction.
    */
   private boolean loadAsync=true;
   PlaylistTree tree;

   public LazyExpandListener(PlaylistTree _tree) {
      tree = _tree;
   }

   public final void treeWillExpand(javax.swing.event.TreeExpansionEvent event) throws ExpandVetoException {
      TreePath path = event.getPath();
      DefaultMutableTreeNode object = (DefaultMutableTreeNode)path.getLastPathComponent();
      if (object instanceof CountedGroupNode) {
         CountedGroupNode groupNode = (CountedGroupNode)object;
         // Nodes that are already loaded expand with their existing children, so the loading cost
         // is only paid once for each node.
         if (!groupNode.isLoaded()) {
           if (loadAsync) new LazyExpandWorker(this,groupNode).execute();
           else {
             try {
               groupNode.loadChildren();
             } catch (Throwable t) {
               logger.log(Level.WARNING,"",t);
             }
           }
         }
      }
   }

  public final void treeWillCollapse(TreeExpansionEvent Event) {
  }
   
}
