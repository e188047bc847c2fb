/*
 * A toggle that switches the player's loop on or off for each item event and then sets its
 * observable state from its own selection. When both the loop-in and loop-out buttons are hidden,
 * the event's state goes straight to setLoopEnabled. Otherwise it reads the loop start, end and
 * playback position before enabling or disabling the loop.
 */
package solvato;

import java.awt.event.ItemEvent;

public final class SetLoopActivateButton extends PlayerItemListener {

	public SetLoopActivateButton(SoundPlayer sec) {
		super(sec, "soundplayer,b_loop", "loop");
	}

	@Override
	public final void itemStateChanged(ItemEvent e) {
		if (!this.owner.loopInButton.isVisible() && !this.owner.loopOutButton.isVisible()) {
			// Selected enables the loop and deselected disables it; the second argument is false
			// on every call in this class.
			player.setLoopEnabled((e.getStateChange() == ItemEvent.SELECTED) ? true : false, false);
		} else {

			long startPos = this.player.getLoopStart();
			long endPos = this.player.getLoopEnd();
			long startTime = this.player.getPlaybackPosition();

			boolean on = (e.getStateChange() == ItemEvent.SELECTED) ? true : false;
			if (on) {
				if ((startTime >= startPos) && (startTime < endPos)) {
					player.setLoopEnabled(true, false);
				} else {
					player.setLoopEnabled(true, false);
				}
			} else {
				// Deselecting always disables the loop, wherever playback is.
				player.setLoopEnabled(false, false);
			}
		}
		// now update GUI
		if (this.isSelected()) {
			setObservableState(ButtonState.STATE_ON);
		} else {
			setObservableState(ButtonState.STATE_OFF);
		}
	}

	/** @return a unique id that identifies this object */
	@Override
	public final String getId() {
		// Uses the same control id as LoopBeatButton, so both produce the same id for one player.
		return ControlId.SP_BUTTON_SET_LOOP_ACTIVATE.actionName + "_"
		        + this.player.playerId;
	}

	/** @return a speaking name for displaying in UI */
	@Override
	public final String getDisplayName() {
		return ControlId.SP_BUTTON_SET_LOOP_ACTIVATE.fullKey();
	}

}
