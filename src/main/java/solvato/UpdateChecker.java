package solvato;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
* Checks the update server for new updates
*/
public final class UpdateChecker { 
    /**
     * The logger
     */
    private Logger logger;
    /**
     * Localization
     */
    private Messages messages = UiDefaultsRegistry.getInstance ();
    /**
     * URL of the updateserver
     */
    private String serverUrl;
    
    /**
     * Default contructor
     */
    public UpdateChecker () {
        this (getServerUrl ());
    } // constructor

    /**
     * The update server: the setting settings.update.server (lib/config.ini), else the vendor's server
     */
    static String getServerUrl () {
        return System.getProperty ("settings.update.server", "http://www.updates.example/_release");
    } // getServerUrl
    
    /**
     * Constructor
     * @param serverUrl
     */
    private UpdateChecker (String serverUrl) {
        // Create the logger
        this.logger = Logger.getLogger (this.getClass ().getName ());
        // The file separator
        String fs = System.getProperty ("file.separator");
        // Keep Url
        this.serverUrl = serverUrl;
    } // constructor
    
    /**
     * Fetches the update information from the server
     * @return Properties with information about updates or null
     */
    private Properties fetchUpdateInfo (boolean force) {
        // Determine path to updatefile
        URL url;
        try {
            // The update file is read from the server root as upgrade.txt.
            url = new URL (this.serverUrl + "/upgrade.txt");
        } catch (java.net.MalformedURLException e) {
            this.logger.info ("URL "+ this.serverUrl +"/upgrade.txt  fehlerhaft");
            return null;
        } // catch
        // Parse updatefile into properties
        Properties properties = new Properties ();
        // Try to connect to server
        InputStream inputStream = null;
        try {
            // Any connection error gives null, meaning no update.
            inputStream = url.openStream ();
        } catch (IOException e) {
            // Couldn't read inputstream
            this.logger.info ("Couldn't connect to UM server for update check");
            return null;
        } // catch
        try {
            properties.load (inputStream);
            // Check if there is a new version for this user        
            String serverVersion = properties.getProperty ("solvato5.version"); // server version key
            // Auf Schluesselwort kuerzen
            try {
                // Keeps text before the first space; without a space the full value is kept.
                serverVersion = serverVersion.substring (0, serverVersion.indexOf (" "));
            } catch (Exception e) { /* kein Blank gefunden */ }
            this.logger.info ("Update-Check: Server UM-Version: " + serverVersion);
            String localVersion = AppInfoImpl.getInstance ().buildVersion;
            this.logger.info ("Update-Check: Local UM-Version: " + localVersion);
            // With no server version the difference stays -1, meaning no update.
            int versionDiff = -1;
            if (null != serverVersion) {
                versionDiff = StartupUtils.compareVersions (serverVersion, localVersion);
            }
            // User zeigen wenn neue Version vorhanden
            if (versionDiff > 0) {
                // Are there more entries than the version?
                if (properties.size () > 1) {
                    // => Upgrade possible
                } else {
                    // no entries found
                    properties = null;
                } // else
            } else {
                // no entries found
                properties = null;
            } // else
        } catch (IOException e) {
            // On a read error the partly loaded properties are still returned.
            this.logger.log (Level.WARNING, "", e);
        } // catch
        // Return changed properties
        return properties;
    } // fetchUpdateInfo

    /**
     * Check for updates and show a dialog if new updates are available on the server.
     * <br>
     * @param verbose if no update is available, a message is shown if true
     */
    public final void checkForUpdates (boolean verbose) {
        // Any non-null result means an update is offered.
        Properties cachedProperties = this.fetchUpdateInfo (false);
        if (null != cachedProperties) {
            // Updates found, ask for download
            int option = MainFrameDialogUtil.showConfirmationDialog (SplashWindow.getInstance(), 
                    UiDefaultsRegistry.getDefault ().getString ("umupdater/dialog[@id='update_checker_true']/message", true),
                    UiDefaultsRegistry.getDefault ().getString ("umupdater/dialog[@id='update_checker_true']/title", true),
                    JOptionPane.YES_NO_OPTION, 
                    JOptionPane.INFORMATION_MESSAGE
            );
            if (JOptionPane.YES_OPTION == option) {
                try {
                    // The page opens only after the user confirms.
                    DesktopUtils.openUrl (new URL ("http://www.updates.example/index.php?uma=9"));
                } catch (MalformedURLException e) {
                } // catch
            } // if
        } else if (verbose) {
            // Is set to on dialog, so show feedback message
            String message = UiDefaultsRegistry.getDefault ().getString ("umupdater/dialog[@id='update_checker_false']/message", true);
            // "$version" in the message is replaced by the full local version.
            message = message.replace("$version", AppInfoImpl.getInstance ().getFullVersion());
            // Message dialog
            MainFrameDialogUtil.showMessageDialog (
                    MainFrameDialogUtil.getMainFrame (), 
                    message, 
                    UiDefaultsRegistry.getDefault ().getString ("umupdater/dialog[@id='update_checker_false']/title", true), 
                    JOptionPane.INFORMATION_MESSAGE
            );
        } // if
    } // checkForUpdates
} // UpdateChecker
