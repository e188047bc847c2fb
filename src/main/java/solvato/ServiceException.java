/*
 * Checked exception that carries only a message; MixlrClient reports its request failures with it.
 */
package solvato;

@SuppressWarnings("serial")
public final class ServiceException extends Exception {
    public ServiceException(String msg) {
        super(msg);
    }
}
