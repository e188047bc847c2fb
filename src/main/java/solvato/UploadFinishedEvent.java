package solvato;

/**
 * UploadFinishedEvent is sent whenever a file upload has finished.
 */
public final class UploadFinishedEvent extends Event2 {

    

    /** File whose upload has finished. */
    public FileItem2 file;

    /**
     * Creates a new UploadFinishedEvent.
     * @param file File uploaded from the smartphone to the server.
     */
    public UploadFinishedEvent( FileItem2 file ) {
        super();
        this.file = file;
    }



    

}
