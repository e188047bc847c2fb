/*
 * Reads Windows system details and acts on processes through JNA: the computer name, registry
 * values, process termination and priority changes. ProcessHelper passes a pid to terminateProcess
 * and applyPriority and treats the boolean result as success.
 */
package solvato;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.Kernel32Util;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.platform.win32.WinReg;

import java.util.logging.Logger;

public class WindowsSystemInfo {

  static {
    Logger logger = Logger.getLogger(WindowsSystemInfo.class.getName());
  }

  // Retrieves the computer name
  public static String getComputerName() {
    return Kernel32Util.getComputerName();
  }

  // Retrieves the registered owner
  public static String getRegisteredOwner() {
    String path = "SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion";
    String key = "RegisteredOwner";
    String regRegisteredOwnerValue = Advapi32Util.registryGetStringValue(
        WinReg.HKEY_LOCAL_MACHINE, path, key);

    return regRegisteredOwnerValue;
  }

  // Retrieves the registered organisation
  public static String getRegisteredOrganization() {
    String path = "SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion";
    String key = "RegisteredOrganization";
    String regRegisteredOrganisationValue = Advapi32Util.registryGetStringValue(
        WinReg.HKEY_LOCAL_MACHINE, path, key);

    return regRegisteredOrganisationValue;
  }

  // Retrieves the first account key listed under UnreadMail
  public static String getUnreadMailKey() {
    // Returns the first subkey name under the current user's UnreadMail key, or an empty string
    // when there is none.
    String path = "Software\\Microsoft\\Windows\\CurrentVersion\\UnreadMail";
    String[] keys = Advapi32Util.registryGetKeys(WinReg.HKEY_CURRENT_USER,
        path);
    if (keys != null && keys.length > 0) {
      return keys[0];
    }
    return "";
  }

  /**
   * Opens the process with terminate, query and synchronize rights, terminates it with exit code 1
   * and closes the handle. The non-short-circuit & makes CloseHandle run even when
   * TerminateProcess fails, and true means both calls succeeded.
   */
  public static boolean terminateProcess(int pid) {
    int PROCESS_TERMINATE = 0x0001;
    int PROCESS_QUERY_INFORMATION = 0x0400;
    int SYNCHRONIZE = 0x00100000;
    int PROCESS_KILL =
        PROCESS_TERMINATE | PROCESS_QUERY_INFORMATION | SYNCHRONIZE;

    WinNT.HANDLE process =
        Kernel32.INSTANCE.OpenProcess(PROCESS_KILL, false, pid);
    boolean result =
        Kernel32.INSTANCE.TerminateProcess(process, 1)
            & Kernel32.INSTANCE.CloseHandle(process);
    return result;
  }

  /**
   * Returns true without changing anything when OpenProcess gives no handle. Otherwise the result
   * is true only if both SetPriorityClass and CloseHandle succeed, using a DWORD built from the
   * enum's Windows priority class.
   */
  public static boolean applyPriority(int pid, ProcessPriority priority) {
    boolean result = true;
    int PROCESS_SET_INFORMATION = 0x0200;
    WinNT.HANDLE process = Kernel32.INSTANCE.OpenProcess(PROCESS_SET_INFORMATION,
        false, pid);
    if (process != null) {
      NativeKernel32 kernel32 = NativeKernel32.instance;
      WinDef.DWORD dwPriorityClass = new WinDef.DWORD(priority.windowsPriority);
      boolean result1 = true;
      boolean result2 = Kernel32.INSTANCE.SetPriorityClass(process, dwPriorityClass);

      result = (result1 & result2) & Kernel32.INSTANCE.CloseHandle(process);
    }
    return result;
  }
}
