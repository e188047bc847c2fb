package com.solvato.musicsharing.clientserver;

import com.solvato.musicsharing.encryption.EncryptionException;

import java.io.IOException;

import solvato.EncryptedFileStream;

/**
 * interface for classes that want to send/share streamable solvato encrypted files
 *
 */
public interface ManagerFileSender {
	/**
	 * get the file stream of the requested path.
	 * @param filePath
	 */
	EncryptedFileStream getFile(String filePath) throws IOException, EncryptionException;

	/**
	 * Declares no checked exceptions, unlike getFile.
	 */
	byte[] getResampledCoverRGB(String filePath, int maxWidth, int maxHeight);


}
