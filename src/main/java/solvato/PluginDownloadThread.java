package solvato;

import java.util.ArrayList;

public final class PluginDownloadThread extends Thread
{
    private DownloadPanel panel;
    
    public PluginDownloadThread ( DownloadPanel panel )
    {
        super ();
        
        this.panel = panel;
    }
    
    @Override
    public void run ()
    {
        PluginDownloader downloader = panel.downloader;
        // A static list shared by all panels. When it is null, listeners still get started and
        // then finished with success true.
        ArrayList<PluginFile> files = DownloadPanel.pluginFiles;
        boolean success = true;
        
        // Listeners are called on this download thread, not on the event thread.
        if ( downloader.listeners != null )
            for ( ProgressListener l : downloader.listeners )
                l.onDownloadStarted ();
        
        // every file is downloaded, even after a failure
        if ( files != null )
            for ( PluginFile file : files )
                success &= downloader.downloadFile ( file );
        
        if ( downloader.listeners != null )
            for ( ProgressListener l : downloader.listeners )
                l.onDownloadFinished ( success );
    }
}
