package com.solvato.musicsharing.clientserver.impl.simon.client;

/**
 * ClientCallback interface, implemented by the music client and called by a remote server.
 * This stuff is Simon related.
 *
 */
public interface ClientCallbackSIMON_IF {

	public void callback(String message);

        /**
         * Returns the raw channel id for the transfer, or -1 if no stream could be prepared.
         */
        public int establishStream(long approximatedLength);

	public long getFileSize(int streamId);

	public void fireUserDataHasChanged(String userName);
	public void fireFileArchiveGroupsTreeChanged();
	public void fireFileArchiveFileChanged(String relativeFilePath);

        public void fileTransferFinished(int streamId);

	public void ping();
}
