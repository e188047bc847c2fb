/*
 * Stand-in for ch.randelshofer.quaqua.QuaquaLookAndFeel (no registry serves it), which
 * ThemeManager names as a string for UIManager.setLookAndFeel. Quaqua refines Apple's Aqua look
 * and feel, which exists only on Mac OS; this stand-in is the cross-platform Metal look and feel,
 * so the call succeeds wherever it runs.
 */
package ch.randelshofer.quaqua;

import javax.swing.plaf.metal.MetalLookAndFeel;

public class QuaquaLookAndFeel extends MetalLookAndFeel {

	private static final long serialVersionUID = 1L;

	@Override
	public String getName() {
		return "Quaqua";
	}

	@Override
	public String getID() {
		return "Quaqua";
	}

	@Override
	public String getDescription() {
		return "Stand-in for the Quaqua look and feel, drawn by Metal";
	}
}
