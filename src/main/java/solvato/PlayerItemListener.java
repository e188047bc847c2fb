package solvato;

/**
 * The skinned on/off buttons that belong to a deck or an engine player (cue and loop buttons,
 * mute, monitor, effect switches). All behaviour is in ToggleBase.
 */
public abstract class PlayerItemListener extends ToggleBase {

	/**
	 * Ties the button to no deck or player; the other constructors pass a SoundPlayer or a
	 * NativePlayer.
	 */
	public PlayerItemListener(String textKey, String actionKey) {
		super(textKey, actionKey);
	}

	public PlayerItemListener(SoundPlayer owner, String textKey, String actionKey) {
		super(owner, textKey, actionKey);
	}

	public PlayerItemListener(NativePlayer player, String textKey, String actionKey) {
		super(player, textKey, actionKey);
	}
}
