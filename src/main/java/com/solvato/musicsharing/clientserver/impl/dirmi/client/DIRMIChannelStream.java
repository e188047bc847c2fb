/*
 * Immutable pair of an open pipe and the file length read from its head, which
 * ClientManagerDIRMIImpl stores for each stream so getFileSize and fileTransferFinished can reach
 * both.
 */
package com.solvato.musicsharing.clientserver.impl.dirmi.client;

import org.cojen.dirmi.Pipe;

public class DIRMIChannelStream {
    //
    //
    // VARIABLES
    //
    //
    private final Pipe pipe;
    private final long approximatedFileLength;

    //
    //
    // CONSTRUCTORS
    //
    //

    public DIRMIChannelStream(Pipe pipe, final long approximatedFileLength) {
        this.pipe = pipe;
        this.approximatedFileLength = approximatedFileLength;
    }

    public long getApproximatedFileLength() {
        return approximatedFileLength;
    }

    public Pipe getPipe() {
        return pipe;
    }


}
