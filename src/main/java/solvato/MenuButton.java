/*
 * Abstract skinnable button that reapplies the skin entry for menu buttons each time its UI is
 * updated.
 */
package solvato;

/**
 * A menu button.
 */
public abstract class MenuButton extends SkinnableButton {

	public MenuButton() {		
		updateUI();	
	}
	
	@Override
	public void updateUI() {
		if (skin != null) {
			skinItNew("general/jbutton[@id='menu']");		
		}
	}	
	
}
