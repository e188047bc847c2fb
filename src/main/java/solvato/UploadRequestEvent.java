package solvato;

/**
 * UploadRequestEvent is sent whenever the server requests for the upload
 * of a file.
 */
public final class UploadRequestEvent extends Event2 {

    /**
     * File requested for upload.
     */
    public FileItem2 file;

    /** Current session associated with this file uploade event. */
    public UploadAnswerListener session;


    /**
     * Creates a new UploadRequestEvent.
     * @param file File that the server requires to download.
     * @param session Current session with the smartphone.
     */
    public UploadRequestEvent( FileItem2 file, UploadAnswerListener session ) {
        this.file = file;
        this.session = session;
    }

}
