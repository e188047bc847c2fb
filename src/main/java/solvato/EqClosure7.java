/*
 * Close action for the splash window: it re-enables the main frame, disposes the splash, then runs
 * the main frame's startup step.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EqClosure7 implements ActionListener {

    private SplashWindow splash;

    EqClosure7(SplashWindow splash) {
        this.splash = splash;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        MainFrame.getInstance().setEnabled(true);
        splash.dispose();

        // The shown body of access$18300 returns false, so onStartup runs on every close.
        if (!SplashWindow.access$18300(splash)) {
            MainFrame.getInstance().onStartup();
        }
    }

}
