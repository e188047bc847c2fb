package solvato;

import com.solvato.preferences.SystemPreferences;

import java.io.File;
import java.util.logging.Logger;

/**
 * Checks how the application was launched.
 */
public class AppLauncherCheck {

  /**
     * Logger.
     */
    private static Logger logger = Logger.getLogger(
            AppLauncherCheck.class.getName() );

    /**
     * Method that check if the application was started from an
     * installer package or not.
     *
     * @return Returns true if the application is started from an installed package.
     */
    public static final boolean isInstalledPackage( ) {

        // Without the app.launcher.file system property there is no executable path to inspect, so
        // the application counts as not installed from a package.
        String launcherFileName =
            System.getProperty( "app.launcher.file" );
        if ( launcherFileName == null ) {
            logger.info( "app launcher file is null." );
            return false;
        }

        File exeFile = new File( launcherFileName );

        // Both data directories are only logged; neither affects the result.
        File dataDir = SystemPreferences.getInstance().getAppDataDirectory();
        File dataDir2 = SystemPreferences.getInstance().getApplicationDataDirectory();

        logger.info( "dataDir="+ dataDir );
        logger.info( "dataDir2="+ dataDir2 );

        return isPackagedExe( exeFile );
    }

    // A packaged executable lives in a product folder below "WindowsApps"
    // that also holds an AppxSignature.p7x file.
    private static boolean isPackagedExe(File exeFile){
        // Any exception is printed and yields false. For example, a bare file name with no parent
        // folder makes getParentFile() return null.
        try{
        logger.info( "exeFile = " + exeFile.getParent() );
        // The executable's folder must start with the UM5_HOME name prefix and sit directly inside
        // a folder named WindowsApps.
        if ( exeFile.getParentFile().getName().startsWith(AppProduct.UM5_HOME.namePrefix) &&
                exeFile.getParentFile().
                getParentFile().getName().equals( "WindowsApps" ) ) {

            // The signature file must be next to the executable in that same folder.
            File code = new File(exeFile.getParentFile(), "AppxSignature.p7x");
            if(!code.exists()){
                logger.info("p7x not found");
                return false;
            }


            return true;
        } else {
            return false;
        }
        }catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Checks whether the first known product has the given id.
     */
    public static boolean isCurrentProduct(long productId){
        // Only the first entry of AppProduct.all() is compared, and an empty array always gives
        // false.
        AppProduct[] all = AppProduct.all();
        if(all.length>0){
         AppProduct beta = all[0];
         if(beta.productId == productId){
             return true;
         }
        }
        return false;
    }

}
