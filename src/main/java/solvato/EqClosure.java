/*
 * Timer handler for SplashWindow that lowers countdown by one on each tick and repaints. At zero
 * it stops the timer and enables the close button, so from the start value of 25 the button
 * unlocks on the 25th tick.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EqClosure implements ActionListener {

    private SplashWindow splash;

    EqClosure(SplashWindow splash) {
        this.splash = splash;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        splash.countdown--;
        if (splash.countdown == 0) {
            splash.timer.stop();
            splash.closeButton.setEnabled(true);
        }
        splash.repaint();
    }


}
