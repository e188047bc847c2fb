/*
 * A cue-play toggle for one player. A mouse press selects it, and setSelected then either starts
 * or stops playback through the owner, or, while already playing, jumps to the player's cue point.
 * Item events copy the selection into the observable button state.
 */
package solvato;

import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public final class CueStartButton extends PlayerItemListener {

	@Override
	public final String getId() {
		return ControlId.SP_BUTTON_CUEPLAY.actionName + "_"
		        + player.playerId;
	}

	public CueStartButton(SoundPlayer owner) {
		super(owner, "soundplayer,b_cue_start", "cue_start");
		loadSkin("dualsoundplayer/soundplayer/playpanel/togglebutton[@id='cue_start']");

		addMouseListener(new MouseAdapter() {
			@Override
			public final void mousePressed(MouseEvent evt) {
				// A press always selects; no press deselects the button here.
				evt.consume();
				setSelected(true);
			}

			@Override
			public final void mouseReleased(MouseEvent evt) {
				evt.consume();
			}
		});

	}

	@Override
	public final void itemStateChanged(ItemEvent e) {

		if (e.getStateChange() == ItemEvent.SELECTED) {
			setObservableState(ButtonState.STATE_ON);
		} else {
			setObservableState(ButtonState.STATE_OFF);
		}

	}

	@Override
	public final void setSelected(boolean b) {
		super.setSelected(b);
		// When the player is not playing, or is frame searching, the selection starts or stops
		// playback and nothing else happens. Otherwise selecting jumps to cuePoint and deselecting
		// does nothing.
		if (!this.owner.player.isPlaying() || this.player.frameSearching) {
			if (b) {
				this.owner.startPlayback(true);
			} else {
				this.owner.stopPlayback(true);
			}
			return;
		}
		if (b) {
			long pt = this.player.cuePoint;
			this.player.setPlaybackPosition(pt);
		}
	}

	@Override
	public final String getDisplayName() {
		return ControlId.SP_BUTTON_CUEPLAY.fullKey();
	}
}
