package solvato;

/**
 * A Player whose on, off, pause or clicked state is reported to registered ButtonListeners.
 */
public interface ObservableButton extends Player
{

	/**
	 * Call to register a listener, which will be notified on status changes.
	 */
	public void addObservableButtonListener(ButtonListener l);

	/**
	 * Call to remove a listener.
	 * 
	 * @return true, if the listener was found & successfully removed.
	 */
	public boolean removeObservableButtonListener(ButtonListener l);

	/**
	 * Call to load the current state and inform registered listeners.
	 */
	public void notifyObservableButtonListeners();

	/**
	 * Returns the current observable button state.
	 *  
	 * @return the button state.
	 */
	public ButtonState getObservableButtonState();

}
