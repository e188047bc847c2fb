/*
 * Builds a music entry from a JSON object sent by a client. It adds artist, title, duration and
 * cover art on top of the fields the parent constructor reads. Each optional key is read only when
 * present, and a read failure leaves the default in place instead of aborting construction.
 */
package solvato;

import java.util.logging.Level;

import org.java_websocket.util.Base64;
import org.json.JSONException;
import org.json.JSONObject;

public final class MusicFile extends ShareBoxFileItem {

    /**
     * Song's artist.
     */
    public String artist;

    /**
     * Song's title.
     */
    public String title;

    /**
     * Image data containing the cover of this media.
     */
    public byte[] cover;

    /**
     * Media's duration.
     */
    public long duration;

    /**
     * Creates a new MusicFile from a JSON object.
     */
    public MusicFile( JSONObject json ) {
        super( json );
        // These placeholders stay when the key is missing or its value cannot be read as a string.
        artist = "unknown artist";
        title = "unknown title";
        if ( json.has( "artist" ) ) {
            try {
                if ( json.has( "artist" ) ) {
                    artist = json.getString( "artist" );
                }
            } catch ( JSONException ex ) {
                logger.log( Level.WARNING, "", ex );
            }
        }
        if ( json.has( "title" ) ) {
            try {
                title = json.getString( "title" );
            } catch ( JSONException ex ) {
                logger.log( Level.WARNING, "", ex );
            }
        }
        // duration stays 0 when the key is absent or not readable as a long.
        if ( json.has( "duration" ) ) {
            try {
                duration = json.getLong( "duration" );
            } catch ( JSONException ex ) {
                logger.log( Level.WARNING, "", ex );
            }
        }

        if ( json.has( "cover" ) ) {
            try {
                // The MIME decoder tolerates line breaks in the Base64 text; a non-string value or
                // malformed Base64 leaves cover null without logging.
                cover = java.util.Base64.getMimeDecoder().decode( (String) json.get( "cover" ) );
            } catch ( Exception ex ) {
            }
        }
    }

}
