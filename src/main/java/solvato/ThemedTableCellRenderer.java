/*
 * A table cell renderer that paints with the theme manager's rendering hints on every call. Once
 * the theme manager is ready, it gives cells of a FileArchiveTable the theme's table foreground
 * color.
 */
package solvato;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ThemedTableCellRenderer extends DefaultTableCellRenderer
{
	protected void paintComponent(Graphics g)
	{
		Graphics2D g2d = (Graphics2D) g;
		g2d.addRenderingHints(ThemeManager.getInstance().renderingHints);
		super.paintComponent(g2d);
	}
	
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);		
		// Until the theme manager is ready, and for any other table, the colors chosen by the
		// superclass stay in effect.
		if (ThemeManager.isReady() && table instanceof FileArchiveTable)
		{
			setForeground(ThemeManager.tableForeground);
			table.setForeground(ThemeManager.tableForeground);
			super.setForeground(ThemeManager.tableForeground);
			c.setForeground(ThemeManager.tableForeground);
		}
		return c;
	}
}
