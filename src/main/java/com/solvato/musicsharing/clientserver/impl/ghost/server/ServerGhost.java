package com.solvato.musicsharing.clientserver.impl.ghost.server;

import com.solvato.musicsharing.clientserver.client.ClientCallback_IF;
import com.solvato.musicsharing.clientserver.session.UserSession_IF;
import com.solvato.musicsharing.encryption.EncryptionException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

/**
 * In-process server of the ghost implementation. It keeps the callbacks of the clients that
 * logged in and forwards the server events to them; it serves no files.
 */
public class ServerGhost {

	private Logger logger = Logger.getLogger(this.getClass().getName());

	/**
	 * Callbacks of all logged in clients
	 */
	private final List<ClientCallback_IF> clients = new CopyOnWriteArrayList<ClientCallback_IF>();

	/**
	 * Registers the client and returns its session. The ghost has no files, so every file request
	 * of the session fails.
	 */
	public UserSession_IF login(ClientCallback_IF clientCallback) {
		// A null callback still gets a session but is never stored or notified.
		if (clientCallback != null) {
			clients.add(clientCallback);
		}
		logger.info("Ghost login, " + clients.size() + " client(s) logged in");
		return new UserSession_IF() {
			@Override
			public int requestFileStream(String id) throws IOException, EncryptionException {
				throw new FileNotFoundException(id);
			}
		};
	}

	public void logout(ClientCallback_IF clientCallback) {
		clients.remove(clientCallback);
	}

	public void pingAllClients() {
		// No try/catch: an exception from one callback stops the loop, and later clients miss this
		// event. The same holds for the other fire methods and command.
		for (ClientCallback_IF client : clients) {
			client.ping();
		}
	}

	public void fireUserDataHasChanged(String userDataXml) {
		for (ClientCallback_IF client : clients) {
			client.fireUserDataHasChanged(userDataXml);
		}
	}

	public void fireFileArchiveGroupsTreeChanged() {
		for (ClientCallback_IF client : clients) {
			client.fireFileArchiveGroupsTreeChanged();
		}
	}

	public void fireFileArchiveFileChanged(String fileID) {
		for (ClientCallback_IF client : clients) {
			client.fireFileArchiveFileChanged(fileID);
		}
	}

	/**
	 * Sends the command to every client and returns their answers, one per line.
	 */
	public String command(String command) {
		// Example: two clients answering "a" and "b" give "a\nb"; no clients give an empty string,
		// and a null answer appears as "null".
		List<String> answers = new ArrayList<String>();
		for (ClientCallback_IF client : clients) {
			answers.add(client.command(command));
		}
		return String.join("\n", answers);
	}

	public int getClientCount() {
		return clients.size();
	}

}
