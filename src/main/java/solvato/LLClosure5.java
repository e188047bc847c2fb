package solvato;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * When the play toggle changes, starts playback on a new thread.
 */
public final class LLClosure5 implements ItemListener
{
	private MidiRecorderPanel panel;
	
	public LLClosure5(MidiRecorderPanel recorder) {
		panel = recorder;
	}
	
	@Override
	public final void itemStateChanged(ItemEvent event)
	{
		// This runs on deselection too, and when the thread resets the toggle at the end of
		// playback.
		MidiRecorderPanel.access$18200(panel);
	}
}
