package solvato;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Starts the recorder's memory monitor when the toggle is selected, ticking at the spinner's
 * delay in milliseconds, and stops it when the toggle is released.
 */
public final class MidiRecorderMemoryMonitorListener implements ItemListener
{
	private MidiRecorderPanel panel;
	private NumericSpinner spinner;

	public MidiRecorderMemoryMonitorListener(MidiRecorderPanel recorder, NumericSpinner delaySpinner) {
		panel = recorder;
		spinner = delaySpinner;
	}

	@Override
	public final void itemStateChanged(ItemEvent event)
	{
		if (event.getStateChange() == ItemEvent.SELECTED) {
			// The delay is read only when the toggle is selected. A later spinner change takes
			// effect after toggling off and on.
			MidiRecorderPanel.startMemoryMonitor(panel, ((Number) spinner.getValue()).intValue());
		}
		else {
			// Any state other than SELECTED stops the monitor.
			MidiRecorderPanel.stopMemoryMonitor(panel);
		}
	}
}
