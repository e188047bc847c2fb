/*
 * Turns a remote path into a local decrypted file path through two disk caches. fetchFile first
 * looks in the decrypted store by file name. On a miss it fills the encrypted store from the
 * configured FileSource if needed, then decrypts that copy into the decrypted store. setFileSource
 * must have been called before any fetch that misses the encrypted store. The shared instance is
 * created lazily from the directories in SystemPreferences.
 */
package solvato;

import com.solvato.musicsharing.clientserver.TransferException;
import com.solvato.preferences.SystemPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EncryptedFileCache {

    private static EncryptedFileCache instance = null;

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized EncryptedFileCache getInstance() {
        if (EncryptedFileCache.instance == null) {
            EncryptedFileCache.instance = new EncryptedFileCache(SystemPreferences.getInstance().ms_getEncryptedFilesDirectory(), SystemPreferences.getInstance().ms_getDecryptedFileDirectory());
        }
        return EncryptedFileCache.instance;
    }
    public FileCache encryptedStore;
    public FileCache decryptedStore;
    private FileSource fileSource;
    private static Logger logger = Logger.getLogger(EncryptedFileCache.class.getName());

    /**
     * The decrypted store is configured for 2 files and the encrypted store for 50.
     */
    private EncryptedFileCache(File encryptedDir, File decryptedDir) {
        encryptedStore = new FileCache(encryptedDir);
        decryptedStore = new FileCache(decryptedDir);
        decryptedStore.maxFiles = 2;
        encryptedStore.maxFiles = 50;
    }

    public final synchronized void setFileSource(FileSource fileSource) {
        this.fileSource = fileSource;
    }

    public final String fetchFile(String path, String file, TransferProgressListener transferProgressListener) throws TransferException {
        // Encrypted entries are keyed by the path's hash as eight upper-case hex digits, so a hash
        // of 255 gives 000000FF and -1 gives FFFFFFFF; decrypted entries use the last path element
        // instead.
        String cacheKey = String.format("%08X", path.hashCode());
        String decryptedCacheKey = new File(path).getName();
        if (decryptedStore.contains(decryptedCacheKey)) {
            return decryptedStore.getPath(decryptedCacheKey);
        }
        if (!encryptedStore.contains(cacheKey)) {
            StreamHandle source = null;
            try {
                source = fileSource.getFile(path);
                encryptedStore.store(source.stream, fileSource.getFileSize(source), cacheKey, null, file, transferProgressListener);
                fileSource.fileTransferFinished(source);
            } catch (Exception ex) {
                encryptedStore.remove(cacheKey);
                if (transferProgressListener != null) {
                    transferProgressListener.finish();
                }
                fileSource.transferFailed(source);
                logger.log(Level.WARNING, "EnhancedCache", ex);
                throw new TransferException();
            }
        }
        // Stays null when the decrypted store's store call returns false.
        String result = null;
        if (encryptedStore.contains(cacheKey)) {
            try {
                UmcFileInputStream umcInputStream = new UmcFileInputStream(new FileInputStream(encryptedStore.getFile(cacheKey)));
                try {
                InputStream stream = DesCipher.decrypt(umcInputStream);
                    umcInputStream.format.getFileName();
                    if (decryptedStore.store(stream, umcInputStream.format.getFileLength(), cacheKey, decryptedCacheKey, file)) {
                        result = decryptedStore.getPath(decryptedCacheKey);
                    }

                } catch (Throwable t) {
                    encryptedStore.remove(cacheKey);
                    logger.log(Level.WARNING, "", t);
                    throw new TransferException();
                }
            } catch (FileNotFoundException ex) {
                logger.log(Level.WARNING, "", ex);
            }
        }
        return result;

    }
}
