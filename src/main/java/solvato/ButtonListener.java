package solvato;

/**
 * Listener for mode changes of an <code>ObservableButton</code>.
 */
public interface ButtonListener
{
	/**
	 * Receives the button whose mode changed and the new state.
	 */
	public void buttonModeChanged(ObservableButton button, ButtonState state);
}
