package solvato;

/**
 * UploadStartedEvent is sent whenever a file upload has started.
 */
public final class UploadStartedEvent extends ShareBoxEvent {

    


    /** Pending file that had started to be uploaded. */
    public ShareBoxFileItem file;

    /**
     * Creates a new UploadStartedEvent.
     * @param file File to be downloaded from the smartphone.
     */
    public UploadStartedEvent( ShareBoxFileItem file ) {
        // The file comes from the start_upload message, and no bytes have been received yet.
        this.file = file;
    }


    

}
