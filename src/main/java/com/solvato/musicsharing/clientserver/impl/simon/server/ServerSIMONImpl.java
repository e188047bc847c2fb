/*
 * Remote server object exported through SIMON. It keeps the user sessions created by login and
 * removed by removeUserSession, and sends each notification to every session's client callback.
 * Broadcasts run on a new background thread, so the remote caller returns at once.
 * requestFileStream streams an encrypted file to one client over a SIMON raw channel from a worker
 * thread, and blocks the caller only until the channel is open. setFileSender must be called
 * before requestFileStream or getResampledCoverRGB, because both read fileSender.
 */
package com.solvato.musicsharing.clientserver.impl.simon.server;

import com.solvato.musicsharing.clientserver.ClientServerConfig;
import com.solvato.musicsharing.clientserver.ManagerFileSender;
import com.solvato.musicsharing.clientserver.impl.simon.client.ClientCallbackSIMON_IF;
import com.solvato.musicsharing.clientserver.impl.simon.session.UserSessionSIMON;
import com.solvato.musicsharing.encryption.EncryptionException;
import com.solvato.usermanagement.UserData;
import com.solvato.usermanagement.UserManager;
import com.solvato.widgets.filearchive.FileArchivePanel;

import de.root1.simon.RawChannel;
import de.root1.simon.RawChannelOutputStream;
import de.root1.simon.Simon;
import de.root1.simon.annotation.SimonRemote;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.IOUtils;

import solvato.ZipWriter;
import solvato.EncryptedFileStream;

@SimonRemote(value = {ServerSIMON_IF.class})
public class ServerSIMONImpl implements ServerSIMON_IF {

    private static final long serialVersionUID = 1L;
    private Logger logger = Logger.getLogger(this.getClass().getName());
    private ManagerFileSender fileSender;
    // CopyOnWriteArrayList lets broadcast threads iterate a snapshot while logins and removals
    // change the list, without ConcurrentModificationException.
    private List<UserSessionSIMON> userSessions = new CopyOnWriteArrayList<>();

    public boolean hasFileArchiveChanged() {
        return true;
    }

    public int requestFileStream(final ClientCallbackSIMON_IF clientCallback, final String filename) throws EncryptionException {

        // One-element arrays let the anonymous thread hand back values. The caller reads them only
        // after the latch releases, and the latch makes the thread's writes visible.
        final int[] channelToken = new int[1];
        final boolean[] established = new boolean[1];
        // Count of one: it is counted down once the channel is open, or in the catch block when
        // setup fails.
        final CountDownLatch countDown = new CountDownLatch(1);

        Thread t = new Thread() {
            @Override
            public void run() {
                // Create output streams and write file contents into output stream:
                RawChannelOutputStream sockout = null;
                BufferedOutputStream bos = null;
                try {
                    final EncryptedFileStream bais = fileSender.getFile(filename);

                    // The client is told the total length and returns a token. That token
                    // identifies the raw channel opened to the same client on the next line.
                    channelToken[0] = clientCallback.establishStream(bais.totalLength);

                    // Get streams of simon channel:
                    final RawChannel channel = Simon.openRawChannel(channelToken[0], clientCallback);
                    sockout = new RawChannelOutputStream(channel);
                    bos = new BufferedOutputStream(sockout, ClientServerConfig.getInstance().getBufferSize());

                    // count down
                    established[0] = true;
                    countDown.countDown();
                    
                    // Header bytes and the encrypted stream go to ZipWriter.writeZip through the
                    // buffered channel. This runs after the caller may already have returned the
                    // token to the client.
                    ZipWriter.writeZip(bos, new ByteArrayInputStream(bais.headerBytes.toByteArray()), bais);
                    
                } catch (final Exception ex) {
                    logger.log(Level.WARNING, "", ex);
                    // release the waiting caller if the stream could not be set up
                    countDown.countDown();
                    if (sockout != null) {
                        IOUtils.closeQuietly(bos);
                    }
                }
            }
        };
        t.start();
        // wait until thread at least called clientmethod establishStream (and defined the channel AND field would be set):
        try {
            // Blocks until the worker signals. If the wait is interrupted, established may still
            // be false and the check below throws.
            countDown.await();
        } catch (final InterruptedException ex) {
            logger.log(Level.WARNING, "", ex);
        }
        // Any failure before the channel opened reaches the remote caller as an
        // IllegalStateException instead of a token.
        if (!established[0]) {
            throw new IllegalStateException("File stream could not be established for " + filename);
        }

        return channelToken[0];
    }

    @Override
    public String command(final String command) {
        return null;
    }

    @Override
    public void pingAllClients() {
        System.out.println("ping all clients");
        Thread t = new Thread() {
            @Override
            public void run() {

                // Pings go to each session in turn on a separate thread, so the remote caller does
                // not wait for slow clients.
                for (UserSessionSIMON session : userSessions) {
                    session.getClientCallback().ping();
                }
            }
        };
        t.start();
    }

    @Override
    public void fireUserDataHasChanged(final String xml) {
        Thread t = new Thread() {
            @Override
            public void run() {
                for (UserSessionSIMON session : userSessions) {
                    session.getClientCallback().fireUserDataHasChanged(xml);
                }
            }
        };
        t.start();
    }

    @Override
    public void fireFileArchiveGroupsTreeChanged() {
        Thread t = new Thread() {
            @Override
            public void run() {
                // 1. Reload my own tree (!):
                    FileArchivePanel.getInstance().reloadFileArchiveTree();
                // 2. Inform clients:
                for (UserSessionSIMON session : userSessions) {
                    // Runs after the local tree reload on the same thread, so clients are told
                    // only once the server's own tree has been reloaded.
                    session.getClientCallback().fireFileArchiveGroupsTreeChanged();
                }
            }
        };
        t.start();
    }

    @Override
    public UserSessionSIMON login(ClientCallbackSIMON_IF callback) {
        // The session keeps this server and the callback, so it can later remove itself and route
        // file streams to the right client.
        UserSessionSIMON session = new UserSessionSIMON(this, callback);
        this.userSessions.add(session);
        return session;
    }

    @Override
    public void removeUserSession(UserSessionSIMON userSessionSIMON) {
        this.userSessions.remove(userSessionSIMON);
        // The size is logged after removal, so it counts the sessions still in the list.
        logger.info("Removed user session " + userSessionSIMON + " from sessionlist. " + this.userSessions.size() + " user are online.");
    }

    public void setFileSender(ManagerFileSender fileSender) {
        this.fileSender = fileSender;
    }

    @Override
    public String getUserDataXML() {
        return UserData.getInstance().toXML();
    }

    @Override
    public boolean saveUserDataXML(final String xml) {
        // The XML sent by the client is parsed into a new UserData object.
        UserData userData = UserData.fromXML(xml);
        // save userdata; it is what getUserDataXML gives the next client:
        userData.save();
        // The parsed object replaces the static UserData.instance field.
        UserData.instance = userData;
        // set userdata in usermanager:
        UserManager.getInstance().setUserData(userData);
        // notify all connected clients about new userdata:
        Thread t = new Thread() {
            @Override
            public void run() {
                // Every session receives the same XML string that was saved, including the session
                // of the client that sent it.
                for (UserSessionSIMON session : userSessions) {
                    session.getClientCallback().fireUserDataHasChanged(xml);
                }
            }
        };
        t.start();
        // Returns true once the broadcast thread has started, not when the clients have been
        // notified.
        return true;
    }

    @Override
    public void fireFileArchiveFileChanged(final String fileArchiveFileID) {
        Thread t = new Thread() {
            @Override
            public void run() {
                // Inform clients:
                for (UserSessionSIMON session : userSessions) {
                    session.getClientCallback().fireFileArchiveFileChanged(fileArchiveFileID);
                }
            }
        };
        t.start();
    }

    @Override
    public byte[] getResampledCoverRGB(final String pathToFile, final int width, final int height) {
        // Delegates to fileSender, which must have been set through setFileSender.
        return this.fileSender.getResampledCoverRGB(pathToFile, width, height);
    }

}
