package solvato;

/**
 * UploadStatusEvent is sent whenever the user answers to a pending upload.
 */
public final class UploadStatusEvent extends ShareBoxEvent {

    /**
     * Status/answer code given for the pending file.
     */
    public long id;

    /** Pending file that the user got or denied. */
    public ShareBoxFileItem file;


    /**
     * Creates a new UploadStatusEvent.
     * @param file File that the server sent a message asking for its download
     * though the WebSocket connection.
     * @param id A status/answer code for the message, RequestAnswer.ACCEPT, RequestAnswer.REJECT
     * or RequestAnswer.DEFER.
     */
    public UploadStatusEvent( ShareBoxFileItem file, long id ) {
        this.file = file;
        // Despite its name, id holds the answer code (1 accept, 2 reject, 3 defer), not the file
        // id. The file id is on file.
        this.id = id;
    }

    

}
