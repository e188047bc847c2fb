package solvato;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * When the record toggle changes, starts or stops recording to match it.
 */
public final class MidiRecorderRecordToggleListener implements ItemListener
{
	private MidiRecorderPanel panel;
	
	
	public MidiRecorderRecordToggleListener(MidiRecorderPanel recorder) {
		panel = recorder;
	}
	
	@Override
	public final void itemStateChanged(ItemEvent event)
	{
		// The event is not passed on; only the panel is handed over to decide.
		MidiRecorderPanel.applyRecordToggle(panel);
	}
}
