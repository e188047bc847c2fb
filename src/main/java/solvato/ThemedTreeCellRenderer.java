/*
 * A tree cell renderer that merges the theme manager's rendering hints into the Graphics on every
 * paint, with no condition.
 */
package solvato;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.tree.DefaultTreeCellRenderer;

public class ThemedTreeCellRenderer extends DefaultTreeCellRenderer
{
	public void paintComponent(Graphics g)
	{
		Graphics2D g2d = (Graphics2D) g;		
		g2d.addRenderingHints(ThemeManager.getInstance().renderingHints);
		super.paintComponent(g2d);
	}	
}
