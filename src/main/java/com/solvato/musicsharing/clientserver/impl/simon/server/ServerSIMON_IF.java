/*
 * Remote contract for the object bound under BIND_NAME: a client logs in with its callback to get
 * a session, reads and saves user data as XML, and triggers broadcasts to all connected clients.
 */
package com.solvato.musicsharing.clientserver.impl.simon.server;

import com.solvato.musicsharing.clientserver.impl.simon.client.ClientCallbackSIMON_IF;
import com.solvato.musicsharing.clientserver.impl.simon.session.UserSessionSIMON;
import com.solvato.musicsharing.clientserver.session.UserSession_IF;

public interface ServerSIMON_IF {
    
  /**
   * ServerManagerSIMONImpl binds under this name, and a client lookup must use the same string.
   */
  public static final String BIND_NAME = "UM-Server";

  public void pingAllClients();

  /**
   * Declared to return UserSession_IF; ServerSIMONImpl returns a UserSessionSIMON.
   */
  public UserSession_IF login(final ClientCallbackSIMON_IF callback);
  
  public String command(String command);
  
  void removeUserSession(UserSessionSIMON userSessionSIMON);

  String getUserDataXML();
  
  boolean saveUserDataXML(final String xml);

  void fireUserDataHasChanged(final String xml);

  void fireFileArchiveGroupsTreeChanged();

  void fireFileArchiveFileChanged(final String fileArchiveFileID);

  byte[] getResampledCoverRGB(String pathToFile, int width, int height);

}
