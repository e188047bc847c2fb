package solvato;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for a FileItem sent between the smartphone and the server.
 */
public class ShareBoxFileItem {

    /**
     * Unique identifier for this file.
     */
    public long id;

    /**
     * File the uploaded contents were written to.
     */
    public File file;

    /**
     * Name of the file.
     */
    public String filename;

    /**
     * Length of this file in bytes.
     */
    public long fileLength;

    /**
     * Logger.
     */
    protected Logger logger = Logger.getLogger( getClass().getName() );

    /**
     * Creates a new ShareBoxFileItem.
     */
    public ShareBoxFileItem( ) {
        // The identity hash code is an int and is not guaranteed unique between objects.
        id = this.hashCode();
    }

    /**
     * Creates a new FileItem instance from its JSON representation.
     * @param json Serialized JSON representation of the FileItem.
     */
    public ShareBoxFileItem( JSONObject json ) {
        // Each key is optional and read on its own. A missing or mistyped value is logged and
        // leaves the default: null filename, length 0, and id 0, since this constructor does not
        // set the hash code.
        if ( json.has( "filename" ) ) {
            try {
                filename = json.getString( "filename" );
            } catch ( JSONException ex ) {
                logger.log( Level.WARNING, "", ex );
            }
        }
        if ( json.has( "filelength" ) ) {
            try {
                fileLength = json.getLong( "filelength" );
            } catch ( JSONException ex ) {
                logger.log( Level.WARNING, "", ex );
            }
        }
        if ( json.has( "id" ) ) {
            try {
                id = json.getLong( "id" );
            } catch ( JSONException ex ) {
                logger.log( Level.WARNING, "", ex );
            }
        }
    }

    /**
     * Creates a ShareBoxFileItem from a JSONObject
     * @param json JSON object representation of the file item taken from
     * the smartphone, with all the needed properties.
     * @return A MusicFile for the "music" file type, a plain ShareBoxFileItem otherwise.
     */
    public static ShareBoxFileItem fromJson( JSONObject json ) {
        String fileType = null;
        if ( json.has( "filetype" ) ) {
            try {
                fileType = json.getString( "filetype" );
            } catch ( JSONException ex ) {
                Logger.getLogger( ShareBoxFileItem.class.getName() ).log( Level.WARNING, "", ex );
            }
        }

        ShareBoxFileItem item;
        // A missing or unreadable filetype gives a plain item; only the exact, case-sensitive
        // "music" gives a MusicFile.
        if ( fileType == null ) {
            item = new ShareBoxFileItem( json );
        } else {
            if ( fileType.equals( "music" ) ) {
                item = new MusicFile( json );
            } else {
                item = new ShareBoxFileItem( json );
            }
        }

        return item;
    }

    @Override
    public String toString() {
        // Null when no filename was given.
        return filename;
    }

}
