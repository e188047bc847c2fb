/*
 * Single splash window, owned by the main frame, that paints a large countdown over its normal
 * content. EqClosure lowers the count on each timer tick, EqClosure2 and EqClosure3 share the link
 * rectangle, and the other handlers read ui, logger and the window itself. Showing or hiding the
 * window also switches the system preferences' silent mode on or off.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.logging.Logger;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.Timer;

public final class SplashWindow extends javax.swing.JWindow {

    private static SplashWindow instance = null;
    UiDefaultsRegistry ui;
    Image logo;
    String title;
    /**
     * Ticks left before the close button unlocks; paint stops drawing the number once it reaches
     * 0.
     */
    int countdown = 25;
    private Font font;
    /**
     * Clickable area in window coordinates, covering x 353 to 507 and y 380 to 424. The hover and
     * click handlers test event points against it.
     */
    Rectangle linkBounds = new Rectangle(353, 380, 155, 45);
    Timer timer;
    ShortcutMenuItem closeButton;
    Logger logger = Logger.getLogger(getClass().getName());
    boolean shown = false;
    JTextPane textPane;
    JScrollPane scrollPane;
    private boolean dismissed = false;

    /**
     * Synchronized so that concurrent first calls create only one window. The owner frame is
     * fetched from MainFrame at that moment.
     */
    public static synchronized SplashWindow getInstance() {
        if (instance == null) {
            instance = new SplashWindow();
        }
        return instance;
    }

    private SplashWindow() {
        super(MainFrame.getInstance());
        ui = UiDefaultsRegistry.getInstance();

        // A 56-point version of the theme's bold font, used for the countdown digits.
        font = ThemeManager.getInstance().boldFont11.deriveFont(56f);
    }

    @Override
    public final void setVisible(boolean visible) {
        // Silent mode follows visibility and is set before the window changes state.
        SystemPreferences.getInstance().setSilentMode(visible);
        super.setVisible(visible);
    }

    @Override
    public final void paint(Graphics aGrapher) {
        super.paint(aGrapher);

        Graphics2D grapher;
        (grapher = (Graphics2D)aGrapher).setColor(Color.black);
        grapher.setFont(null);
        grapher.setColor(ThemeManager.blackColor);
        grapher.setRenderingHints(ThemeManager.getInstance().renderingHints);
        grapher.setFont(font);
        // Two-digit values start at x 370 and single digits at x 390 to keep the number roughly in
        // place. For example, 25 is drawn at 370 and 9 at 390, both on baseline 380.
        if (countdown != 0) {
            if (countdown > 9) {
                grapher.drawString(String.valueOf(countdown), 370, 380);
            }
            else {
                grapher.drawString(String.valueOf(countdown), 390, 380);
            }
        }

    }

    static boolean access$18300(SplashWindow splash) {
        return false;
    }

}
