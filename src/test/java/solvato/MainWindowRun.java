package solvato;

import java.awt.Rectangle;
import java.awt.Robot;
import java.io.File;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import com.solvato.main.view.Start;
import com.solvato.preferences.SystemPreferences;

/**
 * Builds the main window the way the program does behind the licence check, without the
 * check itself: the preparations Start.main makes before it, then StartupController's own steps
 * after the licence platform and version checks (startEngine: NativePlayer.initAudioEngine;
 * buildMainWindow: ThemeManager.applySkin, the frame's panels, applySkin(true), PlayerModel, the
 * widgets and the file archive, finishStartup). Run as a main class it waits, writes a screenshot
 * to the file named by the first argument (if any) and exits.
 */
public class MainWindowRun {

	/** Runs the steps and returns the controller whose main frame is now shown. */
	public static StartupController start() {
		// The steps follow the order of Start.main and StartupController. The skin cache, config
		// and look and feel come before the frame and its panels are made.
		Start.setLayoutUnits();
		SkinImageCache.setCacheDirectory(SystemPreferences.getInstance().getSkinCacheDirectory().getAbsolutePath());
		ImageUtils.setCacheEnabled(false);
		AppStateFrame.setStateEnabled(true);
		StartupController.startTime = System.currentTimeMillis();
		SwingInvoker.loadProperties(new File("lib/config.ini"));
		ThemeManager.installUiDefaults();
		ThemeManager.getInstance().installLookAndFeel();
		StartupController controller = StartupController.getInstance();
		controller.mainFrame = MainFrame.getInstance();
		Logging.getInstance().initLogging();
		StartupController.logger = Logger.getLogger(StartupController.class.getName());
		controller.messageCatalog = Messages.getInstance();
		Start.registerSwixmlTags();
		StartupController.createDataDirectories();
		DockManager.getInstance(SystemPreferences.getInstance().getUMDataDirectory());

		controller.startEngine();
		controller.buildMainWindow();
		return controller;
	}

	public static void main(String[] args) throws Exception {
		try {
			StartupController controller = start();
			// The 3 seconds give the window time to paint before the screenshot.
			Thread.sleep(3000);
			if (args.length > 0) {
				Rectangle[] bounds = new Rectangle[1];
				// These are the bounds of the screen the frame is on, so the capture is the whole
				// screen.
				SwingUtilities.invokeAndWait(() -> bounds[0] = controller.mainFrame.getGraphicsConfiguration().getBounds());
				ImageIO.write(new Robot().createScreenCapture(bounds[0]), "png", new File(args[0]));
			}
		} catch (Throwable e) {
			e.printStackTrace();
			System.exit(1);
		}
		System.exit(0);
	}
}
