package solvato;

import java.util.EventObject;

/**
 * Instances of this class represent events which are sent by an
 * <code>EventBroadcaster</code> to its listeners.
 * 
 */
public class ConfigurationEvent extends EventObject
{
    public int type;
    public String key;
    public boolean enabled;

    /**
     * oldPropertyValue is accepted but not stored. Only type, key and enabled are kept.
     */
    public ConfigurationEvent(Object source, int type, String key,
            Object oldPropertyValue, boolean enabled)
    {
        super(source);
        this.type = type;
        this.key = key;
        this.enabled = enabled;
    }
}
