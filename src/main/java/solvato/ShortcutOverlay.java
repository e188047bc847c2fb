/*
 * Transparent, disabled singleton panel that draws the shortcut string of each showing
 * StatefulControl as a small boxed label over that control. Painting walks the main frame's
 * content panel recursively through nested JPanels and converts each control's location by adding
 * the offsets of its JPanel ancestors. It then centers the label on the control. Colors come from
 * the tooltip UI defaults and the theme's primary color, read once at construction.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;
import javax.swing.UIManager;

public final class ShortcutOverlay extends JPanel {

	private JPanel rootPanel;
	private Color foreground;
	private Color background;
	private Color border;

	private static ShortcutOverlay instance;

	public static synchronized ShortcutOverlay getInstance() {
		if (instance == null) {
			instance = new ShortcutOverlay();
		}
		return instance;
	}

	private ShortcutOverlay() {
		// The root is captured once, so MainFrame must already exist when getInstance is first
		// called.
		rootPanel = MainFrame.getInstance().content;
		foreground = (Color) UIManager.get("ToolTip.foreground");
		background = (Color) UIManager.get("ToolTip.background");
		border = ThemeManager.primaryColor;
		setEnabled(false);
		setOpaque(false);
	}


	private void paintShortcuts(Component[] components, Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		Font f = g.getFont();
		// The 10-point bold font is set on g, so it stays in effect for the rest of this paint,
		// including recursive calls.
		f = f.deriveFont(Font.BOLD, 10);
		g.setFont(f);
		String t;
		for (Component c:components) {
			// JPanels are recursed into and never labeled; other containers are neither searched
			// nor labeled unless they are StatefulControls.
			if (c instanceof JPanel) {
				paintShortcuts(((JPanel) c).getComponents(), g);
			} else if ((c instanceof StatefulControl) && c.isShowing()) {
				StatefulControl s = (StatefulControl) c;
				t = s.getShortcutString();
				if (t != null) {
					Point loc=c.getLocation();
					Point p1 = new Point(loc.x, loc.y);
					Component comp = c;
					Container parent;
					// Add the offsets of all enclosing panels
					while ((parent = comp.getParent()) != null) {
						// Only JPanel ancestors add offsets, all the way up the hierarchy.
						// Example: a control at (5,5) in a panel at (100,20) lands at (105,25),
						// plus the offsets of any outer panels.
						if (parent instanceof JPanel) {
							p1.x += parent.getX();
							p1.y += parent.getY();
						}
						comp = parent;
					}
					Rectangle2D r = f.getStringBounds(t, g2.getFontRenderContext());
					// centerPoint receives the control size and the text size; its result is then
					// shifted by p1 into overlay coordinates.
					Point p2 = SwingInvoker.centerPoint(c.getWidth(), c.getHeight(), (int) r.getWidth(), (int) r.getHeight());
					p2.x += p1.x;
					p2.y += p1.y;
					g.setColor(background);
					// The box is two pixels wider and taller than the text and starts one pixel
					// left of and below p2; it is filled first, then outlined in the theme color.
					g.fillRect(p2.x - 1, p2.y + 1, (int) r.getWidth() + 2, (int) r.getHeight() + 2);
					g.setColor(border);
					g.drawRect(p2.x - 1, p2.y + 1, (int) r.getWidth() + 2, (int) r.getHeight() + 2);
					g.setColor(foreground);
					// drawString places the baseline at y, so shifting down by the text height
					// puts the text inside the box; the reverse translation restores g for the
					// next control.
					g.translate(0, (int) r.getHeight());
					g.drawString(t, p2.x, p2.y);
					g.translate(0, -(int) r.getHeight());
				}
			}
		}
	}
	@Override
	public final void paintComponent(Graphics g) {
		super.paintComponent(g);
		paintRoot(g);
	}

	private void paintRoot(Graphics g) {
		paintShortcuts(rootPanel.getComponents(), g);
	}

	@Override
	public final void setVisible(boolean b) {
		// Only when the preference asks for it, showing the overlay first paints the labels
		// directly, before the normal paint.
		if (b && SystemPreferences.isRefreshShortcuts()) {
			refresh();
		}
		super.setVisible(b);
	}

	public final void refresh(){
		// Paints directly onto the panel's current graphics, outside the normal repaint cycle.
		paintRoot(getGraphics());
	}
}
