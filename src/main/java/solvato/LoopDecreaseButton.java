/*
 * A button that moves the section's loop range one step down through cueSetButton.shiftRange(-1)
 * and then notifies listeners with a clicked state. Its id is the action name plus the player id.
 */
package solvato;

import java.awt.event.ActionEvent;

public final class LoopDecreaseButton extends ObservableSkinButton {

	public LoopDecreaseButton(SoundPlayer player) {

		super(player, null, "loopIn");
		skinItNew("dualsoundplayer/soundplayer/looppanel/togglebutton[@id='loop_beat_left']");
	}

	@Override
	public final void actionPerformed(ActionEvent evt) {

		this.section.cueSetButton.shiftRange(-1);
		// Listeners are notified whether or not the range actually changed.
		notifyObservableButtonListeners(ButtonState.STATE_CLICKED);
	}

	@Override
	public final String getId() {
		// Action name plus "_" plus the player id taken from skinPart.
		return ControlId.SP_BUTTON_LOOP_DECREASE.actionName + "_"
		        + this.skinPart.getPlayerId();
	}

	@Override
	public final String getDisplayName() {
		return ControlId.SP_BUTTON_LOOP_DECREASE.fullKey();
	}

}
