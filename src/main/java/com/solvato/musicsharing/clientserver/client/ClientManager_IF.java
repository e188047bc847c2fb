package com.solvato.musicsharing.clientserver.client;

import com.solvato.musicsharing.clientserver.ConnectionListener;
import com.solvato.musicsharing.clientserver.LoginException;
import com.solvato.musicsharing.clientserver.TransferException;
import com.solvato.musicsharing.clientserver.session.UserSession_IF;
import com.solvato.musicsharing.encryption.EncryptionException;

import java.io.IOException;

import solvato.StreamHandle;

/**
 * interface of a client which can connect to an file server
 * it can request files and user data from the server
 */
public interface ClientManager_IF {

	/**
	 * Connects once, with no retry.
	 */
	public void connect(String serverNameOrIP, int port) throws ClientManagerConnectException;

	public boolean disconnect() throws ClientManagerConnectException;

	/**
	 * RetryStrategy counts both of these exceptions as failed attempts.
	 */
	public void reconnect() throws ClientManagerConnectException, LoginException;

	/**
	 * Takes no target; the wrapper only adds a timestamped print before passing it on.
	 */
	public void pingAllClients() throws TransferException;

	public UserSession_IF login(ClientCallback_IF clientCallback) throws LoginException;

	public String getUserDataXML() throws TransferException;

	public boolean saveUserDataXML(String uxml) throws TransferException;
	
	/**
	 * Get the stream handle for a specific file name
	 * 
	 * @param uniqueFileName
	 * @return a file handle object
	 * @throws IOException
	 */
	public StreamHandle getFileStream(String uniqueFileName) throws IOException, EncryptionException, TransferException;


	/**
	 * Returns the file size of a stream handle
	 * @param fileStream
	 */
	public long getFileSize(StreamHandle fileStream);

	/**
	 * a file transfer is finished
	 * 
	 * @param fileStream
	 */
	public void fileTransferFinished(StreamHandle fileStream);



	/**
	 * Adds a listener to this implementation only; the static list in RetryStrategy is separate.
	 */
	public void addConnectionListener(ConnectionListener listener);


	public void fireFileArchiveGroupsTreeChanged() throws TransferException;
	public void fireFileArchiveFileChanged(String group) throws TransferException;


	/**
	 * Declares no checked exceptions, so a transfer failure has no checked path back to the
	 * caller.
	 */
	public byte[] getResampledCoverRGB(String filePath, int maxWidth, int maxHeight);

	
}
