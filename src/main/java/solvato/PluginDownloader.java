/*
 * Downloads one PluginFile into the install directory and reports progress to the registered
 * listeners. downloadFile streams the URL into a ".part" file next to the target and announces the
 * file name before the first read. After each read it sends a percentage, then it moves the
 * finished file over any existing target. A bad URL, an I/O error or a failed delete or rename
 * results in false rather than an exception.
 */
package solvato;

import com.solvato.webdownloader.WebDownloaderGUI;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public final class PluginDownloader
{
    /**
     * Created lazily by the first non-null listener. While it is null, the notify methods do
     * nothing.
     */
    ArrayList<ProgressListener> listeners;
    
    /*
     * Add a new progress listener
     */
    void addProgressListener ( 
        ProgressListener listener )
    {
        if ( listener == null )
            return;

        if ( listeners == null )
        {
            listeners = new ArrayList<ProgressListener> ();
        }

        listeners.add ( listener );
    }

    /*
     * Download a file
     */
    boolean downloadFile ( 
        PluginFile file 
    ) 
    {
        // Stays true unless a catch block or the final move step clears it.
        boolean success = true;
        
        InputStream inStream = null;
        FileOutputStream outStream = null;
        byte[] buffer = new byte [256];
        
        try
        {
            File destFile;
            URL url = new URL(file.url);

            // Only the last path segment is used: a URL path ending in /codec_aac.dll gives the
            // file name codec_aac.dll.
            File pluginFile = new File ( url.getFile () );
            String programDir = WebDownloaderGUI.installPath;
            
            System.out.println ( "programDir = " + programDir );
            
            // Builds installPath/folder/name, for example installPath/plugins/codec_aac.dll.
            String path = programDir + File.separator + file.folder + File.separator + pluginFile.getName ();
            destFile = new File ( path );
            System.out.println ( "destFile = " + destFile.getAbsolutePath () );

            // mkdirs creates any missing parent folders, so the first download into a new plugins
            // folder can write its file.
            if ( !destFile.getParentFile ().exists () )
                destFile.getParentFile ().mkdirs ();
            
            // The data goes to a ".part" file, so an interrupted transfer never replaces a working
            // plugin.
            File tempFile = new File ( path + ".part" );
            outStream = new FileOutputStream ( tempFile );
            
            URLConnection conn = url.openConnection ();
            // Only reads are limited to 10 seconds. Connecting uses the connection's default
            // timeout.
            conn.setReadTimeout ( 10000 );
            inStream = conn.getInputStream ();
            BufferedInputStream in = new BufferedInputStream ( inStream );
            
            // The length in bytes from the response header, or -1 when the server does not send
            // one.
            int size = conn.getContentLength ();
            int numRead;
            int progress = 0;

            notifyFileStarted(url);
            
            while (( numRead = in.read ( buffer ) ) != -1 )
            {
                outStream.write ( buffer, 0, numRead );
                progress += numRead;
                // The percentage uses integer arithmetic: 512 of 1024 bytes gives 512 * 100 / 1024
                // = 50.
                notifyProgress ( progress * 100 / size );
            }

            // The file must be closed so that all written data is on disk before it is moved into
            // place.
            outStream.close ();
            // An existing target is deleted first, because renameTo can fail when the destination
            // exists. If either step fails, the result is false and the ".part" file stays behind.
            if ( ( destFile.exists () && !destFile.delete () ) || !tempFile.renameTo ( destFile ) )
                success = false;
        }
        catch ( MalformedURLException mue )
        {
            mue.printStackTrace();
            success = false;
        }
        catch ( IOException ioe )
        {
            ioe.printStackTrace();
            success = false;
        }
        finally
        {
            // Close errors are swallowed so they cannot change the result already decided. Closing
            // outStream a second time after the normal close has no effect.
            try
            {
                if ( inStream != null )
                    inStream.close ();
            }
            catch ( IOException ioe )
            {
                ;
            }
            
            try
            {
                if ( outStream != null )
                    outStream.close ();
            }
            catch ( IOException ioe )
            {
                ;
            }
        }

        return success;
    }
    
    /*
     * Notify the progress listners
     */
    private void notifyProgress (
        double value
    )
    {
        if ( listeners != null )
            for ( ProgressListener l : listeners )
                l.updateProgress ( value );
    }

    /*
     * Notify the progress listeners
     */
    private void notifyFileStarted (
        URL url
    )
    {
        String fileName = new File ( url.getFile () ).getName ();
        
        if ( listeners != null )
            for ( ProgressListener l : listeners )
                l.setCurrentFileName ( fileName );
    }
}
