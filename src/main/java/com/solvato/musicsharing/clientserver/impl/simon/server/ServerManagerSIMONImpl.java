/*
 * Singleton that starts a SIMON registry on the first port in a configured range that can be
 * opened, binds one ServerSIMONImpl under ServerSIMON_IF.BIND_NAME, and forwards server calls to
 * that object. startServer has to run first, because until then serverImpl and registry are null.
 * Most forwarding methods then do nothing or return a default, while pingAllClients and
 * getResampledCoverRGB call straight through. The port that worked is written back to
 * ClientServerConfig as the current port. stopServer unbinds the object and stops the registry.
 */
package com.solvato.musicsharing.clientserver.impl.simon.server;

import com.solvato.musicsharing.clientserver.ClientServerConfig;
import com.solvato.musicsharing.clientserver.ManagerFileSender;
import com.solvato.musicsharing.clientserver.ServerStartException;
import com.solvato.musicsharing.clientserver.server.ServerManager_IF;

import de.root1.simon.Registry;
import de.root1.simon.Simon;
import de.root1.simon.exceptions.NameBindingException;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ServerManagerSIMONImpl implements ServerManager_IF {

    /**
     * Created eagerly, and the private constructor leaves getInstance as the only way to reach it,
     * so every caller shares one registry and one server object.
     */
    private static ServerManagerSIMONImpl ourInstance = new ServerManagerSIMONImpl();
    private Logger logger = Logger.getLogger(this.getClass().getName());
    private Registry registry;
    private ServerSIMONImpl serverImpl;

    public static ServerManagerSIMONImpl getInstance() {
        return ourInstance;
    }

    private ServerManagerSIMONImpl() {
    }

    public ServerSIMONImpl getServer() {
        return this.serverImpl;
    }

    @Override
    public void startServer() throws ServerStartException {
        // Step 1. Start Simon registry:
        for (int i = 0; i < ClientServerConfig.getInstance().getPortRange(); i++) {
            try {
                // The port is the start port plus the attempt index: with start port 2000 and
                // range 3, the ports tried are 2000, 2001 and 2002. An IOException moves on to the
                // next port; the first success records the port and leaves the loop.
                this.registry = Simon.createRegistry(ClientServerConfig.getInstance().getStartPort() + i);
                this.registry.start();
                logger.info("Simon registry started at port " + (ClientServerConfig.getInstance().getStartPort() + i));

                // Write used port to client config:
                ClientServerConfig.getInstance().setCurrentPort(ClientServerConfig.getInstance().getStartPort() + i);
                break;

            } catch (IOException ex) {
                logger.log(Level.WARNING, "", ex);
                // The failure is rethrown only on the last attempt (i equals range minus 1).
                // Earlier failures are just logged and the next port is tried.
                if (i >= ClientServerConfig.getInstance().getPortRange() - 1) {
                    throw new ServerStartException(ex);
                }
            }
        }

        // Step 2. Start Server-Object:
        try {
            // A fresh server object is bound under the shared name so clients can look it up. A
            // binding failure is logged and wrapped in ServerStartException.
            this.serverImpl = new ServerSIMONImpl();
            this.registry.bind(ServerSIMON_IF.BIND_NAME, this.serverImpl);
            logger.info("Server up and running!");

        } catch (NameBindingException ex) {
            logger.log(Level.WARNING, "", ex);
            throw new ServerStartException(ex);
        }
    }

    @Override
    public boolean stopServer() {
        // Returns true only when a registry exists and reports that it is no longer running after
        // stop. Before startServer it returns false.
        if (this.registry != null) {
            this.registry.unbind(ServerSIMON_IF.BIND_NAME);
            this.registry.stop();
            if (!this.registry.isRunning()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isRunning() {
        if (this.registry != null) {
            return this.registry.isRunning();
        }
        return false;
    }

    @Override
    public void pingAllClients() {
        this.serverImpl.pingAllClients();
    }

    @Override
    public void fireUserDataHasChanged(String userDataXml) {
        if (this.serverImpl != null) {
            this.serverImpl.fireUserDataHasChanged(userDataXml);
        }
    }

    @Override
    public String command(String userDataXml) {
        if (this.serverImpl != null) {
            return this.serverImpl.command(userDataXml);
        }
        // Before the server object exists, an empty string is returned instead of delegating.
        return "";
    }

    @Override
    public void setFileSender(ManagerFileSender fileSender) {
        if (this.serverImpl != null) {
            this.serverImpl.setFileSender(fileSender);
        }
    }

    @Override
    public void fireFileArchiveGroupsTreeChanged() {
        if (this.serverImpl != null) {
            this.serverImpl.fireFileArchiveGroupsTreeChanged();
        }
    }

    @Override
    public void fireFileArchiveFileChanged(String fileArchiveFileID) {
        if (this.serverImpl != null) {
            this.serverImpl.fireFileArchiveFileChanged(fileArchiveFileID);
        }
    }

    @Override
    public byte[] getResampledCoverRGB(String pathToFile, int width, int height) {
        return this.serverImpl.getResampledCoverRGB(pathToFile, width, height);
    }

}
