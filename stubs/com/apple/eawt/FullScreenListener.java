/*
 * Stand-in for com.apple.eawt.FullScreenListener of Apple's Java extensions (macOS only); the stub
 * jar on the class path lacks it.
 */
package com.apple.eawt;

import java.util.EventListener;

/**
 * Is told when a window enters or leaves the system's full-screen mode.
 */
public interface FullScreenListener extends EventListener {
	void windowEnteringFullScreen(AppEvent.FullScreenEvent e);

	void windowEnteredFullScreen(AppEvent.FullScreenEvent e);

	void windowExitingFullScreen(AppEvent.FullScreenEvent e);

	void windowExitedFullScreen(AppEvent.FullScreenEvent e);
}
