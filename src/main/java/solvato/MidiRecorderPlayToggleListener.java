package solvato;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * When the play toggle is selected, starts playback on a new thread.
 */
public final class MidiRecorderPlayToggleListener implements ItemListener
{
	private MidiRecorderPanel panel;
	
	public MidiRecorderPlayToggleListener(MidiRecorderPanel recorder) {
		panel = recorder;
	}
	
	@Override
	public final void itemStateChanged(ItemEvent event)
	{
		// Only selecting starts playback; deselection, also when the thread resets the toggle at
		// the end of playback, starts nothing.
		if (event.getStateChange() == ItemEvent.SELECTED)
			MidiRecorderPanel.startPlaybackThread(panel);
	}
}
