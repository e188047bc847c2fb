/*
 * Runs the remote-control WebSocket server and keeps RemoteControlService's client map in step
 * with connections. A connection on the expected path registers an endpoint under its socket, and
 * closing the connection removes and closes that endpoint. Text messages are handed to the
 * endpoint's send. Start and error events are logged through the service's logger.
 */
package solvato;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.logging.Level;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

final class RemoteControlServer extends WebSocketServer
{

    private RemoteControlService owner;

    RemoteControlServer(RemoteControlService owner, InetSocketAddress address)
    {
            super(address);
        this.owner = owner;


    }

    @Override
    public final void onOpen(WebSocket conn, ClientHandshake handshake)
    {

        // Connections to any other resource path are never registered, so their later text
        // messages find no endpoint and are dropped.
        if (!handshake.getResourceDescriptor().equals("/websocket/umremotecontrol"))
        {
            return;
        }

        // An endpoint already mapped to this socket is reused, otherwise a new one is made. Either
        // way it is bound to the socket before being stored, because putClient keys the map by
        // getSocket().
        SocketConnection remoteEndpoint = RemoteControlService.getClient(owner, conn);
        if (remoteEndpoint == null)
        {
            remoteEndpoint = new RemoteControlEndPoint();
        }
        remoteEndpoint.setSocket(conn);
        RemoteControlService.putClient(owner, remoteEndpoint);
    }

    @Override
    public final void onClose(WebSocket conn, int code, String reason, boolean remote)
    {

        // Returns null for a socket that was never registered, such as one on another path, so
        // nothing is closed.
        SocketConnection remoteEndpoint = RemoteControlService.removeClient(owner, conn);
        if (remoteEndpoint != null)
        {
            remoteEndpoint.close();
        }
    }

    @Override
    public final void onMessage(WebSocket conn, String message)
    {
        SocketConnection remoteEndpoint = RemoteControlService.getClient(owner, conn);
        if (remoteEndpoint != null)
        {
            remoteEndpoint.send(message);
        }
    }

    // binary messages are ignored
    @Override
    public final void onMessage(WebSocket webSocket, ByteBuffer byteBuffer)
    {
        RemoteControlService.getClient(owner, webSocket);
    }

    @Override
    public final void onStart()
    {
        // getPort reports the port chosen by RemoteControlStarter.
        owner.log.info("UMRemoteControl server listening on " + getPort());
    }

    @Override
    public final void onError(WebSocket conn, Exception ex)
    {
        owner.log.log(Level.WARNING, "", ex);
    }
}
