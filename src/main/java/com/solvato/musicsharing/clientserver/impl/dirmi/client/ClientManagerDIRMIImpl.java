/*
 * Client side of a Dirmi connection. connect opens an Environment and a session to the given host
 * and port, then receives the server's remote object as the first object sent. Most other methods
 * forward to that object, log any RemoteException and rethrow it as TransferException or
 * LoginException, so connect must succeed before login or any server call. File downloads return a
 * Pipe whose leading long is the file length; each open pipe is kept in the streams map, keyed by
 * the pipe that also serves as the StreamHandle tag, until fileTransferFinished closes it.
 * reconnect replays the stored address and last login callback.
 */
package com.solvato.musicsharing.clientserver.impl.dirmi.client;

import com.solvato.musicsharing.clientserver.ConnectionListener;
import com.solvato.musicsharing.clientserver.LoginException;
import com.solvato.musicsharing.clientserver.TransferException;
import com.solvato.musicsharing.clientserver.client.ClientCallback_AC;
import com.solvato.musicsharing.clientserver.client.ClientCallback_IF;
import com.solvato.musicsharing.clientserver.client.ClientManagerConnectException;
import com.solvato.musicsharing.clientserver.client.ClientManager_IF;
import com.solvato.musicsharing.clientserver.impl.dirmi.server.ServerDIRMI_IF;
import com.solvato.musicsharing.clientserver.impl.dirmi.session.ProxyDIRMISession;
import com.solvato.musicsharing.clientserver.session.UserSession_IF;

import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.cojen.dirmi.Environment;
import org.cojen.dirmi.Pipe;
import org.cojen.dirmi.Session;
import org.cojen.dirmi.SessionConnector;

import solvato.StreamHandle;

public class ClientManagerDIRMIImpl implements ClientManager_IF {
    //
    //
    // VARIABLES
    //
    //

    /**
     * Singleton instance
     */
    public static ClientManagerDIRMIImpl instance;

    /**
     * Environment that holds the connection to the server
     */
    private Environment env;

    /**
     * Holds session through which methods can be called on the server
     */
    private Session session;

    /**
     * Server where methods could be called upon
     */
    private ServerDIRMI_IF server;

    /**
     * Logger
     */
    private Logger logger = Logger.getLogger(this.getClass().getName());

    /**
     * IP of the server.
     */
    private String connectedIP;

    /**
     * Port on the @connectedIP
     */
    private int connectedPort;

    /**
     * The listener for connect and disconnect to inform on those events
     */
    private ConnectionListener connectionListener;

    /**
     * Holds file streams together with total File lengths in bytes
     */
    private HashMap<Pipe, DIRMIChannelStream> streams;

    /**
     * Callback given at the last login, used again on reconnect
     */
    private ClientCallback_IF lastClientCallback;

    //
    //
    // CONSTRUCTORS
    //
    //

    public ClientManagerDIRMIImpl() {
        // Starts empty; getFileStream adds entries and fileTransferFinished removes them.
        streams = new HashMap<>();
    }

    //
    //
    // METHODS
    //
    //

    /**
     * Return the object instance of this class.
     * Singleton pattern with lazy initialisation
     *
     * @return object instance of this class
     */
    public static ClientManagerDIRMIImpl getInstance() {
        if (instance == null) {
            instance = new ClientManagerDIRMIImpl();
        }
        return instance;
    }

    @Override
    public void connect(String ip, int port) throws ClientManagerConnectException {
        // Stored before any network step, so reconnect reuses this address even when this attempt
        // fails.
        connectedIP = ip;
        connectedPort = port;
        // A fresh Environment is made on each connect; disconnect closes the one made most
        // recently.
        env = new Environment();
        SessionConnector scon;
        try {
            scon = env.newSessionConnector(ip, port);
            session = scon.connect();
        } catch (IOException e) {
            logger.log(Level.WARNING, "", e);
            throw new ClientManagerConnectException(e);
        }
        try {
            // The server is expected to send its ServerDIRMI_IF as the first object on the
            // session; any other type fails the cast with an unchecked exception.
            server = (ServerDIRMI_IF)session.receive();
        } catch (RemoteException e) {
            logger.log(Level.WARNING, "", e);
            throw new ClientManagerConnectException(e);
        }
        // The listener hears about the connection only after both the session and the server
        // object were obtained.
        if (connectionListener != null) {
            connectionListener.connected();
        }
        System.out.println("this.server = " + server);
    }

    @Override
    public void reconnect() throws ClientManagerConnectException, LoginException {
        // The boolean from disconnect is ignored, so a failed close still leads to a new
        // connection.
        disconnect();
        connect(connectedIP, connectedPort);
        // Before any login, a fresh ClientCallback_AC is used; the new session returned by login
        // is discarded here.
        login(lastClientCallback != null ? lastClientCallback : new ClientCallback_AC());
    }

    @Override
    public boolean disconnect() {
        try {
            // If close throws, the listener is not told about the disconnect and false is
            // returned.
            env.close();
            if (connectionListener != null) {
                connectionListener.disconnected();
            }
            return true;
        } catch (IOException e) {
            logger.log(Level.WARNING, "", e);
            return false;
        }
    }

    @Override
    public void pingAllClients() throws TransferException {
        try {
            server.pingAllClients();
        } catch (RemoteException e) {
            logger.log(Level.WARNING, "", e);
            throw new TransferException();
        }
    }

    @Override
    public UserSession_IF login(ClientCallback_IF clientCallback) throws LoginException {
        // Remembered before the remote call, so reconnect retries with this callback even if this
        // login fails.
        lastClientCallback = clientCallback;
        // Wrapped in the Remote adapter so the server can call back into this client over the
        // session.
        ClientCallbackDIRMI_IF cdi = new ClientCallbackDIRMIImpl(clientCallback);
        try {
            return new ProxyDIRMISession(server.login(cdi));
        } catch (RemoteException e) {
            logger.log(Level.WARNING, "", e);
            throw new LoginException(e);
        }
    }

    @Override
    public String getUserDataXML() throws TransferException {
        try {
            return server.getUserDataXML();
        } catch (RemoteException e) {
            logger.log(Level.WARNING, "", e);
            throw new TransferException();
        }
    }

    @Override
    public boolean saveUserDataXML(String xml) throws TransferException {
        try {
            return server.saveUserDataXML(xml);
        } catch (RemoteException e) {
            logger.log(Level.WARNING, "", e);
            throw new TransferException();
        }
    }

    @Override
    public StreamHandle getFileStream(String fileName) throws IOException, TransferException {
        Pipe pipe;
        try {
            // Null goes in for the pipe argument; the Pipe that comes back is the end this client
            // reads the file from.
            pipe = server._requestFileStream(fileName, null);
        } catch (RemoteException e) {
            logger.log(Level.WARNING, "", e);
            throw new TransferException();
        }
        // With no pipe, null is returned and nothing is recorded.
        if (pipe == null) {
            return null;
        }

        InputStream in = null;
        long lengthInBytes = 0;
        try {
            // The server writes the length as an 8-byte long before the data, so reading it first
            // leaves the caller's stream at the first file byte; for a 5000-byte file readLong
            // gives 5000 and the stream then yields those 5000 bytes.
            lengthInBytes = pipe.readLong();
            in = pipe.getInputStream();
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
            // On failure the pipe is closed and never recorded, and the cause is rethrown wrapped
            // in an IOException.
            try {
                pipe.close();
            } catch (IOException closeException) {
                logger.log(Level.WARNING, "", closeException);
            }
            throw new IOException(e);
        }
        // Keyed by the same pipe object that becomes the handle's tag; getFileSize and
        // fileTransferFinished find the entry through it.
        streams.put(pipe, new DIRMIChannelStream(pipe, lengthInBytes));
        return new StreamHandle(in, pipe);
    }

    @Override
    public long getFileSize(StreamHandle streamHandle) {
        // Handles that were never recorded, or are already finished, report 0.
        if (streams.containsKey(streamHandle.tag)) {
            return streams.get(streamHandle.tag).getApproximatedFileLength();
        }
        return 0;
    }

    @Override
    public void fileTransferFinished(StreamHandle streamHandle) {
        if (streams.containsKey(streamHandle.tag)) {
            DIRMIChannelStream channelStream = streams.get(streamHandle.tag);
            // getFileStream always stores a non-null pipe, so in practice every known handle is
            // closed and then removed.
            if (channelStream.getPipe() != null) {
                try {
                    channelStream.getPipe().close();
                } catch (IOException e) {
                    logger.log(Level.WARNING, "", e);
                }
                // Runs after the catch, so the entry is dropped even when closing the pipe failed.
                streams.remove(streamHandle.tag);
            }
        }
    }

    @Override
    public void addConnectionListener(ConnectionListener connectionListener) {
        // Only one listener is kept; a new call replaces the old one, and null turns notifications
        // off.
        this.connectionListener = connectionListener;
    }

    @Override
    public void fireFileArchiveGroupsTreeChanged() throws TransferException {
        try {
            server.fireFileArchiveGroupsTreeChanged();
        } catch (RemoteException e) {
            logger.log(Level.WARNING, "", e);
            throw new TransferException();
        }
    }

    @Override
    public void fireFileArchiveFileChanged(String group) throws TransferException {
        try {
            server.fireFileArchiveFileChanged(group);
        } catch (RemoteException e) {
            logger.log(Level.WARNING, "", e);
            throw new TransferException();
        }
    }

    @Override
    public byte[] getResampledCoverRGB(String imagePath, int width, int height) {
        // Not wrapped in a try, because the interface marks this method with
        // RemoteFailure(declared = false); a remote failure therefore reaches the caller as an
        // unchecked exception, not a TransferException.
        return server.getResampledCoverRGB(imagePath, width, height);
    }
}
