package solvato;

/**
 * An <code>ErrorEvent2</code> is in structure similar to
 * <code>ConfigurationEvent</code>. It additionally stores the exception of an
 * error.
 * 
 */
public final class ErrorEvent2 extends ConfigurationEvent
{
    /**
     * Stores the exception for this error.
     * 
     */
    public Throwable cause;

    public ErrorEvent2(Object source, int type, String propertyName,
            Object propertyValue, Throwable cause)
    {
        // The superclass always gets true as its enabled flag, so every error event is marked
        // enabled.
        super(source, type, propertyName, propertyValue, true);
        this.cause = cause;
    }
}
