package solvato;

/**
 * Enumeration for the warnings returned by the server. 
 */
public enum ServerResult {
    /**
     * Each entry pairs a numeric code with a message.
     */
    RESULT_AUTHENTICATED (1, "authenticated"), 
    RESULT_WRONG_ACCESSTOKEN (4000, "wrong accesstoken"), 
    RESULT_INCOMPATIBLE_VERSION (4001, "incompatible version"),
    RESULT_UNKNOWN_ERROR (4002, "unknown error");

    /**
     * The result code.
     */
    public int code;
    /**
     * The message
     */
    public String message;

    /**
     * Codes and messages are fixed per constant.
     */
    private ServerResult (int code, String message) {
        this.code = code;
        this.message = message;
    } // constructor
} // ServerResult
