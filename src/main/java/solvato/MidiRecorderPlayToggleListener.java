package solvato;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * When the play toggle changes, starts playback on a new thread.
 */
public final class MidiRecorderPlayToggleListener implements ItemListener
{
	private MidiRecorderPanel panel;
	
	public MidiRecorderPlayToggleListener(MidiRecorderPanel recorder) {
		panel = recorder;
	}
	
	/**
	 * The event's state is never read. Every change, on or off, starts one more thread.
	 */
	@Override
	public final void itemStateChanged(ItemEvent event)
	{
		// This runs on deselection too, and when the thread resets the toggle at the end of
		// playback.
		MidiRecorderPanel.startPlaybackThread(panel);
	}
}
