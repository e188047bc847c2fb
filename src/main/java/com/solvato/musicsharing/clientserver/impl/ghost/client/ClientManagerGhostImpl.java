/*
 * Stands in for a networked client manager by creating its own ServerGhost and passing only
 * pinging and login to it. Connecting, disconnecting and reconnecting only log a message. The user
 * data, file stream, file size and cover methods return fixed values without any transfer, and the
 * listener and change notification methods do nothing.
 */
package com.solvato.musicsharing.clientserver.impl.ghost.client;

import com.solvato.musicsharing.clientserver.ConnectionListener;
import com.solvato.musicsharing.clientserver.TransferException;
import com.solvato.musicsharing.clientserver.client.ClientCallback_IF;
import com.solvato.musicsharing.clientserver.client.ClientManagerConnectException;
import com.solvato.musicsharing.clientserver.client.ClientManager_IF;
import com.solvato.musicsharing.clientserver.impl.ghost.server.ServerGhost;
import com.solvato.musicsharing.clientserver.session.UserSession_IF;

import java.io.IOException;
import java.util.logging.Logger;

import solvato.StreamHandle;

/**
 * Dummy client manager that only delegates ping and login to a local ServerGhost.
 */
public class ClientManagerGhostImpl implements ClientManager_IF {

	private final ServerGhost server;
	private Logger logger = Logger.getLogger(this.getClass().getName());

	public ClientManagerGhostImpl() {
		super();
		server = new ServerGhost();
	}

	@Override
	public void connect(String connectedIP, int connectedPort)
			throws ClientManagerConnectException {
		logger.info("It's just a ghost");
	}

	@Override
	public boolean disconnect() {
		logger.info("It's just a ghost");
		// Returns true, so callers that check the result see a successful disconnect.
		return true;
	}

	@Override
	public void pingAllClients() {
		server.pingAllClients();
	}

	@Override
	public UserSession_IF login(ClientCallback_IF ccif) {
		return server.login(ccif);
	}

	@Override
	public void reconnect() throws ClientManagerConnectException {
		logger.info("It's just a ghost");
	}

	@Override
	public String getUserDataXML() {
		// Callers get null instead of XML, and saving below reports false, so code that reads or
		// writes user data must handle both results.
		return null;
	}

	@Override
	public boolean saveUserDataXML(String userData) {
		return false;
	}

	@Override
	public StreamHandle getFileStream(String fileName) throws IOException {
		return null;
	}

	@Override
	public long getFileSize(StreamHandle theHandl) {
		// Every handle gets a size of 0, matching the null stream that getFileStream returns.
		return 0;
	}

	@Override
	public void fileTransferFinished(StreamHandle theHandl) {
	}

	@Override
	public void addConnectionListener(ConnectionListener connectionListener) {
	}

	@Override
	public void fireFileArchiveGroupsTreeChanged() throws TransferException {
	}

	@Override
	public void fireFileArchiveFileChanged(String relativeFilePath)
			throws TransferException {
	}

	@Override
	public byte[] getResampledCoverRGB(String filepath, int newWidth,
			int newHeight) {
		// Returns an empty array rather than null, so callers can read its length without a null
		// check.
		return new byte[0];
	}

}
