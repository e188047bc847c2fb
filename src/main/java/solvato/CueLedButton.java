/*
 * Skinned cue LED for one sound player: it is enabled and lit when built, its id carries the
 * player id, and it has no display name.
 */
package solvato;

public final class CueLedButton extends SkinnableButton {



	public CueLedButton(SoundPlayer section) {
		super((PlaybackEngine) section.player);
		skinIt("dualsoundplayer,soundplayer,togglebutton", "cue_led");
		setCueOn();
	}
	
	
	public final void setCueOn(){
		setEnabled(true);
		setSelected(true);
	}


	@Override
	public final String getDisplayName() {
		return null;
	}


	@Override
	public final String getId() {
		return "button.ledcue." + player.getPlayerId();
	}


}
