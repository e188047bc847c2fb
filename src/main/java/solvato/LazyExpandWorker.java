package solvato;

import java.util.logging.Level;

import javax.swing.SwingWorker;
import javax.swing.tree.DefaultTreeModel;

/**
 * Loads the children of a group node in the background and refreshes the
 * tree when done.
 */
final class LazyExpandWorker extends SwingWorker<Object,Object> {

  private LazyExpandListener listener;
  private CountedGroupNode node;

  LazyExpandWorker(LazyExpandListener _listener, CountedGroupNode _node) {
    super();
    listener = _listener;
    node = _node;
  }

  protected final Object doInBackground() throws Exception {

    try {
      // Failures are logged rather than rethrown so done() still refreshes the node.
      node.loadChildren();
    } catch (Throwable t) {
      listener.logger.log(Level.WARNING,"",t);
    }
    return true;
  }

  protected final void done() {
    // Runs on the event dispatch thread, so the structure change is fired there and not from the
    // loading thread.
    if (listener.tree instanceof PlaylistTree) ((DefaultTreeModel)listener.tree.getModel()).nodeStructureChanged(node);
  }
}
