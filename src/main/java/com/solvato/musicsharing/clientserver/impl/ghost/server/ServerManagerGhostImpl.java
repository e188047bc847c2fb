package com.solvato.musicsharing.clientserver.impl.ghost.server;

import com.solvato.musicsharing.clientserver.ManagerFileSender;
import com.solvato.musicsharing.clientserver.ServerStartException;
import com.solvato.musicsharing.clientserver.server.ServerManager_IF;

import java.util.logging.Logger;

/**
 * Server manager of the ghost implementation: runs a ServerGhost in this process, opens no port.
 */
public class ServerManagerGhostImpl implements ServerManager_IF {

	private Logger logger = Logger.getLogger(this.getClass().getName());
	private ServerGhost server;
	private ManagerFileSender fileSender;

	@Override
	public void startServer() throws ServerStartException {
		// Each start makes a new ServerGhost, so clients of an earlier one are dropped.
		server = new ServerGhost();
		logger.info("It's just a ghost");
	}

	@Override
	public void setFileSender(ManagerFileSender sender) {
		this.fileSender = sender;
	}

	@Override
	public boolean stopServer() {
		// Returns whether a server was running; its clients are not told or logged out.
		boolean wasRunning = server != null;
		server = null;
		return wasRunning;
	}

	@Override
	public boolean isRunning() {
		return server != null;
	}

	public ServerGhost getServer() {
		return server;
	}

	@Override
	public void pingAllClients() {
		if (server != null) {
			server.pingAllClients();
		}
	}

	@Override
	public String command(String cmd) {
		if (server != null) {
			return server.command(cmd);
		}
		// Empty answer while no server runs.
		return "";
	}

	@Override
	public void fireUserDataHasChanged(String uuid) {
		if (server != null) {
			server.fireUserDataHasChanged(uuid);
		}
	}

	@Override
	public void fireFileArchiveGroupsTreeChanged() {
		if (server != null) {
			server.fireFileArchiveGroupsTreeChanged();
		}
	}

	@Override
	public void fireFileArchiveFileChanged(String fileUID) {
		if (server != null) {
			server.fireFileArchiveFileChanged(fileUID);
		}
	}

	@Override
	public byte[] getResampledCoverRGB(String id, int maxWidth, int maxHeight) {
		// Covers come from the file sender, so this works whether or not the server runs; null
		// when no sender is set.
		if (fileSender != null) {
			return fileSender.getResampledCoverRGB(id, maxWidth, maxHeight);
		}
		return null;
	}

}
