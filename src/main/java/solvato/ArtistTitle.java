package solvato;

import java.util.Objects;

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
            // Equality compares both artist and title, allowing nulls. hashCode is
            // overridden to match.
            return Objects.equals(a.artist, artist) && Objects.equals(a.title, title);
        }
        return super.equals(o);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(artist, title);
    }

    @Override
    public final String toString() {
        return String.format("%s - %s", artist, title);
    }
}
