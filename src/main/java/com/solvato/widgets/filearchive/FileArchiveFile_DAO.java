/*
 * Names the database columns of archive tracks as constants and maps a table model column index to
 * the matching column name.
 */
package com.solvato.widgets.filearchive;

public class FileArchiveFile_DAO {
	public static final String COL_ID = "id";
	public static final String COL_ARTIST = "artist";
	public static final String COL_TITLE = "title";
	public static final String COL_BPM = "bpm";
	public static final String COL_SRC = "src";
	public static final String COL_ALBUM = "album";
	public static final String COL_VERSION = "version";
	public static final String COL_YEAR = "year";
	public static final String COL_GENRE = "genre";
	public static final String COL_COMMENT = "comment";
	public static final String COL_LENGTH = "length";
	public static final String COL_GROUP_ID = "group_id";
	public static final String COL_RATING = "rating";
	public static final String COL_HITS = "hits";
	public static final String COL_REPLAYGAIN = "replaygain";
	public static final String COL_TRACK = "track";
	public static final String COL_BITRATE = "bitrate";
	public static final String COL_TRACKS_TOTAL = "trackstotal";
	public static final String COL_MEDIATYPE = "mediatype";
	public static final String COL_METER = "meter";
	public static final String COL_DANCESTYLE = "dancestyle";
	public static final String COL_LAST_PLAYED = "lastplayed";
	public static final String COL_COMPOSER = "composer";
	public static final String COL_IMPORT_TIME = "importtime";

	/**
	 * Indices 3 to 18 map in order from artist to dancestyle, and 21, 22, 23 and 25 map to
	 * lastplayed, composer, src and importtime. For example, index 9 yields "genre". Indices 0 to
	 * 2, 19, 20 and 24 return null, as does any other value including negatives, so callers must
	 * handle null. The id, version, group_id and trackstotal columns have no index here.
	 */
	public static String getColNameByModelIndex(int modelIndex) {
		switch (modelIndex) {
		case 3:
			return COL_ARTIST;
		case 4:			
			return COL_TITLE;
		case 5:
			return COL_BPM;
		case 6:
			return COL_LENGTH;
		case 7:
			return COL_RATING;
		case 8:
			return COL_HITS;
		case 9:
			return COL_GENRE;
		case 10:
			return COL_ALBUM;
		case 11:
			return COL_YEAR;
		case 12:
			return COL_COMMENT;
		case 13:
			return COL_TRACK;
		case 14:
			return COL_BITRATE;
		case 15:
			return COL_REPLAYGAIN;
		case 16:
			return COL_MEDIATYPE;
		case 17:
			return COL_METER;
		case 18:
			return COL_DANCESTYLE;
		case 21:
			return COL_LAST_PLAYED;
		case 22:
			return COL_COMPOSER;
		case 23:
			return COL_SRC;
		case 25:
			return COL_IMPORT_TIME;
		default:
			return null;
		}		
	}
}
