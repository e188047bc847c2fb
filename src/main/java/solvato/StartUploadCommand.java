package solvato;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsed start_upload message.
 */
public final class StartUploadCommand {


    /** File being uploaded. */
    public ShareBoxFileItem file;

    /**
     * JSON containing the command information.
     */
    private JSONObject json;

    private Logger logger = Logger.getLogger( getClass().getName() );

    /**
     * Creates a new request command.
     * @param json JSON object that the client sent.
     */
    public StartUploadCommand( JSONObject json ) {
        this.json = json;
        try {
            // A missing cmd is only logged, and the command is still built.
            @SuppressWarnings("unused") String cmd = json.getString("cmd");
        } catch ( JSONException e ) {
            logger.log( Level.WARNING, "", e );
        }

        // The file id read here is used to look up the pending upload.
        file = ShareBoxFileItem.fromJson( json );
    }

    /**
     * @return Obtains a text representation of this request.
     */
    @Override
    public final String toString() {
        return json.toString();
    }



}
