package com.solvato.musicsharing.clientserver.impl.dirmi.server;

import com.solvato.musicsharing.clientserver.impl.dirmi.client.ClientCallbackDIRMI_IF;

import java.rmi.RemoteException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The callbacks of the DIRMI clients. A call to a client that fails (the client went away) removes
 * that client from the list, so one lost client does not stop the others from being notified.
 */
public class SafeClientHookList {

	private Logger logger = Logger.getLogger(this.getClass().getName());

	private final CopyOnWriteArrayList<ClientCallbackDIRMI_IF> clients = new CopyOnWriteArrayList<ClientCallbackDIRMI_IF>();

	private interface ClientCall {
		void call(ClientCallbackDIRMI_IF client) throws RemoteException;
	}

	public void add(ClientCallbackDIRMI_IF client) {
		// Adding a client twice has no effect, so each client is called once per event.
		clients.addIfAbsent(client);
	}

	public void remove(ClientCallbackDIRMI_IF client) {
		clients.remove(client);
	}

	public int size() {
		return clients.size();
	}

	private void callAll(ClientCall call) {
		// The loop runs over a snapshot of the list, so removing a client inside it is allowed,
		// and clients added meanwhile wait for the next call.
		for (ClientCallbackDIRMI_IF client : clients) {
			try {
				call.call(client);
			}
			catch (Exception e) {
				// Any exception, not only RemoteException, drops the client; it must add itself
				// again to get later events.
				logger.log(Level.INFO, "Client not reachable, removed from the list", e);
				clients.remove(client);
			}
		}
	}

	public void pingAllClients() {
		callAll(client -> client.ping());
	}

	public void fireUserDataHasChanged(final String userDataXML) {
		callAll(client -> client.fireUserDataHasChanged(userDataXML));
	}

	public void fireFileArchiveGroupsTreeChanged() {
		callAll(client -> client.fireFileArchiveGroupsTreeChanged());
	}

	public void fireFileArchiveFileChanged(final String group) {
		callAll(client -> client.fireFileArchiveFileChanged(group));
	}

}
