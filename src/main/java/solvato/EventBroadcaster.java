package solvato;

import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An implementation class for broadcasting <code>ConfigurationEvent</code>
 * events and managing the associated listeners.
 * 
 */
public class EventBroadcaster
{
    /**
     * Both lists are copy-on-write, so firing iterates a snapshot. Adding or removing listeners
     * during a firing neither throws nor affects that firing.
     */
    public Collection<ConfigurationListener> configListeners;
    public Collection<ErrorListener> errorListeners;

    /**
     * Pause counter. Configuration events are only passed on while
     * pauseDepth >= 0.
     */
    private int pauseDepth;

    /** Helper object for synchronization. */
    private final Object lock = new Object();

    /**
     * Default constructor
     * 
     */
    public EventBroadcaster()
    {
        initListeners();
    }

    /**
     * Add a configuration listener.
     * 
     * @param l
     *            the listener to add
     * @throws IllegalArgumentException
     *             if the listener is <b>null</b>.
     */
    public final void addConfigurationListener(ConfigurationListener l)
    {
        checkListener(l);
        configListeners.add(l);
    }

    /**
     * Remove a configuration listener.
     * 
     * @param l
     *            the listener to remove
     * @return <b>true</b> if the listener has been found and deleted,
     *         <b>false</b> otherwise
     */
    public final boolean removeConfigurationListener(ConfigurationListener l)
    {
        // A null or unknown listener just yields false.
        return configListeners.remove(l);
    }

    /**
     * Increments or decrements the pause counter. Call this method with
     * <b>true</b> to increment the counter, with <b>false</b> to decrement it.
     * 
     * @param increment
     *            a flag whether an increment or decrement is performed
     */
    public final void adjustPause(boolean increment)
    {
        // pauseDepth is read under the same lock in isActive, so pausing and firing may happen on
        // different threads.
        synchronized (lock)
        {
            // The counter starts at 0 and events flow while it is >= 0. A call with false pauses,
            // and a matching call with true resumes. After false, false, true the counter is -1
            // and events stay paused.
            if (increment)
            {
                pauseDepth++;
            }
            else
            {
                pauseDepth--;
            }
        }
    }

    /**
     * Notifies the configuration listeners about a change.
     */
    public void fireConfigurationChanged(int type, String propertyName,
            Object oldValue, boolean before)
    {
        // Pausing is checked once per firing. A listener that pauses during the loop does not stop
        // the remaining listeners.
        if (isActive(-1))
        {
            Iterator<ConfigurationListener> it = configListeners.iterator();
            if (it.hasNext())
            {
                ConfigurationEvent ce = new ConfigurationEvent(this, type,
                        propertyName, oldValue, before);
                while (it.hasNext())
                {
                    ConfigurationListener l = it.next();
                    // An exception from a listener propagates and the remaining listeners are
                    // skipped.
                    l.configurationChanged(ce);
                }
            }
        }
    }

    /**
     * Fires an <code>ConfigurationErrorEvent</code> to all error listeners. The event
     * always has the type 20 and carries neither property name nor value.
     * 
     * @param type
     *            the type of the event (not used)
     * @param propertyName
     *            the property name in question (not used)
     * @param propertyValue
     *            the corresponding property value (not used)
     * @param cause
     *            the exception that caused this error
     */
    public final void fireError(int type, String propertyName,
            Object propertyValue, Throwable cause)
    {
        // Error events ignore the pause counter and are always delivered.
        Iterator<ErrorListener> it = errorListeners.iterator();
        if (!it.hasNext())
        {
            return;
        }

        // The event is built once, only if a listener exists. Its type is always 20 and the
        // caller's type, name and value are dropped.
        ConfigurationErrorEvent ee = new ConfigurationErrorEvent(this, 20, null, null, cause);
        while (it.hasNext())
        {
            ErrorListener l = it.next();
            l.onError(ee);
        }
    }

    /**
     * Clones this object. The copy gets its own, empty listener collections.
     * 
     * @return the clone
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        EventBroadcaster copy = (EventBroadcaster) super.clone();
        // super.clone() copies field references, so without this the copy would share listener
        // lists with the original. The copy still shares the lock object and starts with the same
        // pause counter.
        copy.initListeners();
        return copy;
    }

    /**
     * Tests whether a listener is valid. If <b>null</b> listeners are provided,
     * an exception will be thrown.
     * 
     * @param l
     *            the listener to be checked
     */
    public static void checkListener(Object l)
    {
        if (l == null)
        {
            throw new IllegalArgumentException("Listener must not be null!");
        }
    }

    /**
     * Prepares the object for using it. Sets a reference to the listener
     * collections.
     */
    private void initListeners()
    {
        configListeners = new CopyOnWriteArrayList<ConfigurationListener>();
        errorListeners = new CopyOnWriteArrayList<ErrorListener>();
    }

    /**
     * Checks whether broadcasting is currently active. The event broadcaster
     * can be paused, so that no events are distributed.
     * 
     * @param level
     *            the level to check (not used)
     * @return a flag whether broadcasting is active
     */
    private boolean isActive(int level)
    {
        synchronized (lock)
        {
            return pauseDepth >= 0;
        }
    }
}
