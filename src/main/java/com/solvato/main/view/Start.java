/*
 * Entry point that runs startup in a fixed order: global layout, image-cache and look-and-feel
 * settings, then the splash panel, logging, message catalogue, SwiXML tags and a shutdown hook,
 * then data directories, window presets and Mac file handlers. It checks that the licence-key
 * folder is writable, follows one of the licensing paths and checks the class path, exiting early
 * where these fail. StartupController holds the shared state and passes numbered progress steps to
 * the observing StartPanel before starting the application.
 */
package com.solvato.main.view;

import com.apple.eawt.Application;
import com.jogamp.opengl.GLProfile;
import com.solvato.preferences.SystemPreferences;

import java.io.File;
import java.util.logging.Logger;

import javax.swing.JFrame;

import net.miginfocom.layout.PlatformDefaults;
import net.roydesign.mac.MRJAdapter;

import org.jdesktop.swingx.JXHyperlink;
import org.jdesktop.swingx.JXTreeTable;
import org.swixml.LayoutConverterLibrary;
import org.swixml.SwingEngine;
import org.swixml.SwingTagLibrary;

import solvato.AppLogger;
import solvato.AppLauncherCheck;
import solvato.AppStateFrame;
import solvato.ApplicationEventListener;
import solvato.CardPanel;
import solvato.ConnectionPanelView;
import solvato.CorruptJarChecker;
import solvato.CryptoLibrary;
import solvato.DialogUtil;
import solvato.SkinImageCache;
import solvato.ImageUtils;
import solvato.LicenceFileOpenHandler;
import solvato.Logging;
import solvato.MainFrame;
import solvato.Messages;
import solvato.MigLayoutConverter;
import solvato.MultiFireButton;
import solvato.NumericSpinner;
import solvato.OperatingSystem;
import solvato.PlayButton;
import solvato.ProgressBar;
import solvato.ResetPidTask;
import solvato.ScrollPane;
import solvato.SearchTable;
import solvato.SearchTextField;
import solvato.ShortcutMenuItem;
import solvato.SkinnableButton;
import solvato.SkinnableToggleButton;
import solvato.StartPanel;
import solvato.StartupController;
import solvato.SwingInvoker;
import solvato.SyncButton;
import solvato.TextLabel;
import solvato.ThemeManager;
import solvato.ThemedCheckBox;
import solvato.ThemedComboBox;
import solvato.ThemedEditorPane;
import solvato.DockManager;

public class Start {

    /**
     * Holds the raw command-line arguments for reading elsewhere; it is set before anything else
     * in main.
     */
    public static String[] launchArgs;

    public static void main(final String aArgs[]) {
        System.setSecurityManager(null);

        launchArgs = aArgs;

        // Done first because PlatformDefaults is process-wide and is read by every MigLayout laid
        // out afterwards.
        setLayoutUnits();

        // Skin images are cached in the directory from SystemPreferences, while the ImageUtils
        // cache is switched off.
        SkinImageCache.setCacheDirectory(SystemPreferences.getInstance().getSkinCacheDirectory().getAbsolutePath());
        ImageUtils.setCacheEnabled(false);

        AppStateFrame.setStateEnabled(true);

        StartupController.startTime = System.currentTimeMillis();

        // load ini config
        SwingInvoker.loadProperties(new File("lib/config.ini"));

        // UI defaults and look and feel are installed before the splash panel is shown, so the
        // first window already uses them.
        ThemeManager themeManager = ThemeManager.getInstance();
        ThemeManager.installUiDefaults();
        themeManager.installLookAndFeel();

        if (OperatingSystem.isMac() && !OperatingSystem.isMacOs107()) {
            CorruptJarChecker.checkForCorruptJars();
        }

        // register start panel as observer of the startup progress
        StartPanel startPanel = StartPanel.getInstance();
        StartupController controller = StartupController.getInstance();
        // Registered before any notifyProgress call, so the splash receives every step from 1 on.
        controller.addObserver(startPanel);

        controller.mainFrame = MainFrame.getInstance();

        // start static splash panel
        StartPanel.getInstance().showWindow();


        // QUICK CHECK OPENGL
        AppLogger.getInstance().logger.info("Checking for OpenGL2...");
        // The result is only logged; startup continues whether or not GL2 is present.
        boolean isOpenGLInitialized = GLProfile.isAvailable("GL2");
        AppLogger.getInstance().logger.info("OpenGL2 available: " + isOpenGLInitialized);


        controller.notifyProgress(1, "Init Logging...");
        Logging.getInstance().initLogging();

        StartupController.logger = Logger.getLogger(controller.getClass().getName());
        StartupController.logger.info("app.launcher.file=" + System.getProperty("app.launcher.file"));


        // Must be set before step 4, the first progress message looked up through the catalogue.
        controller.messageCatalog = Messages.getInstance();


        registerSwixmlTags();


        // install shutdown hook
        controller.shutdownHook = new Thread(new ResetPidTask(controller));
        // Added before every exit path below, so ResetPidTask also runs when the licence checks
        // call System.exit(0).
        Runtime.getRuntime().addShutdownHook(controller.shutdownHook);


        // prepare data directories
        controller.notifyProgress(4, controller.messageCatalog.getText("splash/message[@id='prepare_dirs']", true));
        StartupController.createDataDirectories();


        // window states
        controller.notifyProgress(5, controller.messageCatalog.getText("splash/message[@id='loading_presets']", true));
        // Called to create the DockManager singleton with the data directory; the returned
        // instance is not kept here.
        DockManager.getInstance(SystemPreferences.getInstance().getUMDataDirectory());


        // mac addons
        MRJAdapter.addOpenDocumentListener(new ApplicationEventListener(controller));
        if (OperatingSystem.isMac()) {
            Application.getApplication().setOpenFileHandler(new LicenceFileOpenHandler(controller));
        }


        controller.notifyProgress(6, controller.messageCatalog.getText("splash/message[@id='initializing_audioengine']", true));


        boolean lcFolderCanWrite = false;
        File lcFolder = new File(SystemPreferences.getInstance().getLicenceKeyDirectory());

        // Sets lcFolderCanWrite as a side effect; an unwritable folder shows an error naming it
        // and exits, and getFrames()[0] needs at least one frame to exist here.
        if ((lcFolderCanWrite = lcFolder.canWrite()) == false) {

            String title = controller.messageCatalog.getText("errors/jdialog[@id='no_write_rights']/title", true);
            String msg = controller.messageCatalog.getText("errors/jdialog[@id='no_write_rights']/message", true) + " \"" + lcFolder + "\"";

            DialogUtil.showErrorDialog(JFrame.getFrames()[0], msg, title);
            controller.exitApplication(true);
        }

        // An installed package activates the home edition and exits with code 0 if no licence key
        // file exists; otherwise a stored purchase ID accepted by isCurrentProduct exits, and a
        // missing key file leads to activation for the current edition.
        if (AppLauncherCheck.isInstalledPackage()) {
            StartupController.activateHomeEdition();
            if (!CryptoLibrary.getInstance().getLicenceKeyFile().exists()) {
                StartupController.logger.info("appstore error...");
                System.exit(0);
            }
        } else {
            long purchaseID = SystemPreferences.getInstance().getPurchaseID();

            if (AppLauncherCheck.isCurrentProduct(purchaseID)) {
                StartupController.logger.info("No app store version but app store key.exit.");
                System.exit(0);
            } else {
                if (!CryptoLibrary.getInstance().getLicenceKeyFile().exists()) {
                    StartupController.activateForCurrentEdition();
                }
            }


        }

        // A true result shows the 'version_manipulated' warning and exits; startup goes on only
        // when it is false.
        if (CryptoLibrary.isValidClassPath() == true) {
            String msg2 = controller.messageCatalog.getText("activation/messages" + "/message[@id='version_manipulated']", true);

            DialogUtil.showWarningDialog(JFrame.getFrames()[0], msg2);
            controller.exitApplication(true);
        }

        controller.notifyProgress(8, controller.messageCatalog.getText("splash/message[@id='initializing_audioengine']", true));
        // Runs while the splash is still visible; the splash is hidden only after this returns.
        controller.startApplication();

        // close only splash screen
        startPanel.hideWindow();

    }

    /**
     * 0 is the MigLayout code for pixels, so unitless sizes and gaps in any MigLayout constraint
     * are read as pixels.
     */
    public static void setLayoutUnits() {
        PlatformDefaults.setDefaultHorizontalUnit(0);
        PlatformDefaults.setDefaultVerticalUnit(0);
    }

    /** Registers the program's SwiXML tags and layout converters, which its views use. */
    public static void registerSwixmlTags() {
        // disable mac os x for swix
        SwingEngine.setMacOSXSuport(false);

        // Tag names need not match their classes: UMJButton builds a MultiFireButton and
        // MyUMJButton a ShortcutMenuItem.
        SwingTagLibrary.getInstance().registerTag("UMJCheckBox", ThemedCheckBox.class);
        SwingTagLibrary.getInstance().registerTag("UMJComboxBox", ThemedComboBox.class);
        SwingTagLibrary.getInstance().registerTag("UMJEditorPane", ThemedEditorPane.class);
        SwingTagLibrary.getInstance().registerTag("UMButton", SkinnableButton.class);
        SwingTagLibrary.getInstance().registerTag("MyUMJButton", ShortcutMenuItem.class);
        SwingTagLibrary.getInstance().registerTag("UMJButton", MultiFireButton.class);
        SwingTagLibrary.getInstance().registerTag("ButtonPlay", PlayButton.class);
        SwingTagLibrary.getInstance().registerTag("ButtonSync", SyncButton.class);
        SwingTagLibrary.getInstance().registerTag("UMJLabel", TextLabel.class);
        SwingTagLibrary.getInstance().registerTag("UMJToggleButton", SkinnableToggleButton.class);
        SwingTagLibrary.getInstance().registerTag("UMJTextField", SearchTextField.class);
        SwingTagLibrary.getInstance().registerTag("UMJProgressBar", ProgressBar.class);
        SwingTagLibrary.getInstance().registerTag("JXHyperlink", JXHyperlink.class);


        SwingTagLibrary.getInstance().registerTag("CardPanel", CardPanel.class);
        SwingTagLibrary.getInstance().registerTag("ConnectionPanel", ConnectionPanelView.class);
        SwingTagLibrary.getInstance().registerTag("UMJSpinner", NumericSpinner.class);
        SwingTagLibrary.getInstance().registerTag("UMJTable", SearchTable.class);
        SwingTagLibrary.getInstance().registerTag("JXTreeTable", JXTreeTable.class);
        SwingTagLibrary.getInstance().registerTag("UMJScrollPane", ScrollPane.class);


        // The FlexMigLayout and plain MigLayout class names share one MigLayoutConverter, so XML
        // layouts naming either are converted the same way.
        LayoutConverterLibrary.getInstance().register("solvato.FlexMigLayout", new MigLayoutConverter());
        LayoutConverterLibrary.getInstance().register("net.miginfocom.swing.MigLayout", new MigLayoutConverter());
    }

}
