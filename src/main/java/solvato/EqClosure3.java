/*
 * Mouse-motion handler that shows a hand cursor while the pointer is inside linkBounds and the
 * default cursor elsewhere. This marks the same clickable area that EqClosure2 tests.
 */
package solvato;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class EqClosure3 extends MouseMotionAdapter {

    private SplashWindow splash;

    EqClosure3(SplashWindow splash) {
        super();
        this.splash = splash;
    }

    @Override
    public final void mouseMoved(MouseEvent mouseEvent) {
        if (splash.linkBounds.contains(mouseEvent.getPoint())) {
            splash.setCursor(new Cursor(Cursor.HAND_CURSOR));
        }
        else {
            splash.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }

}
