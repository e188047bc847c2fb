/*
 * Wraps platform-dependent process and environment tasks behind static calls that branch on the
 * operating system. The static block detects macOS and Windows once for the scale and priority
 * methods, while killProcess and getAppDataDirectory query OperatingSystem on each call. Windows
 * work goes through WindowsSystemInfo and JNA, and macOS work through the native mac helper.
 * Failures are mostly reported as false, null or a fallback rather than as exceptions.
 */
package solvato;

import com.sun.jna.platform.win32.Shell32Util;
import com.solvato.jnative.mac.JNativeMacJava7;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class ProcessHelper {

  private static boolean isMacOs = false;
  private static boolean isWindows = false;

  /**
   * Logs under the WindowsSystemInfo logger name, not under this class's name.
   */
  private static Logger logger = Logger.getLogger(WindowsSystemInfo.class
      .getName());

  private static File appDataDirectory;

  static {
    isMacOs = OperatingSystem.isMac();
    OperatingSystem.isLinux();
    isWindows = OperatingSystem.isWindows();
  }

  /**
   * Only macOS reports a real factor; every other system gets 1.0.
   */
  public static float getScale() {
    if (isMacOs) {
      return JNativeMacJava7.getScaleFactor();
    }
    else if (isWindows) {
      // TODO : Work out how to get the Win32 scale factor.
      return 1.0f;
    } else {
      // TODO :Work out how to get the Linux scale factor.
      return 1.0f;
    }
  }

  public static String addScaleSuffix(String filename) {
    float scale = getScale();
    if (scale == 1.0)
      return filename;

    int extStart = filename.lastIndexOf(".");
    String ext = filename.substring(extStart);
    filename = filename.substring(0, extStart);

    return filename + String.format("@%dx%s", (int) scale, ext);
  }

  /**
   * On Linux and macOS it runs kill -9 and waits for it, treating exit code 0 as success. A failed
   * launch or an interruption is logged and returns false, as does any other system.
   */
  public static boolean killProcess(int pid) {
    if (OperatingSystem.isWindows()) {
      return WindowsSystemInfo.terminateProcess(pid);
    } else if (OperatingSystem.isLinux() || OperatingSystem.isMac()) {
      try {
        Process p = Runtime.getRuntime().exec(
            new String[] { "kill", "-9", String.valueOf(pid) });
        if (p == null) {
          return false;
        }

        try {
          int exitValue = p.waitFor();
          return (exitValue == 0);

        } catch (InterruptedException ex) {
          logger.log(Level.WARNING, "Error while executing process killing",
              ex);
          return false;
        }
      } catch (IOException ex) {
        logger.log(Level.WARNING, "Error while executing process killing", ex);
        return false;
      }
    } else {
      return false;
    }
  }

  /**
   * On macOS, renice is launched through a privileged helper with the nice value and the pid
   * joined by a comma, so HIGH for pid 42 passes -20,42. It returns true once that launch call
   * returns. Systems other than Windows and macOS get false.
   */
  public static boolean setProcessPriority(int pid, ProcessPriority priority) {
    if (isWindows) {
      return WindowsSystemInfo.applyPriority(pid, priority);
    } else if (isMacOs) {
      // Must run as super user.
      JNativeMacJava7.LaunchPrivilegedProcess("/usr/bin/renice", String
          .format("%d,%d", priority.unixNice, pid));
      return true;
    }
    return false;
  }

  /**
   * Takes the part of the runtime name before @, so 1234@host gives 1234. A non-numeric prefix
   * yields null.
   */
  public static Integer getCurrentPid() {
    String jvmName = ManagementFactory.getRuntimeMXBean().getName();
    int index = jvmName.indexOf("@");
    String pidStr = jvmName.substring(0, index);

    try {
      int pid = Integer.parseInt(pidStr);
      return pid;
    } catch (NumberFormatException e) {
      // ignore
    }
    return null;
  }

  /**
   * The result is cached in appDataDirectory, except on Android, where the data directory is
   * looked up on each call and returned without the existence check. An Android failure, a missing
   * folder or a path that does not exist falls back to user.home.
   */
  public static File getAppDataDirectory() {
    if (appDataDirectory != null) {
      return appDataDirectory;
    }

    if (OperatingSystem.isMac()) {
      appDataDirectory = JNativeMacJava7.getUserLibraryFolder();
    } else if (OperatingSystem.isAndroid()) {
      try {
        Method getInstanceMethod;
        Method getApplicationContextMethod;
        Object applicationContext;
        java.lang.Class<?> clsContext;
        Method getApplicationInfoMethod;
        Object operatingSystemApplicationInfo;
        java.lang.Class<?> clsApplicationInfo;
        Field dataDirField;
        // Get an instance of the activity.
        Class<?> externalStorageClass = Class
            .forName("javafxports.android.FXActivity");
        getInstanceMethod = externalStorageClass.getDeclaredMethod("getInstance");
        Object activityManager = getInstanceMethod.invoke(null);
        getApplicationContextMethod = externalStorageClass.getMethod("getApplicationContext");
        applicationContext = getApplicationContextMethod.invoke(activityManager);
        
        // Get the data directory from the application info.
        clsContext = Class.forName("android.content.Context");
        getApplicationInfoMethod = clsContext.getMethod("getApplicationInfo");
        operatingSystemApplicationInfo = getApplicationInfoMethod.invoke(applicationContext); 
        clsApplicationInfo = Class.forName("android.content.pm.ApplicationInfo");
        dataDirField = clsApplicationInfo.getDeclaredField("dataDir");
        String dir = (String) dataDirField.get(operatingSystemApplicationInfo);
        return new File(dir);


      } catch (Exception e) {
        e.printStackTrace();
      }
    } else if (OperatingSystem.isWindows()) {
      // Get the AppData folder through shell32.
      try {
        // CSIDL_APPDATA asks the shell for the per-user application data folder. A missing native
        // library surfaces as UnsatisfiedLinkError and is only logged.
        String applicationDataDirectory = Shell32Util.getFolderPath(com.sun.jna.platform.win32.ShlObj.CSIDL_APPDATA);
        if (applicationDataDirectory != null) {
          appDataDirectory = new File(applicationDataDirectory);
        }
      }
      catch (UnsatisfiedLinkError ex) {
        logger.log(Level.WARNING, "", ex);
      }
      catch (Exception ex) {
        logger.log(Level.WARNING, "", ex);
      }
    }

    if (appDataDirectory == null || !appDataDirectory.exists()) {
      String homePath = System.getProperty("user.home");
      appDataDirectory = new File(homePath);
    }

    return appDataDirectory;
  }

}
