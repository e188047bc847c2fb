package solvato;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.prefs.Preferences;

import javax.swing.SwingUtilities;

/**
 * Child-JVM entry for ToolsTest: runs a stand-alone tool's main as its launcher does. A window tool
 * is closed the user's way once its window shows ("WINDOW|title"; the tool's own close operation
 * ends the JVM); otherwise the settings the installer writes are printed ("PREFS|locale|path").
 */
public class ToolRun {

	public static void main(String[] args) throws Exception {
		// args[0] is the tool class and args[1] the window flag; the rest goes to its main. The
		// cast passes that array as one argument.
		Class.forName(args[0]).getMethod("main", String[].class).invoke(null, (Object) Arrays.copyOfRange(args, 2, args.length));
		if (Boolean.parseBoolean(args[1])) {
			// Looks for a window for up to 300 × 100 ms = 30 s. Exit 2 means no window ever
			// showed.
			for (int tries = 0; tries < 300; tries++) {
				for (final Frame frame : Frame.getFrames()) {
					if (frame.isShowing()) {
						System.out.println("WINDOW|" + frame.getTitle());
						System.out.flush();
						SwingUtilities.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
						// The tool's own close is expected to end the JVM. If it does not within
						// 20 s, exit 3 makes the failure visible.
						Thread.sleep(20000);
						System.exit(3);
					}
				}
				Thread.sleep(100);
			}
			System.exit(2);
		}
		// This is the node the installer writes; "null" is printed for a key it did not set.
		Preferences preferences = Preferences.userRoot().node("com/solvato/preferences");
		System.out.println("PREFS|" + preferences.get("g.locale", null) + "|" + preferences.get("g.installpath", null));
		System.exit(0);
	}
}
