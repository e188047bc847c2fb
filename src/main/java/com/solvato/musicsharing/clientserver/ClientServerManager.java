/*
 * Serves as the file source of the EncryptedFileCache and routes file, size and cover requests to
 * a lazily built ClientManagerImpl. Fetches are wrapped in RetryStrategy, so a failed call leads
 * to reconnects and, past the retry limit, to a TransferException. The constructor keeps SIMON
 * unless the "test.enable_dirmi" property selects DIRMI, and it may seed DesCipher from an
 * encryption id property. Client and server managers are built from the selected implementation on
 * first use, so a later change of implementation reaches them only through the force overloads.
 */
package com.solvato.musicsharing.clientserver;

import com.solvato.musicsharing.clientserver.client.ClientManagerImpl;
import com.solvato.musicsharing.clientserver.server.ServerManagerImpl;
import com.solvato.musicsharing.encryption.EncryptionException;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import solvato.ConfigProperties;
import solvato.DesCipher;
import solvato.EncryptedFileCache;
import solvato.FileSource;
import solvato.NativePlayer;
import solvato.StreamHandle;

/**
 * Manager class for client server communication.
 * It decides what is connected.
 * normally it returns a client and a server implementation of the same type: either ghost, dirmi or simon 
 */
public class ClientServerManager implements FileSource {
	
	private ClientServerImplementations clientServerImplementation = ClientServerImplementations.SIMON;

	private Logger logger = Logger.getLogger(getClass().getName());

	public static ClientServerManager instance;
	
	private ClientManagerImpl clientManager;
	private ServerManagerImpl serverManager;

	public static ClientServerManager getInstance() {
		if (instance == null) {
			instance = new ClientServerManager();
		}
		return instance;
	}

	private ClientServerManager() {
		// register this manager as the file source of the encrypted file cache
		EncryptedFileCache.getInstance().setFileSource(this);
		
		if (ConfigProperties.getBooleanProperty("test.enable_dirmi", false)) {
			clientServerImplementation = ClientServerImplementations.DIRMI;
		}
		
		String id;
		// Only a non-empty value is parsed; a non-numeric one makes Integer.valueOf throw, which
		// is logged and leaves the cipher's key seed as it was.
		if((id = NativePlayer.getProperties().getProperty("ADD[ENCRYPTIONID]"))!=null && id.length()>0) {
			try {
				int encryptionID = Integer.valueOf(id);
				DesCipher.setKeySeed(encryptionID);
			} catch(Exception e) {
				logger.log(Level.WARNING, "EncryptionID setting failed... using default", e);
			}
		}
	}

	/**
	 * Returns a stream handle for the requested file path, retrying on failure
	 */
	@Override
	public StreamHandle getFile(final String path) throws IOException, EncryptionException, TransferException {
		// RetryStrategy gets the client manager for reconnecting, while the caller fetches it
		// again through getClientManager on each attempt; without a forced rebuild both are the
		// same cached object.
		return new RetryStrategy<StreamHandle>(getClientManager(),
			new RetryCaller<StreamHandle>() {
				@Override
				public StreamHandle run() throws Exception {
					return getClientManager().getFileStream(path);
				}
			}
		).doIt();
	}
	
	
	public byte[] getResampledCoverRGB(final String filePath, final int width, final int height) throws IOException, EncryptionException, TransferException {
		return new RetryStrategy<byte[]>(getClientManager(),
			new RetryCaller<byte[]>() {
				@Override
				public byte[] run() throws Exception {
					return getClientManager().getResampledCoverRGB(filePath, width, height);
				}
			}
		).doIt();
	}
	

	/**
	 * This method indicates that the returned stream is really used and finished.
	 * @param fileStream
	 */
	@Override
	public void fileTransferFinished(StreamHandle fileStream) {
		getClientManager().fileTransferFinished(fileStream);
	}

	@Override
	public void transferFailed(StreamHandle fileStream) {
		System.out.println("transferFailed");
	}

	@Override
	public long getFileSize(StreamHandle fileStream) {
		return getClientManager().getFileSize(fileStream);
	}
	
	public ClientServerImplementations getClientServerImplementation() {
		return clientServerImplementation	;
	}
	
	public void setClientServerImplementation(ClientServerImplementations clientServerImplementations) {
		this.clientServerImplementation = clientServerImplementations;
	}

	public ClientManagerImpl getClientManager() {
		return getClientManager(false);
	}
	
	public ClientManagerImpl getClientManager(boolean force) {
		// force=true always builds a new wrapper and drops the cached one without disconnecting
		// it; for DIRMI and SIMON the new wrapper wraps the same singleton client again.
		if (clientManager == null || force) {
			// The client side is built from the implementation's localServerImplClass, and the
			// server side below from its remoteServerImplClass.
			clientManager = new ClientManagerImpl(getClientServerImplementation().localServerImplClass);
		}
		return clientManager;
	}

	public ServerManagerImpl getServerManager() {
		return getServerManager(false);
	}
	
	public ServerManagerImpl getServerManager(boolean force) {
		if (serverManager == null || force) {
			serverManager = new ServerManagerImpl(getClientServerImplementation().remoteServerImplClass);
		}
		return serverManager;
	}

	public void addConnectionListener(ConnectionListener listener) {
		// The listener is registered twice: in RetryStrategy's static list for reconnect and
		// connection-lost events, and with the client implementation for its own events.
		RetryStrategy.addConnectionListener(listener);
		getClientManager().addConnectionListener(listener);
	}


}
