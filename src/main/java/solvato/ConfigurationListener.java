package solvato;

/**
 * The listener interface for receiving configuration events. The class that is
 * interested in processing a configuration event implements this interface, and
 * the object created with that class is registered with an event broadcaster
 * using the event broadcaster's addConfigurationListener() method. When the
 * configuration event occurs, that object's configurationChanged method is
 * invoked.
 * 
 */
public interface ConfigurationListener
{
    /**
     * Runs on the firing thread. All listeners of one firing receive the same event instance.
     */
    void configurationChanged(ConfigurationEvent event);
}
