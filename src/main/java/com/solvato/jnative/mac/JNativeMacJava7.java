package com.solvato.jnative.mac;

import com.apple.eio.FileManager;

import java.awt.Frame;
import java.awt.Toolkit;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;

import org.scijava.nativelib.NativeLibraryUtil;

/**
 * Static wrappers around native macOS calls; the native library is loaded once when the class
 * initializes.
 */
public class JNativeMacJava7
{
    private static Logger logger = Logger.getLogger(JNativeMacJava7.class.getName());

    static
    {
        // Loads the native library before any native method can be called; a failure is only
        // printed, and later native calls would then fail at call time.
        boolean succ = NativeLibraryUtil.loadNativeLibrary(null, "JNativeMacJava7");
        System.out.println("succ = " + succ);
    }
    
    /**
     * Returns a path of the folder from which the given arguments.
     * 
     * @param domain      e.g.: kUserDomain
     * @param folderType  the folder type code.
     * @param createIfNonExistent True, if the folder has to be created when it doesn't exist, false otherwise.
     * @return  the folder path if exists, null otherwise.
     */
    public static String findFolderPath(int domain, int folderType, boolean createIfNonExistent)
    {
        // Creates a Swing component before the native call, which makes sure AWT is initialized
        // first.
        new JButton();
        return JNativeMacJava7.nFindFolder(domain, folderType, createIfNonExistent);
    }
    
    public static final native void DefineMainWindowAsFullscreen(Frame mainFrame, boolean visible);

    public static final native String nFindFolder(int domain, int folderType, boolean createIfNonExistent);
    
    /**
     * Returns the user home folder.
     * 
     * @return  the user folder path.
     */
    public static final native String GetUserHomeDirectory();
    
    /**
     * Defines if the dock should be visible or not.
     * 
     * @param visible  true to make the dock invisible.
     */
    public static final native void HideDock(boolean visible);
    
    /**
     * Returns if dock is hidden.
     * 
     * @return  true when the dock is not shown.
     */
    public static final native boolean isDockHidden();
    
    /**
     * Returns the computer name.
     * 
     * @return  the computer name.
     */
    public static final native String GetComputerName();
    
    /**
     * Returns if this application is being sanboxed.
     * @return true when the app is sanboxed, false otherwise.
     */
    public final static boolean isSandboxed()
    {
        // Folder domain code passed through unchanged to the native folder lookup.
        int kUserDomain = -32763;
        // 'asup', the application support folder
        int kApplicationSupportFolderType = ('a' << 24) | ('s' << 16) | ('u' << 8) | 'p';
        String userHome = JNativeMacJava7.findFolderPath(kUserDomain, kApplicationSupportFolderType, false);
        
        // Only a path containing "Containers" counts as sandboxed; a null lookup result counts as
        // not sandboxed.
        if (userHome != null && userHome.contains("Containers"))
            return true;
        else 
            return false;
        
    }
    
    /**
     * Returns the scale factor.
     * @return the scale factor.
     */
    public static Float getScaleFactor()
    {
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        boolean isApple = toolkit.getClass().getName().equals("apple.awt.CToolkit");
        
        Object value = toolkit.getDesktopProperty("apple.awt.contentScaleFactor");
        if (value == null)
        {
            logger.info("Currently we can not get scale factor on Java7/8.");
            // Fall back to guessing from the screen resolution
            if(Toolkit.getDefaultToolkit().getScreenResolution() == 110) {
            	return Float.valueOf(2);
            }
            else {
            	return Float.valueOf(1);
            }
        }
       
        // Assumes the desktop property holds a Float; any other type throws ClassCastException.
        return (Float) value;
    }
    
    /**
     * Returns the applications folder.
     * 
     * @return the applications folder.
     */
    public static final File getApplicationsFolder()
    {
        boolean createDir = false;
        // Local domain code, unlike the user domain used for the application support folder.
        int kLocalDomain = -32766;
        // appsFolderType   = 'apps', /* where applications go on Mac OS and Mac OS X */
        int appsFolderType = ('a' << 24) | ('p' << 16) | ('p' << 8) | 's';
        String _appsFolder = findFolderPath(kLocalDomain, appsFolderType, createDir);
            
        File appsFolder = null;
        
        if(_appsFolder != null)
            appsFolder = new File(_appsFolder);
        
        // Uses the fixed "/Applications" path when the lookup fails or points to a folder that
        // does not exist.
        if(appsFolder == null || !appsFolder.exists())
            appsFolder = new File("/Applications");

        return appsFolder;
    }

    public static final native void LaunchPrivilegedProcess(String cmd, String argument);
    
    /**
     * Returns the user's application support folder.
     * 
     * @return the user's application support folder, or null on failure.
     */
    public static File getUserLibraryFolder()
    {
        try
        {
            // Declared as a short because this FileManager overload takes the domain as a short.
            short kUserDomain = -32763;
            int kApplicationSupportFolderType = ('a' << 24) | ('s' << 16) | ('u' << 8) | 'p';
            String usrLibraryPath = FileManager.findFolder(kUserDomain, kApplicationSupportFolderType,
                    true);
            return new File(usrLibraryPath);
        }
        catch (Exception ex)
        {
            // Every failure, including a null path reaching new File, ends here and yields null.
            logger.log(Level.WARNING, "", ex);
            return null;
        }
    }
    
}
