package com.solvato.musicsharing.clientserver.impl.dirmi.session;

import java.io.IOException;
import java.rmi.Remote;

/**
 * Remote user session interface for DIRMI.
 */
public interface UserSessionDIRMI_IF extends Remote {

    /**
     * Declares IOException so remote failures surface to the caller as IOException.
     */
    int requestFileStream(String fileName) throws IOException;
}
