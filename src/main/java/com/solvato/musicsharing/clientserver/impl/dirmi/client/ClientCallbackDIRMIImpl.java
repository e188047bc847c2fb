/*
 * Adapts a plain ClientCallback_IF into the Remote type ClientCallbackDIRMI_IF, so that
 * ClientManagerDIRMIImpl.login can hand it to the server. Each incoming remote call is passed
 * unchanged to whichever callback is held at that moment. Since the callback can be swapped
 * through the setter, later server calls reach the new target without logging in again.
 */
package com.solvato.musicsharing.clientserver.impl.dirmi.client;

import com.solvato.musicsharing.clientserver.client.ClientCallback_IF;

import java.rmi.RemoteException;

/**
 * This implementation just delegates all method-calls to the wrapped callback.
 * It's needed by the connection
 */
public class ClientCallbackDIRMIImpl implements ClientCallbackDIRMI_IF {
    //
    //
    // VARIABLES
    //
    //

    /**
     * Procured methods are delegated to this implementation.
     */
    private ClientCallback_IF clientCallback;

    /**
     * No null check is done, so a null callback makes every forwarded call fail with a
     * NullPointerException.
     */
    public ClientCallbackDIRMIImpl(ClientCallback_IF clientCallback) {
        this.clientCallback = clientCallback;
    }

    //
    //
    // SETTER / GETTER
    //
    //

    public ClientCallback_IF getClientCallback() {
        return clientCallback;
    }

    public void setClientCallback(ClientCallback_IF clientCallback) {
        this.clientCallback = clientCallback;
    }

    //
    //
    // INTERFACES
    //
    //

    @Override
    public void callback(String streamID) throws RemoteException {
        clientCallback.callback(streamID);
    }

    @Override
    public void ping() throws RemoteException {
        clientCallback.ping();
    }

    @Override
    public String command(String command) throws RemoteException {
        return clientCallback.command(command);
    }

    /**
     * Unlike the interface method, this one declares no RemoteException; an override may narrow
     * the throws clause.
     */
    @Override
    public void fireUserDataHasChanged(String userDataXML) {
        clientCallback.fireUserDataHasChanged(userDataXML);
    }

    @Override
    public void fireFileArchiveGroupsTreeChanged() throws RemoteException {
        clientCallback.fireFileArchiveGroupsTreeChanged();
    }

    @Override
    public void fireFileArchiveFileChanged(String group) throws RemoteException {
        clientCallback.fireFileArchiveFileChanged(group);
    }
}
