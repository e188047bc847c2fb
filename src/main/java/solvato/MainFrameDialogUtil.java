package solvato;

import java.awt.Frame;

import javax.swing.JFrame;

public final class MainFrameDialogUtil extends DialogUtil {

    /**
     * method to access the main window of solvato.
     *
     */
    public static Frame getMainFrame() {
        // The first frame ever created is taken as the main frame; with no frames yet the main
        // window is created first.
        final Frame frames[] = JFrame.getFrames();
        Frame mainFrame = frames.length > 0 ? frames[0] : null;

        if (mainFrame == null) {
            // The return value is unused and the frame list is read again; mainFrame stays null if
            // it is still empty.
            MainFrame.getInstance();
            final Frame created[] = JFrame.getFrames();
            mainFrame = created.length > 0 ? created[0] : null;
        }

        return mainFrame;
    }
}
