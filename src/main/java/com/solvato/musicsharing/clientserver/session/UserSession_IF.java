/*
 * Declares a session request that opens a stream for a file id and returns an int.
 */
package com.solvato.musicsharing.clientserver.session;

import com.solvato.musicsharing.encryption.EncryptionException;

import java.io.IOException;

public interface UserSession_IF {

  public int requestFileStream(String id) throws IOException, EncryptionException;
}
