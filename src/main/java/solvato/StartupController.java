/*
 * Drives application startup from licence check to a visible main window, and reports each stage
 * to its observers as a percentage and a catalog message. startApplication checks the licence key
 * and launch arguments, which may lead to activation, demo or invalid-licence dialogs, and then
 * calls initAudioEngine. That method checks the licensed platform and version, starts the native
 * engine, and always hands on to buildMainWindow unless it exits. buildMainWindow lays out the
 * skinned frame and optional client/server links, then builds the widgets on the Swing event
 * thread and calls finishStartup, which restores saved view state and shows the window. The
 * singleton's mainFrame, messageCatalog and the static logger must be set before startApplication
 * runs, and every fatal path ends in System.exit.
 */
package solvato;

import com.solvato.main.view.Start;
import com.solvato.midi.MidiManagerOldAndNewWay;
import com.solvato.musicsharing.clientserver.ClientServerConfig;
import com.solvato.musicsharing.clientserver.ClientServerManager;
import com.solvato.musicsharing.clientserver.LoginException;
import com.solvato.musicsharing.clientserver.ServerStartException;
import com.solvato.musicsharing.clientserver.client.ClientCallback_AC;
import com.solvato.musicsharing.clientserver.client.ClientManagerConnectException;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchiveDBHSQL;
import com.solvato.widgets.filearchive.FileArchivePanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Observable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ComponentInputMap;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.WindowConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

import model.PlayerNative;
import model.playernative.gotcha.GException;
import model.playernative.gotcha.GFeature;
import model.playernative.gotcha.Gotcha;

import org.apache.commons.io.FileUtils;
import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.swingx.RepaintManagerX;

/**
 * Singleton startup driver; observers receive IndexedString progress events from notifyProgress,
 * such as the values 15, 26 and 80 up to 100 that are sent during startup.
 */
public class StartupController
extends Observable
{

  /**
   * Start of startup in milliseconds; finishStartup subtracts it from the current time, so it must
   * be set before the startup chain begins.
   */
  public static long startTime;

  /**
   * Stays 0 until finishStartup records the time the main window and its saved state were
   * restored.
   */
  public static long initEndTime = 0L;

  /**
   * Elapsed startup milliseconds, computed once in finishStartup from startTime.
   */
  public static long startUpTime;

  /**
   * Created lazily by the synchronized getInstance, so every caller shares this one controller.
   */
  private static StartupController instance = null;

  /**
   * Used by static and instance methods alike and never assigned here, so it must be set before
   * any of them runs.
   */
  public static Logger logger;

  /**
   * Null means checkFirstRun has not yet run; after that it caches the result for the rest of the
   * process.
   */
  private static Boolean firstRun = null;

  /**
   * True for the home and demo-type editions listed in hasLicensedFeature; startApplication sets
   * it after the trial unlock.
   */
  boolean featureEnabled = false;

  /**
   * Read without null checks throughout startup, so it must be assigned before startApplication.
   */
  public MainFrame mainFrame;

  public Thread shutdownHook;

  /**
   * Set only when the first launch argument does not begin with "--"; its path is then passed to
   * the activation dialog.
   */
  File startupFile = null;

  /**
   * Source of every splash, dialog and button text looked up by catalog path in the instance
   * methods.
   */
  public Messages messageCatalog;

  /**
   * Private so that getInstance is the only way to obtain the controller.
   */
  private StartupController()
  {
  }

  /**
   * Compares the last-modified time of umif.ini in the working directory with the installation
   * time stored in preferences; a changed time counts as a first run and is stored at once.
   */
  public static boolean checkFirstRun()
  {
    // Only the first call does the file check; later calls return the cached answer, so a first
    // run stays true for the whole process.
    if(firstRun != null)
      return firstRun;
    File iniFile;
    // Without the ini file there is no installation time to compare, so the run is never treated
    // as a first run.
    if(!(iniFile = new File("umif.ini")).exists())
      return firstRun = false;
    long lastModified = iniFile.lastModified();
    // Example: stored time 1000, file time 2000 means the times differ, 2000 is stored and true is
    // returned; a later process with the unchanged file then gets false.
    if(SystemPreferences.getInstance().getLastInstallationTime() != lastModified)
    {
      SystemPreferences.getInstance().setLastInstallationTime(lastModified);
      return firstRun = true;
    }
    return firstRun = false;
  }

  /**
   * Synchronized so two threads calling at once cannot create two controllers.
   */
  public static synchronized StartupController getInstance()
  {
    if(instance == null)
      instance = new StartupController();
    return instance;
  }

  /**
   * Activates whichever edition number UmedConfig reports, by way of activateEdition.
   */
  public static boolean activateForCurrentEdition()
  {
    return activateEdition(UmedConfig.readEdition());
  }

  /**
   * Takes over an edition that activateEdition has just put in place: the skin becomes the new
   * edition's default skin, and the licence key file is looked up again.
   */
  public static void saveEdition()
  {
    SystemPreferences.getInstance().setSkin(FileUtils.toFile(SystemPreferences.getInstance().getDefaultSkin()));
    CryptoLibrary.clearLicenceKey();
  }

  /**
   * Copies the key resource for the given edition and the current operating system over the
   * licence key file, then applies it with purchase ID 0.
   */
  public static boolean activateEdition(int edition)
  {
    String resource = "";
    File keyFile = CryptoLibrary.getInstance().getLicenceKeyFile();
    // Editions 8, 9, 10, 13 and 15 each have their own resource set; each name ends in _w, _l or
    // _m for Windows, Linux or macOS.
    switch(edition)
    {
      case 8:
        if(OperatingSystem.isWindows())
          resource = "/res/system/udk_pe_w";
        else if(OperatingSystem.isLinux())
          resource = "/res/system/udk_pe_l";
        else if(OperatingSystem.isMac())
          resource = "/res/system/udk_pe_m";
        break;
      case 9:
        if(OperatingSystem.isWindows())
          resource = "/res/system/udk_b_w";
        else if(OperatingSystem.isLinux())
          resource = "/res/system/udk_b_l";
        else if(OperatingSystem.isMac())
          resource = "/res/system/udk_b_m";
        break;
      case 10:
        if(OperatingSystem.isWindows())
          resource = "/res/system/udk_h_w";
        else if(OperatingSystem.isLinux())
          resource = "/res/system/udk_h_l";
        else if(OperatingSystem.isMac())
          resource = "/res/system/udk_h_m";
        break;
      case 13:
        if(OperatingSystem.isWindows())
          resource = "/res/system/udk_bc_w";
        else if(OperatingSystem.isLinux())
          resource = "/res/system/udk_bc_l";
        else if(OperatingSystem.isMac())
          resource = "/res/system/udk_bc_m";
        break;
      case 15:
        if(OperatingSystem.isWindows())
          resource = "/res/system/udk_bs_w";
        else if(OperatingSystem.isLinux())
          resource = "/res/system/udk_bs_l";
        else if(OperatingSystem.isMac())
          resource = "/res/system/udk_bs_m";
        break;
      // Any other edition number gets the same resources as edition 8.
      default:
        if(OperatingSystem.isWindows())
          resource = "/res/system/udk_pe_w";
        else if(OperatingSystem.isLinux())
          resource = "/res/system/udk_pe_l";
        else if(OperatingSystem.isMac())
          resource = "/res/system/udk_pe_m";
        break;
    }
    // If the copy fails (a missing key resource included), the user is told the key directory is
    // not writable and the process exits.
    // So false is returned only when the copy worked but applying the key did not return 1.
    boolean copied;
    try
    {
      URL keyResource = StartupController.class.getResource(resource);
      if(keyResource == null)
        logger.warning("No key resource " + resource);
      else
        FileUtils.copyURLToFile(keyResource, keyFile);
      // A missing resource counts as a failed copy, just like an IOException.
      copied = keyResource != null;
    }
    catch(IOException e)
    {
      logger.log(Level.WARNING, "", e);
      copied = false;
    }
    if(copied)
    {
      // A native result of 1 means the key was accepted; the purchase ID is then reset to 0 to
      // match the key just copied.
      if(NativePlayer.applyUnlockKey(keyFile.getAbsolutePath(), 0L) == 1)
      {
        SystemPreferences.getInstance().setPurchaseID(0L);
        return true;
      }
    } else {
      String title = Messages.getInstance().get("errors/jdialog[@id='no_write_rights2']/title", true);
      String message = Messages.getInstance().get("errors/jdialog[@id='no_write_rights2']/message", true);
      DialogUtil.showError(null, message.replace("$dir", new StringBuilder().append("\"").append(keyFile.getParentFile().getAbsolutePath()).append("\"").toString()), title);
      System.exit(0);
    }
    return false;
  }

  /**
   * Like activateEdition, but always uses the home resources and applies them with the home
   * product ID instead of 0; on Windows it reads a resource named differently from the edition-10
   * one.
   */
  public static boolean activateHomeEdition()
  {
    String resource = "";
    File keyFile = CryptoLibrary.getInstance().getLicenceKeyFile();
    // If no operating system matches, the resource name stays empty.
    if(OperatingSystem.isWindows())
      resource = "/res/system/uwsk_h";
    else if(OperatingSystem.isLinux())
      resource = "/res/system/udk_h_l";
    else if(OperatingSystem.isMac())
      resource = "/res/system/udk_h_m";
    boolean copied;
    try
    {
      URL keyResource = StartupController.class.getResource(resource);
      if(keyResource == null)
        logger.warning("No key resource " + resource);
      else
        FileUtils.copyURLToFile(keyResource, keyFile);
      copied = keyResource != null;
    }
    catch(IOException e)
    {
      logger.log(Level.WARNING, "", e);
      copied = false;
    }
    if(copied)
    {
      // Success stores the home product ID as the purchase ID, so later unlocks in
      // startApplication pass that ID.
      if(NativePlayer.applyUnlockKey(keyFile.getAbsolutePath(), AppProduct.UM5_HOME.productId) == 1)
      {
        SystemPreferences.getInstance().setPurchaseID(AppProduct.UM5_HOME.productId);
        return true;
      }
    } else {
      String title = Messages.getInstance().get("errors/jdialog[@id='no_write_rights2']/title", true);
      String message = Messages.getInstance().get("errors/jdialog[@id='no_write_rights2']/message", true);
      DialogUtil.showError(null, message.replace("$dir", new StringBuilder().append("\"").append(keyFile.getParentFile().getAbsolutePath()).append("\"").toString()), title);
      System.exit(0);
    }
    return false;
  }

  /**
   * True for the home edition and the four demo-type editions; the same test is repeated inline
   * when startApplication sets featureEnabled.
   */
  public static boolean hasLicensedFeature()
  {
    return NativePlayer.isHome()
        || (NativePlayer.isProDemo()
        || (NativePlayer.isBasicDemo()
        || (NativePlayer.isHomeDemoEdition()
        || NativePlayer.isPrivateCloudDemo())));
  }

  /**
   * Runs on a licence-dependent path: a failed trial unlock or failed key leads to the
   * invalid-licence dialog and exit, while a valid one may show demo or edition-choice dialogs and
   * then continues to initAudioEngine.
   */
  public void startApplication()
  {
    // Progress 15 is the first splash update of the startup.
    this.notifyProgress(15, this.messageCatalog.get("splash/message[@id='initializing_audioengine']", true));
    CryptoLibrary.getInstance();
    // The trial unlock result decides which path follows: only 1 together with a licensed player
    // continues to the engine.
    int trialResult = NativePlayer.applyTrialUnlock(CryptoLibrary.getLicenceKeyPath(), SystemPreferences.getInstance().getPurchaseID());
    // Arguments are read only when the first launcher passed any; hasArgument depends on this
    // check, because it reads the array without a null test.
    if(Start.launchArgs != null)
      if(Start.launchArgs.length > 0)
      {
        String firstArg = Start.launchArgs[0];
        boolean fullscreen = false;
        // Matching is exact, so for example "--fullscreen=TRUE" leaves fullscreen off.
        if(hasArgument("--fullscreen=true"))
          fullscreen = true;
        // Jukebox mode starts playback automatically and defaults to fullscreen; only
        // "--fullscreen=false" turns that off.
        if(hasArgument("--startJukeBox"))
        {
          boolean jukeboxFullscreen;
          if(hasArgument("--fullscreen=false"))
            jukeboxFullscreen = false;
          else
            jukeboxFullscreen = true;
          this.mainFrame.autoStartPlayback = true;
          this.mainFrame.fullscreenEnabled = jukeboxFullscreen;
        }
        else
        {
          this.mainFrame.fullscreenEnabled = fullscreen;
          // A first argument not starting with "--" is taken as a file path, for example
          // "key.file" becomes startupFile.
          if(!firstArg.startsWith("--"))
            this.startupFile = new File(firstArg);
        }
      }
    // The splash panel is hidden while the activation dialog is open and shown again afterwards,
    // so the two windows do not overlap.
    if(this.startupFile != null)
    {
      ActivationDialog activationDialog = ActivationDialog.getInstance(JFrame.getFrames()[0], this.startupFile.getAbsolutePath());
      StartPanel.getInstance().hideWindow();
      activationDialog.setVisible(true);
      StartPanel.getInstance().showWindow();
    }
    // Both a trial result of 1 and a licensed player are needed; otherwise the code drops to the
    // invalid-licence path at the end.
    if(trialResult == 1 && NativePlayer.isLicensed())
    {
      // Home and demo-type editions take the demo dialog branch; all others must pass the real key
      // check below.
      this.featureEnabled = NativePlayer.isHome() || NativePlayer.isProDemo() || NativePlayer.isBasicDemo() || NativePlayer.isHomeDemoEdition() || NativePlayer.isPrivateCloudDemo();
      logger.info("--------------------------------------");
      logger.info(new StringBuilder().append("uml=").append(NativePlayer.getProductName()).toString());
      logger.info("--------------------------------------");
      if(this.featureEnabled)
      {
        DemoDialog2 demoDialog = DemoDialog2.getInstance(this.mainFrame);
        demoDialog.showFirstDemo();
        StartPanel.getInstance().hideWindow();
        demoDialog.showDialog(true);
        // Result 4 from the demo dialog stops startApplication here, before the engine or window
        // is built.
        if(demoDialog.result == 4)
          return;
        StartPanel.getInstance().showWindow();
        StartPanel.getInstance().refreshInfo(Boolean.valueOf(true));
      }
      else
      {
        int unlockResult;
        CryptoLibrary.getInstance();
        // Non-demo editions must pass the full key check with the stored purchase ID; any result
        // other than 1 is logged, the invalid-licence dialog is shown and the process exits.
        if((unlockResult = NativePlayer.applyUnlockKey(CryptoLibrary.getLicenceKeyPath(), SystemPreferences.getInstance().getPurchaseID())) != 1)
        {
          logger.warning(new StringBuilder().append("Couldn't initialize skf. error-code=").append(unlockResult).toString());
          StartPanel.getInstance().refreshInfo(Boolean.valueOf(true));
          this.showInvalidLicenceDialog();
          System.exit(0);
        }
        StartPanel.getInstance().refreshInfo(Boolean.valueOf(false));
      }
      // The cached first-run result is stored back into firstRun; on a first run the app start
      // counter in preferences is reset.
      if(firstRun = checkFirstRun())
        SystemPreferences.getInstance().resetNoAppStarts();
      // Two dialog tasks are handed to the native player, which holds them for its demo phases;
      // both keep a reference to this controller.
      NativePlayer.registerDemoPhase1(new OpenDialogTask(this));
      NativePlayer.registerDemoPhase2(new ActivateDialogTask(this));
      // Only these editions can get the edition-choice dialog, and only on a first run of the
      // basic, free or home-demo editions.
      if(NativePlayer.isProEntertain() || NativePlayer.isProHome() || NativePlayer.isBasic() || NativePlayer.isHomeDemo() || NativePlayer.isFree() || NativePlayer.isPrivateCloud())
      {
        if(firstRun && (NativePlayer.isBasic() || NativePlayer.isFree() || NativePlayer.isHomeDemo()))
        {
          DemoDialog demoChoice = DemoDialog.getInstance(this);
          demoChoice.dialog.setVisible(true);
          // Result 1 switches to the packaged edition and restarts this method; 2 carries on with
          // the current licence; any other result exits.
          switch(demoChoice.result)
          {
            case 1:
            {
              File currentUserKey;
              String keyPath = (currentUserKey = SystemPreferences.getInstance().getCurrentUserKey()).getAbsolutePath();
              if(currentUserKey.exists())
              {
                // The current user key is kept by renaming, for example "user.um5key" becomes
                // "user_backup.um5key", before the edition key is copied in.
                String backupPath = keyPath.replace(".um5key", "_backup.um5key");
                currentUserKey.renameTo(new File(backupPath));
              }
              // After the edition key is copied, the skin is reset and the key cleared, so the
              // recursive startApplication runs the trial unlock again against the new key.
              activateEdition(UmedConfig.readEdition());
              SystemPreferences.getInstance().setSkin(FileUtils.toFile(SystemPreferences.getInstance().getDefaultSkin()));
              CryptoLibrary.getInstance();
              CryptoLibrary.clearLicenceKey();
              if(firstRun)
                SystemPreferences.getInstance().setSkin(SystemPreferences.getInstance().getDefaultSkinAsFile());
              // The return after the recursive call stops this first pass from also initializing
              // the engine.
              this.startApplication();
              return;
            }
            case 2:
              break;
            default:
              this.exitApplication(true);
              break;
          }
        }
      }
      else
        this.featureEnabled = NativePlayer.isHome() || NativePlayer.isProDemo() || NativePlayer.isBasicDemo() || NativePlayer.isHomeDemoEdition() || NativePlayer.isPrivateCloudDemo();
      // On a first run the default skin is applied before the engine and window are built.
      if(firstRun)
        SystemPreferences.getInstance().setSkin(SystemPreferences.getInstance().getDefaultSkinAsFile());
      CryptoLibrary.getInstance();
      // The cached licence key is cleared so it is looked up again from the key file.
      CryptoLibrary.clearLicenceKey();
      this.initAudioEngine();
      return;
    }
    // Reached when the trial unlock did not return 1 or the player is not licensed; the error code
    // is logged before the dialog.
    logger.warning(new StringBuilder().append("Couldn't initialize skf. error-code=").append(trialResult).toString());
    this.showInvalidLicenceDialog();
    System.exit(0);
  }

  /**
   * Offers three buttons and acts on the value their listeners write into a shared one-element
   * array; every outcome except a finished activation ends in exitApplication.
   */
  private void showInvalidLicenceDialog()
  {
    logger.info("--------------------------------------");
    logger.info("#in....k...");
    logger.info(new StringBuilder().append("uml=").append(NativePlayer.getProductName()).toString());
    logger.info("--------------------------------------");
    String title = this.messageCatalog.get("activation/jdialog[@id='invalid_licence_key']/title", true);
    String message = this.messageCatalog.get("activation/jdialog[@id='invalid_licence_key']/message", true);
    // Stays -1 unless a listener writes a choice, for example when the dialog is closed with the
    // window frame; -1 then falls to the default case and exits.
    int[] choice = {-1};
    MultiFireButton demoButton = new MultiFireButton(this.messageCatalog.get("activation/jdialog[@id='invalid_licence_key']/jbutton[@id='use_demo_edition']/text", true));
    demoButton.addActionListener(new ConfirmChoiceListener(this, choice, demoButton));
    MultiFireButton activateButton = new MultiFireButton(this.messageCatalog.get("activation/jdialog[@id='activation']/jbutton[@id='activate_um']/text", true));
    activateButton.addActionListener(new SecondaryChoiceListener(this, choice, activateButton));
    MultiFireButton closeButton = new MultiFireButton(this.messageCatalog.get("activation/jdialog[@id='activation']/jbutton[@id='close_um']/text", true));
    closeButton.addActionListener(new DismissChoiceListener(this, choice, closeButton));
    // Option type 1 and message type 3 are JOptionPane.YES_NO_CANCEL_OPTION and QUESTION_MESSAGE;
    // the custom buttons replace the standard ones, and the demo button starts focused.
    JOptionPane.showOptionDialog(JFrame.getFrames()[0], message, title, 1, 3, null, new JButton[]
        {
            demoButton, activateButton, closeButton
        }, demoButton);
    switch(choice[0])
    {
      // Activates the packaged edition, closes the option dialog that holds the demo button if it
      // is still open, shows a restart notice, and then falls through to exitApplication.
      case 1:
        activateEdition(UmedConfig.readEdition());
        if(SwingUtilities.getWindowAncestor(demoButton) != null)
          SwingUtilities.getWindowAncestor(demoButton).dispose();
        String restartMessage = this.messageCatalog.get("activation/messages/message[@id='restart_to_use_demo_edition']", true);
        DialogUtil.showInfo(JFrame.getFrames()[0], restartMessage);
        break;
      case 2:
        ActivationDialog activationDialog = ActivationDialog.getInstance(JFrame.getFrames()[0]);
        activationDialog.setVisible(true);
        // Only a completed activation returns without exiting; an abandoned activation also exits.
        if(!activationDialog.activated)
          break;
        return;
      default:
        break;
    }
    this.exitApplication(true);
  }

  /**
   * Returns the first frame the application created; at least one frame must exist.
   */
  static Frame getMainWindow()
  {
    return JFrame.getFrames()[0];
  }

  /**
   * Runs the platform check and then the version check on the native player's properties; only
   * when both pass is the engine started, but buildMainWindow runs on every path that does not
   * exit.
   */
  private void initAudioEngine()
  {
    boolean platformMatches;
    try {
      // The property name and the expected value are both decrypted from stored strings; any
      // exception, for example a missing property, falls back to the bypassChecks flag.
      platformMatches = NativePlayer.getProperties().getProperty(CryptoLibrary.getInstance().decrypt("BRwxoDWB6io=")).equals(CryptoLibrary.getInstance().decrypt("bhVPicrpKTp2K/SQvmSqgQ=="));
    }
    catch(Exception e)
    {
      platformMatches = NativePlayer.bypassChecks;
    }
    // A second chance: the same property is compared with the platform code StartupUtils gives for
    // this system.
    if(!platformMatches)
      platformMatches = NativePlayer.getProperties().getProperty(CryptoLibrary.getInstance().decrypt("BRwxoDWB6io=")).equals(StartupUtils.getPlatformCode());
    // On a platform mismatch the user is told and shown the activation dialog; the app exits
    // unless activation succeeds, and the engine is not started on this path.
    if(!platformMatches)
    {
      String wrongOsMessage = this.messageCatalog.get("activation/messages/message[@id='wrong_os']", true);
      DialogUtil.showInfo(JFrame.getFrames()[0], wrongOsMessage);
      ActivationDialog activationDialog;
      (activationDialog = ActivationDialog.getInstance(JFrame.getFrames()[0])).setVisible(true);
      if(!activationDialog.activated)
      {
        this.exitApplication(true);
      }
    }
    else
    if(!NativePlayer.bypassChecks && !StartupUtils.isOlderVersion(NativePlayer.getProperties().getProperty(CryptoLibrary.getInstance().decrypt("f3bw/EFJAp3m3BV1dDkgSA==")), SystemPreferences.getInstance().getAppVersion()))
    {
      // Reached when checks are not bypassed and isOlderVersion returns false for the licensed
      // version against the app version; the dialog text names the licensed version.
      String title = this.messageCatalog.get("activation/jdialog[@id='wrong_version_number']/title", true);
      String message = this.messageCatalog.get("activation/jdialog[@id='wrong_version_number']/message", true);
      try
      {
        String versionProperty;
        // A missing version property is shown as "?" in the message.
        if((versionProperty = NativePlayer.getProperties().getProperty(CryptoLibrary.getInstance().decrypt("f3bw/EFJAp3m3BV1dDkgSA=="))) == null)
          versionProperty = "?";
        // The braces are escaped because replaceAll reads its first argument as a regular
        // expression.
        message = message.replaceAll("\\{version\\}", versionProperty);
      }
      catch(Exception e)
      {
        logger.log(Level.WARNING, "", e);
        System.exit(-1);
      }
      // Filled in by the button listeners; -1 remains if none writes, and the default case then
      // exits.
      int[] choice = {-1};
      MultiFireButton demoButton = new MultiFireButton(this.messageCatalog.get("activation/jdialog[@id='wrong_version_number']/jbutton[@id='use_demo_edition']/text", true));
      demoButton.addActionListener(new PrimaryChoiceListener(this, choice, demoButton));
      MultiFireButton activateButton = new MultiFireButton(this.messageCatalog.get("activation/jdialog[@id='activation']/jbutton[@id='activate_um']/text", true));
      activateButton.addActionListener(new ReplaceChoiceListener(this, choice, activateButton));
      MultiFireButton closeButton = new MultiFireButton(this.messageCatalog.get("activation/jdialog[@id='activation']/jbutton[@id='close_um']/text", true));
      closeButton.addActionListener(new CancelChoiceListener(this, choice, closeButton));
      JOptionPane.showOptionDialog(JFrame.getFrames()[0], message, title, 1, 3, null, new JButton[]
          {
              demoButton, activateButton, closeButton
          }, demoButton);
      switch(choice[0])
      {
        // Unlike the invalid-licence dialog, this path disposes the dialog without a null check
        // and always exits after the restart notice.
        case 1:
        {
          activateEdition(UmedConfig.readEdition());
          SwingUtilities.getWindowAncestor(demoButton).dispose();
          String restartMessage = this.messageCatalog.get("activation/messages/message[@id='restart_to_use_demo_edition']", true);
          DialogUtil.showInfo(JFrame.getFrames()[0], restartMessage);
          this.exitApplication(true);
          break;
        }
        // A successful activation continues to buildMainWindow without startEngine; otherwise the
        // app exits.
        case 2:
        {
          ActivationDialog activationDialog = ActivationDialog.getInstance(JFrame.getFrames()[0]);
          activationDialog.setVisible(true);
          if(!activationDialog.activated)
          {
            this.exitApplication(true);
          }
          break;
        }
        default:
          this.exitApplication(true);
          break;
      }
    }
    else
      this.startEngine();
    // Runs after every branch above that did not exit, including the ones that skipped
    // startEngine.
    this.buildMainWindow();
  }

  /**
   * Starts the native audio engine once the licence platform and version checks have passed.
   */
  void startEngine()
  {
      SystemPreferences preferences = SystemPreferences.getInstance();
      try
      {
        // The video image buffer is sized only for the editions checked here; a GException is
        // printed and does not stop the engine start.
        if(NativePlayer.isProEntertain() || NativePlayer.isProDemo() || NativePlayer.isPrivateCloud() || NativePlayer.isPrivateCloudDemo())
        {
          Gotcha.GetGotchaSystemInstance().setVideoImageBufferSize(SystemPreferences.getInstance().getMaximumVideoBuffer());
        }
      }
      catch(GException e)
      {
        e.printStackTrace();
      }
      long engineResult;
      // The seven audio settings are read from preferences; a native result of 1 means success,
      // and the master EQ bands are added only then.
      if((engineResult = NativePlayer.initAudioEngine(preferences.audio_getSoundSystem(), preferences.audio_getMixerQuality(), preferences.audio_getTimeStretchingQuality(), preferences.audio_getFrequency(), preferences.audio_getPreferredASIODriver(), preferences.audio_getOutputLatency(), preferences.audio_getInputLatency())) == 1L)
        NativePlayer.addMasterEqBands();
      else if(engineResult == -10L)
      {
        // Result -10 shows a version notice and exits.
        String manipulatedMessage = this.messageCatalog.get("activation/messages/message[@id='version_manipulated']", true);
        DialogUtil.showInfo(JFrame.getFrames()[0], manipulatedMessage);
        this.exitApplication(true);
      }
      else if(engineResult == 0L)
      {
        // Result 0 only warns and logs; startup continues without a working engine.
        String title = this.messageCatalog.get("errors/jdialog[@id='unspecified_audio_engine_error']/title", true);
        String message = this.messageCatalog.get("errors/jdialog[@id='unspecified_audio_engine_error']/message", true);
        DialogUtil.showWarning(JFrame.getFrames()[0], message, title);
        logger.warning("Unspecified error while initializing audioengine...");
      }
      else if(engineResult == -31L)
      {
        // Result -31 shows an HTML message whose links open through DesktopUtils when clicked;
        // startup then goes on.
        JEditorPane messagePane;
        (messagePane = new JEditorPane()).setEditable(false);
        messagePane.setOpaque(false);
        messagePane.setContentType("text/html");
        messagePane.addHyperlinkListener(new HyperlinkListener()
        {
          @Override
          public final void hyperlinkUpdate(HyperlinkEvent event)
          {
            if(event.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
              DesktopUtils.openUrl(event.getURL());
          }
        });
        String message = Messages.getInstance().get("errors/jdialog[@id='hardware_acceleration_disabled_audio_engine_error']/message", true);
        messagePane.setText(ThemeManager.getInstance().wrapInHtml(message));
        String title = this.messageCatalog.get("errors/jdialog[@id='hardware_acceleration_disabled_audio_engine_error']/title", true);
        DialogUtil.showMessageDialog(JFrame.getFrames()[0], messagePane, title, JOptionPane.INFORMATION_MESSAGE);
        logger.warning("hardware acceleration disabled error while initializing audioengine...");
      }
  }

  /**
   * Builds the main frame from the skin, starts the player model and, on the Swing event thread,
   * the widgets and the file archive, then finishes the startup.
   */
  void buildMainWindow()
  {
    // Progress 26; the stopwatch logs how long skinning and image preloading take.
    this.notifyProgress(26, this.messageCatalog.get("splash/message[@id='init_skinning']", true));
    BufferUtils stopwatch = new BufferUtils(true);
    stopwatch.start();
    SkinImageCache.setLoader(ImageCache.getInstance());
    // The skin is applied first without the flag set, so skin images can be preloaded; the second
    // call with true comes after all components exist.
    ThemeManager.getInstance().applySkin(false);
    stopwatch.append("Skinning initialied. ");
    ImageCache imageCache = ImageCache.getInstance();
    stopwatch.log("SkinCache: Loading all Images...");
    imageCache.preloadSkinImages(Skin.getInstance());
    stopwatch.append("Images loaded.");
    MainFrame frame = this.mainFrame;
    if(OperatingSystem.isMac())
      try
      {
        // The macOS integration class is loaded by name with a MainFrame constructor, so it is
        // resolved only on macOS; any failure is logged and the window is built anyway.
        Class macClass;
        Constructor macConstructor;
        if(((macClass = Class.forName("com.solvato.main.view.MacIntegration")) != null) && ((macConstructor = macClass.getConstructor(MainFrame.class)) != null))
          macConstructor.newInstance(frame);
      }
      catch(Exception e)
      {
        frame.logger2.log(Level.WARNING, "", e);
      }
    frame.updateTitle();
    // Closing the window goes through WindowEventHandler and never through a default action.
    frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    frame.content = new SolvaToPanel();
    frame.setBackground(Color.BLACK);
    // The content panel sits inside a JXLayer, whose glass pane is used by the loading overlay and
    // the slide panels created next.
    frame.glassLayer = new JXLayer(frame.content);
    frame.capturePanel = new LoadingOverlay(frame.glassLayer);
    frame.add(frame.glassLayer);
    // Two slide panels share the same layer: one carries the master effects, the other the extra
    // panels placed 39 pixels down from the top.
    frame.mainPanel = new SlidePanel(frame.glassLayer, MasterEffectsPanel.getInstance(), 8, 10, null, 0.6F);
    frame.extraPanels = new MainPanel();
    MainPanel extraPanels = frame.extraPanels;
    Point offset = new Point(0, 39);
    extraPanels.offset = offset;
    frame.secondaryPanel = new SlidePanel(frame.glassLayer, frame.extraPanels, 8, 10, null, 0.6F);
    // The glass pane starts hidden; showGlassPanel below decides what appears on it first.
    frame.glassLayer.getGlassPane().setVisible(false);
    // One handler receives both window and window-state events; with DO_NOTHING_ON_CLOSE it alone
    // reacts to closing.
    WindowEventHandler windowHandler = new WindowEventHandler(frame);
    frame.addWindowListener(windowHandler);
    frame.addWindowStateListener(windowHandler);
    frame.loginPanel = ValuePainterManager.getInstance();
    frame.showGlassPanel(frame.loginPanel);
    frame.setResizable(true);
    ThemeManager.getInstance().applySkin(true);
    this.notifyProgress(80, this.messageCatalog.get("splash/message[@id='init_player']", true));
    // Progress 80: the player model singleton is created and its cache cleared before any widget
    // uses it.
    PlayerModel.getInstance();
    PlayerModel.clearModelCache();
    if(SystemPreferences.getInstance().isCheckFAConsistencyEnabled())
    {
      this.notifyProgress(82, this.messageCatalog.get("splash/message[@id='checking_fa_consistency']", true));
      FileArchive.getInstance().checkFAConsistency();
    }
    // Client/server work happens only in multi-instance mode and only when a private-cloud server
    // or client feature is available.
    if(SystemPreferences.getInstance().fa_isMultiInstanceMode() && (NativePlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue()) || NativePlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT.swigValue())))
    {
      // The server starts when the server feature is available and either the client property is
      // true or this is the server instance; a start failure is logged and startup continues.
      if(NativePlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue()) && (ConfigProperties.getBooleanProperty("settings.solvato.multiinstance.client", false) || SystemPreferences.getInstance().fa_isServerInstance()))
      {
        try
        {
          ClientServerManager.getInstance().getServerManager().startServer();
        }
        catch(ServerStartException e)
        {
          e.printStackTrace();
          logger.log(Level.WARNING, "", e);
        }
      }
      else if((NativePlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT.swigValue()) || NativePlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue())) && (ConfigProperties.getBooleanProperty("settings.solvato.multiinstance.client", false) || !SystemPreferences.getInstance().fa_isServerInstance()))
      {
        try
        {
          // Otherwise this instance connects to the configured server address and start port, then
          // logs in; connection or login errors are logged and startup continues without the link.
          ClientServerManager.getInstance().getClientManager().connect(SystemPreferences.getInstance().fa_getServerAddress(), ClientServerConfig.getInstance().getStartPort());
          ClientServerManager.getInstance().getClientManager().login(new ClientCallback_AC());
        }
        catch(ClientManagerConnectException e)
        {
          logger.log(Level.WARNING, "", e);
        }
        catch(LoginException e)
        {
          logger.log(Level.WARNING, "", e);
        }
      }
    }
    // The connection handler is set up whenever a private-cloud feature exists in multi-instance
    // mode, whichever role was taken above.
    if(NativePlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue()) || NativePlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT.swigValue()))
    {
      if(SystemPreferences.getInstance().fa_isMultiInstanceMode())
      {
        ServerConnectionHandler.getInstance();
        ServerConnectionHandler.initialize();
      }
    }
    this.notifyProgress(83, this.messageCatalog.get("splash/message[@id='creating_userinterface']", true));
    // Widget, key mapping and window setup must run on the Swing event thread; it ends by calling
    // finishStartup.
    Runnable runnable = new Runnable()
    {
      @Override
      public final void run()
      {
        StartupController.this.mainFrame.updateTitle();
        PreviewPlayerPanel.getInstance();
        StartupController.this.notifyProgress(84, StartupController.this.messageCatalog.get("splash/message[@id='init_userinterface']", true));
        BufferUtils guiStopwatch = new BufferUtils(true);
        guiStopwatch.log("init solvato-gui");
        MainFrame frame;
        (frame = StartupController.this.mainFrame).logger2.info("Initializing WidgetManager...");
        WidgetRegistry widgetRegistry = WidgetRegistry.getInstance();
        // Null entries in the widget list are skipped; each other widget is initialized in list
        // order.
        for(WidgetPanel widget : widgetRegistry.widgets)
        {
          if(widget != null)
          {
            widgetRegistry.logger.info(String.format("Initializing Widget %s", widget.getName()));
            widget.initWidget();
          }
        }
        // The video renderer runs only when preferences report the pro entertainment edition.
        if(widgetRegistry.preferences.isSolvaToProEntertain())
        {
          VideoRenderer.getInstance().setRunning(true);
        }
        // Its player listener hands the track that plays, with its singer, to the karaoke screens.
        FadeScreenController.warmUp();
        frame.logger2.info("Initializing SolvaToPanel...");
        SolvaToPanel content = frame.content;
        StartupController.getInstance().notifyProgress(97, Messages.getInstance().get("splash/message[@id='loading_keymapping']", true));
        content.logger.finer("Create InputMap and ActionMap...");
        // The saved key mapping is loaded only if its file still exists; otherwise applyInputMap
        // receives null.
        KeyBindingManager.getInstance().install(content);
        KeyBindingManager keyBindings = KeyBindingManager.getInstance();
        keyBindings.lastFile = keyBindings.preferences.getLastKeyMapping();
        ComponentInputMap inputMap = null;
        if((keyBindings.lastFile != null) && (keyBindings.lastFile.exists()))
          inputMap = keyBindings.loadKeyMapping(keyBindings.lastFile);
        keyBindings.applyInputMap(inputMap);
        frame.logger2.info("Initializing FileArchivePanel...");
        FileArchivePanel.getInstance().init();
        // Two background checkers are created and submitted to the monitor's executor, one for GUI
        // state and one for the player.
        ActivityMonitor activityMonitor = ActivityMonitor.getInstance();
        activityMonitor.monitorThread = new MonitorThread(activityMonitor, "GUIStateChecker");
        activityMonitor.executor.submit(activityMonitor.monitorThread);
        activityMonitor.pollThread = new PollingThread(activityMonitor, "PlayerChecker");
        activityMonitor.executor.submit(activityMonitor.pollThread);
        frame.setFocusTraversalPolicy(ControlFocusPolicy.getInstance());
        frame.setFocusCycleRoot(true);
        DockManager.getInstance().saveWindow(frame);
        // A matching screen resolution always means fullscreen; otherwise fullscreen follows the
        // launch setting, and without it the window is maximized and centred only on a first run.
        if(!frame.isScreenResolutionMatching())
        {
          if(!frame.fullscreenEnabled)
          {
            if(StartupController.checkFirstRun())
            {
              OperatingSystem.isMac();
              frame.setExtendedState(Frame.MAXIMIZED_BOTH);
              frame.setLocationRelativeTo(null);
            }
          }
          else
            frame.setFullscreen(true);
        }
        else
        {
          frame.setFullscreen(true);
        }
        frame.getLocation();
        guiStopwatch.append(">");
        guiStopwatch.log("init mixer...");
        MainMixerPanel.getInstance().crossfader.skinConfig.attachListeners();
        guiStopwatch.append(">");
        StartupController.this.notifyProgress(99, StartupController.this.messageCatalog.get("splash/message[@id='init_finished']", true));
        StartupController.this.finishStartup();
        // Optimized (double-buffered) drawing is turned on only after the whole user interface is built.
        RepaintManagerX.currentManager(frame).setDoubleBufferingEnabled(true);
      }
    };
    // Called directly when already on the event thread; otherwise the calling thread waits until
    // the runnable finishes, and interruption or a thrown exception is only logged.
    if(SwingUtilities.isEventDispatchThread())
      runnable.run();
    else
      try
      {
        System.out.println("start UM in EDT...");
        SwingInvoker.runOnEdtAndWait(runnable);
      }
      catch(InterruptedException e)
      {
        logger.log(Level.WARNING, "", e);
      }
      catch(InvocationTargetException e)
      {
        logger.log(Level.WARNING, "", e);
      }
  }

  /**
   * Creates the data directory and the current file archive directory if missing; mkdirs failures
   * are only logged at FINEST, never thrown.
   */
  public static void createDataDirectories()
  {
    File dataDirectory;
    if(!(dataDirectory = SystemPreferences.getInstance().getUMDataDirectory()).exists())
    {
      boolean created = dataDirectory.mkdirs();
      logger.finest(new StringBuilder().append("Create dirData /data: ").append(created).toString());
    }
    File archiveDirectory;
    if(!(archiveDirectory = SystemPreferences.getInstance().fa_getCurrentFileArchiveDirectory()).exists())
    {
      boolean created = archiveDirectory.mkdirs();
      logger.finest(new StringBuilder().append("Create dirData /data/filearchive: ").append(created).toString());
    }
  }

  /**
   * Restores saved view and mixer state into the built window, shows it, and then runs the
   * first-run task either directly or after the licence splash, depending on feature 6.
   */
  public final void finishStartup()
  {
    // Example: startTime 1000 and now 13345 gives 12345 ms; the splash shows round(123.45)/10 =
    // 12.3s, while the log prints 12.345s.
    StartupController.startUpTime = System.currentTimeMillis() - startTime;
    String startupTimeFormat = this.messageCatalog.get("splash/message[@id='startup_time']", true);
    this.notifyProgress(100, String.format(startupTimeFormat, new StringBuilder().append(Math.round(StartupController.startUpTime / 100.0D) / 10.0D).append("s").toString()));
    StartupController.logger.info(new StringBuilder().append("----StartUp-time: ").append(StartupController.startUpTime / 1000.0D).append("s").toString());
    System.out.println(new StringBuilder().append("----StartUp-time: ").append(StartupController.startUpTime / 1000.0D).append("s").toString());
    // The current process ID is stored in preferences.
    SystemPreferences.getInstance().setPID(ProcessHelper.getCurrentPid());
    MainFrame frame = this.mainFrame;
    // In waitlist mode the waitlist widget is refreshed; otherwise both players' search fields get
    // focus.
    if(SystemPreferences.getInstance().isWaitlistMode())
    {
      WidgetRegistry.getInstance().waitListWidget.refresh();
    }
    else
    {
      DualPlayerController players;
      (players = DualPlayerController.getInstance()).player1.focusSearch();
      players.player2.focusSearch();
    }
    SolvaToPanel content;
    DualPlayerController decks = (content = frame.content).decks;
    decks.player1.restoreViewState();
    decks.player2.restoreViewState();
    MainWaveformPanel waveformPanel;
    WaveformPanel waveformView = (waveformPanel = content.waveform).waveformView;
    // The waveform zoom, visibility and enabled state are all restored from preferences.
    waveformView.waveform.setZoom(SystemPreferences.getInstance().gui_getWaveformZoomLevel());
    boolean waveformEnabled = SystemPreferences.getInstance().gui_isWaveformEnabled();
    waveformPanel.setVisible(waveformEnabled);
    waveformPanel.setEnabled(waveformEnabled);
    waveformPanel.applyBpmMethod();
    // An enabled lighting link is registered for player and beat events, as its check box does.
    if(SystemPreferences.getInstance().isMadrixEnabled())
    {
      try
      {
        PlayerEventDispatcher.getInstance().addListener(RemoteControl.getInstance(), 0, false);
        waveformView.waveform.submitTask(RemoteControl.getInstance());
      }
      catch(PrioException e)
      {
        logger.log(Level.WARNING, "", e);
      }
    }
    WidgetChooserRegistry.getInstance().refreshSelections();
    WidgetRegistry.getInstance().refreshWidgets();
    ToolSwitchPanel toolSwitch = content.toolSwitch;
    // The initialized flag is true only for the duration of the setMainMode call that restores the
    // saved main mode.
    toolSwitch.initialized = true;
    toolSwitch.setMainMode(toolSwitch.preferences.gui_getMainMode());
    toolSwitch.initialized = false;
    content.fileArchive.readState();
    MainMixerPanel mixerPanel;
    (mixerPanel = content.mixerPanel).leftMixer.loadAll();
    CrossfaderPanel crossfader;
    (crossfader = mixerPanel.crossfader).faderControl.setValue(crossfader.preferences.getMixerCrossfader());
    int fadingMode = crossfader.preferences.getMixerFadingMode();
    crossfader.skinConfig.selectMode(fadingMode);
    crossfader.leftCrossfadeSlider.readState();
    crossfader.rightCrossfadeSlider.readState();
    crossfader.leftCrossfadeKnob.readState();
    crossfader.rightCrossfadeKnob.readState();
    mixerPanel.rightMixer.loadAll();
    PlaylistManager.getInstance().scheduleRefresh();
    // The saved fullscreen preference can switch to fullscreen here even if the earlier sizing did
    // not.
    if(SystemPreferences.getInstance().g_getFullscreen())
      frame.setFullscreen(true);
    MainPanel extraPanels;
    (extraPanels = frame.extraPanels).input1.readAllStates();
    extraPanels.input2.readAllStates();
    extraPanels.input3.readAllStates();
    // If showing the window throws, the extra preferences file is deleted and the process exits,
    // so the next start does not load that file.
    this.mainFrame.toFront();
    try
    {
      this.mainFrame.setVisible(true);
      AppStateFrame baseFrame = this.mainFrame;
      // When state capture is enabled, its screenshot overlay is hidden and the snapshot dropped
      // once the real window is visible.
      if(AppStateFrame.stateEnabled)
      {
        AppStateFrame.ScreenshotOverlay overlay;
        (overlay = baseFrame.overlay).setVisible(false);
        overlay.snapshot = null;
      }
      StartPanel.getInstance().hideWindow();
    }
    catch(Exception e)
    {
      StartupController.logger.log(Level.ALL, e.toString());
      FileUtils.deleteQuietly(SystemPreferences.getInstance().getAdditionalPrefsFile());
      System.exit(0);
    }
    // With feature 4 available, the MIDI manager starts on its own thread so the UI does not wait
    // for it; exitApplication cleans it up under the same condition.
    if(NativePlayer.isFeatureAvailable(4))
    {
      new Thread()
      {
        @Override
        public final void run()
        {
          MidiManagerOldAndNewWay.getInstance().init();
        }
      }.start();
    }
    MasterEffectsPanel masterEffects;
    MasterVolumeGainPanel volumePanel;
    (volumePanel = (masterEffects = MasterEffectsPanel.getInstance()).volumePanel).gainMeter.readState();
    volumePanel.volumeSlider.readState();
    if(NativePlayer.isFeatureAvailable(9))
    {
      masterEffects.effectsContainer.loadFromPreferences();
      AGCContainer agcPanel = masterEffects.fxPanel;
      agcPanel.toggle.setSelected(SystemPreferences.getInstance().master_isAGCEnabled());
      agcPanel.applySettings(SystemPreferences.getInstance().master_getAGCSettings());
    }
    // Marks the end of initialization, before any first-run content is added.
    StartupController.initEndTime = System.currentTimeMillis();
    // On a first run with an empty file archive, demo tracks that exist on disk are added to the
    // archive and queued; an empty archive can also bring up the import dialog.
    Runnable startupTask = new Runnable()
    {
      @Override
      public final void run()
      {
        MainFrame.getInstance().onStartup();
        boolean fileArchiveEmpty = FileArchivePanel.getInstance().isFileArchiveEmpty();
        if((StartupController.firstRun) && (fileArchiveEmpty))
        {
          ArrayList<KaraokeSinger> tracks = new ArrayList<>();
          ArrayList<File> demoFiles = new ArrayList<>();
          try
          {
            File firstDemo;
            // The edition decides which files are looked for: the pro and private-cloud editions
            // get video files, the others audio files.
            if((!NativePlayer.isProEntertain() && !NativePlayer.isProDemo() && !NativePlayer.isPrivateCloud()) && !NativePlayer.isPrivateCloudDemo())
              firstDemo =
                  new File("djT_feat_SolvaTo - Check That Body.mp3");
            else
              firstDemo =
                  new File("Shaun_Baker_feat._Carlprit_-_Love_Music_(SolvaTo_Promo_Edit).mp4");
            if(firstDemo.exists())
              demoFiles.add(firstDemo);
            File secondDemo;
            if((!NativePlayer.isProEntertain() && !NativePlayer.isProDemo() && !NativePlayer.isPrivateCloud()) && !NativePlayer.isPrivateCloudDemo())
              secondDemo =
                  new File("Shaun_Baker_feat._Carlprit_-_Love_Music_(SolvaTo_Promo_Edit).mp3");
            else
              secondDemo =
                  new File("The_Admirals_featuring_Seraphina_Bass!Man2010_SolvaToEdit.mp4");
            if(secondDemo.exists())
              demoFiles.add(secondDemo);
            // Each existing file is checked against the archive, added to the unsorted group, and
            // collected for queuing; an IOException stops the loop and is logged.
            for(File demoFile : demoFiles)
            {
              if(demoFile.isFile())
              {
                KaraokeSinger track = new KaraokeSinger(demoFile);
                FileArchive.getInstance().checkIfFileIsInFileArchive(track, true);
                FileArchive.getInstance().addFileToGroupUnsorted(track);
                tracks.add(track);
              }
            }
          }
          catch(IOException e)
          {
            StartupController.logger.log(Level.WARNING, "", e);
          }
          // In waitlist mode all tracks go to the top of the waitlist; otherwise the first goes to
          // player 1 and the second to player 2, each at position 0.
          ArrayList playlistTracks = KaraokeSinger.fromArchiveFiles(tracks);
          if(SystemPreferences.getInstance().isWaitlistMode())
          {
            WaitListWidget waitListWidget = WidgetRegistry.getInstance().waitListWidget;
            WaitListPanel waitListView = waitListWidget.waitListView;
            waitListView.playlistTable.insertTracks(playlistTracks, 0);
          }
          else
          {
            if(playlistTracks.size() > 0)
              if(playlistTracks.get(0) != null)
              {
                SoundPlayer player = DualPlayerController.getInstance().player1;
                PlaylistPanel playlist = player.controller;
                ((AbstractTrackTable)playlist.table).insertTrack((KaraokeSinger)playlistTracks.get(0), 0);
              }
            if(playlistTracks.size() > 1)
              if(playlistTracks.get(1) != null)
              {
                SoundPlayer player = DualPlayerController.getInstance().player2;
                PlaylistPanel playlist = player.controller;
                ((AbstractTrackTable)playlist.table).insertTrack((KaraokeSinger)playlistTracks.get(1), 0);
              }
          }
        }
        // The import dialog appears whenever the archive is empty and the preference allows it,
        // first run or not.
        if((fileArchiveEmpty) && (SystemPreferences.getInstance().isShowEmptyFileArchiveDialog()))
          new ImportMusicDialog();
      }
    };
    // With feature 6 available, the main frame is disabled and the licence splash is shown;
    // otherwise the first-run task runs at once.
    if(NativePlayer.isFeatureAvailable(6))
    {
      SplashWindow splashWindow = SplashWindow.getInstance();
      Runnable[] startupTasks = new Runnable[]
          {
              startupTask
          };
      MainFrame.getInstance().setEnabled(false);
      // The splash content is built only once per window; the shown flag stops later calls from
      // adding the components again.
      if(!splashWindow.shown)
      {
        splashWindow.setLayout(null);
        splashWindow.title = splashWindow.ui.get("main/startup_licence_message3", true);
        splashWindow.title = new StringBuilder().append("<div style=\"font-family:sans-serif;font-size:12pt;\">").append(splashWindow.title).append("</div>").toString();
        splashWindow.addMouseListener(new EqClosure2(splashWindow));
        splashWindow.addMouseMotionListener(new EqClosure3(splashWindow));
        Toolkit toolkit;
        Dimension screenSize = (toolkit = Toolkit.getDefaultToolkit()).getScreenSize();
        ImageIcon popupIcon = null;
        URL popupUrl;
        if((popupUrl = splashWindow.getClass().getResource("/res/pics/main/popup.png")) != null)
          popupIcon = new ImageIcon(popupUrl);
        if(popupIcon != null)
          splashWindow.logo = popupIcon.getImage();
        // Without a logo the splash is 500 by 400; for example on a 1920 by 1080 screen it is
        // placed at (710, 340).
        int width = splashWindow.logo != null ? splashWindow.logo.getWidth(null) : 500;
        int height = splashWindow.logo != null ? splashWindow.logo.getHeight(null) : 400;
        int x = (screenSize.width - width) / 2;
        int y = (screenSize.height - height) / 2;
        splashWindow.setSize(width, height);
        splashWindow.setLocation(x, y);
        splashWindow.setBackground(Color.DARK_GRAY);
        JLabel popupLabel = null;
        if(popupIcon != null)
        {
          (popupLabel = new JLabel(popupIcon)).setSize(popupIcon.getIconWidth(), popupIcon.getIconHeight());
        }
        splashWindow.textPane = new JTextPane();
        splashWindow.textPane.setEditable(false);
        splashWindow.textPane.setContentType("text/html");
        Style popupStyle;
        StyleConstants.setFontFamily(popupStyle = splashWindow.textPane.addStyle("popup", null), "sans-serif");
        StyleConstants.setFontSize(popupStyle, 19);
        splashWindow.textPane.getStyledDocument().setLogicalStyle(0, popupStyle);
        // The layout is null, so every component is placed at fixed pixel positions within the
        // splash.
        splashWindow.textPane.setLocation(173, 100);
        splashWindow.textPane.setSize(305, 196);
        splashWindow.textPane.setText(splashWindow.title);
        splashWindow.textPane.setOpaque(false);
        splashWindow.scrollPane = new JScrollPane(splashWindow.textPane);
        splashWindow.scrollPane.setOpaque(false);
        splashWindow.scrollPane.getViewport().setOpaque(false);
        splashWindow.scrollPane.setBounds(173, 133, 305, 163);
        splashWindow.add(splashWindow.scrollPane);
        ShortcutMenuItem purchaseButton;
        (purchaseButton = splashWindow.ui.createButton("activation/jdialog/jbutton[@id='purchase']")).setEnabled(true);
        purchaseButton.setLocation(164, 312);
        purchaseButton.setSize(150, 30);
        purchaseButton.addActionListener(new EqClosure4(splashWindow));
        splashWindow.add(purchaseButton);
        ShortcutMenuItem activateButton;
        (activateButton = splashWindow.ui.createButton("activation/jdialog/jbutton[@id='activate']")).setEnabled(true);
        activateButton.setLocation(336, 312);
        activateButton.setSize(150, 30);
        activateButton.addActionListener(new EqClosure5(splashWindow));
        splashWindow.add(activateButton);
        ShortcutMenuItem tryDemoButton;
        (tryDemoButton = splashWindow.ui.createButton("activation/jdialog/jbutton[@id='try_demo']")).setEnabled(true);
        tryDemoButton.setLocation(164, 348);
        tryDemoButton.setSize(150, 30);
        tryDemoButton.addActionListener(new EqClosure6(splashWindow));
        splashWindow.add(tryDemoButton);
        // The fourth button starts disabled with the start text in red; its listener and the timer
        // below act on the splash window.
        splashWindow.closeButton = new ShortcutMenuItem();
        splashWindow.closeButton.setLocation(336, 348);
        splashWindow.closeButton.setSize(150, 30);
        splashWindow.closeButton.setForeground(Color.red);
        ShortcutMenuItem startButton = splashWindow.closeButton;
        startButton.setText(splashWindow.ui.get("main/l_start", true));
        splashWindow.closeButton.setEnabled(false);
        splashWindow.closeButton.addActionListener(new EqClosure7(splashWindow));
        splashWindow.add(splashWindow.closeButton);
        if(popupLabel != null)
          splashWindow.add(popupLabel);
        splashWindow.shown = true;
      }
      // The timer first fires after 1000 ms and then every 1200 ms; the splash stays on top of
      // other windows.
      splashWindow.timer = new Timer(1200, new EqClosure(splashWindow));
      splashWindow.timer.setInitialDelay(1000);
      splashWindow.timer.start();
      splashWindow.setAlwaysOnTop(true);
      splashWindow.setVisible(true);
      PlayerNative.DFN("rgjkh454dsg");
    }
    else
      startupTask.run();
  }

  /**
   * setChanged must come first, because Observable.notifyObservers does nothing unless the changed
   * flag is set, and it clears the flag afterwards.
   */
  public final void notifyProgress(int progress, String message)
  {
    setChanged();
    this.notifyObservers(new IndexedString(progress, message));
  }

  /**
   * Closes the embedded archive database if it was created, stops the native player and the MIDI
   * manager, then exits with status 0.
   */
  public final void exitApplication(boolean keepShutdownHook)
  {
    if(FileArchiveDBHSQL.isInstanceCreated())
    {
      FileArchiveDBHSQL.getInstance().shutdown();
      FileArchiveDatabase.getInstance().closeConnection();
    }
    // With keepShutdownHook true the hook stays registered and still runs during System.exit;
    // false removes it first.
    if(!keepShutdownHook)
    {
      Runtime.getRuntime().removeShutdownHook(this.shutdownHook);
    }
    NativePlayer.cleanup();
    if(NativePlayer.isFeatureAvailable(4))
      MidiManagerOldAndNewWay.getInstance().cleanUp();
    System.exit(0);
  }

  /**
   * Precondition: Start.launchArgs is not null; the search is an exact, case-sensitive string
   * match over every argument.
   */
  private static boolean hasArgument(String argument)
  {
    String[] launchArgs; int count = (launchArgs = Start.launchArgs).length;
    for(int index = 0; index < count; index++)
    {
      if(launchArgs[index].equals(argument))
        return true;
    }
    return false;
  }
}
