package com.solvato.musicsharing.clientserver;

import com.solvato.musicsharing.clientserver.impl.dirmi.client.ClientManagerDIRMIImpl;
import com.solvato.musicsharing.clientserver.impl.dirmi.server.ServerManagerDIRMIImpl;
import com.solvato.musicsharing.clientserver.impl.ghost.client.ClientManagerGhostImpl;
import com.solvato.musicsharing.clientserver.impl.ghost.server.ServerManagerGhostImpl;
import com.solvato.musicsharing.clientserver.impl.simon.client.ClientManagerSIMONImpl;
import com.solvato.musicsharing.clientserver.impl.simon.server.ServerManagerSIMONImpl;

/**
 * The transport implementations of the client server communication. Each one names the client
 * manager class (used on this machine to reach a server) and the server manager class (serving
 * remote clients).
 */
public enum ClientServerImplementations {

	/**
	 * Each constant must name a client and server pair of the same transport; mixing them is not
	 * checked.
	 */
	SIMON(ClientManagerSIMONImpl.class, ServerManagerSIMONImpl.class),

	DIRMI(ClientManagerDIRMIImpl.class, ServerManagerDIRMIImpl.class),

	/**
	 * In-process implementation without any network connection.
	 */
	GHOST(ClientManagerGhostImpl.class, ServerManagerGhostImpl.class);

	/**
	 * Class of the client manager implementation, handed to ClientManagerImpl.
	 */
	public final Class<?> localServerImplClass;

	/**
	 * Class of the server manager implementation, handed to ServerManagerImpl.
	 */
	public final Class<?> remoteServerImplClass;

	/**
	 * The client manager class goes to localServerImplClass and the server manager class to
	 * remoteServerImplClass; keep this pairing when adding a constant.
	 */
	private ClientServerImplementations(Class<?> clientManagerClass, Class<?> serverManagerClass) {
		this.localServerImplClass = clientManagerClass;
		this.remoteServerImplClass = serverManagerClass;
	}

}
