/*
 * Runnable that shows an error-type dialog whose message and title are both looked up from the UI
 * defaults registry under the entry for graphics cards without OpenGL 2 support.
 */
package solvato;

import javax.swing.JOptionPane;

final class ErrorDialogTask implements Runnable {
  ErrorDialogTask(final VideoRenderer videoRenderer) {
    super();
  }

  @Override
  public final void run() {
    DialogUtil.showMessage(UiDefaultsRegistry.getInstance().lookup("errors/jdialog[@id='graphics_card_not_ogl2_compliant']/message", true), UiDefaultsRegistry.getInstance().lookup("errors/jdialog[@id='graphics_card_not_ogl2_compliant']/title", true), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
  }
}
