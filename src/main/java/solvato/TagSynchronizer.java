/*
 * Moves metadata between audio files and their UMFileArchiveFile entries through one lazily
 * created shared instance. updateTags reads the file's tag, falls back to artist and title parsed
 * from the path, copies each field into the entry and looks up its length and media type through
 * PlayerModel. writeTags re-reads the tag from disk, overwrites it with the entry's fields and
 * saves it, optionally queueing a failed save on the main window, then deletes leftover numbered
 * ".new" files beside the audio file.
 */
package solvato;

import com.esotericsoftware.wildcard.Paths;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.io.File;
import java.util.AbstractSet;
import java.util.HashSet;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.apache.commons.io.FilenameUtils;

/**
 * class to read and write id3tags and files
 */
public final class TagSynchronizer {

    /**
     * Created on the first getInstance call; the synchronized getter keeps concurrent first calls
     * from building two instances.
     */
    private static TagSynchronizer instance;
    public Logger logger;
    public SystemPreferences preferences;
	/**
	 * Filled on the first updateTags call and not queried again, even when that query returned
	 * nothing.
	 */
	private AbstractSet<String> mediaTypeSet;

    /**
     * Returns the single instance of TagSynchronizer
     */
    public static synchronized TagSynchronizer getInstance() {
        if (instance == null)
            instance = new TagSynchronizer();
        return instance;
    }

    private TagSynchronizer() {
        this.logger = Logger.getLogger(getClass().getName());
        this.preferences = SystemPreferences.getInstance();
    }

    /**
     * gather metadata mand update file, then set tags
     */
    public boolean updateTags(UMFileArchiveFile file) {
        // Returns true without reading anything for non-local entries; missing files and CD tracks
        // give false, as does a completed update.
        if (!file.isLocalFile())
            return true;
        if (!file.getPath().isFile() || file.isCD())
            return false;

        AudioTags tagInfo = readTag(file.getPathStr());

        /* Falls id3tag nicht lesbar, nimm dateiname */
        FileNameTags fileNameTags = null;
        // An unreadable tag does not end the update; the path itself is parsed as the tag source,
        // so every later getter has a non-null object.
        if (tagInfo == null) {
            logger.info("Couldn't read id3 tags of file " + file + " => parse filepath for artist and title...");
            tagInfo = new FileNameTags(file.getPath());
        }

        String artist = tagInfo.getArtist();
        // Missing or empty artist and title are filled separately from the path string; the parser
        // is built at most once and shared by both.
        if (artist == null || artist.length() <= 0) {
            fileNameTags = new FileNameTags(file.getPathStr());
            artist = fileNameTags.getArtist();
        }
        file.setArtist(artist);

        String title = tagInfo.getTitle();
        if (title == null || title.length() <= 0) {
            if (fileNameTags == null) {
                fileNameTags = new FileNameTags(file.getPathStr());
            }
            title = fileNameTags.getTitle();
        }
        file.setTitle(title);

        String version = tagInfo.getVersion();
        // Text fields are only copied when present, so values already on the entry survive a tag
        // that lacks them; the numeric fields below are always copied.
        if (version != null && version.length() > 0)
            file.setVersion(version);

        String album = tagInfo.getAlbum();
        if (album != null)
            file.setAlbum(album);

        String comments = tagInfo.getComments();
        if (comments != null)
            file.setComments(comments);

        String composer = tagInfo.getComposer();
        if (composer != null)
            file.setComposer(composer);

        String year = tagInfo.getYear();
        if (year != null)
            file.setYear(year);

        String genreName = tagInfo.getGenreName();
        if (null != genreName)
            file.setGenreName(genreName);

        file.setBPM(tagInfo.getBPM());

        file.setTrackNo(tagInfo.getTrackNo());

        file.setTracksTotal(tagInfo.getTracksTotal());

        file.setReplayGain(tagInfo.getReplayGain());

        long length = 0;
        if (length <= 0) {
           PlayerModel.getInstance();
           // The length stored on the entry comes from PlayerModel.lookupPlayerId for this path,
           // not from the tag.
           length = PlayerModel.lookupPlayerId(file.getPathStr());
        }
        file.setLength(length);

        file.setBitrate(tagInfo.getBitrate());

        // only set when rating not yet set
        if (!file.hasRating() && tagInfo.getRating() != null)
            file.setRating(tagInfo.getRating());

        /**
         * get media format => set media format icon
         */
        if (mediaTypeSet == null) {
			PlayerModel.getInstance();
			mediaTypeSet = PlayerModel.getAvailableOutputs();
			if (mediaTypeSet == null) {
				mediaTypeSet = new HashSet<String>(); // leeres Set
			}
		}

        String extension = FilePathHelper.getExtension(file.getPathStr());
        // An extension listed among the player's outputs marks the entry with media type 1; other
        // entries keep their current media type.
        if (extension != null && mediaTypeSet.contains(extension)) {
            file.setMediaType(1);
        }

        file.setMeter(tagInfo.getMeter());
        file.setDanceStyle(tagInfo.getDanceStyle());
        file.setLastPlayed(tagInfo.getLastPlayed());

        file.setTag(tagInfo);

        return false;
    }

    // read id3tag of file into audiotag object
    private AudioTags readTag(String pathStr) {
        // Any exception from the reader is logged at INFO and turned into null, which callers
        // treat as an unreadable tag.
        AudioTags tagInfo = null;
        try {
            tagInfo = SwingInvoker.createMediaReader(pathStr);
        } catch (Exception e) {
            logger.log(Level.INFO, "Couldn't read id3 tag of file = " + pathStr + " / MSG=" + e.getMessage());
        }
        return tagInfo;
    }

    /**
     * write updated tags back into file, add file to queue if necessary
     */
    public boolean writeTags(UMFileArchiveFile file, boolean doAddToSaveQue) {
        boolean success = false;
        AudioTags tagInfo;
        // When the tag cannot be read, nothing is written, queued or deleted and the method
        // returns false.
        if ((tagInfo = readTag(file.getPathStr())) != null) {
            tagInfo.setArtist(file.getArtist());
            tagInfo.setTitle(file.getTitle());
            tagInfo.setAlbum(file.getAlbum());
            tagInfo.setVersion(file.getVersion());
            tagInfo.setComments(file.getComments());
            tagInfo.setYear(file.getYear());
            tagInfo.setBPM(file.getBPM());
            tagInfo.setReplayGain(file.getReplayGain());
            tagInfo.setTrack(file.getTrack());
            tagInfo.setTracksTotal(file.getTracksTotal());
            tagInfo.setTrackNo(file.getTrackNo());
            tagInfo.setGenreName(file.getGenreName());
            tagInfo.setRating(file.getRating());
            tagInfo.setMeter(file.getMeter());
            tagInfo.setDanceStyle(file.getDanceStyle());
            tagInfo.setLastPlayed(file.getLastPlayed());
            tagInfo.setComposer(file.getComposer());

            try {
                // An exception during save leaves success false and falls through to the queueing
                // below.
                success = tagInfo.save();
            } catch (Exception ex) {
                logger.info(String.format("ID3-Tags could not be saved. File: %s", file.getPath()));
            }
            if (!success) {
                logger.info("Couldn't save id3 tag, maybe file is in use.");

                if (doAddToSaveQue) {
                    logger.info("add file " + file.getPathStr() + " to saving queue.");
                    MainFrame mainWindow = MainFrame.getInstance();
                    // The contains check keeps a file from being queued twice.
                    if (!mainWindow.id3SavingQueue.contains(file)) {
                        mainWindow.id3SavingQueue.add(file);
                    }
                }
            }
            // Runs after every write attempt, whether it succeeded or not.
            deleteNewFiles(file);
        }
        return success;
    }

    private void deleteNewFiles(UMFileArchiveFile file) {
        try {
            File parentDir = file.getFile().getParentFile();
            if (parentDir == null) {
                return;
            }
            // Matches the base name followed by digits and ".new"; for song.mp3 this matches
            // song12.new. Pattern.quote keeps dots or brackets in the name literal.
            String newFileIdRegex = Pattern.quote(FilenameUtils.getBaseName(file.getFile().getAbsolutePath())) + "\\d+\\.new";
            Paths filter = new Paths();
            filter.regex(parentDir.getAbsolutePath(), new String[]{
                        newFileIdRegex});

            File[] array;
            if ((array = filter.getFiles()) != null) {
                for (File f : array) {
                    if (!f.delete()) {
                        // A file that cannot be deleted now is scheduled for deletion when the
                        // virtual machine terminates; the log line is written in both cases.
                        f.deleteOnExit();
                    }
                    logger.info(String.format("NEW file deleted. File: %s", f.getAbsolutePath()));
                }
            }
        } catch (Exception x) {
            // Any failure while searching or deleting is logged and swallowed, so it never changes
            // the result of writeTags.
            logger.log(Level.WARNING, "", x);
        }
    }
}
