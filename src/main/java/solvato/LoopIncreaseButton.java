/*
 * A button that moves the section's loop range one step up through cueSetButton.shiftRange(+1) and
 * then notifies listeners with a clicked state. Its id joins the action name with the player id.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.MouseListener;

public final class LoopIncreaseButton extends ObservableSkinButton
        implements MouseListener {

	public LoopIncreaseButton(SoundPlayer player) {
		super(player, null, "loopIn");
		skinItNew("dualsoundplayer/soundplayer/looppanel/togglebutton[@id='loop_beat_right']");
	}

	@Override
	public final void actionPerformed(ActionEvent evt) {
		// Notifies listeners on every action, whether or not the shift changed the range.
		this.section.cueSetButton.shiftRange(+1);
		notifyObservableButtonListeners(ButtonState.STATE_CLICKED);
	}

	@Override
	public final String getId() {
		// Action name plus "_" plus the player id taken from skinPart.
		return ControlId.SP_BUTTON_LOOP_INCREASE.actionName + "_"
		        + this.skinPart.getPlayerId();
	}

	@Override
	public final String getDisplayName() {
		return ControlId.SP_BUTTON_LOOP_INCREASE.fullKey();
	}
}
