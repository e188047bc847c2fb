package solvato;

import com.solvato.jnative.mac.JNativeMacJava7;
import com.solvato.preferences.SystemPreferences;

import java.awt.GraphicsConfiguration;
import java.awt.HeadlessException;
import java.awt.Rectangle;

/**
 * A frame that can switch to fullscreen.
 * 
 */

public class FullscreenWindow extends AppIconFrame {

	/**
	 * Is the window in fullscreen mode?
	 */
	public boolean fullscreen=false;
	
	/**
	 * Instantiates a new fullscreen frame.
	 * 
	 * @throws HeadlessException the headless exception
	 */
	public FullscreenWindow() throws HeadlessException {
		super();
	}

	/**
	 * Instantiates a new fullscreen frame.
	 * 
	 * @param gc
	 *            the Graphics Configuration
	 */
	public FullscreenWindow(GraphicsConfiguration gc) {
		super(gc);
	}

	/**
	 * Show or hides the MacOS X dock
	 * 
	 * @param visible
	 */

	public static void setDockVisible(boolean visible) {
		if (OperatingSystem.isMac()) {
			// HideDock takes the opposite flag, so visible=true passes false.
			JNativeMacJava7.HideDock(!visible);
		}
	}

	/**
	 * Turn fullscreen mode on or off.
	 * 
	 * @param on
	 */
	public void setFullscreen(boolean on) {

		if (on) {
			// Window state is saved before the frame is reshaped, so leaving fullscreen can
			// restore it.
			DockManager.getInstance().saveAll();
			setVisible(false);
			// Decoration can only change on an undisplayable frame, so it is disposed first.
			dispose();
			setUndecorated(true);
			if (OperatingSystem.isMac()) {
				setDockVisible(false);
			}
			// The bounds of the frame's current screen are used, so fullscreen covers that monitor
			// only.
			Rectangle screenBounds = getGraphicsConfiguration().getBounds();
			setLocation(screenBounds.x, screenBounds.y);
			setSize(screenBounds.width, screenBounds.height);
			setVisible(true);
			fullscreen = true;
			SystemPreferences.getInstance().g_setFullscreen(on);
		} else {
			if (OperatingSystem.isMac()) {
				setDockVisible(true);
			}
			setVisible(false);
			dispose();
			setUndecorated(false);
			// Restores the bounds saved when entering fullscreen.
			DockManager.getInstance().restoreFrame(this);
			setVisible(true);
			fullscreen = false;
			SystemPreferences.getInstance().g_setFullscreen(on);
		}
		// The menu is synced only when the tool panel already exists, so toggling here never
		// creates it.
		if (ToolSwitchPanel.instance!=null) {
			ToolSwitchPanel tsp=ToolSwitchPanel.getInstance();
			ToolSwitchMenu.getInstance(tsp.preferencesButton).syncFullscreenItem();
		}

	}

}
