package solvato;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Passes the speed slider's value on to the panel's playback speed and label.
 */
public final class MidiRecorderSpeedListener implements ChangeListener
{
	private MidiRecorderPanel panel;
	
	public MidiRecorderSpeedListener(MidiRecorderPanel recorder) {
		panel = recorder;
	}

	@Override
	public final void stateChanged(ChangeEvent event)
	{
		// getValueIsAdjusting is not checked, so this fires on every step while the slider is
		// dragged.
		MidiRecorderPanel.setPlaybackSpeed(panel, panel.speedSlider.getValue());
	}

}
