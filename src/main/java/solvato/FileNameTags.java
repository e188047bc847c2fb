/*
 * Derives artist and title from a file name rather than embedded tags, and answers the rest of the
 * audio tag interface with empty, zero, negative or null defaults. The constructor matches the
 * name against an artist-dash-title pattern and trims the result. It then falls back to the name
 * without its last extension for any empty part, and trims again. Setters for artist and title
 * change only in-memory values. save renames the file only when the stored path differs from the
 * file's absolute path.
 */
package solvato;

import com.solvato.id3.MeterEnum;

import java.awt.Image;
import java.io.File;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads artist and title from a file name of the form "ARTIST - TITLE.ext".
 */
public final class FileNameTags implements AudioTags {
   
	/**
	 * Both groups are lazy and the dash needs whitespace on each side, so the title ends at the
	 * first dot after the dash. For example, "A - B.C.mp3" gives artist "A" and title "B"; a name
	 * lacking " - " or a later dot does not match.
	 */
	private static Pattern filePattern = Pattern.compile("(.*?)\\s+-\\s+(.*?)\\..*");

	private String artist = "";
	private String title = "";
	private File file;
	private String path;
	private Logger logger = Logger.getLogger(getClass().getName());


	public FileNameTags(String path) {
		this(new File(path));
	}

	public FileNameTags(File file2) {
		// title and artist are automatically predefined 
		file = file2; 
		// The absolute path captured here is what save later compares against.
		path = file2.getAbsolutePath();
		
		if (this.file == null) {
			return;
		}

		String filename = this.file.getName();
		
		Matcher m = filePattern.matcher(filename);
		if (m.find()) {
			artist = m.group(1);
			title = m.group(2);
		}
		
		/*
		 * Why do we need trimming here?
		 * 1) final strings like "Elvis Presley - Return   .mp3"
		 * 
		 */
		trimFields();
	
		
		// if matching fails, we have a wrong filename format
		// use the filename without extension as artist and title
		
		String defaultFilename = filename;
		
		// The fallback strips only the last extension. For example, "track.mp3" without a dash
		// gives "track" for both fields, and a name with no dot is used whole.
		if (artist.equals("") || title.equals("")) {
			int k = filename.lastIndexOf(".");
			if (k != -1) {
				defaultFilename = filename.substring(0, k);
			}
		}
		
		if (artist.equals("")) {
			artist = defaultFilename;
		}

		if (title.equals("")) {
			title = defaultFilename;
		}
		
		// The fallback name can carry leading or trailing spaces, so trimming runs again.
		trimFields();
	}
	
	private void trimFields() {
		if (artist != null) {
			artist = artist.trim();
		}
		
		if (title != null) {
			title = title.trim();
		}
	}

    public String getAlbum() {
        return "";
    }

    public void setAlbum(String album) {

    }

    public String getArtist() {
        return artist;
    }

    /**
     * Only the field changes; save does not rewrite the file name from it.
     */
    public void setArtist(String artist) {
        this.artist = artist;
        logNotImplemented();
    }

    private void logNotImplemented() {
        logger.info("Not yet implemented");
    }

    public double getBPM() {
        return 0;
    }

    public void setBPM(double bpm) {

    }

    public String getComments() {
        return "";
    }

    public void setComments(String comments) {

    }

    public String getGenreName() {
        return "";
    }

    public void setGenreName(String genre) {

    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        logNotImplemented();
    }

    public String getYear() {
        return "";
    }

    public void setYear(String year) {

    }

    /**
     * When the stored path differs from the file's path, the rename result is returned; when they
     * match, true is returned without touching the disk.
     */
    public boolean save() {
        if (path.equals(file.getAbsolutePath()) == false) {
            boolean renamed = file.renameTo(new File(path));
            return renamed;
        }
        return true;
    }

    public String getVersion() {
        logNotImplemented();
        return "";
    }

    public void setVersion(String version) {
        logNotImplemented();
    }

    public Image getPicture() {
        logNotImplemented();
        return null;
    }

    public byte[] getPictureData() {
        logNotImplemented();
        return null;
    }

    public double getReplayGain() {
        logNotImplemented();
        return 999;
    }

    public void setReplayGain(double replayGain) {
        logger.info("setReplayGain-WAV-Not yet implemented");
    }

    public int getBitrate() {
        logNotImplemented();
        return -1;
    }


    public void setTrack(String track) {

    }

    public int getTrackNo() {
        return -1;
    }

	public void setTrackNo(int trackNo) {
		logNotImplemented();
		
	}

    public int getTracksTotal() {
        return -1;
    }

	@Override
	public void setTracksTotal(int tracksTotal) {
		logNotImplemented();
	}

    public void setRating(int rating) {

    }

    /**
     * A file name holds no rating, so the shared default is returned.
     */
    public Integer getRating() {
        return TrackInfo.DEFAULT_RATING;
    }

	@Override
	public void setDanceStyle(String danceStyle) {
		logNotImplemented();
	}

	@Override
	public String getDanceStyle() {
		logNotImplemented();
		return null;
	}

	@Override
	public long getLastPlayed() {
		logNotImplemented();
		return -1;
	}

	@Override
	public void setLastPlayed(long lastPlayed) {
		logNotImplemented();
	}

	@Override
	public void setComposer(String composer) {
		logNotImplemented();
	}

	@Override
	public String getComposer() {
		logNotImplemented();
		return null;
	}

	@Override
	public void setMeter(MeterEnum meter) {
		logger.info("not supported for wave files");
	}

	@Override
	public MeterEnum getMeter() {
		logger.info("not supported for wave files");
		return null;
	}

	@Override
	public void setPicture(Image picture) {
		logNotImplemented();
		
	}

	@Override
	public void setPicture(File picture) {
		
	}
}
