package solvato;

/**
 * UploadStartedEvent is sent whenever a file upload has started.
 */
public final class UploadStartedEvent extends Event2 {

    


    /** Pending file that had started to be uploaded. */
    public FileItem2 file;

    /**
     * Creates a new UploadStartedEvent.
     * @param file File to be downloaded from the smartphone.
     */
    public UploadStartedEvent( FileItem2 file ) {
        this.file = file;
    }


    

}
