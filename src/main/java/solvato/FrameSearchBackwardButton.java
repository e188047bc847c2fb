/*
 * A repeating button that moves one player backward by frame search. A mouse press runs one search
 * at once. The multi-fire mechanism then sends action events whose command names the mouse button,
 * and each of them runs another search and notifies listeners with a clicked state. Each search
 * goes through skinPart, copies the tempo percent to this player's waveform channel speed,
 * refreshes the play button and sets manualSync on the section.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public final class FrameSearchBackwardButton extends ObservableSkinButton {

	/** Constructor for the FrameSearchBackwardButton object */
	public FrameSearchBackwardButton(final SoundPlayer owner) {
		super(owner, "soundplayer,b_search_backward",
		        "frameSearchBackward");
		this.skinName = "dualsoundplayer/soundplayer/searchpanel/button[@id='fsb']";
		this.newSkin = true;
		addMouseListener(new MouseAdapter() {
			@Override
			public final void mousePressed(MouseEvent evt) {
				// true only for the left button; any other button searches with false.
				boolean main = SwingUtilities.isLeftMouseButton(evt);
				search(main);
			}
		});
		// Ten times the configured frame search length, e.g. a length of 5 gives 50.
		this.repeatDelay = SystemPreferences.getInstance().getFrameSearchLength() * 10;
		setEnableMultiFire(true);
		// Runs after skinName and newSkin are set so the new skin is used.
		updateUI();
	}

	@Override
	public final void actionPerformed(ActionEvent evt) {
		String action = evt.getActionCommand();
		if (action.equals("multifire_left_button")) {
			search(true);
		} else if (action.equals("multifire_right_button")) {
			search(false);
		}

		// Listeners are notified for every action event, even one whose command matched neither
		// case and ran no search.
		notifyObservableButtonListeners(ButtonState.STATE_CLICKED);
	}

	public final void startSearch() {
		search(true);
	}

	private void search(boolean leftClick) {
		this.skinPart.frameSearchBackward(leftClick);
		// The waveform channel of this player follows the tempo percent left after the search.
		MainFrame.getInstance().content.waveform.waveformView.waveform.channelAt(
		        this.skinPart.getPlayerId()).setSpeed(this.skinPart.getTempoPercent());
		this.section.playButton.refresh();
		// Marks the section as manually synchronised after playback was moved by hand.
		this.section.manualSync = true;
	}

	/** Gets the id attribute of the FrameSearchBackwardButton object
	 * 
	 * @return The id value */
	@Override
	public final String getId() {
		// Action name plus "_" plus the player id, e.g. "<actionName>_0" for player 0.
		return ControlId.SP_BUTTON_FRAMESEARCH_BACKWARD.actionName
		        + "_" + this.skinPart.getPlayerId();
	}

	/** Gets the displayName attribute of the FrameSearchBackwardButton object
	 * 
	 * @return The displayName value */
	@Override
	public final String getDisplayName() {
		return ControlId.SP_BUTTON_FRAMESEARCH_BACKWARD.fullKey();
	}

	@Override
	public final String getComponentState() {
		ButtonState state = getObservableButtonState();
		// Reports the label of the current observable state.
		return state.label;
	}

}
