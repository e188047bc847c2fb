/*
 * Client side of the SIMON link: one shared instance connects to a server by name lookup and logs
 * in with a wrapped client callback. It then forwards user data, cover and archive change calls to
 * the looked-up server object. Calls must follow the order connect, login, then the data and
 * stream methods, because server and session stay null until those steps succeed. A download uses
 * the session's stream id to select a raw channel stream held by the callback wrapper, and the
 * same id in the StreamHandle tag later serves size queries and finishing.
 */
package com.solvato.musicsharing.clientserver.impl.simon.client;

import com.solvato.musicsharing.clientserver.ConnectionListener;
import com.solvato.musicsharing.clientserver.LoginException;
import com.solvato.musicsharing.clientserver.TransferException;
import com.solvato.musicsharing.clientserver.client.ClientCallback_AC;
import com.solvato.musicsharing.clientserver.client.ClientCallback_IF;
import com.solvato.musicsharing.clientserver.client.ClientManagerConnectException;
import com.solvato.musicsharing.clientserver.client.ClientManager_IF;
import com.solvato.musicsharing.clientserver.impl.simon.server.ServerSIMON_IF;
import com.solvato.musicsharing.clientserver.session.UserSession_IF;
import com.solvato.musicsharing.encryption.EncryptionException;

import de.root1.simon.Lookup;
import de.root1.simon.Simon;
import de.root1.simon.exceptions.EstablishConnectionFailed;
import de.root1.simon.exceptions.LookupFailedException;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.logging.Level;
import java.util.logging.Logger;

import solvato.ConfigProperties;
import solvato.StreamHandle;

/**
 * This class represents the Client Module of Client/Server Communication for Simon.
 * It is a Singleton; it connects to a single remote server at a time.
 *
 */
public class ClientManagerSIMONImpl implements ClientManager_IF {

    /**
     * Created eagerly when the class loads; the private constructor leaves getInstance as the only
     * way to obtain it.
     */
    private static ClientManagerSIMONImpl ourInstance = new ClientManagerSIMONImpl();

    private ServerSIMON_IF server; // remote server object obtained by lookup
    private Logger logger = Logger.getLogger(this.getClass().getName());
    private Lookup nameLookup;
    private ClientCallbackSIMONImpl clientCallbackSimon;
    private ClientCallback_IF clientCallback;
    private UserSession_IF session;
    private int connectedPort;
    private String connectedIP;
    private ConnectionListener connectionListener;

    private ClientManagerSIMONImpl() {
    }

    public static ClientManagerSIMONImpl getInstance() {
        return ourInstance;
    }

    @Override
    public void connect(String connectedIP, int connectedPort) throws ClientManagerConnectException {
        // Address and port are stored before anything can fail, so reconnect reuses them even
        // after a failed connect.
        this.connectedIP = connectedIP;
        this.connectedPort = connectedPort;

        try {
            Simon.setDefaultKeepAliveInterval(ConfigProperties.getIntProperty("settings.simon.keepalive_interval", 2));
            Simon.setDefaultKeepAliveTimeout(ConfigProperties.getIntProperty("settings.simon.keepalive_timeout", 5));
            // The connection timeout setting is multiplied by 1000, so the default of 2 is passed
            // as 2000, while the two keep-alive settings are passed unscaled.
            Simon.setDefaultConnectTimeout(ConfigProperties.getIntProperty("settings.simon.connection_timeout", 2) * 1000);

            nameLookup = Simon.createNameLookup(connectedIP, connectedPort);
        } catch (UnknownHostException e) {
            logger.log(Level.WARNING, "", e);
            throw new ClientManagerConnectException(e);
        }
        // The remote object is found under the name UM-Server; a failed lookup or connection is
        // logged and rethrown as ClientManagerConnectException, leaving server as it was.
        try {
            // doing lookup()
            server = (ServerSIMON_IF) nameLookup.lookup("UM-Server");
            System.out.println("connected to server = " + server);
        } catch (LookupFailedException e) {
            logger.log(Level.WARNING, "", e);
            throw new ClientManagerConnectException(e);
        } catch (EstablishConnectionFailed e) {
            logger.log(Level.WARNING, "", e);
            throw new ClientManagerConnectException(e);
        }
        // The listener hears of the connection only after the lookup has succeeded.
        if (connectionListener != null)
            connectionListener.connected();
    }

    /**
     * Reconnecting logs in again with the callback passed to the earlier login, or with a fresh
     * ClientCallback_AC if there was none.
     */
    @Override
    public void reconnect() throws ClientManagerConnectException, LoginException {
        // Relies on an earlier connect, since it reuses the stored address and port.
        disconnect();
        connect(connectedIP, connectedPort);
        login(clientCallback != null ? clientCallback : new ClientCallback_AC());
    }

    @Override
    public void pingAllClients() {
        server.pingAllClients();
    }

    @Override
    public UserSession_IF login(ClientCallback_IF ccif) throws LoginException {
        try {
            // The callback is kept before the wrapper is built so that reconnect can log in with
            // it again.
            clientCallback = ccif;
            clientCallbackSimon = new ClientCallbackSIMONImpl(ccif);
        } catch (IOException e) {
            session = null;
            logger.log(Level.WARNING, "", e);
            throw new LoginException();
        }
        // The session is stored because getFileStream requests its streams through it.
        session = server.login(clientCallbackSimon);
        return session;
    }

    @Override
    public boolean disconnect() {
        if (nameLookup != null && server != null) {
            // Returns the result of the release; with no lookup or server yet, true is returned
            // and the listener is not notified.
            boolean b = nameLookup.release(server);
            if (connectionListener != null)
                connectionListener.disconnected();
            return b;
        } else
            return true;
    }

    @Override
    public String getUserDataXML() {
        return server.getUserDataXML();
    }

    @Override
    public boolean saveUserDataXML(String userData) {
        return server.saveUserDataXML(userData);
    }

    @Override
    public StreamHandle getFileStream(String fileName) throws IOException, EncryptionException {
        // The id from the session fetches the raw channel stream held by the callback wrapper and
        // also goes into the handle.
        int streamId = session.requestFileStream(fileName);
        return new StreamHandle(clientCallbackSimon.getRawChannelInputStream(streamId), streamId);
    }

    @Override
    public void fileTransferFinished(StreamHandle theHandle) {
        // The handle's tag is cast to Integer and used as the stream id, so only handles from
        // getFileStream fit here and in getFileSize.
        clientCallbackSimon.fileTransferFinished((Integer) theHandle.tag);
    }

    @Override
    public long getFileSize(StreamHandle theHandle) {
        return clientCallbackSimon.getFileSize((Integer) theHandle.tag);
    }

    @Override
    public void addConnectionListener(ConnectionListener connectionListener) {
        // Only one listener is kept; each call replaces the previous one.
        this.connectionListener = connectionListener;
    }

    @Override
    public void fireFileArchiveGroupsTreeChanged() throws TransferException {
        try {
            server.fireFileArchiveGroupsTreeChanged();
        } catch (Exception e) {
            // any failure of the remote call is reported as a TransferException
            throw new TransferException();
        }
    }

    @Override
    public void fireFileArchiveFileChanged(String relativeFilePath) throws TransferException {
        // Unlike the groups tree variant, exceptions from this remote call are passed on
        // unconverted.
        server.fireFileArchiveFileChanged(relativeFilePath);
    }

    @Override
    public byte[] getResampledCoverRGB(String filepath, int newWidth, int newHeight) {
        return server.getResampledCoverRGB(filepath, newWidth, newHeight);
    }
}
