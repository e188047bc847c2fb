package solvato;

/**
 * An <code>ConfigurationErrorEvent</code> is in structure similar to
 * <code>ConfigurationEvent</code>. It additionally stores the exception of an
 * error.
 * 
 */
public final class ConfigurationErrorEvent extends ConfigurationEvent
{
    /**
     * Stores the exception for this error.
     * 
     */
    public Throwable cause;

    /**
     * Because enabled is always true, DefaultConfigurationListener skips every error event, so an
     * error never triggers an auto save.
     */
    public ConfigurationErrorEvent(Object source, int type, String propertyName,
            Object propertyValue, Throwable cause)
    {
        // The superclass always gets true as its enabled flag, so every error event is marked
        // enabled.
        super(source, type, propertyName, propertyValue, true);
        this.cause = cause;
    }
}
