/*
 * Reads Apple item-list metadata from an MP4 file through mp4parser. The constructor opens the
 * file and walks the movie box, the first user-data box, its meta box and the item list. It caches
 * the first box of each supported item type in a field. Getters read from these cached boxes and
 * return null when a box is absent; setters edit a box only when it already exists. A parse
 * failure is logged and swallowed, leaving any box not yet found as null, and the file is closed
 * before the constructor returns. save writes nothing, so edits stay in memory.
 */
package solvato;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.MetaBox;
import com.coremedia.iso.boxes.MovieBox;
import com.coremedia.iso.boxes.UserDataBox;
import com.coremedia.iso.boxes.apple.AppleItemListBox;
import com.googlecode.mp4parser.boxes.apple.AppleAlbumBox;
import com.googlecode.mp4parser.boxes.apple.AppleArtistBox;
import com.googlecode.mp4parser.boxes.apple.AppleCommentBox;
import com.googlecode.mp4parser.boxes.apple.AppleCoverBox;
import com.googlecode.mp4parser.boxes.apple.AppleGenreBox;
import com.googlecode.mp4parser.boxes.apple.AppleGenreIDBox;
import com.googlecode.mp4parser.boxes.apple.AppleNameBox;
import com.googlecode.mp4parser.boxes.apple.AppleRecordingYear2Box;
import com.googlecode.mp4parser.boxes.apple.AppleTempoBox;
import com.googlecode.mp4parser.boxes.apple.AppleTrackAuthorBox;
import com.solvato.id3.MeterEnum;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import org.apache.commons.io.IOUtils;
import org.jaudiotagger.tag.reference.GenreTypes;

public final class Mp4Tags implements AudioTags {
    private IsoFile isoFile = null;
    private Logger logger = Logger.getLogger(getClass().getName());
    private AppleGenreBox genreBox;
    private AppleGenreIDBox genreIdBox;
    private AppleAlbumBox albumBox;
    private AppleCommentBox commentBox;
    private AppleArtistBox artistBox;
    private AppleNameBox nameBox;
    private AppleTrackAuthorBox trackAuthorBox;
    private AppleRecordingYear2Box recordingYearBox;
    private AppleCoverBox coverBox;
    private Image picture;
    private AppleTempoBox tempoBox;
    
    
    
    /**
     * Although Exception is declared, failures inside are caught here. A missing movie box or an
     * unreadable file therefore yields an instance whose getters return null or defaults.
     */
    public Mp4Tags(File file) throws Exception {
    	try {
    		isoFile = new IsoFile(file.getAbsolutePath());
    		MovieBox moov = isoFile.getMovieBox();
    		// Only the first user-data box is examined.
    		List udtaBoxes = moov.getBoxes(UserDataBox.class);
    		
    		if (udtaBoxes != null) {
    			if (udtaBoxes.size() > 0) {
    				
    				UserDataBox udta = (UserDataBox) udtaBoxes.get(0);
    				if (udta != null) {
    					if (udta.getBoxes() != null) {
    						for (Box b : udta.getBoxes()) {
    							if (b != null) {
    								if (b instanceof MetaBox) {
    									MetaBox meta = (MetaBox) b;
    									// A meta box without children ends the constructor early;
    									// the finally block still closes the file.
    									if (meta.getBoxes() == null) {
    										return;
    									}
			    						// Every item list found reassigns all box fields, setting
			    						// a field to null when that list lacks the box, so the
			    						// last list wins.
			    						for (Box b2 : meta.getBoxes()) {
			    	    					if (b2 != null && b2 instanceof AppleItemListBox) {
			    	    						AppleItemListBox ilst = (AppleItemListBox) b2;
			    	    						artistBox = (AppleArtistBox) findBox(ilst, AppleArtistBox.class);
			    	    						commentBox = (AppleCommentBox) findBox(ilst, AppleCommentBox.class);
			    	    						nameBox = (AppleNameBox) findBox(ilst, AppleNameBox.class);
			    	    						albumBox = (AppleAlbumBox) findBox(ilst, AppleAlbumBox.class);
			    	    						trackAuthorBox = (AppleTrackAuthorBox) findBox(ilst, AppleTrackAuthorBox.class);
			    	    						recordingYearBox = (AppleRecordingYear2Box) findBox(ilst, AppleRecordingYear2Box.class);
			    	    						genreBox = (AppleGenreBox) findBox(ilst, AppleGenreBox.class);
			    	    						genreIdBox = (AppleGenreIDBox) findBox(ilst, AppleGenreIDBox.class);
			    	    						coverBox = (AppleCoverBox) findBox(ilst, AppleCoverBox.class);
			    	    						tempoBox = (AppleTempoBox) findBox(ilst, AppleTempoBox.class);
			    	    					}
			    	    				}
    								}
    							}
    						}
    					}
    				}
    			}
    		}
    	}  catch (Exception e) {
    		logger.log(Level.WARNING, "", e);
    	} finally {
    		// The cached boxes hold their content in memory, so the file is closed once it is read.
    		IOUtils.closeQuietly(isoFile);
    	}
    }
    
    /**
     * Returns the first child of the given type, or null when there is none.
     */
    private static Box findBox(AppleItemListBox ilst, Class clz) {
		List lst = ilst.getBoxes(clz);
		if (lst != null && lst.size() > 0) {
			return (Box) lst.get(0);
		}
		return null;
	}

	@Override
    public boolean save() {
        // Returns true without writing, so setter changes are not stored in the file by this
        // method.
        logger.info("Saving MP4 tags not yet implemented.");
        return true;
    }
    
    
	@Override
    public String getAlbum() {
        return albumBox == null ? null : albumBox.getValue();
    }

	@Override
    public void setAlbum(String album) {
        //todo: implement
    }

	@Override
    public String getArtist() {
        return artistBox == null ? null : artistBox.getValue();
    }

	@Override
    public void setArtist(String artist) {
        if (artistBox != null) {
        	artistBox.setValue(artist);
        }
        else {
        	logger.warning("not yet implemented....artist box is null....todo: create new one");
        }
    }

	@Override
    public double getBPM() {
        if (tempoBox != null) {
			try {
				// A tempo value that Double.valueOf cannot parse is logged and falls through to 0.
				return Double.valueOf(tempoBox.getValue());
			}
			catch (NumberFormatException e) {
				logger.log(Level.INFO, "", e);
			}
        }	
        return 0;
    }

	@Override
    public void setBPM(double bpm) {
        //todo: implement
    }

	@Override
    public String getComments() {
        return commentBox == null ? null : commentBox.getValue();
    }

	@Override
    public void setComments(String comments) {
        if (commentBox != null) {
        	commentBox.setValue(comments);
        }
        else {
        	logger.warning("not yet implemented....comment box is null....todo: create new one");
        }
    }

	@Override
    public String getGenreName() {
		// A textual genre takes precedence; only when it is absent is the numeric genre ID looked
		// up in jaudiotagger's genre table.
		if (genreBox != null) {
			return genreBox.getValue();
		}
		else if (genreIdBox != null) {
			long genreId = -1;
			
			try {
				// The stored ID is one above the table index, so ID 1 looks up index 0. If reading
				// the value fails, -1 is looked up.
				genreId = genreIdBox.getValue() - 1;
			}
			catch (Exception e) {
				logger.log(Level.WARNING, "Genre not a number", e);
			}
			
			return GenreTypes.getInstanceOf().getValueForId((int)genreId);
		}
		else {
			return null;
		}
    }

	@Override
    public void setGenreName(String genre) {
        if (genreBox != null) {
        	genreBox.setValue(genre);
        }
        else {
        	logger.warning("not yet implemented....genre box is null....todo: create new one");
        }
    }

	@Override
    public String getTitle() {
        return nameBox == null ? null : nameBox.getValue();
    }

	@Override
    public void setTitle(String title) {
        if (nameBox != null) {
        	nameBox.setValue(title);
        }
        else {
        	logger.warning("not yet implemented....artist box is null....todo: create new one");
        }
    }

	@Override
    public String getYear() {
        return recordingYearBox == null ? null : recordingYearBox.getValue();
    }

	@Override
    public void setYear(String year) {
        if (recordingYearBox != null) {
        	recordingYearBox.setValue(year);
        }
        else {
        	logger.warning("not yet implemented....year box is null....todo: create new one");
        }
    }

	@Override
    public String getVersion() {
        return null;
    }

	@Override
    public void setVersion(String version) {
    }

	@Override
    public double getReplayGain() {
		logger.info("not yet implemented");
        return 999;
    }

	@Override
    public void setReplayGain(double replayGain) {
    }

	@Override
    public int getBitrate() {
        return 0;
    }


	@Override
    public void setTrack(String track) {
    }

	@Override
    public int getTrackNo() {
        return 0;
    }

	@Override
	public void setTrackNo(int trackNo) {
		
	}
    
	@Override
    public int getTracksTotal() {
        return 0;
    }

	@Override
	public void setTracksTotal(int tracksTotal) {
		
	}

	@Override
    public Integer getRating() {
        // No rating is read from the file, so the shared default is returned.
        return TrackInfo.DEFAULT_RATING;
    }

	@Override
    public void setRating(int rating) {
    }

	@Override
    public MeterEnum getMeter() {
        return null;
    }

	@Override
    public void setMeter(MeterEnum meter) {
    }

	@Override
    public String getDanceStyle() {
        return null;
    }

	@Override
    public void setDanceStyle(String danceStyle) {
    }

	@Override
    public long getLastPlayed() {
        return -1;
    }

	@Override
    public void setLastPlayed(long lastPlayed) {
    }

	@Override
    public String getComposer() {
        return trackAuthorBox == null ? null : trackAuthorBox.getValue();
    }

	@Override
    public void setComposer(String composer) {
        if (trackAuthorBox != null) {
        	trackAuthorBox.setValue(composer);
        }
        else {
        	logger.warning("not yet implemented....author box is null....todo: create new one");
        }
    }

	@Override
    public Image getPicture() {
        // The decoded image is cached in picture and decoded only while that field is null, so a
        // failed decode is attempted again on each call.
        if (coverBox != null) {
        	if (picture == null) {
    			InputStream is = null;
    			
    			try {
    				is = new ByteArrayInputStream(coverBox.getCoverData());
    				picture = ImageIO.read(is);
    			}
    			catch (Exception e) {
    				logger.log(Level.WARNING, "", e);
    			}
    			finally {
    				if (is != null) {
    					try {
							is.close();
						} catch (IOException e) {
							logger.log(Level.WARNING, "", e);
						}
    				}
    			}
        	}

        	return picture;
        }
        
        return null;
    }

	@Override
    public void setPicture(File file) {
        try {
			ImageIO.read(file);
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
			
			setPicture((Image)null);
		}
    }

	@Override
    public void setPicture(Image picture) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		BufferedImage bf = null;
		
		// A non-buffered image is first copied into a BufferedImage so that ImageIO can encode it.
		if (picture instanceof BufferedImage) {
			bf = (BufferedImage) picture;
		}
		else {
			bf = ImageUtils.copyToBufferedImage(picture);
		}
		
		try {
			// ImageIO returns false when no JPEG writer accepts the image; the cover box is then
			// left unchanged.
			if (!ImageIO.write(bf, "jpg", os)) {
				logger.warning("picture could not be encoded as jpg");
				return;
			}
		}
		catch (IOException e) {
			logger.log(Level.WARNING, "", e);
			return;
		}
		
        // The encoded JPEG replaces the cover data in the existing box; a missing coverBox is
        // not created here, so the picture is dropped.
        if (coverBox == null) {
        	logger.warning("not yet implemented....cover box is null....todo: create new one");
        	return;
        }
        coverBox.setJpg(os.toByteArray());
        
        IOUtils.closeQuietly(os);
    }

	@Override
    public byte[] getPictureData() {
        if (coverBox != null) {
        	// Returns the raw stored bytes on every call, without the decoding or caching that
        	// getPicture does.
        	return coverBox.getCoverData();
        }
        
        return null;
    }
}
