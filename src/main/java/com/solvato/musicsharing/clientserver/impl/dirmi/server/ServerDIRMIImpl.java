/*
 * Serves the remote calls clients make. login registers the caller's callback with the hook list
 * and returns a new session bound to this server. The ping and fire methods forward events to that
 * hook list, which reaches the registered clients. File streaming and cover resampling go through
 * the injected file sender, so setFileSender must run before either; until then fileSender is
 * null.
 */
package com.solvato.musicsharing.clientserver.impl.dirmi.server;

import com.solvato.musicsharing.clientserver.ManagerFileSender;
import com.solvato.musicsharing.clientserver.impl.dirmi.client.ClientCallbackDIRMI_IF;
import com.solvato.musicsharing.clientserver.impl.dirmi.session.UserSessionDIRMI;
import com.solvato.musicsharing.clientserver.impl.dirmi.session.UserSessionDIRMI_IF;
import com.solvato.usermanagement.UserData;
import com.solvato.usermanagement.UserManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.cojen.dirmi.Asynchronous;
import org.cojen.dirmi.Pipe;

import solvato.EncryptedFileStream;
import solvato.ZipWriter;

/**
 * Implementation of ServerDIRMI_IF that can be invoked by the user
 */
public class ServerDIRMIImpl implements ServerDIRMI_IF {
    //
    //
    // VARIABLES
    //
    //

    public SafeClientHookList safeClientHookList;

    /**
     * Logger
     */
    private Logger logger = Logger.getLogger(this.getClass().getName());

    /**
     * Objects implementing this can send files
     */
    private ManagerFileSender fileSender;

    /**
     * Sessions of all logged in users
     */
    private ArrayList<UserSessionDIRMI> userSessions;

    //
    //
    // CONSTRUCTORS
    //
    //

    /**
     * Default constructor
     */
    public ServerDIRMIImpl() {
        // Both collections start empty; they grow only through login.
        userSessions = new ArrayList<UserSessionDIRMI>();
        safeClientHookList = new SafeClientHookList();
    }

    //
    //
    // METHODS
    //
    //

    @Override
    public void pingAllClients() {
        safeClientHookList.pingAllClients();
    }

    @Override
    public UserSessionDIRMI_IF login(ClientCallbackDIRMI_IF clientCallback) {
        /*
        Add the client to the callbackList of the server.
         */
        safeClientHookList.add(clientCallback);
        // The session gets this server so it can reach back into it; each login creates a distinct
        // session, even for a callback that logged in before.
        UserSessionDIRMI session = new UserSessionDIRMI(this);
        userSessions.add(session);
        return session;
    }

    @Override
    public String command(String command) {
        return null;
    }

    public void setFileSender(ManagerFileSender fileSender) {
        this.fileSender = fileSender;
    }

    @Override
    public String getUserDataXML() {
        return UserData.getInstance().toXML();
    }

    @Override
    public boolean saveUserDataXML(String xml) {
        /*
        Create new UserData, save it (it is what getUserDataXML gives the next client),
        set it in the UserManager and notify the clients about the change of user data
         */
        UserData userData = UserData.fromXML(xml);
        // Saving comes first, so a failing save throws before the shared instance, the manager or
        // any client sees the new data.
        userData.save();
        // Replacing the static instance makes the next getUserDataXML return this data.
        UserData.instance = userData;
        UserManager.getInstance().setUserData(userData);
        // Clients receive the same xml string the caller sent, not a re-serialization of userData.
        safeClientHookList.fireUserDataHasChanged(xml);
        // True whenever the steps above finish without throwing; failures reach the caller as
        // exceptions instead.
        return true;
    }

    @Override
    public void fireUserDataHasChanged(String xml) {
        safeClientHookList.fireUserDataHasChanged(xml);
    }

    @Override
    public void fireFileArchiveGroupsTreeChanged() {
        safeClientHookList.fireFileArchiveGroupsTreeChanged();
    }

    @Override
    @Asynchronous
    public Pipe _requestFileStream(final String fileName, final Pipe pipe) {
        // Writing on a separate thread lets the asynchronous call return the pipe at once while
        // the file is still being streamed into it.
        Thread t = new Thread() {
            @Override
            public void run() {
                EncryptedFileStream efs = null;
                try {
                    efs = fileSender.getFile(fileName);
                    // The reader gets efs.totalLength as a long ahead of the zipped bytes.
                    pipe.writeLong(efs.totalLength);
                    // The zip input is the header bytes followed by the file stream itself.
                    ZipWriter.writeZip(pipe.getOutputStream(), new ByteArrayInputStream(efs.headerBytes.toByteArray()), efs);
                } catch (Exception e) {
                    // Any failure, including a null fileSender, is only logged; the pipe is then
                    // closed, so the client sees the stream end early.
                    logger.log(Level.WARNING, "", e);
                } finally {
                    if (pipe != null) {
                        try {
                            pipe.close();
                        } catch (IOException e) {
                            logger.log(Level.WARNING, "", e);
                        }
                    }
                    // The stream has its own try, so a failed pipe close still leaves efs to be
                    // closed.
                    try {
                        if (efs != null) {
                            efs.close();
                        }
                    } catch (IOException e) {
                        logger.log(Level.WARNING, "", e);
                    }
                }
            }
        };
        t.start();
        return pipe;
    }

    @Override
    public void fireFileArchiveFileChanged(String group) {
        safeClientHookList.fireFileArchiveFileChanged(group);
    }

    @Override
    public byte[] getResampledCoverRGB(String imagePath, int width, int height) {
        // Throws NullPointerException if setFileSender was never called.
        return fileSender.getResampledCoverRGB(imagePath, width, height);
    }
}
