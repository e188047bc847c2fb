package solvato;

import com.apple.eawt.AppEvent;
import com.apple.eawt.FullScreenListener;
import com.apple.eawt.FullScreenUtilities;
import com.solvato.jnative.mac.JNativeMacJava7;
import com.solvato.midi.MidiControllerOldWay;
import com.solvato.midi.MidiManagerOldAndNewWay;
import com.solvato.preferences.SystemPreferences;
import com.solvato.usermanagement.UMLoginScreen;
import com.solvato.usermanagement.UserManager;
import com.solvato.usermanagement.UserRightsEnum;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchiveDBHSQL;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.Font;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Timer;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.SwingWorker;

import model.playernative.gotcha.GFeature;

import name.pachler.nio.file.FileSystems;

import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.swingx.JXLabel;

public class MainFrame extends AppStateFrame {

    /**
     * Set only by getInstance, so code that reads the field directly sees null until the first
     * call.
     */
    public static MainFrame instance;
    public Dimension skinSize;
    public SolvaToPanel content;

    // files whose ID3 tags still have to be written
    public Vector<UMFileArchiveFile> id3SavingQueue;

    Logger logger2 = Logger.getLogger(this.getClass().getName());

    private TrayController sleepBlocker;

    private DisplayMode displayMode;
    private GraphicsDevice screenDevice;

    public Observable observable = new Observable();

    private Skin skin;

    private SystemPreferences preferences = SystemPreferences.getInstance();

    public JXLayer glassLayer;

    public LoadingOverlay capturePanel;

    public SlidePanel mainPanel;

    public SlidePanel secondaryPanel;

    public MainPanel extraPanels;

    JPanel glassPane;

    ValuePainterManager loginPanel;

    MdnsAdvertiser licenseManager;

    boolean autoStartPlayback = false;

    public boolean fullscreenEnabled = false;

    /**
     * Private, so getInstance is the only way to build the frame.
     */
    private MainFrame(GraphicsConfiguration graphicsConfiguration) {
        // init frame.
        super(graphicsConfiguration);

        // Full-screen mode: Listener for entering/leaving from fullscreen.
        if (OperatingSystem.isMacOs108()) {
            JNativeMacJava7.DefineMainWindowAsFullscreen(this, true);

            FullScreenUtilities.setWindowCanFullScreen(this, true);
            FullScreenUtilities.addFullScreenListenerTo(this,
                    new FullScreenListener() {

                        @Override
                        public void windowEnteringFullScreen(AppEvent.FullScreenEvent e) {
                        }

                        @Override
                        public void windowEnteredFullScreen(AppEvent.FullScreenEvent e) {
                            // change menu items accordingly
                            ToolSwitchMenu.getInstance(
                                    ToolSwitchPanel.getInstance().preferencesButton)
                                    .setFullscreenSelected(true);
                        }

                        @Override
                        public void windowExitingFullScreen(AppEvent.FullScreenEvent e) {
                        }

                        @Override
                        public void windowExitedFullScreen(AppEvent.FullScreenEvent e) {
                            // change menu items accordingly
                            ToolSwitchMenu.getInstance(
                                    ToolSwitchPanel.getInstance().preferencesButton)
                                    .setFullscreenSelected(false);
                        }
                    });
        }

        // get reference of skin
        skin = Skin.getInstance();

        // restore state (maximized) in a way, that the window is shown directly maximized
        if (AppStateFrame.stateEnabled && getStateFile().exists()) {
            // Setting the maximized state before setVisible makes the window appear maximized
            // directly instead of growing after it is shown.
            setState(JFrame.MAXIMIZED_BOTH);
            setExtendedState(JFrame.MAXIMIZED_BOTH);
            DockManager.getInstance(preferences.getUMDataDirectory()).saveWindow(this);

            // show app
            setVisible(true);
            if (AppStateFrame.stateEnabled ) { this.repaint(); this.overlay.repaint(); } ;
        }

        // The field was already set in its declaration; this assigns the same singleton again.
        preferences = SystemPreferences.getInstance();
        // Capacity 2 is only the starting size; the Vector grows as files are queued, and its
        // methods are synchronized.
        id3SavingQueue = new Vector<UMFileArchiveFile>(2);
    }

    // get instance through singleton
    public static synchronized MainFrame getInstance() {
        // Creation happens on the first call only; the method is synchronized so two threads
        // cannot both build a frame.
        if (instance == null) {
            GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
            GraphicsDevice graphicsDevice = graphicsEnvironment.getDefaultScreenDevice();
            // The frame is built on the default configuration of the default screen device.
            GraphicsConfiguration graphicsConfiguration = graphicsDevice.getDefaultConfiguration();

            instance = new MainFrame(graphicsConfiguration);
        }

        return instance;
    }

    public static Window getMainWindow() {
        // Returns the static field as is, so this is null until getInstance has run once.
        return MainFrame.instance != null ? MainFrame.instance : null;
    }

    @Override
    public final File getStateDirectory() {
        return SystemPreferences.getInstance().getAppDataDirectory();
    }

    public final void updateTitle() {
        String version = AppInfoImpl.getInstance().getFullVersion();
        String mode = "";
        // Multi-instance mode splits into server and client; anything else is reported as
        // standalone.
        if(preferences.fa_isMultiInstanceMode()) {
            if(preferences.fa_isServerInstance()) {
                mode = "Mode: Server";
            } else {
                mode = "Mode: Client";
            }
        } else {
            mode = "Mode: Standalone";
        }
        String loggedInAs = "";
        // isCreated is checked first so that building the title does not create the UserManager.
        if(UserManager.isCreated() && UserManager.getInstance().getCurrentUMUser() != null) {
            String username = UserManager.getInstance().getCurrentUMUser().getName();
            loggedInAs = String.format(" - logged in as: %s", username);
        }
        // The product name has "SolvaTo" replaced, so a name like "SolvaTo Pro" becomes
        // "SolvaTo 5S Pro". Example title: "SolvaTo 5S Pro - V.5.1 (Mode: Server - logged in
        // as: dj)".
        this.setTitle(String.format("%s - V.%s (%s%s)", NativePlayer.getProductName().replace("SolvaTo", "SolvaTo 5S"), version, mode, loggedInAs));
    }

    /**
     * Writes pending tags and leaves failing files in the queue for the next call, or for good if
     * the process exits first.
     */
    public final void updateId3Tags() {
        TagSynchronizer synchronizer  = TagSynchronizer.getInstance();

        // Files whose tags fail to write stay queued, so a later call retries them; size() is
        // reread on each pass because the loop removes entries as it goes.
        for (int i = 0; i < id3SavingQueue.size(); i++) {
            UMFileArchiveFile file = id3SavingQueue.get(i);
            if (synchronizer.writeTags(file, false)) {
                UMFileArchiveFile removed = id3SavingQueue.remove(i);
                // remove(i) returns the element it took out, so a mismatch here means the queue
                // changed between get and remove.
                if(removed == null || !removed.equals(file)) {
                    logger2.warning("Failed removing file from id3SavingQueue. File=" + file);
                }

                logger2.info("ID3 tag for " + file + " successfully updated and removed from IDSavingQueue.");

                // the next entry moved to the current index
                i--;
            }
        }
    }

    /**
     * Shows a snapshot overlay that fades in and hands the callbacks to the fade-in listener. When
     * there is no overlay or it is refused, only callback[0] runs, at once. So at least one
     * runnable must be passed, or callback[0] throws ArrayIndexOutOfBoundsException.
     */
    public final void captureThenRun(String label, Runnable... callback) {
        // glassLayer must already be set here. The pane is read before showGlassPanel below may
        // replace it.
        this.glassPane = glassLayer.getGlassPane();

        // showGlassPanel may refuse the overlay, in which case the callback runs at once below
        // instead of after the capture.
        if (this.capturePanel != null && showGlassPanel(this.capturePanel)) {
            LoadingOverlay overlay = this.capturePanel;

            // The callbacks are handed to the timer closure and run from there, so they run after
            // the snapshot is shown rather than in this call.
            Animator timer = new Animator(500, new LoadingOverlayFadeInListener(overlay, callback));
            timer.setStartDelay(0);

            BufferUtils watch = new BufferUtils();
            watch.begin("capturing...");
            // The snapshot is taken before the timer starts, so the overlay shows a frozen image
            // of the view while the callback works.
            BufferedImage image = ImageUtils.captureComponent(overlay.layer.getView(), false);
            overlay.imagePainter.setImage(image);
            watch.end("captured");

            // A null label is turned into an empty string so the message label is cleared rather
            // than given null text.
            if (label == null) {
                label = "";
            }
            overlay.textPainter.setText(label);

            timer.start();
            return;
        }

        // only the first callback is run
        Runnable first = callback[0];
        if (first != null) {
            first.run();
        }
    }

    public final DualPlayerController getWorkspace() {
        return this.content.decks;
    }

    public final boolean isScreenResolutionMatching() {
        Skin sk = this.skin;
        MainFrame window = this;

        Dimension size = sk.size;

        // The display mode is looked up once and cached; later calls compare against the cached
        // mode even if the screen changes.
        if (window.displayMode == null) {
            GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
            if (ge == null) {
                window.logger2.info("!graphics environment is null");
            }
            else {
                window.screenDevice = ge.getDefaultScreenDevice();
                if (window.screenDevice == null) {
                    window.logger2.info("!defaultScreenDevice is null!");
                }
                else {
                    window.displayMode = window.screenDevice.getDisplayMode();
                }
            }
        }

        DisplayMode mode = window.displayMode;

        // Matching needs both width and height equal; for example a 1920x1080 skin on a 1920x1200
        // screen returns false. A missing skin size or display mode also gives false.
        if (size != null && mode != null && mode.getWidth() == size.width && mode.getHeight() == size.height) {
            return true;
        }

        return false;
    }

    public static boolean isDockShown() {
        if (OperatingSystem.isMac()) {
            // Only macOS is asked about the dock; every other system reports it as not shown.
            if (!JNativeMacJava7.isDockHidden()) {
                return true;
            }

            return false;
        }

        return false;
    }

    public final boolean isMixerShowing() {
        return this.content.waveform.isShowing();
    }

    public final void enableSleepPrevention() {
        // The TrayController is created lazily and reused on later calls.
        if (this.sleepBlocker == null) {
            this.sleepBlocker = new TrayController();
        }

        this.sleepBlocker.setInTray(true);
    }

    /**
     * @param force
     * @param callback
     * @return false if the user cancelled the quit confirmation, true otherwise
     */
    public final boolean quit(boolean force, final Runnable... callback) {
        // Without the quit right and without force this returns true, the same value as a started
        // shutdown, so callers cannot tell that nothing happened.
        if (!force && !UserManager.getInstance().isPermitted(UserRightsEnum.QUIT_SOLVATO)) {
            // do nothing
            return true;
        }

        // Confirmation is asked when a channel is active or the preference requests it, but never
        // when force is set; restartApplication relies on force to skip both checks.
        if ((((content != null) && SolvaToPanel.anyChannelActive())
                || SystemPreferences.getInstance().isShowConfirmationOnQuit()) && !force) {
            String message = UiDefaultsRegistry.getMessages().getString("main/quit_confirmation/message", true);
            String title = UiDefaultsRegistry.getMessages().getString("main/quit_confirmation/title", true);

            // Any answer other than 0 (the first option) cancels the quit and leaves the frame
            // enabled.
            if (MainFrameDialogUtil.showConfirmDialog(this, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE) != JOptionPane.YES_OPTION) {
                return false;
            }
        }

        // An AboutDialog serves as the shutdown dialog. Its details panel shows progress and its
        // title label shows the current step.
        String msg = UiDefaultsRegistry.getInstance().getString("main/shutdown_dialog/label[@id='shutdown_solvato']", true);

        final AboutDialog dialog = new AboutDialog(this);

        dialog.setTitle(msg);

        final ShutdownWorker worker = new ShutdownWorker();

        worker.addPropertyChangeListener(new PropertyChangeListener() {

            @Override
            public final void propertyChange(PropertyChangeEvent e) {
                if ("progress".equals(e.getPropertyName())) {
                    // The SwingWorker progress property carries values 0 to 100, set by
                    // doInBackground in steps such as 1, 10, 20 and up to 100.
                    int progress = (Integer) e.getNewValue();

                    dialog.detailsPanel.setValue(progress);
                }
                else if ("progress_msg".equals(e.getPropertyName())) {
                    // Fired from process() with the first message of each published batch.
                    String newValue = (String) e.getNewValue();

                    dialog.titleLabel.setText(newValue);
                }
                else if (SwingHelper.isDone(e)) {
                    // The callbacks run after the dialog closes and before the process exits;
                    // restartApplication passes its restart step here, so it must finish before
                    // System.exit.
                    dialog.dispose();

                    // SwingWorker delivers these events on the event thread, so the callbacks run
                    // there while the process is still alive. This includes the modal restart
                    // dialog.
                    for (Runnable r : callback) {
                        r.run();
                    }

                    // done() on the worker also calls System.exit; whichever comes first ends the
                    // process, so code after either call never runs.
                    System.exit(0);
                }
            }
        });

        // The frame is disabled before the worker starts so no further input reaches the mixer
        // during shutdown.
        setEnabled(false);
        dialog.setVisible(true);
        if (AppStateFrame.stateEnabled ) { this.overlay.saveScreenshot(); } ;

        Runnable r = new Runnable() {

            @Override
            public final void run() {
                worker.execute();
            }
        };

        // The worker is started through captureThenRun so the overlay snapshot appears before the
        // worker is running.
        captureThenRun("", r);

        // true means shutdown has started. The process exits later, from the listener or from
        // done().
        return true;
    }

    @Override
    public final void setFullscreen(boolean b) {
        super.setFullscreen(b);

        // store current setting
        SystemPreferences.getInstance().g_setFullscreen(b);

        // on Mac the fullscreen listener updates the menu
        if (!OperatingSystem.isMac() && !OperatingSystem.isMacOs108() && ToolSwitchPanel.instance != null) {
            ToolSwitchMenu.getInstance(
                    ToolSwitchPanel.getInstance().preferencesButton).syncFullscreenItem();
        }
    }

    public final void setTurboBoost(boolean b) {
        if (b) {
            this.logger2.info("Starting Turbo Boost...");

            // A garbage collection is requested on each switch before the process priority
            // changes.
            System.gc();

            ProcessHelper.setProcessPriority(ProcessHelper.getCurrentPid(), ProcessPriority.ABOVE_NORMAL);
        }
        else {
            this.logger2.info("Stopping Turbo Boost...");
            System.gc();
            // Turning the boost off always sets NORMAL, not whatever priority the process had
            // before boosting.
            ProcessHelper.setProcessPriority(ProcessHelper.getCurrentPid(), ProcessPriority.NORMAL);
        }
    }

    public final void onStartup() {
        // increment no_app_starts;
        SystemPreferences.getInstance().increaseNoAppStarts();

        if (SystemPreferences.getInstance().gui_isTurboBoost()) {
            this.setTurboBoost(true);
        }

        StartupController startupController = StartupController.getInstance();

        if (startupController.featureEnabled) {
            DemoStartDialog startDialog = new DemoStartDialog(this);
            startDialog.setVisible(true);
        }
        else {
            AppRequestClient.getInstance().sendAppRequest(
                    RequestType.REQUEST_TYPE_AFTER_START_URL, this);
        }

        if (SystemPreferences.getInstance().isCheckForUpdatesOnStartup()) {
            // Runs on its own thread so startup does not wait for the update check.
            Thread t = new Thread() {

                @Override
                public final void run() {
                    (new UpdateChecker()).checkForUpdates(false);
                }
            };
            t.start();
        }

        // start watching the auto-synced file archive groups
        FileArchiveWatcher watcher = FileArchiveWatcher.getInstance();
        // Must be set before the group lookup below, which dereferences fileArchivePanel.
        watcher.fileArchivePanel = FileArchivePanel.getInstance();

        watcher = FileArchiveWatcher.getInstance();
        // The preference is a comma-separated list of group IDs; unknown IDs give a null group and
        // are skipped, and an empty preference yields a single empty ID that is skipped the same
        // way.
        String[] groupIds = SystemPreferences.getInstance().fa_getAutoSyncedGroups().split(",");
        for (String groupId : groupIds) {
            TrackGroup group = watcher.fileArchivePanel.getFileArchive().getGroupByID(groupId);
            if (group != null) {
                watcher.addGroup(group);
            }
        }
        // The watch service is made once and reused if already present.
        if (watcher.watchService == null) {
            watcher.watchService = FileSystems.getDefault().newWatchService();
        }
        // Groups are registered with the watch service before the first sync and before the
        // watcher thread starts, so changes made during the sync are not missed.
        for (TrackGroup group : watcher.groups) {
            watcher.watchGroup(group);
        }

        watcher = FileArchiveWatcher.getInstance();
        for (TrackGroup group : watcher.groups) {
            watcher.fileArchivePanel.syncFileArchiveByGroup(group);
        }

        watcher = FileArchiveWatcher.getInstance();
        // Without a watch service no thread is started, and only a warning is logged.
        if (watcher.watchService != null) {
            watcher.watchThread = new FileArchiveWatchThread(watcher);
            // File watching yields to the audio and UI threads.
            watcher.watchThread.setPriority(Thread.MIN_PRIORITY);
            watcher.watchThread.start();
        }
        else {
            watcher.logger.warning("No watcher!");
        }

        // The property names are kept encrypted and decrypted only for this lookup. Either
        // property may be absent, which gives null.
        String e = NativePlayer.getProperties().getProperty(
                CryptoLibrary.getInstance()
                        .decrypt(RegistrationField.QUANTITY.lookupKey));
        String purchaseId = NativePlayer.getProperties().getProperty(
                CryptoLibrary.getInstance()
                        .decrypt(RegistrationField.PURCHASE_ID.lookupKey));

        // A missing purchase ID becomes "0", so the advertiser always gets a non-null ID.
        if (purchaseId == null) {
            purchaseId = "0";
        }

        // Quantity defaults to 1 when the property is missing or not a number; a bad value is
        // logged and the default kept.
        int quantity = 1;
        if (e != null) {
            try {
                quantity = Integer.valueOf(e);
            }
            catch (NumberFormatException e1) {
                logger2.log(Level.WARNING, "", e1);
            }
        }

        licenseManager = new MdnsAdvertiser(purchaseId, quantity,
                !StartupController.getInstance().featureEnabled ? 3 : 1);

        // The limit action gets the same parsed quantity, so both it and the advertiser see 1 when
        // the property was missing or invalid.
        LicenceLimitAction limitAction = new LicenceLimitAction(this, quantity);
        // The list is created on demand, so the listener is added whether or not the advertiser
        // built the list itself.
        if (licenseManager.listeners == null) {
            licenseManager.listeners = new ArrayList<>();
        }
        licenseManager.listeners.add(limitAction);

        // The delay is 10 * 3600000 ms = 36,000,000 ms, i.e. ten hours, unless the property is
        // true, which makes the task run at once. new Timer() starts a non-daemon thread.
        new Timer().schedule(new MdnsRegistrationTask(this),
                ConfigProperties.getBooleanProperty("tst.mic.time0", false) ? 0L : 10 * 3600000L);

        // Library update checks and auto backup need the feature first, then each needs its own
        // preference.
        if (NativePlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_AUTOMATIC_LIBRARY_UPDATE.swigValue())) {
            if (preferences.fa_isMusicLibraryUpdateCheckerEnabled()) {
                MusicLibraryUpdateChecker.getInstance().startUpdateTimer();
            }

            if (preferences.fa_isAutoBackupEnabled()) {
                FileArchiveAutoBackup.getInstance().schedule();
            }
        }

        if (NativePlayer.isPrivateCloud() || NativePlayer.isPrivateCloudDemo()) {
            // The jukebox is started by clicking its button, and only when that button exists.
            if (this.autoStartPlayback) {
                ToolSwitchPanel tsp = ToolSwitchPanel.getInstance();
                if (tsp.jukeboxButton != null) {
                    tsp.jukeboxButton.doClick();
                }
            }
        }

        if (NativePlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_RIGHTS_MANAGEMENT.swigValue())) {
            // With rights management available the app starts locked behind the login screen.
            setLoginMode(true);
        }

        if (ConfigProperties.getBooleanProperty(
                "debug.show_performance_monitor", false)) {
            new PerformanceMonitorPanel();
        }

        if (ConfigProperties.getBooleanProperty("test.show_automator", false)) {
            final MidiRecorderPanel recorder = new MidiRecorderPanel();
            recorder.midiReceiver = MidiControllerOldWay.getInstance().getMidiReceiverAC();

            recorder.tabs = new JTabbedPane();

            final NumericSpinner spinner = new NumericSpinner(
                    new ValueSpinnerModel(400, 0, 10000, 100));

            SkinnableToggleButton nextButton = new SkinnableToggleButton("Press Next");
            nextButton.addItemListener(new MidiRecorderMemoryMonitorListener(recorder, spinner));

            recorder.startLabel = new TextLabel("-");
            recorder.currentLabel = new TextLabel("-");
            recorder.diffLabel = new TextLabel("-");

            JPanel memoryPanel = new JPanel(new FlexMigLayout("", "10:push[][][]10:push", "[]"));
            memoryPanel.setBorder(BorderUtils.createTitledBorder("Memory Stats", memoryPanel));

            memoryPanel.add(recorder.startLabel, "");
            memoryPanel.add(recorder.currentLabel, "");
            memoryPanel.add(recorder.diffLabel, "");

            JPanel p = new JPanel(new FlexMigLayout("flowx", "[grow,center]", "[]"));
            p.add(spinner, "newline");
            p.add(nextButton, "newline");
            p.add(memoryPanel, "newline,grow");

            recorder.tabs.addTab("FILEARCHIVE", p);

            recorder.recordToggle = new SkinnableToggleButton("Record");
            recorder.recordToggle.addItemListener(new MidiRecorderRecordToggleListener(recorder));

            recorder.playToggle = new SkinnableToggleButton("Play");
            recorder.playToggle.addItemListener(new MidiRecorderPlayToggleListener(recorder));

            recorder.actionButton = new MultiFireButton("Import");
            recorder.actionButton.setEnabled(true);
            recorder.actionButton.addActionListener(new MidiRecorderLoadPatternListener(recorder));

            recorder.playbackButton = new MultiFireButton("Export");
            recorder.playbackButton.setEnabled(false);
            recorder.playbackButton.addActionListener(new MidiRecorderSavePatternListener(recorder));

            // Range 0 to 200, starting at 100 to match the "100%" label below.
            recorder.speedSlider = new JSlider(0, 200, 100);
            recorder.speedSlider.addChangeListener(new MidiRecorderSpeedListener(recorder));

            recorder.speedLabel = new TextLabel("100%");

            recorder.setLayout(new FlexMigLayout("", "push[][][]push", "push[]10[]push"));

            TextLabel titleLabel = new TextLabel("Midi Recorder");
            SwingHelpers.setLargeFont(titleLabel, 24.0F);

            JPanel midiPanel = new JPanel();
            midiPanel.add(titleLabel, "spanx 3");

            midiPanel.add(recorder.recordToggle, "newline");
            midiPanel.add(recorder.playToggle, "");
            midiPanel.add(recorder.actionButton, "");
            midiPanel.add(recorder.playbackButton, "");
            midiPanel.add(recorder.speedSlider, "newline, spanx 3, grow");

            recorder.tabs.addTab("MIDI", midiPanel);

            recorder.setLayout(new FlexMigLayout("ins 0", "[fill,grow]", "[fill,grow]"));
            recorder.add(recorder.tabs, "grow");

            recorder.parentFrame = new AppIconFrame("Midi Recorder");
            recorder.parentFrame.setSize(800, 600);
            // The recorder window exits the process when closed only if no main window exists;
            // otherwise closing it just disposes it.
            if (MainFrame.instance != null) {
                recorder.parentFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            }
            else {
                recorder.parentFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            }

            recorder.parentFrame.add(recorder);
            recorder.parentFrame.setLocationRelativeTo(null);
            recorder.parentFrame.setVisible(true);
        }

        SystemPreferences.getInstance().isRemoteControlEnabled();

        // blacklist checker runs last
        BlacklistChecker bc = new BlacklistChecker();
        // The blacklist check runs last, after all other start-up work has been scheduled.
        bc.execute();
    }

    /**
     * content must be set. The file archive layout is saved first, then the deck split pane layout
     * is encoded into the preferences.
     */
    public final void saveLayout() {
        FileArchivePanel.getInstance().saveLayout();
        DualPlayerController mdc = this.content.decks;
        MultiSplitState pcp = mdc.dualPlayer;

        // save layout of mdc components
        pcp.preferences.mc_setMultiSplitPaneState(MultiSplitLayoutStorage
                .encodeLayout(pcp.splitPane));
    }

    /**
     * Without the preferences right nothing happens and no message is shown.
     */
    public static void showPreferencesDialog() {
        if (UserManager.getInstance().isPermitted(UserRightsEnum.EDIT_PREFERENCES)) {
            SetupDialog sd = SetupDialog.getInstance();
            sd.show(null, null);
        }
    }

    public final void setLoginMode(boolean active) {
        if (active) {
            VideoSettingsPanel.getInstance().setActive(true);
            // A new login screen is built on every call.
            showGlassPanel(new UMLoginScreen(this));
        }
        else {
            showGlassPanel(ValuePainterManager.getInstance());
            VideoSettingsPanel.getInstance().setActive(false);

        }
    }

    /**
     * Returns true when p is installed and made visible. Callers treat false as the overlay being
     * unavailable.
     */
    public final boolean showGlassPanel(JPanel p) {
        boolean shouldShow = true;

        // In this edition, when the GL panel cannot be used, any panel is installed and reported
        // as shown without the type filter below.
        if (preferences.isSolvaToProEntertain() && !VideoRenderer.canUseGLJPanel()) {
            // This early return skips the type filter and leaves the pane's visibility unchanged.
            glassLayer.setGlassPane(p);
            return true;
        }

        // In the entertain edition only these overlay types are accepted; other panels are hidden
        // and false is returned, which callers such as captureThenRun use to skip the overlay.
        shouldShow = (!preferences.isSolvaToProEntertain())
                || p instanceof SlidePanel
                || p instanceof ShortcutOverlay
                || p instanceof UMLoginScreen
                || p instanceof LoadingOverlay
                || p instanceof ValuePainterManager;

        if (shouldShow) {
            this.glassLayer.setGlassPane(p);
        }

        // The current glass pane, new or old, is hidden when the panel was refused, so a refused
        // panel also hides whatever overlay was up before.
        if (this.glassLayer.getGlassPane() != null) {
            this.glassLayer.getGlassPane().setVisible(shouldShow);
        }

        return shouldShow;
    }

    /**
     * content must be set. The preference, visibility and enabled state are updated together so
     * they stay in step.
     */
    public final void setWaveformEnabled(boolean show) {
        this.content.preferences.gui_setWaveformEnabled(show);
        this.content.waveform.setVisible(show);
        this.content.waveform.setEnabled(show);
    }

    public final void applySkin() {
        if (this.skin != null) {
            updateMinimumSize();
        }
    }

    private void updateMinimumSize() {
        // load skin size
        if (this.skin == null) {
            this.logger2.warning("No skin loaded!");
        }
        else {
            this.logger2.info("Creating Main GUI Skin...");
            // A skin that cannot supply its size is logged and the old minimum size kept.
            try {
                this.skinSize = this.skin.size;
                setMinimumSize(this.skinSize);
            }
            catch (Exception e) {
                this.logger2.log(Level.WARNING, "Skin is corrupt! Couldn't read all settings", e);
            }
        }
    }

    public static void showDialog() {
        ActivationDialog.getInstance(SwingHelper.getFocusedFrame()).setVisible(true);
    }

    public final void restartApplication() {
        Runnable r = new Runnable() {

            @Override
            public final void run() {
                // try to restart
                boolean success = false;
                // Assigned inside the condition below so its path is still known to the failure
                // dialog.
                File applicationExecutableFile = null;

                // The restart counts as failed when no executable is known, the file is gone, or
                // opening it fails; the user is then shown a dialog.
                if ((applicationExecutableFile = SystemPreferences.getInstance()
                        .getApplicationExecutableFile()) != null
                        && applicationExecutableFile.exists()) {
                    logger2.log(Level.INFO, "UM Restart Applicationfile",
                            applicationExecutableFile);
                    success = DesktopUtils.openFile(applicationExecutableFile);

                }

                // show dialog if restart fails.
                if (!success) {
                    RestartDialog dialog = new RestartDialog();

                    String path = "";
                    if (applicationExecutableFile != null) {
                        path = applicationExecutableFile.getAbsolutePath();
                    }
                    dialog.logger.info(String.format("Couldn't restart App from %s", path));

                    dialog.headline = new TextLabel("");
                    Messages.getInstance().applyText(dialog.headline,
                            "setup/dialogs/dialog[@id='restart_um']/jlabel[@id='headline']");
                    dialog.headline.setFont(dialog.headline.getFont().deriveFont(Font.BOLD));

                    dialog.message = new JXLabel();
                    dialog.message.setText("");
                    Messages.getInstance().applyText(dialog.message,
                            "setup/dialogs/dialog[@id='restart_um']/jlabel[@id='failed_restarting']");
                    dialog.message.setFont(dialog.message.getFont().deriveFont(11.0F));
                    dialog.message.setLineWrap(true);

                    // A 64-pixel icon is requested. When none is returned, dialog.icon is left
                    // unset.
                    Image image = DesktopUtils.getDockIcon(Integer.valueOf(64));
                    if (image != null) {
                        // The icon is scaled only when it is not already 64x64; hint 4 is
                        // Image.SCALE_SMOOTH.
                        if (image.getWidth(null) != 64 || image.getHeight(null) != 64) {
                            image = image.getScaledInstance(64, 64, 4);
                        }
                        dialog.icon = new TextLabel(new ImageIcon(image));
                    }

                    dialog.okButton = new MultiFireButton();
                    Messages.getInstance().applyButtonText(dialog.okButton, "general/jbutton[@id='ok']");
                    dialog.okButton.addActionListener(new RestartDialogCancelListener(dialog));

                    dialog.setLayout(new FlexMigLayout("w :380:", "[80!][]", "[]"));
                    dialog.add(dialog.icon, "spany 3");
                    dialog.add(dialog.headline, "");
                    dialog.add(dialog.message, "newline, skip 1, gaptop 5, w 10:400:");

                    JPanel buttonPanel = new JPanel();
                    buttonPanel.setLayout(new FlexMigLayout("ins 0", "", ""));
                    buttonPanel.add(dialog.okButton, "tag ok, cell 0 0");
                    dialog.add(buttonPanel, "newline, skip 1, gaptop 10, gapbottom 15");

                    dialog.pack();
                    dialog.setLocationRelativeTo(null);
                    dialog.getRootPane().setDefaultButton(dialog.okButton);
                    // modal, so the message stays until OK; quit exits the process right after
                    dialog.setModal(true);
                    dialog.setVisible(true);
                }
            }
        };

        // Forced quit skips the permission and confirmation checks; the restart runnable runs
        // after shutdown and before System.exit.
        quit(true, r);
    }

    public final void openPurchaseWebsite() {
        String title = Messages.getInstance()
                .getButton("activation/jdialog[@id='activation']/jbutton[@id='purchase']").getText();
        String msg = UiDefaultsRegistry.getMessages()
                .getString("activation/messages/message[@id='open_website']", true);

        // Option type 0 is JOptionPane.YES_NO_OPTION.
        int response = MainFrameDialogUtil.showConfirmDialog(this, msg, title, 0);

        // The browser opens only on a yes answer; a malformed URL is logged and ignored.
        if (response == JOptionPane.YES_OPTION) {
            // Open Web Browser
            try {
                // The app version is appended as the value of the last query parameter.
                DesktopUtils.openUrl(new URL(
                        String.format("http://www.vendor.example/index.php?cn=purchase&c2=app&umv=UM%s", SystemPreferences.getInstance().getAppVersion())));
            }
            catch (MalformedURLException e) {
                logger2.log(Level.WARNING, "", e);
            }

        }
    }

    /**
     * Non-static worker that stops services and saves state in a fixed order. It reports 1 to 100
     * through setProgress and reaches the frame through MainFrame.this.
     */
    final class ShutdownWorker extends
            javax.swing.SwingWorker<Object, String> {

        public ShutdownWorker() {
        }

        @Override
        protected final Object doInBackground() throws Exception {
            // Everything below sits in one try that catches Throwable. A failure at any step skips
            // the remaining saves and is logged, the method still returns, and done() then ends
            // the process.
            try {
                Thread micShutdownThread = null;
                UiDefaultsRegistry uiRegistry = UiDefaultsRegistry.getInstance();
                // Progress rises from 1 to 100 in fixed steps; each setProgress reaches the
                // dialog's progress bar through the listener in quit().
                int overallProgress = 1;
                this.setProgress(overallProgress);

                // shut down the ZeroConf service; the thread is joined further down
                final Thread zeroconfShutdownThread = new ShutdownServiceThread(this);
                if (ZeroConfManager.instance != null) {
                    zeroconfShutdownThread.start();
                }

                // stop remote control service
                if ((RemoteControlService.instance != null)
                        && RemoteControlService.getInstance().isRunning()) {
                    RemoteControlService.getInstance().stop();
                }

                // Stop Advertising the License Server if one was active.
                if (getOuter().licenseManager != null) {
                    // Started here and joined near the end, so stopping the advertiser overlaps
                    // with the rest of shutdown. Without a license manager micShutdownThread stays
                    // null and its join is skipped.
                    micShutdownThread = new MdnsShutdownThread(this);
                    micShutdownThread.start();
                }

                overallProgress = 10;
                this.setProgress(overallProgress);

                PlayerRegistry.getInstance().shutdown();
                Notifier.isRunning().awaitThread();

                // disable mixer window
                try {
                    // Runs on the event thread and waits, so the mixer window is disabled before
                    // state is read and saved.
                    SwingInvoker.runOnEdtAndWait(new DisableButtonTask(this));
                }
                catch (Exception e) {
                    getOuter().logger2.log(Level.WARNING, "", e);
                } // end of try-catch

                if (getOuter().preferences.isSolvaToProEntertain()) {
                    VideoRenderer.getInstance().setRunning(false);
                }

                try {
                    if (MixerFacade.instance != null) {
                        MixerFacade.getInstance().closeWindow();
                    }
                }
                catch (Throwable e) {
                    // Throwable is caught so an error while closing the mixer window cannot stop
                    // the save steps below. The warning is logged without the exception.
                    getOuter().logger2.log(Level.WARNING, "");
                } // end of try-catch

                // Stop auto DJ
                AutoDj.getInstance().stopAutoDj(false);

                // deactivate activity polling
                ActivityMonitor monitor = ActivityMonitor.getInstance();
                // Both flags are set before the join so the poll thread leaves its loop; the join
                // waits with no time limit.
                monitor.stopRequested = true;
                monitor.pollStopped = true;
                if (monitor.pollThread != null) {
                    try {
                        monitor.pollThread.join();
                    }
                    catch (InterruptedException e) {
                        // An interrupted join is logged and shutdown goes on without waiting any
                        // longer for the poll thread.
                        monitor.logger.log(Level.WARNING, "", e);
                    }
                }

                overallProgress = 20;
                this.setProgress(overallProgress);

                SwingWorker shutdownPlayers = new ShutdownPlayersWorker(this,
                        uiRegistry);

                // Players shut down on their own worker while lists are saved; get() further down
                // waits for it to finish before the ID3 tags are written.
                shutdownPlayers.execute();

                if (SystemPreferences.getInstance().isClearFASearchEnabled()) {
                    String prog = uiRegistry.getString(
                            "main/shutdown_dialog/label[@id='clear_search_results']",
                            true);
                    // publish hands the text to process() on the event thread. Messages published
                    // close together may arrive there as one batch.
                    this.publish(prog);
                    if ((getOuter().content != null) && (getOuter().content.fileArchive != null)) {
                        try {
                            SwingInvoker.runOnEdtAndWait(new ClearSearchTask(this));
                        }
                        catch (Exception e) {
                            getOuter().logger2.log(Level.WARNING, "", e);
                        }
                    }
                }

                overallProgress = 30;
                this.setProgress(overallProgress);

                this.publish("Saving lists...");

                getOuter().logger2.info("saveLoadedTracksToPreferences...");
                DualPlayerController.getInstance();

                // save WaitList
                getOuter().logger2.info("save waitlist...");
                WidgetRegistry.getInstance().waitListWidget.waitListView.playlistStore.reload();

                // save pl1
                getOuter().logger2.info("save playlist 1...");
                DualPlayerController.getInstance().player1.controller.model.reload();

                // save pl2
                getOuter().logger2.info("save playlist 2...");
                DualPlayerController.getInstance().player2.controller.model.reload();

                // save wl
                getOuter().logger2.info("save wistlist...");
                WidgetRegistry.getInstance().wishListWidget.getWishListView().getWishlistData().reload();

                // save blacklist if exists
                if ((WidgetRegistry.getInstance().blackListPanel != null)) {
                    getOuter().logger2.info("save blacklist...");
                    WidgetRegistry.getInstance().blackListPanel.getBlackListView().getWishlistData().reload();
                }

                // check for empty playhistory sessions
                getOuter().logger2.info("checkForEmptySessions...");

                PlayHistoryTracker historyTracker = PlayHistoryTracker.getInstance();
                // A play-history session with no entries is removed rather than stored.
                if (historyTracker.currentSession.size() <= 0) {
                    FileArchive.getInstance().removeHistorySession(
                            historyTracker.currentSession.uid);
                }

                // remove files that don't belong to any group
                getOuter().logger2.info("removeFilesWithoutGroup...");

                FileArchive.getInstance().removeFilesWithoutGroup();

                // FILE ARCHIVE SHUTDOWN

                BufferUtils b = new BufferUtils(true);
                b.begin("Shutdown FA");

                String prog = uiRegistry.getString(
                        "main/shutdown_dialog/label[@id='shutdown_filearchive']", true);
                this.publish(prog);

                overallProgress = 40;
                this.setProgress(overallProgress);

                // The archive is saved before the HSQL database and its connection are closed; the
                // reverse order would write to a closed database.
                FileArchive.getInstance().saveFileArchive();

                FileArchiveDBHSQL.getInstance().shutdown();
                FileArchiveDatabase.getInstance().closeConnection();

                overallProgress = 70;
                this.setProgress(overallProgress);

                b.end(" ");
                String saveStateMsg = uiRegistry.getString("main/shutdown_dialog/label[@id='save_state']",
                        true);
                this.publish(saveStateMsg);
                b.begin(saveStateMsg);

                // get reference of maincontent
                SolvaToPanel content = getOuter().content;

                // save keyboard mapping
                KeyBindingManager keyBindings = KeyBindingManager.getInstance();
                // The current mapping (learned keys included) is saved to the last key-mapping
                // file, or to the stored one if none is active.
                if (keyBindings.lastFile == null) {
                    keyBindings.lastFile = keyBindings.preferences.getLastKeyMapping();
                }
                keyBindings.saveCurrentMapping(keyBindings.lastFile);
                keyBindings.preferences.setLastKeyMapping(keyBindings.lastFile);

                // store crossfader extremes
                MainMixerPanel mmp = content.mixerPanel;
                mmp.leftMixer.saveAll();
                CrossfaderPanel crossfader = mmp.crossfader;
                // With reset-on-quit enabled, the fader is reset before its value is stored, so
                // the saved position is the reset one.
                if (crossfader.preferences.isResetCrossfaderOnQuit()) {
                    crossfader.faderControl.refresh();
                }
                // The value is stored whether or not the fader was reset above.
                crossfader.preferences.setMixerCrossfader(crossfader.faderControl.getValue());

                crossfader.leftCrossfadeKnob.saveState();
                crossfader.rightCrossfadeKnob.saveState();
                crossfader.leftCrossfadeSlider.saveState();
                crossfader.rightCrossfadeSlider.saveState();

                mmp.rightMixer.saveAll();

                // store master eq + effect settings
                if (content.masterEffects != null) {
                    MasterEffectsPanel mep = content.masterEffects;

                    MasterVolumeGainPanel mvgp = mep.volumePanel;
                    mvgp.gainMeter.saveState();
                    mvgp.volumeSlider.saveState();

                    // master EQ feature
                    if (NativePlayer.isFeatureAvailable(9)) {
                        EqualizerPanel eq = mep.effectsContainer;
                        // One value per equalizer slider is stored in slider order.
                        int[] fv = new int[eq.sliders.size()];
                        for (int i = 0; i < eq.sliders.size(); i++) {
                            fv[i] = eq.sliders.get(i).getValue();
                        }
                        SystemPreferences.getInstance().master_setMasterEQFaderValues(fv);
                        eq.linkCheckBox.saveState();

                        AGCContainer agcc = mep.fxPanel;
                        SystemPreferences.getInstance().master_setAGCEnabled(
                                agcc.toggle.isSelected());
                        SystemPreferences.getInstance().master_setAGCSettings(
                                AGCPanel.getInstance(agcc).readSettings());
                    }
                }

                // Calling getInstance here returns the existing frame, since the singleton was
                // created before quit could run.
                MainPanel mp = MainFrame.getInstance().extraPanels;
                if (mp != null) {
                    // store input panels:
                    mp.input1.saveAllStates();
                    mp.input2.saveAllStates();
                    mp.input3.saveAllStates();
                }

                MainFrame.getInstance().saveLayout();

                WidgetChooserRegistry.getInstance().applySelections();
                // Null slots in the widget list are skipped.
                for (WidgetPanel w : WidgetRegistry.getInstance().widgets) {
                    if (w != null) {
                        // Stopping a widget saves its state, so this must happen before
                        // preferences are saved below.
                        w.stop(); // save state
                    }
                }

                // save filearchive layout
                FileArchivePanel.getInstance().saveState();

                MainWaveformPanel waveform = content.waveform;
                WaveformPanel wfp = waveform.waveformView;
                WaveformCanvas waveformPanel = wfp.waveform;
                SystemPreferences.getInstance().gui_setWaveformZoomLevel(
                        waveformPanel.zoom);

                FileArchivePanel.getInstance().saveState();

                overallProgress = 80;
                this.setProgress(overallProgress);

                // STATE SAVED
                b.end("");
                prog = uiRegistry.getString("main/shutdown_dialog/label[@id='shutdown_mixer']",
                        true);
                this.publish(prog);
                b.begin(prog);
                // The mixer is stopped and disposed only after all its panel state has been saved.
                MainMixerPanel.getInstance().crossfader.stopFades();
                MainMixerPanel.stopTimer();

                overallProgress = 81;
                this.setProgress(overallProgress);

                // STOP MIXER
                b.end("");

                this.publish(saveStateMsg);

                // Window state and preferences are written after every panel has put its values
                // into them.
                DockManager.getInstance().saveAll();

                // save preferences
                SystemPreferences.getInstance().save();

                overallProgress = 87;
                this.setProgress(overallProgress);

                try {
                    // Waits for the player worker started earlier; a failure there is logged and
                    // shutdown goes on.
                    shutdownPlayers.get();
                }
                catch (InterruptedException e) {
                    getOuter().logger2.log(Level.WARNING, "", e);
                }
                catch (ExecutionException e) {
                    getOuter().logger2.log(Level.WARNING, "", e);
                }

                // Tags are written after players are stopped; files that still fail stay queued
                // and are lost when the process exits.
                getOuter().updateId3Tags();

                overallProgress = 88;
                this.setProgress(overallProgress);

                if (SystemPreferences.getInstance().isShowErrorReportDialog()) {
                    String msg = uiRegistry
                            .getText("main/shutdown_dialog/label[@id='check_for_errors']");
                    this.publish(msg);
                    Logging.getInstance().offerBugReport();
                }

                String msg = uiRegistry
                        .getText("main/shutdown_dialog/label[@id='waiting_for_soundplayers']");
                this.publish(msg);
                b.begin(msg);

                // update overall progress
                overallProgress = 89;
                this.setProgress(overallProgress);

                b.end("");

                // shutdown MIDI input (feature 4)
                if (NativePlayer.isFeatureAvailable(4)
                        && (MidiControllerOldWay.instance != null)) {
                    msg = uiRegistry
                            .getString("main/shutdown_dialog/label[@id='shutdown_midicontroller']", true);
                    this.publish(msg);
                    b.begin(msg);
                    getOuter().logger2.info("Closing all midi devices...");
                    MidiManagerOldAndNewWay mmm = MidiManagerOldAndNewWay
                            .getInstance();
                    mmm.cleanUp();
                    b.end(">");
                }

                b.end("");

                overallProgress = 90;
                this.setProgress(overallProgress);

                // A single space clears the step text shown in the dialog.
                this.publish(" ");

                // print runtime into the log file
                SystemInfo systemInfo = new SystemInfo();
                String runtime = systemInfo.formatUptime();

                getOuter().logger2.info("UM Runtime: " + runtime);

                msg = uiRegistry
                        .getString("main/shutdown_dialog/label[@id='cleanup_audio_engine']",
                                true);
                this.publish(msg);

                // clean up players
                PlayerModel.getInstance().disposePlayers();

                // wait up to 60 seconds for the MIC thread
                if (micShutdownThread != null) {
                    try {
                        getOuter().logger2.info("Waiting for MIC is stopped...");

                        // Waits at most 60000 ms (60 seconds); after that shutdown goes on with
                        // the thread still running.
                        micShutdownThread.join(60000);
                    }
                    catch (InterruptedException e) {
                        getOuter().logger2.log(Level.WARNING, "", e);
                    }
                }

                try {
                    // wait up to 60 seconds for the ZeroConf thread
                    getOuter().logger2
                            .info("Waiting for ZeroConf service is stopped");

                    // Returns at once if the thread never started or has already finished.
                    zeroconfShutdownThread.join(60000);
                }
                catch (InterruptedException e) {
                    getOuter().logger2.log(Level.WARNING, "", e);
                }

                // update overall progress
                overallProgress = 100;
                this.setProgress(overallProgress);

                // Firing DONE here lets the listener in quit() close the dialog, run the callbacks
                // and exit before done() runs.
                this.firePropertyChange("state", null, SwingWorker.StateValue.DONE);

            }
            catch (Throwable e) {
                MainFrame.this.logger2.log(Level.WARNING, "", e);
            }

            // done() does not call get(), so this value is never read there.
            return "Shutdown done.";
        }

        /**
         * Runs on the event thread after doInBackground returns. When the DONE event fired at the
         * end of doInBackground has already reached the listener in quit(), that listener's
         * System.exit ends the process first.
         */
        @Override
        protected final void done() {
            // Demo and home editions open a web page before exiting; if the browser cannot open, a
            // message names the site.
            if (NativePlayer.isBasicDemo() || NativePlayer.isHomeDemoEdition()
                    || NativePlayer.isHome() || NativePlayer.isProDemo()
                    || NativePlayer.isPrivateCloudDemo()) {
                try {
                    DesktopUtils.openUrl(new URL(
                            "http://www.vendor.example/demo"));
                }
                catch (Throwable t) {
                    // Any Throwable, including a failure to build the URL, leads to the message
                    // box, and the exit below follows either way.
                    t.printStackTrace();
                    JOptionPane
                            .showMessageDialog(
                                    SwingHelper.getFocusedFrame(),
                                    "Could not open web browser. Go to www.vendor.example please.",
                                    SystemPreferences.getInstance().getAppNameAndVersion(),
                                    JOptionPane.INFORMATION_MESSAGE);
                }
            }

            System.exit(0);
        }

        /**
         * process runs on the event thread and only for published chunks, so tasks is never empty
         * here.
         */
        @Override
        protected final void process(List<String> tasks) {
            // Only the first message in each batch is shown; later ones published in the same
            // batch are dropped.
            this.firePropertyChange("progress_msg", null, tasks.get(0));
        }

        private MainFrame getOuter() {
            return MainFrame.this;
        }
    }
}
