package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that cancels the given restart dialog, which disposes it.
 */
public final class RestartDialogCancelListener
        implements ActionListener {

  private RestartDialog dialog2;

  public RestartDialogCancelListener(RestartDialog restartDialog) {
    this.dialog2 = restartDialog;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    this.dialog2.cancel();
  }
}
