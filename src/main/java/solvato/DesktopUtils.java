/*
 * Performs desktop actions whose method depends on the running platform: opening URLs and files,
 * revealing a file, finding the app location and the music, home and app-data folders, deleting or
 * trashing files, and picking an icon image. Each method branches on OperatingSystem. The Mac
 * branch uses the "open" command or native helpers, while other systems use java.awt.Desktop or
 * JNA's Shell32. The folder lookups fall back to the user.home property whenever the native lookup
 * fails or yields a path that does not exist. The home and app-data results are cached in static
 * fields, so the first value found is reused from then on.
 */
package solvato;

import com.apple.eawt.Application;
import com.apple.eio.FileManager;
import com.sun.jna.platform.FileUtils;
import com.sun.jna.platform.win32.Shell32Util;
import com.sun.jna.platform.win32.ShlObj;
import com.solvato.jnative.mac.JNativeMacJava7;

import java.awt.Desktop;
import java.awt.Frame;
import java.awt.Image;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class DesktopUtils {
    private static Logger log = Logger.getLogger(DesktopUtils.class.getName());

    private static File appDataDir = null;
    private static File homeDir = null;

	public static boolean openUrl(URL url) {
		boolean b = false;

		if (url == null) return false;

		// On the Mac the URL is handed to the shell. Elsewhere Desktop.browse is used, and any
		// exception, including a bad URI from toURI, is logged and reported as false.
		if (OperatingSystem.isMac()) {
            b = openUrlViaShell(url);
        } else {
            try {
                Desktop.getDesktop().browse(url.toURI());
                b = true;
            } catch (Exception e) {
                b = false;
                log.log(Level.INFO, "Default browser by JDIC not accessible.", e);
            }
        }


        return b;
	}

    private static boolean openUrlViaShell(URL url) {
        boolean b = false;
        String cmd = "open";

        String arg = url.toExternalForm();

        Runtime rt = Runtime.getRuntime();

        try {
            // pass the URL as a single argument so spaces in it are not split
            Process pr = rt.exec(new String[]{cmd, arg});
            try {
                pr.waitFor();
            } catch (InterruptedException e) {
                log.log(Level.WARNING,"", e);
            }

            // Success means the "open" process exited with status 0. An IOException from starting
            // the process gives false.
            b = pr.exitValue() == 0;

        } catch (IOException e) {
            log.log(Level.WARNING, "", e);
	    	b = false;
        }

        return b;
    }

	public static boolean openFile(File file) {
        return openPath(file, true);
	}

    private static boolean openPath(File file, boolean direct) {
        boolean b = true;

        if (file == null) return false;

        // On the Mac this runs "open -n" with the file as its argument, and the map supplies the
        // value under the key that the ${file} argument names. The other branch uses Desktop.open.
        if (OperatingSystem.isMac()) {
            final String apppath = "open";
            final HashMap<String, Object> argmap = new HashMap<String, Object>();
            argmap.put("file", file);
            final ExecCommand c = new ExecCommand(apppath);
            c.addArgument("-n", true);
            c.addArgument("${file}", false);
            c.variables = argmap;

            final CommandRunner exec = new CommandRunner();
            int ret;

            try {
                // A configured working directory that does not exist is turned into an
                // IOException. That exception is shown in a dialog over the focused frame and
                // logged, and the method returns false.
                if (exec.workingDirectory != null && !exec.workingDirectory.exists()) {
                    throw new IOException(new StringBuffer().append(exec.workingDirectory).append(" doesn't exist.").toString());
                }
                ret = exec.execute(c, null, exec.workingDirectory, exec.handler);

                b = ret == 0;
            } catch (IOException e) {
                JOptionPane.showMessageDialog(SwingHelper.getFocusedFrame(), e.getMessage());
                log.log(Level.WARNING, "", e);

                b = false;
            }

        } else {
            try {
                Desktop.getDesktop().open(file);
            } catch (IOException e) {
	    		log.log(Level.WARNING, "", e);
        		b = true;
            }
        }

        return b;
    }

    public static File getAppLocation() {
        File loc = null;
        // The Mac uses the application bundle path, made absolute. Other systems read the
        // app.launcher.file system property and return null when it is unset.
        if (OperatingSystem.isMac()) {
            loc = (new File(FileManager.getPathToApplicationBundle())).getAbsoluteFile();
        } else {
            String file = System.getProperty("app.launcher.file", null);
            if (file == null) return null;
            loc = new File(file);
        }
        return loc;
    }

    public static boolean revealInFolder(File location) {
        if (location == null) return false;
        boolean b = true;

        // Windows delegates to FileRevealer and the Mac to revealInFinder. Other systems open a
        // browser on the folder, and a file is replaced by its parent first. For example, /a/b.txt
        // shows /a, and a file with no parent gives false.
        if (OperatingSystem.isWindows()) {
            b = FileRevealer.reveal(location);
        } else if (!OperatingSystem.isMac()) {
            try {
                File _location = location;

                if (_location.isFile()) {
                    _location = _location.getParentFile();
                }

                if (_location != null) {
                    Desktop.getDesktop().browse(_location.toURI());
                } else {
                    b = false;
                }
            } catch (IOException e) {
                b = false;
                log.log(Level.WARNING,"", e);
            }
        } else {
            try {
                b = FileManager.revealInFinder(location);
            } catch (FileNotFoundException e) {
                b = false;
                log.log(Level.WARNING,"", e);
            }
        }
        return b;
    }

	public static File getMusicDirectory() {
		File f = null;
        if (OperatingSystem.isMac()) {
            // Asks the native helper for the user's music folder without creating it. Any
            // exception leaves f null, so the user.home fallback below applies.
            try {
                //kUserDomain
                int domain = -32763;
                //kMusicDocumentsFolderType
                int folderType = -1251709085;

                String path = null;
                try {
                    path = JNativeMacJava7.findFolderPath(domain, folderType, false);
                } catch (Exception e) {
                    path = null;
                } finally {
                    if (path != null) {
                        f = new File(path);
                    }
                }
            } catch (Exception e) {
                f = null;
            }
        } else if (OperatingSystem.isWindows()) {
            try {
                String musicPath = null;
                try {
                    // A missing native library raises UnsatisfiedLinkError, which is an Error
                    // rather than an Exception, so it is caught separately. It is logged, and f is
                    // left null.
                    musicPath = Shell32Util.getFolderPath(ShlObj.CSIDL_MYMUSIC);
                } catch (UnsatisfiedLinkError e) {
                    log.log(Level.WARNING, "", e);
                    musicPath = null;
                } catch (Exception e) {
                    log.log(Level.WARNING, "", e);
                    musicPath = null;
                } finally {
                    if (musicPath != null) {
                        f = new File(musicPath);
                    }
                }
            } catch (Exception e) {
                f = null;
            }
        }

        // This also covers systems that are neither Mac nor Windows, which skip straight to this
        // fallback.
        if (f == null || !f.exists()) {
            String home;
            home = System.getProperty("user.home");
            f = new File(home);
        }

		return f;
	}

    /**
     * Returns the home directory of the current user.
     *
     * @return The home directory.
     */
    public static File getHomeDirectory() {

        // Once set, the cached value is returned without checking again that it exists.
        if (homeDir != null) {
            return homeDir;
        }

        if (OperatingSystem.isMac()) {
            try {
                String path;
                try {
                    path = JNativeMacJava7.GetUserHomeDirectory();
                    homeDir = new File(path);
                } catch (Exception e) {
                    log.log(Level.WARNING, "", e);
                    homeDir = null;
                }
            } catch (Exception e) {
                homeDir = null;
            }
        }

        // Reached when there is no Mac native result or the path is missing, and it stores
        // user.home in the cache.
        if (homeDir == null || !homeDir.exists()) {
            String home = System.getProperty("user.home");
            homeDir = new File(home);
        }


        return homeDir;
    }


	public static File getAppDataDirectory() {

        // The first result, including the user.home fallback, is kept for later calls.
        if (appDataDir != null) {
            return appDataDir;
        }

        if (OperatingSystem.isMac()) {
            try {
                final int folderType = 1886545254;
                final int domain = -32763;
                // Unlike the music lookup, this Mac lookup asks the native helper to create the
                // folder if it is missing.
                final boolean doCreate = true;

                String path;
                try {
                    path = JNativeMacJava7.findFolderPath(domain, folderType, doCreate);
                    appDataDir = new File(path);
                } catch (Exception e) {
                    log.log(Level.WARNING, "", e);
                    appDataDir = null;
                }
            } catch (Exception e) {
                appDataDir = null;
            }
        } else if (OperatingSystem.isWindows()) {
            try {
                String appDataPath = null;
                try {
                    appDataPath = Shell32Util.getFolderPath(ShlObj.CSIDL_APPDATA);
                } catch (UnsatisfiedLinkError e) {
                    log.log(Level.WARNING, "", e);
                    appDataPath = null;
                } catch (Exception e) {
                    log.log(Level.WARNING, "", e);
                    appDataPath = null;
                } finally {
                    if (appDataPath != null) {
                        appDataDir = new File(appDataPath);
                    }
                }
            } catch (Exception e) {
                appDataDir = null;
            }
        }

        if (appDataDir == null || !appDataDir.exists()) {
            String home = System.getProperty("user.home");
			appDataDir = new File(home);
		}

        return appDataDir;
	}

        /**
     * Deletes a file. If "moveToTrash" is set to <code>true</code> the file
     * is moved to the trash / recycle bin instead of being deleted directly.
     *
     * @param file The {@link java.io.File} which will be deleted.
     * @param moveToTrash <kbd>true</kbd>, if the file shall be moved to trash/recycle bin, <kbd>false</kbd> - otherwise.
     * @return <kbd>true</kbd> if the file was deleted, <kbd>false</kbd> - otherwise.
     *
     */
    public static boolean deleteFile(File file, boolean moveToTrash) {
        boolean success = false;

        // Trashing counts as success only when JNA's moveToTrash throws no IOException. A plain
        // delete reports File.delete's result.
        if (moveToTrash) {
            try {
                FileUtils.getInstance().moveToTrash(new File[]{file});
                success = true;
            } catch (IOException e) {
                log.log(Level.WARNING,"", e);
            }
        } else {
            success = file.delete();
        }

        return success;
    }

    public static Image getDockIcon(Integer size) {
        // On the Mac the dock icon is returned and size is ignored. Elsewhere this uses the
        // focused frame's icon list and returns null when no frame is focused or the list is
        // empty.
        if (OperatingSystem.isMac()) {
            return Application.getApplication().getDockIconImage();
        } else {
            Frame f = SwingHelper.getFocusedFrame();
            if (f == null) return null;

            Image best = null;
            Integer bestdiff = null;
            // Keeps the icon whose width is closest to size, and a tie keeps the earlier icon. For
            // example, widths 16, 32 and 64 with size 48 give differences 32, 16 and 16, so 32
            // wins. An image whose width is not yet known reports -1.
            for (Image _img : f.getIconImages()) {
                Image img = _img;
                int diff = Math.abs(_img.getWidth(null) - size);
                if (best == null) {
                    best = img;
                    bestdiff = diff;
                } else {
                    if (diff < bestdiff) {
                        best = img;
                        bestdiff = diff;
                    }
                }
            }

            return best;
        }
    }
}
