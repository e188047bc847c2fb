package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that cancels the given restart dialog, which disposes it.
 */
public final class RestartDialogCancelListener
        implements ActionListener {

  private RestartDialog dialog;

  public RestartDialogCancelListener(RestartDialog restartDialog) {
    this.dialog = restartDialog;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    // Canceling is this listener's only action.
    this.dialog.cancel();
  }
}
