/*
 * Holds the remote-control state shared by the server, starter and stopper: the
 * WebSocket-to-connection map, the logger, the server and the port. RemoteControlStarter picks a
 * free port, creates the server and sets running. stop shuts down ZeroConf and then the server,
 * and clears running. RemoteControlServer uses the static client helpers to read and change the
 * map as connections open and close.
 */
package solvato;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.java_websocket.WebSocket;
import org.java_websocket.server.WebSocketServer;

public final class RemoteControlService
{

    public static RemoteControlService instance;

    /**
     * Holds one entry per registered socket. A second put for the same socket replaces the earlier
     * connection.
     */
    HashMap<WebSocket, SocketConnection> clients = new HashMap<WebSocket, SocketConnection>();
    Logger log = Logger.getLogger(getClass().getName());
    WebSocketServer server;
    /**
     * The port the starter begins scanning from. The starter overwrites it with the port it bound,
     * so later starts scan from there.
     */
    public static int port = 8025;
    /**
     * Read and written only through the synchronized accessors, so threads started by the starter
     * and the stopper see the same value.
     */
    private boolean running = false;

    public static RemoteControlService getInstance()
    {
        if (instance == null)
        {
            instance = new RemoteControlService();
        }
        return instance;
    }

    /**
     * Requires the server created by RemoteControlStarter. ZeroConf is stopped before the server.
     * If either step throws an IOException or InterruptedException, it is logged and running stays
     * true.
     */
    public final void stop()
    {
        try
        {
            ZeroConfManager.getInstance().stop();

            // stop ws server
            System.out.println("stop");
            server.stop();
            System.out.println("server.connections() = " + server.connections());
            System.out.println("stopped");
            setRunning(false);
            log.info("UMRemoteControl service stopped");
        }
        catch (IOException ex)
        {
            log.log(Level.WARNING, "", ex);
        }
        catch (InterruptedException ex)
        {
            log.log(Level.WARNING, "", ex);
        }
    }

    /**
     * @return the running
     */
    synchronized public final boolean isRunning()
    {
        return running;
    }

    /**
     * @param aRunning the running to set
     */
     public final synchronized void setRunning(boolean aRunning)
     {
        running = aRunning;
    }

    // true if both a TCP and a UDP socket can be bound to the port
    public static  boolean isPortFree(int aPort)
    {

        // Both sockets are closed in finally, including after success, so the check leaves the
        // port unbound. A bind failure on either protocol makes the method return false.
        ServerSocket ss = null;
        DatagramSocket ds = null;
        try
        {
            ss = new ServerSocket(aPort);
            ss.setReuseAddress(true);
            ds = new DatagramSocket(aPort);
            ds.setReuseAddress(true);
            return true;
        }
        catch (IOException e)
        {
        }
        finally
        {
            if (ds != null)
            {
                ds.close();
            }

            if (ss != null)
            {
                try
                {
                    ss.close();
                }
                catch (IOException e)
                {
           /* should not be thrown */
                }
            }
        }

        return false;
    }

    /**
     * Returns null for a socket that was never registered or was already removed.
     */
    static SocketConnection getClient(RemoteControlService service, WebSocket socket)
    {
        return service.clients.get(socket);
    }

    /**
     * The connection must already have its socket set, because that socket is the map key.
     */
    static void putClient(RemoteControlService service, SocketConnection connection)
    {
        service.clients.put(connection.getSocket(), connection);
    }

    static SocketConnection removeClient(RemoteControlService service, WebSocket socket)
    {
        return service.clients.remove(socket);
    }
   
}
