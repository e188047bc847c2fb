package solvato;

/**
 * UploadRequestEvent is sent whenever the server requests for the upload
 * of a file.
 */
public final class UploadRequestEvent extends ShareBoxEvent {

    /**
     * File requested for upload.
     */
    public ShareBoxFileItem file;

    /** Current session associated with this file uploade event. */
    public UploadAnswerListener session;


    /**
     * Creates a new UploadRequestEvent.
     * @param file File that the server requires to download.
     * @param session Current session with the smartphone.
     */
    public UploadRequestEvent( ShareBoxFileItem file, UploadAnswerListener session ) {
        this.file = file;
        // session is the listener that answerUpload forwards the user's answer to. When it is null
        // the answer is dropped.
        this.session = session;
    }

}
