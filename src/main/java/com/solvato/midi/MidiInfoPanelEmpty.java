/*
 * An info panel with no content that makes itself transparent on the Swing event thread.
 */
package com.solvato.midi;

import solvato.SwingInvoker;

public class MidiInfoPanelEmpty extends MidiInfoPanel_AC {

	public MidiInfoPanelEmpty() {
		SwingInvoker.runOnEdt(new Runnable() {
			
			@Override
			public void run() {
				setOpaque(false);
			}
		});
	}
	
}
