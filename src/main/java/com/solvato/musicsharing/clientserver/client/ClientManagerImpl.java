/*
 * Selects one concrete client implementation from a class token and forwards every
 * ClientManager_IF call to it unchanged. Callers such as ClientServerManager and RetryStrategy can
 * therefore use one type whatever transport is in use. The DIRMI and SIMON variants come from
 * their own getInstance methods, so several wrappers can share one underlying client, while any
 * other class yields a new Ghost client.
 */
package com.solvato.musicsharing.clientserver.client;

import com.solvato.musicsharing.clientserver.ConnectionListener;
import com.solvato.musicsharing.clientserver.LoginException;
import com.solvato.musicsharing.clientserver.TransferException;
import com.solvato.musicsharing.clientserver.impl.dirmi.client.ClientManagerDIRMIImpl;
import com.solvato.musicsharing.clientserver.impl.ghost.client.ClientManagerGhostImpl;
import com.solvato.musicsharing.clientserver.impl.simon.client.ClientManagerSIMONImpl;
import com.solvato.musicsharing.clientserver.session.UserSession_IF;
import com.solvato.musicsharing.encryption.EncryptionException;

import java.io.IOException;

import solvato.StreamHandle;

/**
 * This class is the client manager for the different client implementations
 */
public class ClientManagerImpl implements ClientManager_IF {
	
	/**
	 * Set once in the constructor and never replaced, so a wrapper stays bound to the
	 * implementation chosen at creation.
	 */
	private ClientManager_IF impl = null; 
	
	public ClientManagerImpl(Class implementationClass) {
		// The class is matched with equals, not assignability, so a subclass of either named
		// implementation falls through to Ghost, and a null class throws NullPointerException
		// here.
		if (implementationClass.equals(ClientManagerDIRMIImpl.class)) {
			impl = ClientManagerDIRMIImpl.getInstance();
		} else if (implementationClass.equals(ClientManagerSIMONImpl.class)) {
			impl = ClientManagerSIMONImpl.getInstance();
		} else {
			impl = new ClientManagerGhostImpl();
		}
	}

	/**
	 * Connects the client to the server. This method
	 * won't invoke a retry
	 * 
	 * @param hostName
	 *            DNS name or IP address of the server
	 * @param port
	 *            Port to connect the server
	 * @throws ClientManagerConnectException
	 *             If any transport issue occurs
	 */

	@Override
	public void connect(String hostName, int port) throws ClientManagerConnectException {
		impl.connect(hostName, port);
	}
	
	@Override
	public StreamHandle getFileStream(String uniqueFileName) throws IOException, EncryptionException, TransferException {
		return impl.getFileStream(uniqueFileName);
	}

	@Override
	public void fileTransferFinished(StreamHandle fileStream) {
		impl.fileTransferFinished(fileStream);
	}

	@Override
	public void addConnectionListener(ConnectionListener listener) {
		impl.addConnectionListener(listener);
	}

	@Override
	public boolean disconnect() throws ClientManagerConnectException {
		return impl.disconnect();
	}

	@Override
	public void reconnect() throws ClientManagerConnectException, LoginException {
		// RetryStrategy.doIt calls this before each retry; a ClientManagerConnectException or
		// LoginException thrown here makes that loop count the attempt and try again without
		// running the request.
		impl.reconnect();
	}

	@Override
	public void pingAllClients() throws TransferException {
		// The timestamp is printed before forwarding, so each ping leaves a line on standard
		// output even when the forwarded call throws TransferException.
		System.out.println("ping: " + System.currentTimeMillis());
		impl.pingAllClients();
	}

	@Override
	public UserSession_IF login(ClientCallback_IF client) throws LoginException {
		return impl.login(client);
	}

	@Override
	public String getUserDataXML() throws TransferException {
		return impl.getUserDataXML();
	}

	@Override
	public boolean saveUserDataXML(String uxml) throws TransferException {
		return impl.saveUserDataXML(uxml);
	}
	
	
	@Override
	public long getFileSize(StreamHandle fileStream) {
		return impl.getFileSize(fileStream);
	}

	@Override
	public void fireFileArchiveGroupsTreeChanged() throws TransferException {
		impl.fireFileArchiveGroupsTreeChanged();
	}

	@Override
	public void fireFileArchiveFileChanged(String group) throws TransferException {
		impl.fireFileArchiveFileChanged(group);
	}

	@Override
	public byte[] getResampledCoverRGB(String filePath, int maxWidth, int maxHeight) {
		return impl.getResampledCoverRGB(filePath, maxWidth, maxHeight);
	}

	

}
