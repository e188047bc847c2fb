/*
 * Runs one process-wide WebSocket server that takes file uploads from clients and announces itself
 * on the local network through ZeroConf. start picks a free port and builds a server whose
 * callbacks map each socket to a ClientSession. Those callbacks route the text commands
 * request_for_upload, start_upload and upload_finished, plus binary chunks, to that session.
 * fireEvent reports progress to the handlers in sessions, and answerUpload sends a user's decision
 * back to the session that raised the request. A client must send request_for_upload, then
 * start_upload for the same file id, then binary data, then upload_finished.
 */
package solvato;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebSocket server that receives file uploads from ShareBox clients.
 */
public final class ShareBoxServer {


    /**
     * WebSocket server.
     */
    public WebSocketServer server;

    /**
     * Instance of this class (because ShareBox works like a singleton).
     */
    private static ShareBoxServer instance = new ShareBoxServer();

    /**
     * Controls whether the ShareBox server has started listening or not.
     */
    public boolean running = false;

    /**
     * Logger used to output throws and messages.
     */
    public Logger logger = Logger.getLogger( getClass().getName() );

    /**
     * List of event handlers.
     */
    public ArrayList<ShareBoxEventHandler> sessions;

    /**
     * Application directory.
     */
    public File appDirectory = new File( ".").getAbsoluteFile();

    /**
     * Set of sessions to their associated web socket.
     */
    public HashMap<WebSocket, ClientSession> sessionsBySocket =
            new HashMap<WebSocket, ClientSession>( );



    /**
     * ZeroConf service that helps to get broadcast the ShareBox service availability
     * in the network.
     */
    public ZeroConfService zeroConf;

    /**
     * Name of the ShareBox that is shown on the smartphones and tablets through
     * the ZeroConfig and WebSocket protocols.
     */
    public String serviceName = "ShareBox";

    /**
     * @return Returns the global instance of ShareBox.
     */
    public static ShareBoxServer getInstance(){
        // The instance is created eagerly when the class loads, so every caller shares the same
        // server state.
        return instance;
    }

    /**
     * Port that the ShareBox server listens to.
     */
    private int port = 8029;

    /**
     * Creates a new ShareBox server.
     */
    private ShareBoxServer() {
        
    }

    /**
     * Notifies the event to all listeners.
     * @param event Event to be notified.
     */
    public final void fireEvent( ShareBoxEvent event ) {
        // Until a handler list is assigned, events are dropped.
        if ( sessions==null ) {
            return;
        }
        for ( ShareBoxEventHandler handler : sessions ) {
            // Handlers run on the caller's thread in list order; an exception from one stops
            // delivery to the rest.
            handler.onEvent( event );
        }
    }

    /**
     * Checks if the given TCP/IP port number is free or not.
     */
    private static boolean isPortFree( int port ) {

        ServerSocket ss = null;
        DatagramSocket ds = null;
        try {
            // A port counts as free only when both a TCP listener and a UDP socket can bind it;
            // any bind failure lands in the catch and yields false.
            ss = new ServerSocket( port );
            ss.setReuseAddress(true);
            ds = new DatagramSocket( port );
            ds.setReuseAddress( true );
            return true;
        } catch ( IOException e ) {
        } finally {
            // Both probe sockets are closed before returning, so the port is released for the real
            // server to bind.
            if ( ds!=null ) {
                ds.close();
            }

            if ( ss!=null ) {
                try {
                    ss.close();
                } catch ( IOException e ) {
                }
            }
        }

        return false;
    }

    /**
     * Starts the ShareBox server.
     */
    public final void start( ) {
        if ( running ) {
            return;
        }

        Integer port = null;
        // Probes up to 100 ports starting at the configured one: with 8029 busy and 8030 free, the
        // loop stops at 8030, which then becomes this.port for the ZeroConf registration.
        for ( int i=this.port; i<this.port + 100; ++i ) {
            if ( isPortFree( i ) ) {
                port = i;
                break;
            }
        }
        this.port = port;
        
        server = new WebSocketServer(  new InetSocketAddress( port ) ) {


            @Override
            public final void onOpen( WebSocket conn, ClientHandshake handshake ) {

                // Only connections opened on this resource path get a session; the lookups in the
                // other callbacks find nothing for the rest, so their messages are ignored.
                if ( handshake.getResourceDescriptor().equals( "/websocket/sharebox") ) {
                    ClientSession session = sessionsBySocket.get( conn );
                    if ( session==null ) {
                        session = new ClientSession();
                    }
                    session.socket = conn;
                    sessionsBySocket.put( session.socket, session );
                }
            }

            @Override
            public final void onClose( WebSocket conn, int code, String reason,
                    boolean remote ) {
                // After removal, later messages on this socket find no session and are ignored.
                sessionsBySocket.remove( conn );
            }

            @Override
            public final void onMessage( WebSocket currentWebSocket, String message ) {
                ClientSession session = sessionsBySocket.get( currentWebSocket );

                if ( session==null ) {
                    return;
                }
                
                // Any exception while handling a command is logged below and not rethrown, so one
                // bad message does not end the connection.
                try {
                    JSONObject json = null;
                    try {
                        json = new JSONObject( message );
                    } catch ( JSONException jsone ) {
                        session.logger.log( Level.WARNING, String.format( "Wrong JSON format: %s", message ), jsone );
                    }
                    String cmd = (String) json.get( "cmd" );
                    if ( cmd.equals( "request_for_upload" ) ) {
                        RequestCommand command = new RequestCommand( json );

                        // Pending uploads are keyed by the client's file id; a repeated request
                        // with the same id replaces the earlier entry and its socket.
                        session.uploads.put( command.file.id,
                                session.new PendingUpload( command.file, currentWebSocket ) );
                        // Handlers receive the session as the answer listener, so a user decision
                        // can flow back through answerUpload.
                        UploadRequestEvent request = new UploadRequestEvent( command.file, session );
                        ShareBoxServer.getInstance().fireEvent( request );
                    } else if ( cmd.equals( "start_upload" ) ) {
                        
                        // Cancels an upload that is still in progress.
                        if ( session.currentFile!=null ) {                            
                            // A new start while an upload is in progress closes the old buffer and
                            // clears its file, abandoning the bytes received so far.
                            session.reset();
                        }
                        
                        
                        StartUploadCommand command = new StartUploadCommand(json);
                        ClientSession.PendingUpload pendingUpload =
                                session.findUpload( command.file.id );
                        // A start for an id that was never requested is ignored, as is one whose
                        // request was rejected or deferred, because onUploadAnswered removes those
                        // entries.
                        if ( pendingUpload != null ) {
                            // A fresh buffer collects the binary frames that follow; currentFile
                            // is parsed from this start message, not taken from the pending entry.
                            session.uploadBuffer = new ByteArrayOutputStream();
                            session.currentFile = ShareBoxFileItem.fromJson( json );
                            UploadStartedEvent evt = new UploadStartedEvent(
                                    session.currentFile );
                            ShareBoxServer.getInstance().fireEvent( evt );
                        }
                    } else if ( cmd.equals( "upload_finished" ) ) {
                        // Writes the buffered bytes below the application directory and fires the
                        // finished event, as ClientSession.finishUpload does.
                        session.finishUpload();

                    } else {
                        session.logger.info(
                                String.format(
                                "Unknown currentWebSocket command: [%s]", cmd ) );
                    }

                } catch ( Exception ex ) {
                    session.logger.log( Level.WARNING, "", ex );
                }

            }

            @Override
            public final void onMessage( WebSocket currentWebSocket, ByteBuffer buffer ) {
                ClientSession session = sessionsBySocket.get( currentWebSocket );
                if ( session==null ) {
                    return;
                }
                
                // Binary frames that arrive before an accepted start_upload are dropped with a
                // warning.
                if ( session.uploadBuffer==null ||
                        session.currentFile==null ) {
                    session.logger.warning( "No upload started!" );
                    return;
                } else {
                    try {
                        // Frames are appended in arrival order, so the file is the concatenation
                        // of every frame received since start_upload.
                        session.uploadBuffer.write( buffer.array() );
                    } catch ( IOException e ) {
                        session.logger.log( Level.WARNING, "", e );
                    }
                }
                // Reports the total bytes buffered so far; UploadProgressEvent divides it by the
                // declared file length.
                UploadProgressEvent progress = new UploadProgressEvent(
                        session.currentFile, session.uploadBuffer.size() );
                ShareBoxServer.getInstance().fireEvent( progress );                
            }

            @Override
            public final void onStart() {
                logger.info( "ShareBox listening on port " + getPort() );
            }

            @Override
            public final void onError( WebSocket conn, Exception ex ) {
                ClientSession session = sessionsBySocket.get( conn );
                if ( session==null ) {
                    return;
                }
                
                session.logger.log( Level.WARNING, "", ex );
            }

        };

        try {
            server.start();
            logger.info( "WebSocket server started..." );
            // running is set only after the server start call returns, so a failure there leaves
            // start callable again.
            running = true;

            fireEvent( new ServerStartedEvent() );
            // Sets up zero conf service (allows other clients
            // to discover the ShareBox service)
            zeroConf = ZeroConfService.getInstance();
            int servicePort = this.port;
            zeroConf.logger.info( "Starting ShareBox ZeroConfig service..." );
            try {
                // ZeroConf failures have their own catch, so the WebSocket server keeps running
                // even if the network announcement fails.
                zeroConf.jmDNS = JmDNS.create( ZeroConfService.SERVICE_NAME );
                // A name registered by an earlier start is reused; otherwise serviceName is used,
                // with a timestamped fallback when it is null.
                if ( zeroConf.registeredName==null ) {
                    if ( instance.serviceName!=null ) {
                        zeroConf.registeredName = instance.serviceName;
                    } else {
                        zeroConf.registeredName = ZeroConfService.SERVICE_NAME + "-"
                                + System.currentTimeMillis();
                    }
                }
                System.out.println( "serviceType = " + ZeroConfService.SERVICE_TYPE );
                zeroConf.logger.info( String.format( "Starting ShareBox service on port %d",
                        Integer.valueOf( servicePort ) ) );
                // The advertised port is the one chosen above, so clients that discover the
                // service connect to the port actually bound.
                zeroConf.serviceInfo = ServiceInfo.create( ZeroConfService.SERVICE_TYPE,
                        zeroConf.registeredName, servicePort, ZeroConfService.SERVICE_DESCRIPTION );
                zeroConf.jmDNS.registerService( zeroConf.serviceInfo );
                zeroConf.logger.info( "ZeroConf service started." );
            } catch ( IOException ex ) {
                zeroConf.logger.log( Level.WARNING, "", ex );
            }
        } catch ( Exception ex ) {
            logger.log( Level.WARNING, "", ex );
        }
    }

    /**
     * Sends the user answer to the UploadRequest.
     * 
     * @param request UploadRequest for which the AppServer sent a message to the
     * smartphone asking for the upload permission.
     * @param answer Answer to be sent, must be RequestAnswer.ACCEPT, REJECT
     * or DEFER
     */
    public static void answerUpload( UploadRequestEvent request, int answer ) {
        // A request without a session is ignored; otherwise the session sends the answer to the
        // client and fires a status event.
        if ( request.session != null ) {
            request.session.onUploadAnswered( request, answer );
        }
    }

}
