/*
 * Resolves platform-specific folders at construction: the applications folder on macOS and two
 * special folders on Windows. Fields stay null on other systems.
 */
package solvato;

import com.solvato.jnative.mac.JNativeMacJava7;

import java.io.File;

public final class PlatformFiles {
    public File macNativeFile;
    public File firstPathFile;
    public File secondPathFile;

    public PlatformFiles() {
        macNativeFile = null;
        firstPathFile = null;
        secondPathFile = null;
        if (OperatingSystem.isMac()) {
            macNativeFile = JNativeMacJava7.getApplicationsFolder();
        }
        if (OperatingSystem.isWindows()) {
            // Both folders are looked up by numeric special-folder id through SwingInvoker.
            firstPathFile = SwingInvoker.getSpecialFolder(5);
            secondPathFile = SwingInvoker.getSpecialFolder(38);
        }
    }
}
