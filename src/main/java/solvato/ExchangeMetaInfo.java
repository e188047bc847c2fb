package solvato;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMemberNames;

/**
 * This is the *.umx file exchange meta information file, that will be exported together
 * with the music root directory for which this *.umx exchange file was exported, the
 * total uncompressed length of all files in the *.umx archive, the version of the ufa
 * file archive format, the version of SolvaTo, that exported this *.umx file and the
 * date and time, when this *.umx file was exported. Finally it contains
 * all the {@link BaseTrack} IDs of the exported files.
 *
 */
@Root(strict = false, name = "umxexchangemetainfo")
@KeepClassMemberNames
public class ExchangeMetaInfo {

	/**
	 * The Simple Framework XML serializer
	 */
	private static final Persister serializer = new Persister(new AnnotationStrategy());

	/**
	 * The logger.
	 */
	private static transient Logger logger = Logger.getLogger(ExchangeMetaInfo.class.getName());

	/**
	 * The music root directory for which this *.umx file was exported.
	 */
	@Attribute(name = "exportMusicDirectory") @Keep
	private String exportMusicDirectory;

	/**
	 * The export date.
	 */
	@Attribute(name = "exportDate", required = false) @Keep
	private Date exportDate;

	/**
	 * The file archive version:
	 */
	@Attribute(name = "fileArchiveVersion") @Keep
	private String fileArchiveVersion;

	/**
	 * The version of SolvaTo, that exported the *.umx file:
	 */
	@Attribute(name = "utramixerVersion") @Keep
	private String solvatoVersion;

	/**
	 * The total uncompressed file length of all the files included in the
	 * *.umx-exchange-file.
	 */
	@Attribute(name = "uncompressedFileSize") @Keep
	private long uncompressedFileSize = 0L;

	/**
	 * All the file archive file IDs of the files included in the
	 * *.umx-exchange file.
	 */
	@ElementList(name = "fileArchiveFileIDs", entry = "fileArchiveFile") @Keep
	private ArrayList<String> fileArchiveFileIDs;

	/**
	 * Whether files should be deleted on an update.
	 */
	@Attribute(name = "deleteFilesOnUpdate") @Keep
	private boolean deleteFilesOnUpdate = false;

	/**
	 * Instantiates a new meta info with the current date as export date.
	 */
	public ExchangeMetaInfo() {
		// set some values:
		this.setExportDate(new Date());
	}

	/**
	 * Loads the meta infos from the passed input streams. If the loading
	 * fails, then NULL is returned.
	 *
	 * @param in the input stream the exported *.umx file meta info XML file
	 * @return the umx file meta infos or NULL, if an error occurs.
	 */
	public static ExchangeMetaInfo load(InputStream in) {
		try {
			// Every parse failure is turned into a null return. Callers must check for null.
			return serializer.read(ExchangeMetaInfo.class, in);
		} catch (Exception ex) {
			// The failure is logged and null is returned, so the exception is not passed on.
			logger.log(Level.WARNING, "", ex);
			return null;
		}
	}

	/**
	 * Gets the music root directory for which this *.umx file was exported.
	 *
	 * @return the music root directory, for which this *.umx file was exported.
	 */
	public String getExportMusicDirectory() {
		return exportMusicDirectory;
	}

	/**
	 * Sets the music root directory, that determined which files were exported
	 * within this *.umx file.
	 *
	 * @param inExportMusicDirectory the music root directory
	 */
	public void setExportMusicDirectory(String inExportMusicDirectory) {
		exportMusicDirectory = inExportMusicDirectory;
	}

	/**
	 * Sets the date and time, when this *.umx file was exported.
	 *
	 * @param exportDate the date and time, when this *.umx file was exported.
	 */
	public void setExportDate(Date exportDate) {
		this.exportDate = exportDate;
	}

	/**
	 * Sets the SolvaTo version, that exported this *.umx file:
	 *
	 * @param solvatoVersion the SolvaTo version, that exported this *.umx file.
	 */
	public void setSolvatoVersion(String solvatoVersion) {
		this.solvatoVersion = solvatoVersion;
	}

	/**
	 * Sets the version of the file archive index file, that
	 * was exported within this *.umx file.
	 *
	 * @param fileArchiveVersion the version of the ufa archive index file.
	 */
	public void setFileArchiveVersion(String fileArchiveVersion) {
		this.fileArchiveVersion = fileArchiveVersion;
	}

	/**
	 * Gets the total length of the uncompressed data of all files included
	 * in the *.umx exchange file.
	 *
	 * @return the uncompressed file size
	 */
	public long getUncompressedFileSize() {
		return uncompressedFileSize;
	}

	/**
	 * Sets the total length of the uncompressed data of all files included
	 * in the *.umx exchange file.
	 *
	 * @param uncompressedFileSize the total length of the uncompressed data
	 * of all files included in the *.umx exchange file.
	 */
	public void setUncompressedFileSize(long uncompressedFileSize) {
		this.uncompressedFileSize = uncompressedFileSize;
	}

	/**
	 * Serializes the meta information into XML and writes it to the associated
	 * *.umx output stream.
	 * @param output the stream the XML is written to
	 */
	public void toXML(OutputStream output) {
		try {
			// Writes straight into the open ZIP entry. Errors are only logged, so the export goes
			// on and may leave the index empty or partial.
			serializer.write(this, output);
		} catch (Exception ex) {
			logger.log(Level.WARNING, "", ex);
		}
	}

	@Override
	public String toString() {
		return String.format("ExportMusicRootDirectory: %s", this.getExportMusicDirectory());
	}

	/**
	 * Gets the ids of the files included in the exported *.umx archive file.
	 *
	 * @return the file ids
	 */
	public ArrayList<String> getFileArchiveFileIDs() {
		// May be null when the XML has no list. The update check in the worker guards against
		// this.
		return this.fileArchiveFileIDs;
	}

	/**
	 * Sets the ids of the files included in the exported *.umx archive file,
	 * comparable with the UMFileArchiveFile.
	 *
	 * @param allFileArchiveFileIDs the new file archive file ids
	 */
	public void setFileArchiveFileIDs(ArrayList<String> allFileArchiveFileIDs) {
		// Keeps the caller's list itself rather than a copy.
		fileArchiveFileIDs = allFileArchiveFileIDs;
	}
}
