package solvato;

import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Level;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.apache.commons.io.IOUtils;

/**
 * Background worker that writes one *.umx ZIP archive: first the exported file archive as a *.ufa
 * entry, then every qualifying file under the music root as a "content" entry, and last a
 * "umx-metainfo.xml" index. In update mode, files whose IDs appear in the index of the newest file
 * in sourceDir are skipped. doInBackground returns true only after the archive has been finished
 * and closed; every failure or cancel path returns false.
 */
public final class UmxExportWorker extends ListenableWorker {

	private File sourceDir;

	private String namePrefix;

	private File musicRootDir;

	private File umxFile;

	private boolean updatesOnly;

	/**
	 * Kept as a field so that handleError can close whatever stream is open at the moment of
	 * failure.
	 */
	private ZipArchiveOutputStream zipOutput;

	/**
	 * Instantiates a new UmxExport worker.
	 *
	 * @param sourceDir the directory the *.umx file is written to and where the last export is looked up
	 * @param namePrefix the name prefix
	 * @param musicRootDir the music root directory to export
	 * @param updatesOnly whether only files not contained in the last export are exported
	 */
	public UmxExportWorker(File sourceDir, String namePrefix, File musicRootDir, boolean updatesOnly) {
		this.sourceDir = sourceDir;
		this.namePrefix = namePrefix;
		this.musicRootDir = musicRootDir;
		this.updatesOnly = updatesOnly;
	}

	/**
	 * Handles all error situations. It closes the zip output stream, deletes the
	 * partially written *.umx file and publishes an apropriate event containing
	 * the passed exception (or a cancel event, if the export was cancelled).
	 *
	 * @param e the exception
	 */
	private void handleError(Exception e) {
		// Closes the stream before deleting the file, so the delete does not run against a file
		// that is still open.
		if (zipOutput != null) IOUtils.closeQuietly(zipOutput);
		// Clears the half-written archive so that a later update run does not pick it up as the
		// newest export.
		if (umxFile != null) umxFile.delete();
		// A cancel passes a null exception, so the cancel event has to be chosen before an
		// ErrorEvent could be built from it.
		if (isCancelled()) publishEvent(new ExportCanceledEvent());
		else publishEvent(new ErrorEvent(e));
	}

	@Override
	protected Object doInBackground() throws Exception {
		publishEvent(new ExportStartedEvent());
		// One 64 KiB copy buffer is shared by the *.ufa copy and by every music file copy.
		byte[] buffer = new byte[64 * 1024];
		// used for exporting only the diff:
		File lastUpdateFile = null;
		// check whether we export a full archive or just an update with the diff.
		// the umxFile holds the ZIP archive exported:
		if (!updatesOnly) {
			// export a full archive:
			umxFile = new File(sourceDir, String.format("%s-%s-major-.umx", namePrefix, System.currentTimeMillis()));
		} else {
			// export only an update:
			umxFile = new File(sourceDir, String.format("%s-%s-minor.umx", namePrefix, System.currentTimeMillis()));
			// The newest entry in sourceDir, of any kind, is taken as the previous export. At this
			// point the new umxFile has not been created yet, so it cannot be picked. This is null
			// if sourceDir is empty.
			lastUpdateFile = findNewestFile(sourceDir);
			logger.info("lastUpdateFile = " + lastUpdateFile);
		}

		logger.info("umxFile = " + umxFile);
		// create a new zip file:
		FileOutputStream umxOutput;
		try {
			umxOutput = new FileOutputStream(umxFile);
		} catch (FileNotFoundException e) {
			logger.log(Level.WARNING, "Couldn't create zip file", e);
			handleError(e);
			return false;
		}
		// From here on handleError can close this stream and delete umxFile.
		zipOutput = new ZipArchiveOutputStream(umxOutput);
		// Entries are stored without compression, so each entry holds exactly the bytes read from
		// its source.
		zipOutput.setLevel(Deflater.NO_COMPRESSION);
		File ufaFile;
		try {
			// create a temp file for the UFA Export:
			ufaFile = File.createTempFile("SolvaTo-Archive-", ".ufa");
		} catch (IOException e) {
			logger.log(Level.WARNING, "Couldn't create temp file for UFA-export", e);
			handleError(e);
			return false;
		}
		logger.info("ufaFile = " + ufaFile);
		// first export the whole file archive to a
		// separate *.ufa temp file, and copy that file into the
		// whole *.umx file later:
		boolean ufaSucc = FileArchive.exportFileArchive(ufaFile);
		logger.info("ufaSucc = " + ufaSucc);
		if (!ufaSucc) {
			logger.warning(String.format("Couldn't export file archive to %s", ufaFile.getName()));
			handleError(new IOException(String.format("Couldn't export file archive to %s", ufaFile.getName())));
			return false;
		}
		// check if we should cancel:
		if (isCancelled()) {
			// Reached with a cancel, so handleError publishes the cancel event.
			handleError(null);
			return false;
		}
		// create ZipEntry for the *ufa file:
		ZipArchiveEntry ufaEntry = new ZipArchiveEntry(ufaFile.getName());
		try {
			// create a new ZIP entry for the *.ufa file:
			zipOutput.putArchiveEntry(ufaEntry);
		} catch (IOException e1) {
			logger.log(Level.WARNING, String.format("Couldn't create zip entry for *.ufa file %s", ufaFile.getName(), e1));
			handleError(e1);
			return false;
		}
		// copy *.ufa file into the *.umx file:
		int len;
		FileInputStream in;
		try {
			in = new FileInputStream(ufaFile.getPath());
		} catch (FileNotFoundException e1) {
			logger.log(Level.WARNING, String.format("Couldn't open *.ufa FileInputStream: %s", ufaFile.getName(), e1));
			handleError(e1);
			return false;
		}
		try {
			// Copies until read returns -1 at end of file. A zero-byte *.ufa produces an empty
			// entry.
			while ((len = in.read(buffer)) > 0) {
				zipOutput.write(buffer, 0, len);
			}
		} catch (IOException ex) {
			logger.log(Level.WARNING, String.format("Couldn't read from *.ufa-file or write to ZIP file", ex));
			handleError(ex);
			return false;
		}
		// close current entry:
		try {
			zipOutput.closeArchiveEntry();
		} catch (IOException e1) {
			logger.log(Level.WARNING, String.format("Couldn't close *.ufa ZipEntry", e1));
			handleError(e1);
			return false;
		}
		// close the input stream on the *.ufa file:
		try {
			in.close();
		} catch (IOException e1) {
			logger.log(Level.WARNING, String.format("Couldn't close *.ufa FileInputStream", e1));
		}
		// the total length of uncompressed data written to the ZIP file:
		long totalFileLength = 0;
		// all files under the music root directory:
		final ArrayList<UMFileArchiveFile> allFiles;
		// first, add the length of the ufa file:
		totalFileLength += ufaEntry.getSize();
		// get all files under the music root directory:
		allFiles = FileArchive.getInstance().getAllFilesUnderDirectory(true, musicRootDir.getAbsolutePath());
		// Published only when no file lies under the music root directory.
		if (allFiles.isEmpty()) publishEvent(new NoFilesToExportEvent());
		// the ids of the files in the last export:
		ArrayList<String> lastFileIDs = null;
		// this is for an update:
		if (updatesOnly) {
			// read the meta info, that tells what the files were on the last export:
			ExchangeMetaInfo oldMetaInf = readMetaInfo(lastUpdateFile);
			// For the ID set this relies on the previous export containing a readable
			// umx-metainfo.xml. readMetaInfo throws rather than returning null.
			lastFileIDs = oldMetaInf.getFileArchiveFileIDs();
		}
		// on an update export only the files not listed in the last export:
		int fileIndex = 0;
		// Counts every listed file, including ones that are skipped later, so the progress total
		// is the full list size.
		final int allFilesCount = allFiles.size();
		// loop through all files found under the music root directory:
		for (final UMFileArchiveFile fileArchiveFile : allFiles) {
			// check if we should cancel:
			if (isCancelled()) {
				handleError(null);
				return false;
			}
			// increase the fileIndex:
			++fileIndex;
			// fire event, that this files will be exported if it is to be
			// exported:
			publishEvent(new AddingFilesEvent(fileArchiveFile.getPath(), fileIndex, allFilesCount));
			// check which files are to be exported:
			if (fileArchiveFile.getPathStr() == null) {
				// A file with no path cannot be opened, so it is only logged and left out of the
				// archive. Its ID is still written to the index further down.
				logger.info(String.format("FileArchiveFile has no file path. ID: %s", fileArchiveFile.getID()));
			} else if (!fileArchiveFile.getPath().exists()) {
				// ignore
			} else if (!fileArchiveFile.getPathStr().contains(musicRootDir.getAbsolutePath())) {
				// ignore
			} else if (updatesOnly && lastFileIDs != null && fileArchiveFile != null && lastFileIDs.contains(fileArchiveFile.getID())) {
				// ignore file
			} else {
				// this is a new file. add it to the export archive.
				// try to hold a filestream on the source file:
				FileInputStream sourceFIS;
				try {
					sourceFIS = new FileInputStream(fileArchiveFile.getPath());
				} catch (FileNotFoundException e) {
					logger.log(Level.WARNING, String.format("Couldn't open FileInputStream for %s",
									fileArchiveFile.getPath(), e));
					// Skips this one file without cancelling the whole export.
					continue;
				}
				// Strips the root prefix plus a separator. For example, root "/m" and file
				// "/m/a/b.mp3" give "a/b.mp3", which is stored as "content/a/b.mp3" on a system
				// that uses "/".
				String relativePath = fileArchiveFile.getPathStr().replace(musicRootDir.getAbsolutePath() + File.separator, "");
				ZipArchiveEntry entry = new ZipArchiveEntry("content" + File.separator + relativePath);
				try {
					zipOutput.putArchiveEntry(entry);
				} catch (IOException e) {
					logger.log(Level.WARNING, String.format("Couldn't create ZipEntry for basename %s",
									relativePath, e));
					// On this path sourceFIS is left open, and the loop moves on to the next file.
					continue;
				}
				// copy all the content into the zip file:
				try {
					while ((len = sourceFIS.read(buffer)) > 0) {
						zipOutput.write(buffer, 0, len);
					}
					// add the file length to totalFileLength (the entry's size is set only when it is closed):
					totalFileLength += fileArchiveFile.getPath().length();
				} catch (IOException ex) {
					logger.log(Level.WARNING, String.format("Couldn't read from File %s or write to zip file",
									fileArchiveFile.getPathStr()), ex);
					handleError(ex);
					return false;
				} finally {
					// close the current zip file entry:
					try {
						zipOutput.closeArchiveEntry();
					} catch (IOException e) {
						logger.log(Level.WARNING, String.format("Couldn't close ZipEntry %s", relativePath), e);
						// The source stream is still closed below, and a pending return false
						// from the catch above still takes effect.
					}
					// close the file input stream:
					try {
						sourceFIS.close();
					} catch (IOException e) {
						logger.log(Level.WARNING, String.format("Couldn't close FileInputStream for %s",
										fileArchiveFile.getPathStr()), e);
					}
				}
			}
		}
		// finally check if we should cancel:
		if (isCancelled()) {
			handleError(null);
			return false;
		}
		// create the meta info with the index file:
		final ExchangeMetaInfo metaInfo = new ExchangeMetaInfo();
		// set meta information for this export archive:
		metaInfo.setSolvatoVersion(AppInfoImpl.getInstance().getFullVersion());
		// Fixed format version written into every index.
		metaInfo.setFileArchiveVersion("5.1.3");
		metaInfo.setExportDate(new Date());
		metaInfo.setExportMusicDirectory(musicRootDir.getAbsolutePath());
		// set the totalFileLength:
		metaInfo.setUncompressedFileSize(totalFileLength);
		// set all the IDs of the files under the music root directory:
		final ArrayList<String> xfiles = new ArrayList(allFiles.size());
		// Every listed file ID is recorded, whether it was exported or not, so the next update
		// skips all of them.
		for (final BaseTrack track : allFiles) {
			xfiles.add(track.getID());
		}
		metaInfo.setFileArchiveFileIDs(xfiles);
		// append the index file:
		try {
			zipOutput.putArchiveEntry(new ZipArchiveEntry("umx-metainfo.xml"));
			metaInfo.toXML(zipOutput);
			zipOutput.closeArchiveEntry();
			zipOutput.setComment("SolvaTo UMX exchange file");
			// finish writes the central directory together with the comment that was set just
			// before it.
			zipOutput.finish();
		} catch (IOException ex) {
			logger.log(Level.WARNING, "", ex);
			handleError(ex);
			return false;
		}
		// close the output stream:
		try {
			zipOutput.close();
		} catch (IOException ex) {
			logger.log(Level.WARNING, "", ex);
			handleError(ex);
			return false;
		}
		// finally publish an event, that the file archive was saved:
		publishEvent(new ExportFinishedEvent(umxFile));
		return true;
	}

	/**
	 * Iterates over all files and directories found in the passed input directory and returns
	 * the most recently modified one.
	 *
	 * @param inDir the in dir
	 *
	 * @return the file
	 */
	private static File findNewestFile(File inDir) {
		// Starting from 0 means files whose lastModified is 0 are never chosen.
		long newestLastModified = 0;
		File newestFile = null;
		// iterate over all files and directories in the last exported umx directory:
		for (File listed : inDir.listFiles()) {
			if (listed.lastModified() > newestLastModified) {
				newestLastModified = listed.lastModified();
				newestFile = listed;
			}
		}
		return newestFile;
	}


	/**
	 * Loads the umx meta info.
	 *
	 * @param inUmx the in umx
	 *
	 * @return the umx meta info
	 *
	 * @throws FileNotFoundException the file not found exception
	 * @throws Exception the exception
	 */
	private ExchangeMetaInfo readMetaInfo(File inUmx) throws FileNotFoundException, Exception {
		FileInputStream inputStream;
		// try to hold an input stream on the file:
		try {
			inputStream = new FileInputStream(inUmx);
		} catch (FileNotFoundException e) {
			logger.log(Level.WARNING, "", e);
			throw e;
		}
		// try to hold a zip input stream on the file:
		ZipInputStream zipInputStream = new ZipInputStream(inputStream);
		ZipFile zipFile = null;
		ExchangeMetaInfo metaInfo;
		// Only the ZipFile is read. The ZipInputStream exists only so that it can be closed in
		// finally, which also closes inputStream.
		try {
			// init the zip file:
			zipFile = new ZipFile(inUmx);
			// try to find the meta info entry
			ZipEntry entry = zipFile.getEntry("umx-metainfo.xml");
			// Archives without an index are rejected, which aborts the update export.
			if (entry == null) {
				throw new Exception(String.format("%s not found", "umx-metainfo.xml"));
			}
			// try to read the meta info:
			metaInfo = ExchangeMetaInfo.load(zipFile.getInputStream(entry));
			if (metaInfo == null) {
				throw new Exception(String.format("Could not found or load %s", "umx-metainfo.xml"));
			}
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
			throw e;
		} finally {
			if (zipFile != null) {
				zipFile.close();
			}
			// close the streams:
			IOUtils.closeQuietly(zipInputStream);
		}
		// return the meta info:
		return metaInfo;
	}
}
