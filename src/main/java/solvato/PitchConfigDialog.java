/*
 * OK/Cancel dialog that hosts a PitchConfigPanel: OK saves through the panel, and Cancel disposes
 * the panel's dialog.
 */
package solvato;

import java.awt.Frame;

final class PitchConfigDialog extends OkCancelDialog {
	
	private PitchConfigPanel owner;
	
	PitchConfigDialog(PitchConfigPanel owner, Frame parent, String title) {
		super(parent, title);
		this.owner = owner;
	}

	@Override
	public final void cancel() {
		owner.dialog.dispose();
	}

	@Override
	public final void ok() {
		owner.save();
	}

}
