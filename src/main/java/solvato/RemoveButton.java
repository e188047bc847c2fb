/*
 * Abstract skinnable button that reapplies the skin entry for remove buttons each time its UI is
 * updated.
 */
package solvato;

/**
 * A remove button.
 */
public abstract class RemoveButton extends SkinnableButton {

	public RemoveButton() {		
		updateUI();	
	}
	
	@Override
	public void updateUI() {
		if (skin != null) {
			skinItNew("general/jbutton[@id='remove']");		
		}
	}	
}
