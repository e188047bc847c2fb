/*
 * Action behind the progress dialog's reset button. When a reset callback is set, it marks the
 * reset as requested, disables the button, shows the detail text in the hover label and then runs
 * the callback. Without a callback it does nothing.
 */
package solvato;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

final class ResetSearchAction
extends AbstractAction {

	private ProgressDialog progressDialog;

	ResetSearchAction(ProgressDialog progressDialog, String resetLabel, Icon ic) {
		super(resetLabel, ic);
		this.progressDialog = progressDialog;
	}

	public final void actionPerformed(ActionEvent e) {
		if (progressDialog.resetCallback != null) {
			progressDialog.resetRequested = true;
			progressDialog.resetButton.setEnabled(false);
			progressDialog.hoverLabel.setText(progressDialog.detailText);
			progressDialog.resetCallback.run();
		}
	}

}
