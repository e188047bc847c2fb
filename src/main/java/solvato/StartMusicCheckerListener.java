package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens a new MusicCheckerFrame, parented to the currently focused frame, each time the button is
 * pressed; earlier frames are not reused.
 */
final class StartMusicCheckerListener implements ActionListener {

	private ExtrasSetupPage owner;

	StartMusicCheckerListener(ExtrasSetupPage owner) {
		this.owner = owner;
	
	}

	public final void actionPerformed(ActionEvent e) {
		final MusicCheckerFrame musicCheckerFrame = new MusicCheckerFrame(SwingHelper.getFocusedFrame());
		musicCheckerFrame.setVisible(true);
	}

}
