package solvato;

/**
 * UploadFinishedEvent is sent whenever a file upload has finished.
 */
public final class UploadFinishedEvent extends ShareBoxEvent {

    

    /** File whose upload has finished. */
    public ShareBoxFileItem file;

    /**
     * Creates a new UploadFinishedEvent.
     * @param file File uploaded from the smartphone to the server.
     */
    public UploadFinishedEvent( ShareBoxFileItem file ) {
        super();
        // When fired from finishUpload, file.file already points to the written file.
        this.file = file;
    }



    

}
