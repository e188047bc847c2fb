/*
 * Action that steps a WheelSlider. It calls increase when constructed with left set to true and
 * decrease otherwise; the flag defaults to true.
 */
package solvato;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class ToggleAction extends AbstractAction {
	
	private WheelSlider target;
	private boolean flag = true;

	/**
	 * Creates a new instance of <code>ToggleAction</code>.
	 */
	public ToggleAction() {
	}
	
	public ToggleAction(WheelSlider target, boolean left) {
		this.target = target;
		flag = left;
	}

	public final void actionPerformed(ActionEvent e) {
		if (flag) {
			target.increase();
		} else {
			target.decrease();
		}
	}

}
