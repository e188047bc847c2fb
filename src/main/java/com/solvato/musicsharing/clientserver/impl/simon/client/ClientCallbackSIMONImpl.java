/*
 * Receives calls from a remote SIMON server on the client and passes notifications and pings
 * straight to the wrapped ClientCallback_IF. For file transfers it creates a raw channel input
 * stream on request and registers it with SIMON. It keeps the stream in a map under the returned
 * channel id, together with the announced length. The client later looks the stream up by that id,
 * asks for its length, and closes and removes it through fileTransferFinished.
 */
package com.solvato.musicsharing.clientserver.impl.simon.client;

import com.solvato.musicsharing.clientserver.ClientServerConfig;
import com.solvato.musicsharing.clientserver.client.ClientCallback_IF;

import de.root1.simon.RawChannelInputStream;
import de.root1.simon.Simon;
import de.root1.simon.SimonUnreferenced;
import de.root1.simon.annotation.SimonRemote;

import java.io.IOException;
import java.util.HashMap;

/**
 * ClientCallback_IF implementation for SIMON. Forwards the remote calls to the wrapped
 * client callback and manages the raw channel input streams of file transfers.
 */
@SimonRemote(value = {ClientCallbackSIMON_IF.class})
public class ClientCallbackSIMONImpl
        implements ClientCallbackSIMON_IF, SimonUnreferenced {

    private static final long serialVersionUID = 1L;

    private ClientCallback_IF clientCallback;

    // Keyed by the SIMON raw channel id; an entry lives from establishStream until
    // fileTransferFinished, and int lookups box to equal Integer keys.
    private HashMap<Integer, SimonChannelStream> rawChannelInputStreams = new HashMap<Integer, SimonChannelStream>();

    public ClientCallbackSIMONImpl(ClientCallback_IF clientCallback) throws IOException {
        this.clientCallback = clientCallback;
    }

    @Override
    public void callback(String message) {
        clientCallback.callback(message);
    }

    @Override
    public void ping() {
        clientCallback.ping();
    }

    @Override
    public void unreferenced() {
        System.out.println("ClientCallbackSIMONImpl unreferenced: " + this);
    }

    @Override
    public void fireUserDataHasChanged(String userName) {
        clientCallback.fireUserDataHasChanged(userName);
    }

    @Override
    public void fireFileArchiveGroupsTreeChanged() {
        clientCallback.fireFileArchiveGroupsTreeChanged();
    }

    @Override
    public void fireFileArchiveFileChanged(String relativeFilePath) {
        clientCallback.fireFileArchiveFileChanged(relativeFilePath);
    }

    @Override
    public int establishStream(long approximatedFileLength) {
        RawChannelInputStream stream = null;
        // If the stream cannot be created, the error is only printed, nothing is added to the map,
        // and -1 is returned.
        try {
            stream = new RawChannelInputStream(ClientServerConfig.getInstance().getBufferSize());
        } catch (IOException e) {
            e.printStackTrace();
        }

        int id = -1;
        if (stream != null) {
            // SIMON returns an id for the prepared raw channel; that id is both the map key and
            // the value handed back to the server.
            id = Simon.prepareRawChannel(stream.getRawChannelDataListener(), this);
            rawChannelInputStreams.put(new Integer(id), new SimonChannelStream(stream, approximatedFileLength));

        }

        return id;
    }

    @Override
    public long getFileSize(int streamId) {
        if (rawChannelInputStreams.containsKey(streamId)) {
            return rawChannelInputStreams.get(streamId).getApproximatedFileLength();
        }
        // Unknown or already finished ids yield 0 rather than an error.
        return 0;
    }

    @Override
    public void fileTransferFinished(int streamId) {
        if (rawChannelInputStreams.containsKey(streamId)) {
            try {
                // A failing close is ignored so that the entry is still removed below.
                rawChannelInputStreams.get(streamId).getInputStream().close();
            } catch (IOException e) {

            }
            rawChannelInputStreams.remove(streamId);
        }
    }

    public RawChannelInputStream getRawChannelInputStream(int id) {
        // The id must come from establishStream and not yet be finished, since the looked-up entry
        // is dereferenced directly.
        return rawChannelInputStreams.get(new Integer(id)).getInputStream();
    }
}
