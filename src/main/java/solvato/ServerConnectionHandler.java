/*
 * Bridges client-server connection events and player events to the UI and the file archive.
 * Creating the single instance registers it with the player event dispatcher and, only on a
 * multi-instance client, with the connection manager. A lost connection opens the no-server
 * dialog, and a reconnect opens a new archive database connection. Group changes reported by a
 * GroupActionHandler are forwarded through either the server manager or the client manager,
 * depending on the instance role.
 */
package solvato;

import com.solvato.musicsharing.clientserver.ClientServerManager;
import com.solvato.musicsharing.clientserver.ConnectionListener;
import com.solvato.musicsharing.clientserver.TransferException;
import com.solvato.preferences.SystemPreferences;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *
 * This class is responsible for listening to events triggered by <code>PlayerEventDispatcher</code> and
 * opens the <code>NoServerConnectionDialog</code> when the server connection is lost.
 *
 */
public final class ServerConnectionHandler
    implements ConnectionListener, PlayerStateListener
{
    /**
     * Created eagerly when the class is initialized, which runs the constructor and its listener
     * registrations exactly once.
     */
    private static ServerConnectionHandler instance = new ServerConnectionHandler();

    public static ServerConnectionHandler getInstance()
    {
        return instance;
    }

    /**
     * Calling this static method forces class initialization, and with it creation of the
     * instance, even though the body is empty.
     */
    public static void initialize()
    {
        // empty
    }

    private ServerConnectionHandler()
    {
        // Server instances and standalone setups skip the connection listener, so their connection
        // callbacks never fire through this handler.
        if (!SystemPreferences.getInstance().fa_isServerInstance() && SystemPreferences.getInstance().fa_isMultiInstanceMode())
        {
            ClientServerManager.getInstance().addConnectionListener(this);
        }

        try
        {
            PlayerEventDispatcher.getInstance().addListener(this, 0, true);
        }
        catch (PrioException ex)
        {
            ex.printStackTrace();
        }
    }

    // <editor-fold defaultstate="collapsed" desc="ConnectionListener">
    @Override
    public void connected()
    {
    }

    @Override
    public void disconnected()
    {
    }

    @Override
    public void reconnected(int timeoutInSeconds)
    {
        // The timeout argument is ignored; a fresh archive connection is opened on every
        // reconnect.
        FileArchiveDatabase.getInstance().newConnection();
    }

    @Override
    public void connectionLost()
    {
        // Runs on whatever thread delivers the event. Off the event thread, showInstance blocks
        // here until the user reconnects or chooses standalone.
        NoServerConnectionDialog.showInstance(SwingHelper.getFocusedFrame());
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="PlayerStateListener">
    @Override
    public void playerStateChanged(PlayerEvent playerEvent)
    {
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="SearchListener">
    @Override
    public void playerStateChangedNew(SearchListener source)
    {
        // Only events whose source is a GroupActionHandler are forwarded; all other sources are
        // ignored.
        if (source instanceof GroupActionHandler)
        {
            if (SystemPreferences.getInstance().fa_isServerInstance())
            {
                ClientServerManager.getInstance().getServerManager().fireFileArchiveGroupsTreeChanged();
            }
            else
            {
                try
                {
                    // On a client, a TransferException from the forward is logged as a warning and
                    // not rethrown.
                    ClientServerManager.getInstance().getClientManager().fireFileArchiveGroupsTreeChanged();
                }
                catch (TransferException te)
                {
                    logger.log(Level.WARNING, "", te);
                }
            }
        }
    }
    // </editor-fold>

    private Logger logger = Logger.getLogger(getClass().getName());
}
