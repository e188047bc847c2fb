/*
 * Serves a DIRMI user session by passing each file stream request on to the server implementation
 * it was built with.
 */
package com.solvato.musicsharing.clientserver.impl.dirmi.session;

import com.solvato.musicsharing.clientserver.impl.dirmi.server.ServerDIRMIImpl;

import java.io.IOException;

/**
 * DIRMI UserSession implementation. Simple redirect to the server implementation.
 */
public class UserSessionDIRMI implements UserSessionDIRMI_IF {

    private final ServerDIRMIImpl server;

    public UserSessionDIRMI(ServerDIRMIImpl server) {
        this.server = server;
    }

    @Override
    public int requestFileStream(String fileName) throws IOException {
        // The request goes out with a null second argument, and the method returns -1 whatever the
        // server does, so callers get no stream id from here.
        server._requestFileStream(fileName, null);
        return -1;
    }
}
