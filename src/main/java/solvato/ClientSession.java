package solvato;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.java_websocket.WebSocket;

/**
 * A ShareBox client session.
 */
public final class ClientSession implements UploadAnswerListener {

    /**
     * Represents a PendingUpload that is waiting for the user answer (an accept, deny
     * or defer).
     */
    final class PendingUpload {

        /**
         * Pending file being uploaded.
         */
        public ShareBoxFileItem file;

        /**
         * WebSocket used to transfer files to/from the server.
         */
        public WebSocket socket;

        /**
         * Creates a new PendingUpload.
         * @param newFile File that the client suggests to upload to the server.
         * @param newSocket WebSocket used to transmit the data.
         */
        PendingUpload( ShareBoxFileItem newFile, WebSocket newSocket ) {
            file = newFile;
            socket = newSocket;
        }

    }

    

    /**
     * Logger.
     */
    Logger logger = Logger.getLogger( getClass().getName() );

    /**
     * Buffer used to receive data from the smartphone.
     */
    ByteArrayOutputStream uploadBuffer;

    /**
     * Current file that is being uploaded to the server.
     */
    ShareBoxFileItem currentFile;

    /**
     * Currently pending uploads.
     */
    HashMap<Long, PendingUpload> uploads =
            new HashMap<Long, PendingUpload>( );

    /**
     * Web socket used in the ClientSession to communicate through the
     * incoming connection and the user answers.
     */
    WebSocket socket;

    /**
     * Event handler method called when the user answers to an upload request.
     * @param request UploadRequest event.
     * @param answer User answer (RequestAnswer.ACCEPT, RequestAnswer.REJECT or
     * RequestAnswer.DEFER)
     */
    public final void onUploadAnswered( UploadRequestEvent request, int answer ) {
        // Answers for ids that are no longer pending, such as ones already rejected or deferred,
        // are ignored.
        PendingUpload pendingUp = findUpload( request.file.id );
        if ( pendingUp==null ) {
            return;
        }

        // Only an accepted upload stays pending, so that a later start_upload for the same id can
        // find it. Reject and defer both drop the entry.
        if ( answer != RequestAnswer.ACCEPT ) {
            uploads.remove( pendingUp.file.id );
        }

        // The client is sent the answer before the listeners get the status event.
        RequestAnswer rsp = new RequestAnswer( pendingUp.file.id, answer );
        pendingUp.socket.send( rsp.json.toString() );
        UploadStatusEvent status = new UploadStatusEvent(
                pendingUp.file, rsp.answerCode );
        ShareBoxServer.getInstance().fireEvent( status );
    }

    /**
     * Searches for a pending upload.
     * @param fileId File id for which the pending upload is being searched.
     * @return PendingUpload instance that says the server that the smartphone
     * wishes to upload some media to the server.
     */
    public final PendingUpload findUpload( long fileId ) {
        // Returns null when no upload with this id is pending.
        return uploads.get( fileId );
    }

    

    /**
     * Writes the received data to a file in the application directory
     * and notifies the listeners.
     */
    void finishUpload( ) {

        // Without a started upload there is nothing to write, and the buffer is left untouched.
        if ( currentFile==null ) {
            return;
        }
        ShareBoxServer manager = ShareBoxServer.getInstance();
        // The file name comes from the client's JSON and is resolved against the application
        // directory.
        File file = new File( manager.appDirectory,
                currentFile.filename );
        // Names such as "../x" that resolve outside the application directory are refused, and the
        // received data is dropped.
        if ( !isInsideDirectory( manager.appDirectory, file ) ) {
            logger.warning( String.format(
                    "Upload file name outside the application directory: %s",
                    currentFile.filename ) );
            IOUtils.closeQuietly( uploadBuffer );
            return;
        }
        try {
            // FileUtils creates missing parent folders and overwrites an existing file of the same
            // name.
            FileUtils.writeByteArrayToFile( file, uploadBuffer.toByteArray() );
            currentFile.file = file;
        } catch ( IOException e ) {
            // On a write failure no finished event is fired. The finally block still closes the
            // buffer.
            logger.log( Level.WARNING, "", e );        
            return;
        } finally {
            IOUtils.closeQuietly( uploadBuffer );
        }

        UploadFinishedEvent evt = new UploadFinishedEvent( currentFile );
        ShareBoxServer.getInstance().fireEvent( evt );
    }

    /**
     * Checks that the given file resolves to a location below the given directory.
     */
    private static boolean isInsideDirectory( File directory, File file ) {
        try {
            String basePath = directory.getCanonicalPath();
            // The trailing separator stops a sibling such as "/app-other" from matching the base
            // "/app". It also means the directory itself never counts as inside.
            if ( !basePath.endsWith( File.separator ) ) {
                basePath = basePath + File.separator;
            }
            return file.getCanonicalPath().startsWith( basePath );
        } catch ( IOException e ) {
            // A path that cannot be resolved is treated as outside.
            return false;
        }
    }

    /**
     * Resets the current session.
     */
    public void reset() {
        // Clearing currentFile makes later binary frames and finishUpload do nothing until a new
        // upload starts.
        IOUtils.closeQuietly( uploadBuffer );
        currentFile = null;        
    }
}
