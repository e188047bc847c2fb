/*
 * Contract for a server backend: start, stop and query it, ping clients, run text commands,
 * register the file sender it calls back into, fire change notifications, and produce resized
 * cover images.
 */
package com.solvato.musicsharing.clientserver.server;

import com.solvato.musicsharing.clientserver.ManagerFileSender;
import com.solvato.musicsharing.clientserver.ServerStartException;

public interface ServerManager_IF {

  public void startServer() throws ServerStartException;

  public void setFileSender(ManagerFileSender sender);

  public boolean stopServer();

  public boolean isRunning();

  public void pingAllClients();

  public String command(String cmd);

  public void fireUserDataHasChanged(String uuid);

  public void fireFileArchiveGroupsTreeChanged();

  public void fireFileArchiveFileChanged(String fileUID);

  public byte[] getResampledCoverRGB(String id, int maxWidth, int maxHeight);
}
