package solvato;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to a request_for_upload. The answer codes are ACCEPT 1, REJECT 2 and DEFER 3.
 */
public final class RequestAnswer {

    /**
     * JSON object representing the answer.
     */
    public final JSONObject json;

    /**
     * Status/answer code sent to the client answering if
     * the upload is accepted or not.
     */
    public long answerCode;

    /**
     * Logger.
     */
    private Logger logger = Logger.getLogger( getClass().getName() );

    /**
     * Represents the accept message.
     */
    public static int ACCEPT = 1;

    /**
     * Represents the reject message.
     */
    public static int REJECT = 2;

    /**
     * Represents the defer message.
     */
    public static int DEFER = 3;

    /**
     * The answer code is kept both in the field and in the JSON. A failed put is only logged and
     * leaves a partial object.
     */
    public RequestAnswer( long id, long answerCode ) {
        this.answerCode = answerCode;
        json = new JSONObject();
        try {
            json.put( "cmd", "request_for_upload_answered" );
            json.put( "id", id );
            json.put( "answerCode", answerCode );
        } catch ( JSONException e ) {
            logger.log( Level.WARNING, "", e );
        }

    }
    
}
