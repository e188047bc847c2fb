package solvato;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.zip.ZipEntry;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.apache.commons.io.FileUtils;

/**
 * Actual SwingWorker class that runs in the background to import a UMX
 * archive.
 * 
 * The worker may be cancelled during import. A cancelling is done by deleting
 * already imported files and directory elements.
 */
public final class ArchiveImportTask extends ListenableWorker {

	/*
	 * ===========================================================================
	 * public static methods
	 * ===========================================================================
	 */
	/**
	 * Class member attribute returning if the ImportTask  is currently running.
	 * 
	 * @return Boolean
	 */
	public static boolean isRunning() {
		return running;
	}
	
	/*
	 * ===========================================================================
	 * private static methods and members
	 * ===========================================================================
	 */
	/** Indicates import status */
	private static Boolean running = new Boolean(false);

	/*
	 * ===========================================================================
	 * attributes
	 * ===========================================================================
	 */
	/** Archive file currently imported */
	private File archiveFile;
	/** Import directory to extract archive to */
	private File targetDirectory;
	private boolean deleteUnlisted;
	/** List of created files for cleanup after cancelling */
	private ArrayList<File> createdFiles = new ArrayList<File>();
	/** The music root path the archive's meta info provides
	 *  for all UFA file paths */
	private String exportMusicDirectory;
	/** The temporary UFA file extracted from the archive */
	private File ufaTempFile;
	
	/*
	 * ===========================================================================
	 * constructors
	 * ===========================================================================
	 */
	/**
	 * Creates a new ArchiveImportTask.
	 * 
	 * @param archiveFile
	 *            Location of the update archive
	 * @param targetDirectory
	 *            Dir to extract archive
	 */
	public ArchiveImportTask(File archiveFile, File targetDirectory,
			boolean deleteUnlisted) {
		this.archiveFile = archiveFile;
		this.targetDirectory = targetDirectory;
		this.deleteUnlisted = deleteUnlisted;
		SystemPreferences.getInstance().fa_autoUpdate_setCurrentAutoUpdateFileTime(archiveFile.lastModified());
	}

	/*
	 * ===========================================================================
	 * private methods
	 * ===========================================================================
	 */

	/**
	 * Aborts the import and removes already created files and dirs.
	 */
	private void abort() {
		cancelImport(null);
	}

	/**
	 * Cancels the import by removing already imported files.
	 * 
	 * @param e
	 *            The triggering error if aborting was caused by an exception
	 */
	private void cancelImport(Exception e) {
		logger.info("Cancelling import...");
		if (createdFiles != null) {
			// Count runs from size-1 down to 0 as files are deleted, for undo progress.
			int count = createdFiles.size() - 1;
			if (createdFiles.size() > 0) {
				publishEvent(new UndoStartedEvent());
			}

			Iterator<File> i = createdFiles.iterator();
			while (i.hasNext()) {
				File next = i.next();
				// Files are deleted in creation order, so a directory listed before its files may
				// fail to delete while it still has contents.
				next.delete();
				publishEvent(new UndoingImportEvent(next, count,
						createdFiles.size()));
				count--;
			}
		}
		if( ufaTempFile != null) {
			ufaTempFile.delete();
		}
		// A user cancel and an error raise different events; e is null only on the cancel path.
		if (isCancelled()) {
			publishEvent(new ImportCanceledEvent());
		} else {
			publishEvent(new ErrorEvent(e));
		}
	}
	
	/**
	 * Renames all file paths from the export directory to the new import directory.
	 */
	private boolean renameFilePaths() {
		logger.info(String.format("Rename file paths from %s to %s", 
						this.exportMusicDirectory, 
						this.targetDirectory.getAbsolutePath()));
		FileArchiveImportTask faTask = 
			new FileArchiveImportTask(ufaTempFile);
		faTask.renameDevicePaths = true;
		faTask.oldDeviceLetter = this.exportMusicDirectory; 
		faTask.newDeviceLetter = this.targetDirectory.getAbsolutePath();
		// run() executes on this worker thread, so get() only collects the result or exception.
		faTask.run();
		try {
			faTask.get();
			// On macOS, backslash separators from the export are turned into slashes.
			if (OperatingSystem.isMac()) {
				if (!FileArchive.getInstance().renameDeviceLetterOfFilePaths("\\", "/")) {
					logger.warning("Failed renameing file path from \\ to /");
				}
			}
			ufaTempFile.delete();
		} catch (InterruptedException e) {
			logger.log( Level.WARNING, "", e );
			// stop import and undo/delete already imported tracks
			cancelImport(e);
			return false;
		} catch (ExecutionException e) {
			logger.log( Level.WARNING, "", e );
			// stop import and undo/delete already imported tracks
			cancelImport(e);
			return false;
		}
		return true;
	}

	/**
	 * Returns if the given file lies within the target directory.
	 */
	private boolean isInsideTargetDirectory(File target) throws IOException {
		String base = targetDirectory.getCanonicalPath();
		String path = target.getCanonicalPath();
		// The separator is appended so that /music2 is not treated as inside /music.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.equals(base) || path.startsWith(prefix);
	}

	/**
	 * Extracts the given archive to the given directory.
	 * 
	 * @return Returns if all files have been extracted successfully
	 */
	private boolean extractArchive() {
		publishEvent(new ImportingStartedEvent());

		// 64 KiB copy buffer.
		byte[] buffer = new byte[65536];
		FileInputStream in = null;
		ZipArchiveInputStream zipin = null;
		int totalEntries = 0;

		try {
			in = new FileInputStream(archiveFile);
		} catch (FileNotFoundException e) {
			logger.log( Level.WARNING, "", e );
			// stop import and undo/delete already imported tracks
			cancelImport(e);
			return false;
		}
		zipin = new ZipArchiveInputStream(in);

		ZipArchiveEntry entry;
		ZipFile zipFile;
		ExchangeMetaInfo metaInfo;
		try {
			// get total number of entries and UFA file
			zipFile = new ZipFile(archiveFile);
			// get meta info
			entry = zipFile.getEntry("umx-metainfo.xml");
			// The archive needs its meta info entry; without it the import stops before any files
			// are written.
			if(entry != null) {
				metaInfo = ExchangeMetaInfo.load(zipFile.getInputStream(entry));
			} else {
				// stop import and undo/delete already imported tracks
				cancelImport(new Exception(
						String.format("%s not found", 
										"umx-metainfo.xml")));
				return false;
			}
			if(metaInfo == null) {
				// stop import and undo/delete already imported tracks
				cancelImport(new Exception(
						String.format("Could not find or load %s", 
										"umx-metainfo.xml")));
				return false;
			}
			
			// save music root path of the export
			this.exportMusicDirectory = metaInfo.getExportMusicDirectory();
			
			// The entry count is taken from the central directory only to give the denominator for
			// progress.
			Enumeration zipEntries = zipFile.getEntries();
			while (zipEntries.hasMoreElements()) {
				// count entries 
				zipEntries.nextElement();
				totalEntries++;
			}
			zipFile.close();
		} catch (IOException e) {
			logger.log( Level.WARNING, "", e );
			// stop import and undo/delete already imported tracks
			cancelImport(e);
			return false;
		}

		// create content dir if the dir doesnt exist already
		if (!targetDirectory.exists()) {
			targetDirectory.mkdirs();
			// Only a directory that did not exist before is recorded for undo.
			createdFiles.add(targetDirectory);
		}

		// Local files under the target directory whose IDs are not in the meta info are deleted;
		// failures are logged and skipped, and these deletions are not undone on cancel.
		if (deleteUnlisted) {
			// delete unlisted imported files
			ArrayList<UMFileArchiveFile> importedUnedited = FileArchive.getInstance()
				.getAllFilesUnderDirectory(true, targetDirectory.getAbsolutePath());
			ArrayList<String> importedEdited = metaInfo.getFileArchiveFileIDs();
			
			// Delete imported files
			// which are not listed in the archive's meta info
			for(UMFileArchiveFile importedFile : importedUnedited) {
				if(!importedEdited.contains(importedFile.getID())) {
					logger.info(String.format("Delete file %s which is not part of the update but in the local import directory", importedFile.getPathStr()));
					try {
						FileUtils.forceDelete(importedFile.getPath());
					} catch (IOException e) {
						logger.log( Level.WARNING, "", e );
					}
				}
			}
		}
		
		// check disk space
		long availableDiskSpaceInBytes = targetDirectory.getFreeSpace();
		// uncompressed must fit in plus a 10 MB security buffer
		long requiredDiskSpaceInBytes = 
			metaInfo.getUncompressedFileSize() + 10L*1024*1024;
		if (availableDiskSpaceInBytes < requiredDiskSpaceInBytes) {
			publishEvent(new DiskFullEvent(requiredDiskSpaceInBytes));
			// Returns without running cancelImport, so no error event is sent and the target
			// directory may stay behind.
			return false;
		}

		FileOutputStream out;
		int cnt = 0;
		while (true) {
			if (isCancelled()) {
				// stop import and undo/delete already imported tracks
				abort();
				return false;
			}

			ZipEntry ze;
			try {
				ze = zipin.getNextZipEntry();
			} catch (IOException e) {
				logger.log( Level.WARNING, "", e );
				// stop import and undo/delete already imported tracks
				cancelImport(e);
				return false;
			}
			if (ze == null) {
				break;
			}
			File target;
			// import UFA file path as temp file
			// since its file path needs to be replaced
			// after the UFA import was performed
			if( ze.getName().toLowerCase().endsWith("ufa")) {
				try {
					target = File.createTempFile("UM-UFA-", ".ufa");
					this.ufaTempFile = target;
				} catch (IOException e) {
					logger.log( Level.WARNING, String.format("Couldn't create *.ufa temp file", e));
					cancelImport(e);
					return false;
				}
			}
			else if( ze.getName().toLowerCase().equals("umx-metainfo.xml")){
				continue;
			}
			else {
				String name = ze.getName();
				// When "content/" is absent, indexOf gives -1, so the path starts at offset 7, the
				// length of "content/" minus one.
				int contentToplevelIndex = 
					name.indexOf("content" + File.separator) +
					("content" + File.separator).length();
				String relativePath = name.substring(contentToplevelIndex);
				target = new File(targetDirectory, relativePath);
				try {
					// Entries that resolve outside the target directory, for example through "..",
					// stop the import.
					if (!isInsideTargetDirectory(target)) {
						// stop import and undo/delete already imported tracks
						cancelImport(new IOException(
								String.format("Entry %s is outside of %s",
										name, targetDirectory.getAbsolutePath())));
						return false;
					}
				} catch (IOException e) {
					logger.log( Level.WARNING, "", e );
					// stop import and undo/delete already imported tracks
					cancelImport(e);
					return false;
				}
				if (ze.isDirectory()) {
					if (!target.exists()) {
						target.mkdirs();
						createdFiles.add(target);
					}
					cnt++;
					publishEvent(new ImportingFilesEvent(target, cnt, totalEntries));
					continue;
				}
			}
			// if directory doesnt exist already and hasn't been created
			if ((target.getParentFile() != null) && (!target.getParentFile().exists())) {
				if (!target.getParentFile().exists()) {
					target.getParentFile().mkdirs();
					createdFiles.add(target.getParentFile());
				}
			}
			// write the entry to the target file
			out = null;
			try {
				// Only files that are new are recorded, so undo never deletes files that already
				// existed.
				if (!target.exists()) {
					createdFiles.add(target);
				}
				out = new FileOutputStream(target);
				int len;
				try {
					while ((len = zipin.read(buffer)) > 0) {
						out.write(buffer, 0, len);
					}
				} catch (IOException e) {
					logger.log( Level.WARNING, "", e );
					// stop import and undo/delete already imported tracks
					cancelImport(e);
					return false;
				}
			} catch (FileNotFoundException e) {
				logger.log( Level.WARNING, "", e );
				// stop import and undo/delete already imported tracks
				cancelImport(e);
				return false;
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						logger.log( Level.WARNING, "", e );
					}
				}
			}
			// The count includes the skipped meta info entry, so cnt may stop below totalEntries.
			cnt++;
			// send info back to GUI for file extraction progress bar
			publishEvent(new ImportingFilesEvent(target, cnt, totalEntries));
		}
		try {
			zipin.close();
		} catch (IOException e) {
			logger.log( Level.WARNING, "", e );
			// stop import and undo/delete already imported tracks
			cancelImport(e);
		}
		// Returns true even when closing the stream failed and cancelImport has already run.
		return true;
	}

	/**
	 * Runs the import.
	 * 
	 */
	@Override
    protected Object doInBackground() {
		boolean success = false;
		
		// Locks on the Boolean held at entry, but running is then reassigned to other Boolean
		// objects, so this does not stop two imports running at once.
		synchronized (ArchiveImportTask.running) {
			ArchiveImportTask.running = true;
			
			// import archive's content
			success = extractArchive();
			
			if(success) {
				// rename all file paths to the local import directory
				success = renameFilePaths();
			}

			if(success) {
				// send a "finished" event
				publishEvent(new ImportFinishedEvent());
			}

			ArchiveImportTask.running = false;
		}
		// Always returns true; the outcome is reported only through events.
		return true;
	}
}
