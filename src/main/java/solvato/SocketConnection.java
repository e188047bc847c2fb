package solvato;

import org.java_websocket.WebSocket;

/**
 * Wrapper around a WebSocket that implementations can replace, send through and close.
 */
public interface SocketConnection {

    public WebSocket getSocket( );

    public void setSocket( WebSocket socket );

    /**
     * Sends a message through the WebSocket connection.
     * @param message Message to be sent through the WebSocket connection.
     */
    public void send( String message );

    /**
     * Closes the WebSocket connection.
     */
    public void close( );
}
