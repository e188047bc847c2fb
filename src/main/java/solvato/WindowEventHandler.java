/*
 * Window and component listener for the main frame. On closing, it quits when the user holds the
 * quit right. On deiconifying under macOS, it calls setDockVisible(false) when the screen
 * resolution matches. When the frame is resized beyond the skin size, it snaps back. The remaining
 * window callbacks do nothing.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;
import com.solvato.usermanagement.UserManager;
import com.solvato.usermanagement.UserRightsEnum;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.event.WindowStateListener;

/**
 * Handles window closing, deiconifying and resize events and limits
 * the window to its maximum dimension.
 */
public final class WindowEventHandler extends ComponentAdapter implements
		WindowListener, WindowStateListener {
	
	private MainFrame owner;
	
	public WindowEventHandler(MainFrame owner) {
		this.owner = owner;
	}
	
	@Override
	public final void windowOpened(WindowEvent e) {
	}

	@Override
	public final void windowClosing(WindowEvent e) {
		// On macOS, pending invoker work runs before the quit decision.
		if (OperatingSystem.isMac())
		{
			SwingInvoker.runPending();
		}
        
		// Without the quit right, closing the window does nothing here.
		if (UserManager.getInstance().isPermitted(UserRightsEnum.QUIT_SOLVATO))
		{
			// The confirmation preference is negated before it is passed, so enabling confirmation
			// passes false.
			this.owner.quit(!SystemPreferences.getInstance().isShowConfirmationOnQuit());
		}
	}

	@Override
	public final void windowClosed(WindowEvent e) {
	}

	@Override
	public final void windowIconified(WindowEvent e) {
	}

	@Override
	public final void windowDeiconified(WindowEvent e) {
		if (OperatingSystem.isMac() && this.owner.isScreenResolutionMatching())
		{
			MainFrame.setDockVisible(false);
		}
	}

	@Override
	public final void windowActivated(WindowEvent e) {
	}

	@Override
	public final void windowDeactivated(WindowEvent e) {
	}

	@Override
	public final void windowStateChanged(WindowEvent e) {
		e.getNewState();
	}

	@Override
	public final void componentResized(ComponentEvent e) {
		// Exceeding either dimension resets both. For example, a 1300x700 frame with a 1280x800
		// skin becomes 1280x800.
		if (this.owner.getWidth() > this.owner.skinSize.width) {
			this.owner.setSize(this.owner.skinSize);
		} else if (this.owner.getHeight() > this.owner.skinSize.height) {
			this.owner.setSize(this.owner.skinSize);
		}
	}
}
