/*
 * Static helpers that test SwingWorker "state" property events for STARTED or DONE, and that find
 * a Frame from a component's root or from focus.
 */
package solvato;

import java.awt.Component;
import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

public class SwingHelper {

  static { Logger.getLogger(SwingHelper.class.getName()); }

  public static boolean isStarted(PropertyChangeEvent pce) {
    if (pce.getPropertyName().equals("state")) {
      SwingWorker.StateValue state = (SwingWorker.StateValue)pce.getNewValue();
      if (state.equals(SwingWorker.StateValue.STARTED))
        return true;
    }
    return false;
  }

  public static boolean isDone(PropertyChangeEvent pce) {
    if (pce.getPropertyName().equals("state")) {
      SwingWorker.StateValue state = (SwingWorker.StateValue)pce.getNewValue();
      if (state.equals(SwingWorker.StateValue.DONE))
        return true;
    }
    return false;
  }

  public static Frame getFrame(Component c) {
    Component root = SwingUtilities.getRoot(c);
    // Null when the root is not a Frame, such as a dialog or a component without a window.
    return root instanceof Frame ? (Frame)root : null;
  }

  /**
   * Returns the first frame with a focus owner, otherwise the first frame, otherwise null when
   * there are no frames.
   */
  public static Frame getFocusedFrame() {
    Frame frames[] = Frame.getFrames();
    for (int i = 0; i < frames.length; i++) {
      Component component = frames[i].getFocusOwner();
      if (component != null)
        return frames[i];
    }

    return frames.length > 0 ? frames[0] : null;
  }

}
