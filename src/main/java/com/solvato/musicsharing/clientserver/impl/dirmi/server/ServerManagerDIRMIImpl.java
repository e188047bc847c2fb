/*
 * Singleton that owns the DIRMI environment, the session acceptor and the ServerDIRMIImpl they
 * publish, and passes events and helper calls on to that server. startServer tries successive
 * ports from the configured start port and keeps the first that binds, recording it in the config.
 * The delegating methods and setFileSender need startServer to have run first, because server is
 * null before it and again after a successful stopServer.
 */
package com.solvato.musicsharing.clientserver.impl.dirmi.server;

import com.solvato.musicsharing.clientserver.ClientServerConfig;
import com.solvato.musicsharing.clientserver.ManagerFileSender;
import com.solvato.musicsharing.clientserver.ServerStartException;
import com.solvato.musicsharing.clientserver.server.ServerManager_IF;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.cojen.dirmi.Environment;
import org.cojen.dirmi.SessionAcceptor;

public class ServerManagerDIRMIImpl implements ServerManager_IF {
    //
    //
    // VARIABLES
    //
    //

    /**
     * Singleton instance
     */
    private static ServerManagerDIRMIImpl ourInstance = new ServerManagerDIRMIImpl();

    /**
     * Logger
     */
    private Logger logger = Logger.getLogger(this.getClass().getName());

    /**
     * Environment
     */
    private Environment env;

    /**
     * Session acceptor listening on the server port
     */
    private SessionAcceptor sessionAdapter;

    /**
     * Server is getting passed on to the session acceptor
     */
    private ServerDIRMIImpl server;

    //
    //
    // CONSTRUCTORS
    //
    //

    /**
     * Singleton
     */
    private ServerManagerDIRMIImpl() {
    }

    //
    //
    // METHODS
    //
    //

    /**
     * Singleton
     *
     * @return Singleton Instance
     */
    public static ServerManagerDIRMIImpl getInstance() {
        return ourInstance;
    }

    @Override
    public void startServer() throws ServerStartException {
        // Each start builds a fresh environment and server, so callbacks, sessions and the file
        // sender from an earlier run are not carried over.
        env = new Environment();
        server = new ServerDIRMIImpl();
        int tryCount = 0;
        // Example: start port 5000 with range 3 tries 5000, 5001 and 5002 in turn. With a range of
        // zero or less the body never runs: no acceptor is made and nothing is thrown, yet server
        // is already set.
        while (tryCount < ClientServerConfig.getInstance().getPortRange()) {
            try {
                sessionAdapter = env.newSessionAcceptor(ClientServerConfig.getInstance().getStartPort() + tryCount);
                // Every session accepted on this port gets server as its remote object.
                sessionAdapter.acceptAll(server);
                // The port is recorded only after acceptAll succeeds, so it always names the port
                // actually listening.
                ClientServerConfig.getInstance().setCurrentPort(ClientServerConfig.getInstance().getStartPort() + tryCount);
                break;
            } catch (IOException e) {
                logger.log(Level.WARNING, "", e);
                // Only the last attempt throws; earlier failures are logged and the next port is
                // tried.
                if (tryCount >= ClientServerConfig.getInstance().getPortRange() - 1) {
                    throw new ServerStartException(e);
                }
            }
            tryCount++;
        }
    }

    @Override
    public boolean stopServer() {
        try {
            // Needs a prior startServer, or sessionAdapter is null. The acceptor closes before the
            // environment.
            sessionAdapter.close();
            env.close();
            // Cleared only if both closes succeed, so a failed stop leaves isRunning true.
            server = null;
        } catch (IOException e) {
            logger.log(Level.WARNING, "", e);
            return false;
        }
        return true;
    }

    public Environment getEnv() {
        return env;
    }

    public SessionAcceptor getSessionAdapter() {
        return sessionAdapter;
    }

    @Override
    public boolean isRunning() {
        // True from startServer until a successful stopServer, whether or not a port was bound.
        if (server != null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void pingAllClients() {
        // This and the following delegating methods throw NullPointerException when no server
        // exists.
        server.pingAllClients();
    }

    @Override
    public void fireUserDataHasChanged(String userDataXML) {
        server.fireUserDataHasChanged(userDataXML);
    }

    @Override
    public void fireFileArchiveGroupsTreeChanged() {
        server.fireFileArchiveGroupsTreeChanged();
    }

    @Override
    public void fireFileArchiveFileChanged(String group) {
        server.fireFileArchiveFileChanged(group);
    }

    @Override
    public byte[] getResampledCoverRGB(String imagePath, int width, int height) {
        return server.getResampledCoverRGB(imagePath, width, height);
    }

    @Override
    public String command(String command) {
        return server.command(command);
    }

    /**
     * Injects an implementer of the ManagerFileSender interface that can send files.
     *
     * @param fileSender Implementer of the ManagerFileSender interface that can send files.
     */
    @Override
    public void setFileSender(ManagerFileSender fileSender) {
        // The sender lands on the current server only, so it must be set again after every
        // startServer.
        server.setFileSender(fileSender);
    }
}
