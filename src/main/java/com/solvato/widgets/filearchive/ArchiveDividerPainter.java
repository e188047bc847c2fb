/*
 * Paints the dividers of a FileArchiveSplitPane, filling only the divider its owner reports as
 * active with the theme's auxiliary colour plus a small grip stroke, and only while the owner is
 * not in continuous layout.
 */
package com.solvato.widgets.filearchive;

import java.awt.Color;
import java.awt.Graphics2D;

import org.jdesktop.swingx.JXMultiSplitPane;
import org.jdesktop.swingx.MultiSplitLayout;

import solvato.ThemeManager;

/**
 * Responsible for painting split pane dividers
 */
final class ArchiveDividerPainter extends JXMultiSplitPane.DividerPainter {
	
	/** a reference to the parent object */
	private FileArchiveSplitPane owner;

	/**
	 * constructor
	 * 
	 * @param jspane a reference to the parent object
	 */
	ArchiveDividerPainter(FileArchiveSplitPane jspane) {
		this.owner = jspane;
	}

	/**
	 * 
	 * {@inheritDoc}
	 */
	@Override
	protected final void doPaint(Graphics2D g, MultiSplitLayout.Divider divider, int width,
			int height) {

		int w = width;
		int h = height;
		MultiSplitLayout.Divider dd = divider;
		Graphics2D g2d = g;
		
		// Both conditions must hold; with continuous layout on, or for any other divider, doPaint
		// draws nothing.
		if (dd == this.owner.activeDivider()
				&& !this.owner.isContinuousLayout()) {
			
			if (dd.isVisible()) {
				if (dd.isVertical()) {
					g2d.setColor(ThemeManager.auxiliaryColor);
					g2d.fillRect(0, 0, w, h);
					g2d.setColor(ThemeManager.auxiliaryColor.brighter().brighter());
					// The grip is a 1x5 stroke centred horizontally, starting 10 pixels above
					// centre: a 6x200 divider gets x=3, y=90 to 94.
					g2d.fillRect(w / 2, h / 2 - 10, 1, 5);
				} else {
					g2d.setColor(ThemeManager.auxiliaryColor);
					g2d.fillRect(0, 0, w, h);
					g2d.setColor(ThemeManager.auxiliaryColor.brighter().brighter());
					g2d.setColor(Color.RED);
					// This is a 5x1 stroke starting 10 pixels left of centre: a 300x6 divider gets
					// x=140 to 144, y=3.
					g2d.fillRect((w / 2) - 10, h / 2, 5, 1);
				}
			}
		}
	}
}
