/*
 * Demo-activation action for the splash window. On success it shows a confirmation and exits the
 * application; on failure it shows an error and leaves the splash open.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EqClosure6 implements ActionListener {

    private SplashWindow splash;

    EqClosure6(SplashWindow splash) {
        this.splash = splash;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        boolean success;
        if (success = StartupController.activateForCurrentEdition()) {
            // Always-on-top is turned off before each message so the dialog is not hidden behind
            // the splash.
            splash.setAlwaysOnTop(false);
            MainFrameDialogUtil.showMessage(
                    splash,
                    splash.ui.getMessage("general/dialogs/jdialog[@id='activate_demo']/message", true));

            StartupController.getInstance().exitApplication(false);
        }
        else {
            splash.setAlwaysOnTop(false);
            MainFrameDialogUtil.showMessage(
                    splash,
                    splash.ui.getMessage("general/dialogs/jdialog[@id='activate_demo_error']/message", true));
            // Restored only on the failure path, because the success path exits the application.
            splash.setAlwaysOnTop(true);
        }
    }

}
