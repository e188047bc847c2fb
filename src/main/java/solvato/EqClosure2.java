/*
 * Click handler for the splash window that opens a fixed web address in the desktop browser. It
 * acts only when the click lands inside linkBounds, the same rectangle that EqClosure3 uses for
 * the hand cursor.
 */
package solvato;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;

final class EqClosure2 extends MouseAdapter {

    private SplashWindow splash;

    EqClosure2(SplashWindow splash) {
        super();
        this.splash = splash;
    }

    @Override
    public final void mouseClicked(MouseEvent mouseEvent) {

        if (splash.linkBounds.contains(mouseEvent.getPoint())) {
            try {
                DesktopUtils.openUrl(new URL("http://www.sounddesk.example?uma=7"));
            }
            catch (MalformedURLException e) {
                splash.logger.log(Level.WARNING, "", e);
            }
        }
    }

}
