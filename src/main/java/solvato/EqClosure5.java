/*
 * Opens the activation dialog for the currently focused frame and keeps it above other windows.
 * The splash argument is not stored.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EqClosure5 implements ActionListener {

    EqClosure5(SplashWindow splash) {
        /* noop */
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        ActivationDialog activation;
        (activation = ActivationDialog.getInstance(SwingHelper.getFocusedFrame())).setAlwaysOnTop(true);
        activation.setVisible(true);
    }

}
