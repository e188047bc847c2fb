/*
 * Skinned play LED for one sound player: it is enabled and unlit when built, its id carries the
 * player id, and it has no display name.
 */
package solvato;

public final class PlayLedButton extends SkinnableButton {



	public PlayLedButton(SoundPlayer section) {
		super((PlaybackEngine) section.player);
		skinIt("dualsoundplayer,soundplayer,togglebutton", "play_led");
		resetToPlayOff();
	}
	
	
	public final void resetToPlayOff(){
		setEnabled(true);
		setSelected(false);
	}


	@Override
	public final String getDisplayName() {
		return null;
	}


	@Override
	public final String getId() {
		return "button.ledplay." + player.getPlayerId();
	}


}
