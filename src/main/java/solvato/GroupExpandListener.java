/*
 * Handles the tree's will-expand event. When a CountedGroupNode that reports itself as not loaded
 * is opened, the node's load is called, either from a SwingWorker or directly. Collapse is ignored
 * and no expansion is vetoed. In the worker path, the model is told the node's structure changed
 * once loading ends, so the view picks up the children.
 */
package solvato;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

/**
 * Loads the children of a group node when it is about to be expanded.
 */
public final class GroupExpandListener implements TreeWillExpandListener {

    Logger logger = Logger.getLogger(getClass().getName());

    /**
     * Always true here, so the SwingWorker path is the one taken; the direct branch runs only if
     * this value is changed.
     */
    private boolean expandAsync = true;

    FileArchiveGroupTree tree;

    public GroupExpandListener(FileArchiveGroupTree tree) {
        this.tree = tree;
    }

    @Override
    public final void treeWillCollapse(TreeExpansionEvent e) {
         // do nothing
    }

    @Override
    public final void treeWillExpand(TreeExpansionEvent evt)
            throws ExpandVetoException {
        final TreePath path = evt.getPath();
        final DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        if (node instanceof CountedGroupNode) {
            final CountedGroupNode gnode = (CountedGroupNode) node;
            if (!gnode.isLoaded()) {
                // The expansion is not vetoed. The node opens at once and its children appear when
                // the worker finishes; the worker has them added on the event thread, which paints
                // the tree.
                if (expandAsync) {
                    final SwingWorker worker = new SwingWorker() {
                        @Override
                        protected Object doInBackground() throws Exception {
                            try {
                                // The worker thread blocks while load runs on the event thread, so
                                // the node is changed where Swing expects it and done follows only
                                // after loading ends.
                                SwingUtilities.invokeAndWait(gnode::load);
                            } catch (Throwable e) {
                                // Load failures are only logged; done still runs and refreshes the
                                // node.
                                logger.log(Level.WARNING, "", e);
                            }
                            return true;
                        }
                        @Override
                        protected void done() {
                            // Runs on the event thread; nodeStructureChanged makes the tree
                            // rebuild the node's children in the view.
                            if (tree instanceof FileArchiveGroupTree) {
                                ((DefaultTreeModel) tree.getModel()).nodeStructureChanged(gnode);
                            }
                        }
                    };
                    worker.execute();
                } else {
                    try {
                        // Calls load on the thread that fired the event, without sending a
                        // structure-change notice.
                        gnode.load();
                    } catch (Throwable e) {
                        logger.log(Level.WARNING, "", e);
                    }
                }
            }
        }
    }


}
