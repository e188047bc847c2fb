package solvato;

import java.util.ArrayList;

/**
 * Listener registry for {@link MidiEventListener}s.
 */
public final class MidiListenerRegistry 
{
	public boolean enabled;
	public ArrayList<MidiEventListener> listeners = new ArrayList<MidiEventListener>(); // registered listeners
	private static MidiListenerRegistry instance = null; // singleton

	/**
	 * @param listener
	 * @see MidiEventListener
	 */
	public final void addListener(MidiEventListener listener)
	{
		// Duplicates are not checked, so a listener added twice is stored twice.
		listeners.add(listener);		
	}
	
	/**
	 * Singleton-like.
	 * @return the MidiListenerRegistry instance
	 */
	public static MidiListenerRegistry getInstance()
	{
		// Creation is lazy and not synchronized, so concurrent first calls can create two
		// instances.
		if(instance == null)
			instance = new MidiListenerRegistry();
		return instance;
	}

	/**
	 * Privatize the constructor.
	 */
	private MidiListenerRegistry()
	{
	}
}
