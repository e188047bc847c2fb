package solvato;

import java.awt.Frame;

import javax.swing.JFrame;

public final class MainWindow3 extends DialogUtil {

    /**
     * method to access the main window of solvato.
     *
     */
    public static Frame getMainFrame() {
        // The first frame ever created is taken as the main frame; with no frames yet this index
        // throws.
        final Frame frames[] = JFrame.getFrames();
        final Frame mainFrame = frames[0];

        if (mainFrame == null)
            MainWindow2.getInstance();

        return mainFrame;
    }
}
