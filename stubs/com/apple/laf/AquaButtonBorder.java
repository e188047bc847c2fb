/*
 * Stand-in for com.apple.laf.AquaButtonBorder, a class of the Aqua look and feel that only the
 * Mac OS JDK has. It paints a rounded toggle-button face: a light vertical gradient with a grey
 * outline, close to the Aqua look.
 */
package com.apple.laf;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.border.AbstractBorder;

public class AquaButtonBorder extends AbstractBorder {

	private static final long serialVersionUID = 1L;

	private static final AquaButtonBorder TOGGLE_BUTTON_BORDER = new AquaButtonBorder();

	private static final int ARC = 8;

	protected AquaButtonBorder() {
	}

	public static AquaButtonBorder getToggleButtonBorder() {
		return TOGGLE_BUTTON_BORDER;
	}

	/**
	 * Paints the whole button face (fill and outline) into the given rectangle.
	 */
	public void paintButton(Component c, Graphics g, int x, int y, int width, int height) {
		if (width <= 1 || height <= 1) {
			return;
		}
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setPaint(new GradientPaint(x, y, new Color(0xFDFDFD), x, y + height, new Color(0xE4E4E4)));
			g2.fillRoundRect(x, y, width - 1, height - 1, ARC, ARC);
			g2.setColor(new Color(0xA5A5A5));
			g2.drawRoundRect(x, y, width - 1, height - 1, ARC, ARC);
		} finally {
			g2.dispose();
		}
	}
}
