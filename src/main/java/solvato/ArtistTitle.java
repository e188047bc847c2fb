package solvato;

/**
 * Simple class to store artist and title info.
 */
public final class ArtistTitle {

    public String artist;
    public String title;

    public ArtistTitle(String artist, String title) {
        this.artist = artist;
        this.title = title;
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof ArtistTitle) {
            ArtistTitle a = (ArtistTitle)o;
            // Equality compares only the artist, so items with the same artist and different
            // titles are equal, and a null artist on the other object throws. hashCode is not
            // overridden.
            return a.artist.equals(artist);
        }
        return super.equals(o);
    }

    @Override
    public final String toString() {
        return String.format("%s - %s", artist, title);
    }
}
