/*
 * Adapts a remote DIRMI user session to the generic UserSession_IF by forwarding each file stream
 * request unchanged and returning whatever stream id the remote session reports.
 */
package com.solvato.musicsharing.clientserver.impl.dirmi.session;

import com.solvato.musicsharing.clientserver.session.UserSession_IF;
import com.solvato.musicsharing.encryption.EncryptionException;

import java.io.IOException;

/**
 * UserSession_IF proxy for the DIRMI implementation.
 */
public class ProxyDIRMISession implements UserSession_IF {

    private final UserSessionDIRMI_IF dirmiSession;

    public ProxyDIRMISession(UserSessionDIRMI_IF dirmiSession) {
        this.dirmiSession = dirmiSession;
    }

    @Override
    public int requestFileStream(String fileName) throws IOException, EncryptionException {
        return dirmiSession.requestFileStream(fileName);
    }
}
