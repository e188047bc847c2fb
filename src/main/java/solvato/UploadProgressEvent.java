package solvato;

/**
 * UploadProgressEvent is sent whenever data of an upload has been received.
 */
public final class UploadProgressEvent extends ShareBoxEvent {


    /** Percent [0, 1] of the total download of the file represented by this event. */
    public double percent;

    /**
     * Progress in bytes.
     */
    public long bytes;

    /** File being uploaded. */
    public ShareBoxFileItem file;

    /**
     * Creates a new UploadProgressEvent.
     * @param file File associated with this download
     * @param bytesReadSoFar Number of bytes read from the WebSocket (binary)
     * connection so far.
     */
    public UploadProgressEvent( ShareBoxFileItem file, long bytesReadSoFar ) {
        this.file = file;
        // fileLength comes from the client's JSON, so 512 of 2048 bytes gives 0.25. A length of
        // zero gives Infinity, or NaN when no bytes have arrived.
        this.percent = bytesReadSoFar / (double) file.fileLength;
        this.bytes = bytesReadSoFar;
    }


    @Override
    public final String toString() {
        return String.format( "%s (%f)", file.filename, percent );
    }

}
