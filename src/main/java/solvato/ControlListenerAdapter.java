package solvato;

/**
 * Event-Listener abstraction for typical simple controls (slider or buttons).
 */
public class ControlListenerAdapter implements ButtonListener, CheckboxListener, SliderListener
{
	/**
	 * Empty default; subclasses override only the callbacks they need.
	 */
	public void buttonModeChanged(ObservableButton button, ButtonState state)
	{
		
	}
	
	public void checkboxModeChanged(CheckboxControl checkbox, OnOffState state)
	{
		
	}
	
	public void sliderChanged(SliderControl slider, int newValue)
	{

	}
	
}
