package com.solvato.musicsharing.clientserver.impl.dirmi.server;

import com.solvato.musicsharing.clientserver.impl.dirmi.client.ClientCallbackDIRMI_IF;
import com.solvato.musicsharing.clientserver.impl.dirmi.session.UserSessionDIRMI_IF;

import java.rmi.Remote;
import java.rmi.RemoteException;

import org.cojen.dirmi.Asynchronous;
import org.cojen.dirmi.Pipe;
import org.cojen.dirmi.RemoteFailure;

public interface ServerDIRMI_IF extends Remote {
    /**
     * Opens a Stream to the client
     *
     * @param path          Path of the file that should be sent
     * @param requestedPipe pipe the file is written to
     * @return Pipe through which the file is streamed
     */
    @Asynchronous
    Pipe _requestFileStream(String path, Pipe requestedPipe) throws RemoteException;

    /**
     * Tell all clients to ping (Fires the ping() event).
     */
    void pingAllClients() throws RemoteException;

    /**
     * The user logs in. the client gets a session on succesful login
     *
     * @return Session that is needed to identify further actions on the DIRMI_IF
     * @throws RemoteException
     */
    UserSessionDIRMI_IF login(ClientCallbackDIRMI_IF clientCallback) throws RemoteException;

    /**
     * Execute a command on a server
     *
     * @param command Command that should be executed
     * @return Answer that is sent back to the client
     */
    String command(String command) throws RemoteException;

    /**
     * Get all UserData
     *
     * @return all the user data as xml
     */
    String getUserDataXML() throws RemoteException;

    /**
     * Set all userdata
     *
     * @param xml all the user data as xml
     * @return true if user data could be saved
     * @throws RemoteException
     */
    boolean saveUserDataXML(String xml) throws RemoteException;

    /**
     * Fires when user data has changed
     *
     * @param userDataXML All userdata after user data changed
     * @throws RemoteException
     */
    void fireUserDataHasChanged(String userDataXML) throws RemoteException;

    /**
     * Fired when file archive tree changed
     *
     * @throws RemoteException
     */
    void fireFileArchiveGroupsTreeChanged() throws RemoteException;

    /**
     * Fired when a group of file archive have changed
     *
     * @param group Name of the group of files
     * @throws RemoteException
     */
    void fireFileArchiveFileChanged(String group) throws RemoteException;

    /**
     * Resample a cover image and return it
     *
     * @return resampled cover as RGB bytes
     */
    @RemoteFailure(declared = false)
    byte[] getResampledCoverRGB(String imagePath, int width, int height);
}
