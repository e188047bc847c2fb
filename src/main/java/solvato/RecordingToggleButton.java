/*
 * A toggle button that starts and stops recording on a MixRecordingPanel from item events.
 * Selecting it restarts the panel's ticker when the panel is already recording, and otherwise
 * calls startRecording; deselecting it calls stopRecording. After each change, the button's
 * observable state is set to ON or OFF to match.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public final class RecordingToggleButton extends SkinnedButton implements ActionListener, ItemListener {

	private MixRecordingPanel recorder;
	
	public RecordingToggleButton(MixRecordingPanel recorderPanel, String skinfile) {
		recorder = recorderPanel;
		loadSkin(skinfile);
		addItemListener(this);
	}
	
	/**
	 * Empty; the constructor registers only the item listener, which drives the button.
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {		
	}

	@Override
	public final void itemStateChanged(ItemEvent e) {
        if(e.getStateChange() == ItemEvent.SELECTED) { //start recording
            if (recorder.recording) {
            	recorder.ticker.start();
            } else {
            	recorder.startRecording();
            }
            setObservableState(ButtonState.STATE_ON);
        } else { //stop recording
           	recorder.stopRecording();
           	setObservableState(ButtonState.STATE_OFF);
        }
	}

	@Override
	public final void readState() {
		
	}

	@Override
	public final void saveState() {
		
	}

	@Override
	public final void updateUI() {
		 super.updateUI();
	}

	@Override
	public final String getId() {
		return ControlId.MASTER_BUTTON_RECORDING_ON_OFF.actionName;
	}

	@Override
	public final String getDisplayName() {
		return ControlId.MASTER_BUTTON_RECORDING_ON_OFF.fullKey();
	}

	@Override
	public final int getPlayerID() {
		// Returns -1 when the button has no skin owner.
		return skinOwner != null ? skinOwner.playerId : -1;
	}
	
}
