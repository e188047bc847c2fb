/*
 * Abstract skinnable button that reapplies the skin entry for add buttons each time its UI is
 * updated.
 */
package solvato;

/**
 * An add button.
 */
public abstract class AddButton extends SkinnableButton {

	public AddButton() {		
		updateUI();	
	}
	
	@Override
	public void updateUI() {
		if (skin != null) {
			skinItNew("general/jbutton[@id='add']");		
		}
	}	
	
}
