/*
 * Puts one of three remote-server backends behind a single ServerManager_IF and answers that
 * backend's file and cover requests itself. The constructor picks the backend from a class token.
 * startServer starts it and then registers this object as its file sender, so the backend can call
 * back into getFile and getResampledCoverRGB. Control and notification calls are passed straight
 * to the backend. File and cover requests are resolved against the HSQL file archive by source
 * path.
 */
package com.solvato.musicsharing.clientserver.server;

import com.solvato.musicsharing.clientserver.ManagerFileSender;
import com.solvato.musicsharing.clientserver.ServerStartException;
import com.solvato.musicsharing.clientserver.impl.dirmi.server.ServerManagerDIRMIImpl;
import com.solvato.musicsharing.clientserver.impl.ghost.server.ServerManagerGhostImpl;
import com.solvato.musicsharing.clientserver.impl.simon.server.ServerManagerSIMONImpl;
import com.solvato.musicsharing.encryption.EncryptionException;
import com.solvato.widgets.filearchive.FileArchiveDBHSQL;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import solvato.EncryptedFileStream;
import solvato.ImageUtils;

public class ServerManagerImpl implements ManagerFileSender, ServerManager_IF {

  private Logger logger = Logger.getLogger(getClass().getName());
  /**
   * The backend chosen once in the constructor. Every control and notification method forwards to
   * it; file and cover requests are answered here instead.
   */
  private ServerManager_IF impl;

  //================================================================================
  //Constructor: Setting up implementations
  //================================================================================
  public ServerManagerImpl(Class clientImpl) {
    // Matching is by exact class identity. The DIRMI and SIMON backends are shared singletons,
    // while any other class, including null-free unknown ones, gets a fresh Ghost backend.
    if (clientImpl.equals(ServerManagerDIRMIImpl.class)) {
      this.impl = ServerManagerDIRMIImpl.getInstance();
    } else if (clientImpl.equals(ServerManagerSIMONImpl.class)) {
      this.impl = ServerManagerSIMONImpl.getInstance();
    } else {
      this.impl = new ServerManagerGhostImpl();
    }
  }

  //================================================================================
  //startServer: Delegates to the implementation and registers this as file sender
  //================================================================================
  @Override
  public void startServer() throws ServerStartException {
    impl.startServer();
    // Registration happens only after the backend started; if startServer throws, no file sender
    // is set.
    setFileSender(this);
  }

  public ServerManager_IF getImpl() {
    return impl;
  }
  //================================================================================
  //Remaining interface methods: delegate to the implementation
  //================================================================================

  @Override
  public boolean stopServer() {
    return impl.stopServer();
  }

  @Override
  public boolean isRunning() {
    return impl.isRunning();
  }

  @Override
  public void pingAllClients() {
    impl.pingAllClients();
  }

  @Override
  public String command(String command) {
    return impl.command(command);
  }

  @Override
  public void setFileSender(ManagerFileSender mfs) {
    impl.setFileSender(mfs);
  }

  //================================================================================
  //Implementation of all ManagerFileSender method
  //================================================================================
  @Override
  public EncryptedFileStream getFile(String id) throws FileNotFoundException, EncryptionException {
    // Only paths the archive knows are served, so a client cannot open arbitrary files; a null id
    // or a failed archive lookup gives FileNotFoundException.
    if (id == null || !isArchiveFile(id)) {
      throw new FileNotFoundException(id);
    }
    // The id doubles as the file-system path of the archived file.
    return new EncryptedFileStream(new File(id));
  }

  private boolean isArchiveFile(String id) {
    try {
      return FileArchiveDBHSQL.getInstance().getFileBySrc(id) != null;
    } catch (Exception ex) {
      // Any lookup failure is logged and treated as "not in the archive" rather than passed to the
      // caller.
      logger.log(Level.WARNING, "", ex);
      return false;
    }
  }

  @Override
  public byte[] getResampledCoverRGB(String id, int maxWidth, int maxHeight) {

    byte[] bytes = null;
    try {
      // An unknown id yields a null file, and the following getPicture call fails; the Throwable
      // catch below turns that into a null result.
      UMFileArchiveFile umfile = FileArchiveDBHSQL.getInstance().getFileBySrc(id);
      Image pic = umfile.getPicture();

      if (pic != null) {
        // The cover is stretched to exactly maxWidth by maxHeight without keeping its aspect
        // ratio, e.g. a 500x300 picture asked at 100x100 becomes a square.
        BufferedImage img = ImageUtils.createCompatibleImage(maxWidth, maxHeight, Transparency.TRANSLUCENT);
        Graphics g = img.createGraphics();
        g.drawImage(pic, 0, 0, maxWidth, maxHeight, null);
        g.dispose();
        pic.flush();

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
          // The result is PNG-encoded bytes, not raw RGB samples.
          ImageIO.write(img, "png", baos);
        } catch (IOException ex) {
          logger.log(Level.WARNING, "", ex);
        } finally {
          baos.flush();
          // Runs even when encoding failed, so the caller may get a partial or empty array rather
          // than null.
          bytes = baos.toByteArray();
          baos.close();
        }
      }
    } catch (Throwable t) {
      logger.log(Level.WARNING, "", t);

    }
    // Null when there is no picture or any step threw.
    return bytes;
  }

  @Override
  public void fireUserDataHasChanged(String userId) {
    impl.fireUserDataHasChanged(userId);
  }

  @Override
  public void fireFileArchiveGroupsTreeChanged() {
    impl.fireFileArchiveGroupsTreeChanged();
  }

  @Override
  public void fireFileArchiveFileChanged(String uid) {
    impl.fireFileArchiveFileChanged(uid);
  }
}
