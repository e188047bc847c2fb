/*
 * A repeating button that moves one player forward by frame search; it mirrors the backward button
 * except that it calls frameSearchForward. A mouse press runs one search. Multi-fire action events
 * whose command names the left or right button run further searches and notify listeners with a
 * clicked state. Each search also sets this player's waveform channel speed from the tempo
 * percent, refreshes the play button and sets manualSync.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public final class FrameSearchForwardButton extends ObservableSkinButton {

	/** Constructor for the FrameSearchForwardButton object */
	public FrameSearchForwardButton(final SoundPlayer owner) {
		super(owner, "soundplayer,b_search_forward",
		        "frameSearchForward");
		setName("ButtonFrameSearchForward");
		this.skinName = "dualsoundplayer/soundplayer/searchpanel/button[@id='fsf']";
		this.newSkin = true;
		addMouseListener(new MouseAdapter() {
			@Override
			public final void mousePressed(MouseEvent evt) {
				// true for the left button, false for any other; this flag is passed on as
				// "forward".
				boolean main = SwingUtilities.isLeftMouseButton(evt);
				search(main);
			}
		});
		// The repeat delay grows with the configured frame search length: a length of 5 gives 50.
		this.repeatDelay = SystemPreferences.getInstance().getFrameSearchLength() * 10;
		setEnableMultiFire(true);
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
		// Notifies for every action event, whatever its command string.
		notifyObservableButtonListeners(ButtonState.STATE_CLICKED);
	}

	public final void startSearch() {
		search(true);
	}

	private void search(boolean forward) {
		// The flag comes from the mouse button, not from a direction.
		this.skinPart.frameSearchForward(forward);
		MainFrame.getInstance().content.waveform.waveformView.waveform.channelAt(
		        this.skinPart.getPlayerId()).setSpeed(this.skinPart.getTempoPercent());
		// Refreshes the play button so it reflects the state after the search.
		this.section.playButton.refresh();
		this.section.manualSync = true;
	}

	/** Gets the id attribute of the FrameSearchForwardButton object
	 * 
	 * @return The id value */
	@Override
	public final String getId() {
		// Action name plus "_" plus the player id taken from skinPart.
		return ControlId.SP_BUTTON_FRAMESEARCH_FORWARD.actionName
		        + "_" + this.skinPart.getPlayerId();
	}

	/** Gets the displayName attribute of the FrameSearchForwardButton object
	 * 
	 * @return The displayName value */
	@Override
	public final String getDisplayName() {
		return ControlId.SP_BUTTON_FRAMESEARCH_FORWARD.fullKey();
	}

	@Override
	public final String getComponentState() {
		ButtonState state = getObservableButtonState();
		// Returns the label of the current observable state.
		return state.label;
	}

}
