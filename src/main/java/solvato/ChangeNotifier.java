package solvato;

import java.util.Observable;

/**
 * Observable whose setChanged is public, so code outside a subclass can mark a change before
 * notifying.
 */
public class ChangeNotifier extends Observable
{

	/**
	 * Shadows nothing in Observable and is never read; the changed state lives in the superclass.
	 */
	private boolean changed = false;
	
	public ChangeNotifier()
	{
	}
	/**
	 * If this object has changed, as indicated by the
	 * <code>hasChanged</code> method, then notify all of its observers
	 * and then call the <code>clearChanged</code> method to
	 * indicate that this object has no longer changed.
	 * <p>
	 * Each observer has its <code>update</code> method called with two
	 * arguments: this observable object and <code>null</code>. In other
	 * words, this method is equivalent to:
	 * <blockquote><tt>
	 * notifyObservers(null)</tt></blockquote>
	 *
	 * @see     java.util.Observable#clearChanged()
	 * @see     java.util.Observable#hasChanged()
	 * @see     java.util.Observable#notifyObservers(java.lang.Object)
	 */
	@Override
	public void notifyObservers() {
		super.notifyObservers();
	}

	/**
	 * If this object has changed, as indicated by the
	 * <code>hasChanged</code> method, then notify all of its observers
	 * and then call the <code>clearChanged</code> method to indicate
	 * that this object has no longer changed.
	 * <p>
	 * Each observer has its <code>update</code> method called with two
	 * arguments: this observable object and the <code>arg</code> argument.
	 *
	 * @param   arg   any object.
	 * @see     java.util.Observable#clearChanged()
	 * @see     java.util.Observable#hasChanged()
	 * @see     java.util.Observable#notifyObservers()
	 */
	@Override
	public void notifyObservers(Object arg) {
		super.notifyObservers(arg);
	}

	/**
	 * Marks this <tt>Observable</tt> object as having been changed; the
	 * <tt>hasChanged</tt> method will now return <tt>true</tt>.
	 *
	 * @see     java.util.Observable#clearChanged()
	 * @see     java.util.Observable#hasChanged()
	 */
	@Override
	public synchronized void setChanged() {
		// Widening to public is the point of this override; Observable declares it protected, and
		// notifyObservers does nothing unless it was called first.
		super.setChanged();
	}
	
	
}
