/*
 * Paints Swing buttons with a transparent background, thin translucent edge lines when unselected,
 * and a dark split vertical gradient with nested border lines when selected or pressed.
 * installDefaults makes the button non-opaque so the parent shows through. paint draws the
 * state-dependent background and then hands off to BasicButtonUI, which calls back into paintText
 * and paintButtonPressed. Text is drawn twice, a shadow one pixel higher and then the foreground.
 * Every colour is static, so all buttons using this UI share them, and the public
 * selectedTextColor changes them all at once.
 */
package solvato;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.plaf.basic.BasicGraphicsUtils;

/**
 * UI for gradient buttons
 * 
 */
public class GradientButtonUI extends BasicButtonUI {
	/**
	 * Used by paintSelected for three nested border passes, each one pixel further in, with the
	 * darkest outermost.
	 */
	private static final Color darkBorderColor = new Color(22, 22, 22);
	private static final Color midBorderColor = new Color(23, 23, 23);
	private static final Color lightBorderColor = new Color(25, 25, 25);

	private static Color textColor = Color.WHITE;
	public static Color selectedTextColor = Color.WHITE;
	private static Color shadowColor = Color.BLACK;
	private static Color gradientTopColor = new Color(20, 20, 20);
	private static Color gradientMidColor = new Color(30, 30, 30);
	private static Color gradientStartColor = new Color(25, 25, 25);
	private static Color gradientBottomColor = new Color(30, 30, 30);
	private static Color topHighlightColor = new Color(3, 3, 3);
	private static Color bottomHighlightColor = new Color(41, 41, 41);
	/**
	 * The alpha values 21 and 125 let the unselected edge lines blend with whatever the parent
	 * painted underneath.
	 */
	private static Color edgeHighlightColor = new Color(255, 255, 255, 21);
	private static Color edgeShadowColor = new Color(0, 0, 0, 125);

	//---------------------------------------------------------------------------
	// UI
	//---------------------------------------------------------------------------
	/*
	 * Override several of the defaults for a button
	 * @see javax.swing.plaf.basic.BasicButtonUI#installDefaults(javax.swing.AbstractButton)
	 */
	protected void installDefaults(AbstractButton b) {
		super.installDefaults(b);
		// A fully transparent background plus setOpaque(false) keeps Swing from filling the
		// bounds, so an unselected button shows only its edge lines and text over the parent.
		b.setBackground(new Color(0, 0, 0, 0));
		b.setOpaque(false);
		b.putClientProperty("visualPadding", new int[] { 3, 0, 5, 0 });
		// Only on Windows is the look and feel's border suppressed; elsewhere it is still drawn
		// over this custom background.
		if (OperatingSystem.isWindows())
			b.setBorderPainted(false);
	}

	/*
	 * Override paint to paint the button differently based on the selected state
	 * @see javax.swing.plaf.ComponentUI#paint(java.awt.Graphics, javax.swing.JComponent)
	 */
	public void paint(Graphics g, JComponent c) {
		AbstractButton button = (AbstractButton) c;

		// Unselected buttons get a light line on the left edge and a dark line on the right edge,
		// both running from y 1 to height-2 so the corner rows stay untouched.
		if (button.isSelected()) {
			paintSelected(g, button);
		} else {
			g.setColor(edgeHighlightColor);
			g.drawLine(0, 1, 0, button.getHeight() - 2);

			g.setColor(edgeShadowColor);
			g.drawLine(button.getWidth() - 1, 1, button.getWidth() - 1, button.getHeight() - 2);
		}

		// call our super class to paint the text
		super.paint(g, c);
	}

	protected void paintIcon(Graphics g, JComponent c, Rectangle iconRect) {
		super.paintIcon(g, c, iconRect);
	}

	/**
	 * Both passes add getTextShiftOffset, so the text moves with BasicButtonUI's pressed shift,
	 * and both draw the mnemonic underline. With textRect.y 4, ascent 12 and no shift, the shadow
	 * baseline is 15 and the text baseline is 16.
	 */
	protected void paintText(Graphics g, AbstractButton b, Rectangle textRect, String text) {
		FontMetrics fm = g.getFontMetrics(b.getFont());
		int mnemonicIndex = b.getDisplayedMnemonicIndex();

		g.setColor(shadowColor);
		BasicGraphicsUtils.drawStringUnderlineCharAt(g, text, mnemonicIndex, textRect.x + getTextShiftOffset(), textRect.y
				+ fm.getAscent() + getTextShiftOffset() - 1);

		if (b.isSelected()) {
			g.setColor(selectedTextColor);
		} else {
			g.setColor(textColor);
		}
		BasicGraphicsUtils.drawStringUnderlineCharAt(g, text, mnemonicIndex, textRect.x + getTextShiftOffset(), textRect.y
				+ fm.getAscent() + getTextShiftOffset());
	}

	//---------------------------------------------------------------------------
	// Paint helper functions - paints the various states of the buttons
	//---------------------------------------------------------------------------
	private static void paintSelected(Graphics g, AbstractButton b) {
		// The height is split at center, for example 25 gives 12. Rows 0 to 11 blend from
		// gradientTopColor to gradientMidColor, and the lower fill starts at row 12.
		int center = b.getHeight() / 2;
		GradientPaint gp = new GradientPaint(0, 0, gradientTopColor, 0, center, gradientMidColor);
		((Graphics2D) g).setPaint(gp);
		g.fillRect(0, 0, b.getWidth(), center);

		// The lower gradient begins at center+1, so row center takes gradientStartColor, because a
		// non-cyclic GradientPaint uses its start colour before its first point.
		gp = new GradientPaint(0, (center + 1), gradientStartColor, 0, b.getHeight(), gradientBottomColor);
		((Graphics2D) g).setPaint(gp);
		g.fillRect(0, center, b.getWidth(), b.getHeight());

		// The top and bottom rows are drawn after the fills so they sit on top of the gradient.
		g.setColor(topHighlightColor);
		g.drawLine(0, 0, b.getWidth(), 0);

		g.setColor(bottomHighlightColor);
		g.drawLine(0, b.getHeight() - 1, b.getWidth(), b.getHeight() - 1);

		// Each colour pass draws the left, top and right lines one pixel further in: x 0, 1, 2 on
		// the left, y 1, 2, 3 on top and width-1, width-2, width-3 on the right.
		g.setColor(darkBorderColor);
		g.drawLine(0, 1, 0, b.getHeight() - 2);
		g.drawLine(0, 1, b.getWidth(), 1);
		g.drawLine(b.getWidth() - 1, 1, b.getWidth() - 1, b.getHeight() - 2);

		g.setColor(midBorderColor);
		g.drawLine(1, 1, 1, b.getHeight() - 2);
		g.drawLine(0, 2, b.getWidth(), 2);
		g.drawLine(b.getWidth() - 2, 1, b.getWidth() - 2, b.getHeight() - 2);

		g.setColor(lightBorderColor);
		g.drawLine(2, 1, 2, b.getHeight() - 2);
		g.drawLine(0, 3, b.getWidth(), 3);
		g.drawLine(b.getWidth() - 3, 1, b.getWidth() - 3, b.getHeight() - 2);
	}

	// paint the selected style while the button is pressed
	protected void paintButtonPressed(Graphics g, AbstractButton b) {
		// BasicButtonUI calls this only while the model is armed and pressed, so a press previews
		// the selected look.
		paintSelected(g, b);
	}
}
