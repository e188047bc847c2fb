package solvato;

/**
 * Constants that represent the state of an observable button.
 */
public enum ButtonState {
	STATE_ON("on"), STATE_OFF("off"), STATE_PAUSE("pause"), STATE_CLICKED("clicked");
	
	/**
	 * Lower-case text form of the state, e.g. "pause" for STATE_PAUSE.
	 */
	public String label;
	
	private ButtonState(String label)
	{
		this.label = label;
	}
}
