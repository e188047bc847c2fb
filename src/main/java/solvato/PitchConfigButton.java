/*
 * Opens the shared pitch configuration pop-up for this button's sound player at the button's
 * screen location, then notifies listeners with STATE_CLICKED.
 */
package solvato;

import java.awt.event.ActionEvent;

public final class PitchConfigButton extends ObservableSkinButton {
	
	
	
    public PitchConfigButton(SoundPlayer section) {
        super(section, "soundplayer,b_pitchconfig", "show_pitch_config");
    	skinItNew("dualsoundplayer/soundplayer/pitchpanel/jbutton[@id='config']");
    }
    
    
    public final void actionPerformed(ActionEvent e) {
    	// This call rebinds the single shared panel to this player before showAt reloads its
    	// values.
    	PitchConfigPanel ppc = PitchConfigPanel.getInstanceForIndex(skinPart.getPlayerId());
    	ppc.showAt(true, this.getLocationOnScreen());
    	this.notifyObservableButtonListeners(ButtonState.STATE_CLICKED);
    }
    
    
    public final String getId() {
    	return ControlId.SP_BUTTON_PITCHCONFIG.actionName + "_" + skinPart.getPlayerId();
    }



	@Override
	public final String getDisplayName() {
		return ControlId.SP_BUTTON_PITCHCONFIG.fullKey();
	}



}
