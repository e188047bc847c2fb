/*
 * Per-client session exported through SIMON. It pairs one client's callback with the server, so
 * that file stream requests carry that callback. It removes itself from the server's session list
 * when SIMON reports it unreferenced.
 */
package com.solvato.musicsharing.clientserver.impl.simon.session;

import com.solvato.musicsharing.clientserver.impl.simon.client.ClientCallbackSIMON_IF;
import com.solvato.musicsharing.clientserver.impl.simon.server.ServerSIMONImpl;
import com.solvato.musicsharing.clientserver.session.UserSession_IF;
import com.solvato.musicsharing.encryption.EncryptionException;

import de.root1.simon.SimonUnreferenced;
import de.root1.simon.annotation.SimonRemote;

import java.io.IOException;
import java.io.Serializable;

@SimonRemote(value={UserSession_IF.class})
public class UserSessionSIMON implements UserSession_IF, SimonUnreferenced, Serializable {

    private final ServerSIMONImpl serverSIMON;
    private final ClientCallbackSIMON_IF clientCallback;

    public UserSessionSIMON(ServerSIMONImpl serverSIMON, ClientCallbackSIMON_IF clientCallback) {
        this.serverSIMON = serverSIMON;
        this.clientCallback = clientCallback;
    }

    @Override
    public void unreferenced() {
        this.serverSIMON.removeUserSession(this);
    }

    @Override
    public int requestFileStream(final String filename) throws IOException, EncryptionException {
        // Passes this session's own callback, so the raw channel is opened to the client that
        // asked for the file.
        return this.serverSIMON.requestFileStream(this.clientCallback, filename);
    }

    public ClientCallbackSIMON_IF getClientCallback() {
        return clientCallback;
    }

}
