/*
 * Defines the metadata a track exposes: text fields such as title, artist, album and comments,
 * numbers such as BPM, replay gain, bitrate, track number and total, and also rating, meter, dance
 * style, last-played time and a cover picture. Most fields come as a getter and setter pair.
 * Bitrate can only be read, and the combined track string can only be set. The constants give the
 * values that stand for no meter, no text and the default rating.
 */
package solvato;

import com.solvato.id3.MeterEnum;

import java.awt.Image;
import java.io.File;

public interface TrackInfo
{
	public final static MeterEnum	NO_METER		= null;
	public final static String					NO_TEXT			= null;

	/**
	 * Compared with equals in BaseTrack.hasRating, so the value must stay boxed.
	 */
	public final static Integer					DEFAULT_RATING	= 0;

	public abstract String getAlbum();

	public abstract void setAlbum(String albumName);

	public abstract String getArtist();

	public abstract void setArtist(String artistName);

	public abstract double getBPM();

	public abstract void setBPM(double bpm);

	public abstract String getComments();

	public abstract void setComments(String comments);

	public abstract String getGenreName();

	public abstract void setGenreName(String genre);


	public abstract String getTitle();

	public abstract void setTitle(String title);

	public abstract String getYear();

	public abstract void setYear(String year);


	public abstract String getVersion();

	public abstract void setVersion(String version);


	public abstract double getReplayGain();

	public abstract void setReplayGain(double replaygain);

	public abstract int getBitrate();

	/**
	 * Takes the track as one string, while the track number and total have their own int
	 * accessors.
	 */
	public abstract void setTrack(String track);

	public abstract int getTrackNo();

	public abstract void setTrackNo(int trackNo);

	public abstract int getTracksTotal();

	public abstract void setTracksTotal(int tracksTotal);

	public abstract Integer getRating();

	public abstract void setRating(int rating);

	public abstract MeterEnum getMeter();

	public abstract void setMeter(MeterEnum meter);

	public abstract String getDanceStyle();

	public abstract void setDanceStyle(String danceStyle);

	public abstract long getLastPlayed();

	public abstract void setLastPlayed(long lastPlayed);
	
	public abstract String getComposer();

	public abstract void setComposer(String composer);

	public abstract Image getPicture();
	
	public abstract byte[] getPictureData();
	
	public abstract void setPicture(File fileName);
	
	public abstract void setPicture(Image image);

}
