/*
 * Shows progress while the AAC codec plugins for the current platform are downloaded, and then
 * swaps itself for a ResultPanel inside its ContentPanel. A static block builds the shared
 * PluginFile list once per class load, from the OS name and a server base that the
 * settings.plugins.server system property can override. Each panel creates its own
 * PluginDownloader and registers itself as that downloader's ProgressListener, so file-name and
 * percentage notifications update its bar directly. onDownloadFinished clears the owner and shows
 * the outcome.
 */
package solvato;

import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import net.miginfocom.swing.MigLayout;

public final class DownloadPanel extends JPanel implements ProgressListener
{
    /**
     * This list is shared by every instance and filled only by the static block below. It stays
     * empty when the OS name starts with none of win, mac or linux.
     */
    static ArrayList<PluginFile> pluginFiles = new ArrayList<>();
    
    static
    {
        // Lower-casing lets the prefix tests match names such as "Windows 10" or "Mac OS X".
        final String 
            os = System.getProperty ( "os.name" ).toLowerCase ();
        // the plugin server: the setting settings.plugins.server, else the vendor's server
        final String
            server = System.getProperty ( "settings.plugins.server", "https://www.vendor.example/_releases/plugins/aac" );
        
        if ( os.startsWith ( "win" ) )
        {
            // Each platform gets two files, and both go into the plugins subfolder.
            // PluginDownloader keeps the last segment of the URL as the local file name.
            pluginFiles.add ( new PluginFile (
                      server + "/codec_aac.dll",
               "plugins"
            ));
            pluginFiles.add ( new PluginFile (
                      server + "/codec_aac64.dll",
               "plugins"
            ));
        }
        else if ( os.startsWith ( "mac" ) )
        {
            pluginFiles.add ( new PluginFile (
                      server + "/codec_aac.dylib",
               "plugins"
            ));
            pluginFiles.add ( new PluginFile (
                      server + "/codec_aacintel.dylib",
               "plugins"
            ));
        }
        else if ( os.startsWith ( "linux" ) )
        {
            pluginFiles.add ( new PluginFile (
                      server + "/codec_aac.so",
               "plugins"
            ));
            pluginFiles.add ( new PluginFile (
                      server + "/codec_aac64.so",
               "plugins"
            ));
        }        
    }
    
    private ContentPanel owner;
    private JProgressBar progressBar;

    /*
     * @see solvato.ProgressListener#updateProgress(double)
     */
    @Override
    public void updateProgress ( double progress )
    {
        // The cast truncates, so 99.9 shows as 99. Values are meant for the bar's default range of
        // 0 to 100.
        progressBar.setValue ( (int)progress);
    }
    
    /*
     * @see solvato.ProgressListener#setCurrentFileName(java.lang.String)
     */
    @Override
    public void setCurrentFileName ( String currentFileName )
    {
        // Ends the indeterminate mode set by onDownloadStarted, so the bar now shows real
        // percentages with the file name painted on it.
        progressBar.setIndeterminate ( false );
        progressBar.setString ( "Downloading " + currentFileName + "..." );
    }
    
    /*
     * @see solvato.ProgressListener#onDownloadFinished(boolean)
     */
    @Override
    public void onDownloadFinished ( boolean success )
    {
        // Shows a full bar even if the last progress update stopped short of 100.
        progressBar.setValue ( 100 );
        
        // Replaces everything in the owner with a ResultPanel. revalidate and repaint make Swing
        // lay out and draw the new child, and packHeight lets the window follow the new content
        // height.
        ContentPanel owner = this.owner;
        owner.removeAll ();
        owner.add ( new ResultPanel ( owner, success ), "grow" );
        owner.revalidate ();
        owner.repaint ();
        owner.downloaderGui.packHeight ();
    }

    /*
     * @see solvato.ProgressListener#onDownloadStarted()
     */
    @Override
    public void onDownloadStarted ()
    {
        progressBar.setIndeterminate ( true );        
    }
    
    PluginDownloader downloader;
    
    /**
     * flowy stacks the two rows, heading first and bar second. The titled border has a blank
     * title.
     */
    public DownloadPanel ( ContentPanel owner )
    {
        this.owner = owner;
        
        setLayout ( 
            new MigLayout ( "ins 0, flowy", "[fill,grow]", "[][]" )
        );
        setBorder (
            BorderUtils.createTitledBorder ( " ", this ) 
        );
       
        add ( 
            new JLabel ( "<html><h1>Downloading Plugins...</h1></html>" ), "" 
        );
        
        progressBar = new JProgressBar ();
        // String painting is required for the "Downloading ..." text from setCurrentFileName to be
        // visible.
        progressBar.setStringPainted ( true );
        
        add ( 
            progressBar, "" 
        );

        // After registration, every file-name and percentage notification this downloader sends
        // goes to this panel's bar.
        downloader = new PluginDownloader ();
        downloader.addProgressListener ( this );
    }
}
