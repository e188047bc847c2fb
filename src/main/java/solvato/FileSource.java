/*
 * Supplies remote files to EncryptedFileCache: getFile opens a StreamHandle, getFileSize sizes it,
 * and fileTransferFinished or transferFailed reports the outcome.
 */
package solvato;

import com.solvato.musicsharing.clientserver.TransferException;
import com.solvato.musicsharing.encryption.EncryptionException;

import java.io.IOException;

public interface FileSource {

    StreamHandle getFile(String input) throws IOException, EncryptionException, TransferException;

    void fileTransferFinished(StreamHandle file);

    void transferFailed(StreamHandle file);

    long getFileSize(StreamHandle file);
    
}
