package solvato;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Represents the information store in a CD.
 */
public class CdDiscInfo {

    private String cdId;
    private String cddbQuery;
    ArrayList<CdTrack> tracks;
    private String title;
    private String artist;
    private String label;
    private String genre;
    private String year;
    private long totalLength = 0;
    private int offsets[];
    private Logger logger = Logger.getLogger(getClass().getName());

    public final long getTotalLength() {
        return totalLength;
    }

    public final void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public final String getCdId() {
        return cdId;
    }

    public final void setCdId(String cdId) {
        this.cdId = cdId;
    }

    public final String getCddbQuery() {
        return cddbQuery;
    }

    public int getTrackCount() {
        return tracks.size();
    }

    public void setTracks(ArrayList<CdTrack> tracks) {
        this.tracks = tracks;
    }

    public final void setCddbQuery(String cddbQuery) {
        this.cddbQuery = cddbQuery;
        // safe check
        if (cddbQuery.equals("")) {
            return;
        }
        // query structure:
        // cdid, ntrks, off1, off2, ..., nsecs
        String s[] = cddbQuery.split("\\s+");

        // total length in seconds is the last field
        try {
            totalLength = Integer.parseInt(s[s.length - 1]);
        } catch (NumberFormatException nfe) {
            logger.log(Level.WARNING,
                    "Wrong offset format = " + s[s.length - 1], nfe);
            logger.log(Level.WARNING, "CDDBQuery = " + cddbQuery);
        }

        // parse track offsets from CDDB Query string
        this.offsets = new int[s.length - 3];
        for (int i = 2; i < s.length - 1; i++) {
            try {
                // A field that fails to parse leaves its slot as 0 and continues with the rest.
                this.offsets[i - 2] = Integer.parseInt(s[i]);
            } catch (NumberFormatException nfe) {
                logger.log(Level.WARNING,
                        "Wrong offset format = " + s[i], nfe);
            }
        }
    }

    public final int[] getOffsets() {
        return offsets;
    }

    /**
     * The album title.
     */
    public final void setTitle(String t) {
        this.title = t;
    }

    /**
     * The album artist.
     */
    public final void setArtist(String a) {
        this.artist = a;
    }

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final String getGenre() {
        return genre;
    }

    public final void setGenre(String genre) {
        this.genre = genre;
    }

    /**
     * The release year, as the CDDB record gives it.
     */
    public final void setYear(String year) {
        this.year = year;
    }

    public final String getYear() {
        return year;
    }

    public final String getArtist() {
        return artist;
    }

    public final String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return String.format("Title:%s (CD-ID:%s / CDDBQuery:%s)", title, cdId, cddbQuery);
    }

    /**
     * Retrieves the length of a track of the CD, by its position.
     * @param idx The track index.
     * @return The track length in milliseconds.
     */
    public final long getTrackLength(int idx) {
        if (offsets == null) {
            return 0;
        }

        if (idx < 0 || idx >= offsets.length) {
            return -1; // invalid track position
        }
        if (idx == offsets.length - 1) {
            // last track length is total - its offset
            return (totalLength - (offsets[idx] / 75)) * 1000;
        }

        // others are difference between offsets, converted to ms
        return (offsets[idx + 1] - offsets[idx]) / 75 * 1000;
    }
}
