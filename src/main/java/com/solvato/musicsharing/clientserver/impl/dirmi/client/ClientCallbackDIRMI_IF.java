package com.solvato.musicsharing.clientserver.impl.dirmi.client;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote view of a logged-in client. The server receives one stub per login and calls back through
 * it to request files, to ping and to push change events. Any call can fail with RemoteException
 * when the client is gone.
 */
public interface ClientCallbackDIRMI_IF extends Remote {
    /**
     * Called by the server as a callback
     *
     * @param fileName of the file that should be sent
     * @throws RemoteException
     */
    void callback(String fileName) throws RemoteException;

    /**
     * Pings the client
     *
     * @throws RemoteException
     */
    void ping() throws RemoteException;

    /**
     * Execute a command on a client
     *
     * @param command Command that should be executed
     * @return Answer that is sent back to the server
     */
    String command(String command) throws RemoteException;

    /**
     * Fire when user data has changed
     *
     * @param userDataXML (all user data) has changed
     * @throws RemoteException
     */
    void fireUserDataHasChanged(String userDataXML) throws RemoteException;

    /**
     * Fired when file archive groups tree changed
     *
     * @throws RemoteException
     */
    void fireFileArchiveGroupsTreeChanged() throws RemoteException;

    /**
     * Fired when a group of file archive changed
     *
     * @param group Name of the group
     * @throws RemoteException
     */
    void fireFileArchiveFileChanged(String group) throws RemoteException;
}
