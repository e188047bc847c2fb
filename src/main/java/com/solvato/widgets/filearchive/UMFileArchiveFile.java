package com.solvato.widgets.filearchive;

import com.solvato.musicsharing.clientserver.TransferException;
import com.solvato.preferences.SystemPreferences;

import java.io.File;
import java.util.logging.Level;

import model.playernative.gotcha.GFeature;

import solvato.EncryptedFileCache;
import solvato.NativePlayer;
import solvato.BaseTrack;
import solvato.TransferProgressListener;

/**
 * Track that, on a music sharing client, is treated as existing and fetched through the file cache
 * when not local.
 */
public class UMFileArchiveFile extends BaseTrack {

	/**
	 * Evaluated once at class load; true only in multi instance mode on an instance that is not
	 * the server, with a private cloud feature present.
	 */
	static public boolean musicSharingClient = ( // the client uses music sharing
			NativePlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue()) ||
			NativePlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT.swigValue()) )
		&& SystemPreferences.getInstance().fa_isMultiInstanceMode() // fa is started in MI mode
		&& !SystemPreferences.getInstance().fa_isServerInstance(); // but this is not the instance with (file hosting) server

	private static final boolean isTestingLocal = false;
	
	private Boolean localFile = null; // until first checking

	public UMFileArchiveFile() {}

	public UMFileArchiveFile(boolean correctBackslashes) {
		super(correctBackslashes);
	}

	public UMFileArchiveFile(String s) {
		super(s);
	}

	public UMFileArchiveFile(File f) {
		super(f);
	}

	public UMFileArchiveFile(File parent, boolean correctBackslashes) {
		super(parent, correctBackslashes);
	}

	public static UMFileArchiveFile fromFileArchiveFile(UMFileArchiveFile musicCopy) {
		UMFileArchiveFile newF = new UMFileArchiveFile();
		newF._createFrom(musicCopy);
		return newF;
	}
	
	/**
	 * 
	 * @return true on a music sharing client, else whether the file exists
	 */
	@Override
	public boolean exists() {
		// On a client the file may live only on the server, so local existence is not checked.
		if (musicSharingClient) {
			return true; // always true
		}
		
		return super.exists();
	}
	
	@Override
	public File getPath() {
		return getPath(false);
	}
	
	public File getPath(boolean isSaved) {
		String licPath = getPathStr(isSaved);
		if (licPath != null) {
			return new File(licPath);
		}
		return null;
	}
	
	@Override
	public String getPathStr() {
		return getPathStr(false);
	}
	
	/**
	 * The result is cached after the first check; a null path returns true without caching.
	 */
	public boolean isLocalFile() { // checks once whether the path exists locally
		if (localFile == null) {
			if (path == null) {
				return true;
			}
			localFile = new File(path).exists();
		}
		
		return localFile;
	}
	
	public String getPathStr(boolean isSaved) {
		return getPathStr(isSaved, "", null);
	}

	/**
	 * 
	 * @param isSaved if set, on a music sharing client a file that is not local
	 * is fetched through the file cache
	 * @param digest
	 * @param progress
	 * @return path of the fetched file for non-local files on a music sharing client, else super.getPathStr()
	 */
	public String getPathStr(boolean isSaved, String digest, TransferProgressListener progress) {
		// Fetching happens only for saved access on a client and a path that is not local.
		if (isSaved && musicSharingClient && (isTestingLocal || !isLocalFile())) {
			// retry once on transfer errors
			for (int i = 0; i < 2; i++) {
				try {
					String localPath = EncryptedFileCache.getInstance().fetchFile(
							super.getPathStr(), digest, progress);
					// A null from the cache yields a marker string, not null, and ends the
					// retries.
					if (localPath != null) {
						return localPath;
					}
					return "file not found!";
				} catch (TransferException ex) {
					logger.log(Level.WARNING, "", ex);
				}
			}
			// After two failed transfers the remote path is returned unchanged.
			return super.getPathStr();
		}
		return super.getPathStr();
	}
	
}
