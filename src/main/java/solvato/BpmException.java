package solvato;

/**
 * Exception carrying an error code
 */
public final class BpmException extends Exception {

    /**
     * Time stretch error code
     */
    private long errorCode = 0;

    /**
     * Creates exception with the given error code
     *
     * @param order error code
     */
    public BpmException(long order) {
        errorCode = order;
    }

    /**
     * Gets string representation of error
     *
     * @return error string
     */
    @Override
    public final String toString() {
        // For example, code 42 prints "Error-Code:42". getMessage stays null because no message is
        // passed up.
        return "Error-Code:" + errorCode;
    }
}
