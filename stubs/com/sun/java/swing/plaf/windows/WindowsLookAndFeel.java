/*
 * Stand-in for com.sun.java.swing.plaf.windows.WindowsLookAndFeel, which only the Windows JDK
 * has (in its java.desktop module; a JDK that has it refuses this class, so the stand-in can only
 * be built on other platforms). As there, the look and feel is supported on Windows only, so
 * UIManager refuses to install it elsewhere; it draws with Metal.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.metal.MetalLookAndFeel;

public class WindowsLookAndFeel extends MetalLookAndFeel {

	private static final long serialVersionUID = 1L;

	@Override
	public String getName() {
		return "Windows";
	}

	@Override
	public String getID() {
		return "Windows";
	}

	@Override
	public String getDescription() {
		return "Stand-in for the Windows look and feel, drawn by Metal";
	}

	@Override
	public boolean isNativeLookAndFeel() {
		return isSupportedLookAndFeel();
	}

	@Override
	public boolean isSupportedLookAndFeel() {
		return System.getProperty("os.name", "").startsWith("Windows");
	}
}
