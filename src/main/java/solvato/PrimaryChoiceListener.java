/*
 * Button listener that writes 1 into slot 0 of the shared result array and disposes the window
 * holding the MultiFireButton.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

final class PrimaryChoiceListener implements ActionListener{
	/**
	 * One-element array used as an out-parameter; only index 0 is written.
	 */
	private int[] result;
	private MultiFireButton dialog;
	PrimaryChoiceListener(StartupController owner, int[] result, MultiFireButton dialog){
		this.result = result;
		this.dialog = dialog;
	}
	
	public final void actionPerformed(ActionEvent e){ 
		result[0] = 1;
		SwingUtilities.getWindowAncestor(dialog).dispose();
	}
}
