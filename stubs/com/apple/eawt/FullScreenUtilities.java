/*
 * Stand-in for com.apple.eawt.FullScreenUtilities of Apple's Java extensions (macOS only); the stub
 * jar on the class path lacks it. The system's full-screen mode exists only on macOS, so here a
 * window is only marked as able to use it, and its listeners are kept on the window.
 */
package com.apple.eawt;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JRootPane;
import javax.swing.RootPaneContainer;

/**
 * Lets a window take part in the system's full-screen mode.
 */
public final class FullScreenUtilities {
	private static final String CAN_FULL_SCREEN = "apple.awt.fullscreenable";
	private static final String LISTENERS = "apple.awt.fullscreenlisteners";

	private FullScreenUtilities() {
	}

	/**
	 * Marks the window as able (or not) to enter the full-screen mode.
	 */
	public static void setWindowCanFullScreen(Window window, boolean canFullScreen) {
		final JRootPane root = rootPane(window);
		if (root != null)
			root.putClientProperty(CAN_FULL_SCREEN, Boolean.valueOf(canFullScreen));
	}

	/**
	 * Adds a listener the full-screen changes of the window are told to.
	 */
	@SuppressWarnings("unchecked")
	public static void addFullScreenListenerTo(Window window, FullScreenListener listener) {
		final JRootPane root = rootPane(window);
		if (root == null)
			return;
		List<FullScreenListener> listeners = (List<FullScreenListener>) root.getClientProperty(LISTENERS);
		if (listeners == null) {
			listeners = new ArrayList<FullScreenListener>();
			root.putClientProperty(LISTENERS, listeners);
		}
		// This stub only stores the listeners and never calls them, whereas on macOS Apple's class
		// tells them of full-screen changes.
		listeners.add(listener);
	}

	private static JRootPane rootPane(Window window) {
		return window instanceof RootPaneContainer ? ((RootPaneContainer) window).getRootPane() : null;
	}
}
