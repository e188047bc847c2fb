package solvato;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTreeUI;

/**
 * Tree UI of the archive trees: a selected row is filled over the whole width of the tree
 * with the selection colour of the colour scheme set by {@link #setColors}.
 */
public final class ArchiveTreeUi extends BasicTreeUI {

	private ColorScheme colors = new ColorScheme();

	public final void setColors(ColorScheme colors) {
		this.colors = colors;
		if (tree != null) {
			tree.repaint();
		}
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		// The selection is filled before super.paint, so the rows are drawn over the fill.
		int[] rows = tree.getSelectionRows();
		if (rows != null) {
			g.setColor(colors.getSelectionColor());
			for (int row : rows) {
				Rectangle bounds = getPathBounds(tree, getPathForRow(tree, row));
				if (bounds != null) {
					// The fill spans from x 0 across the full width of the tree, not just the
					// row's own bounds.
					g.fillRect(0, bounds.y, tree.getWidth(), bounds.height);
				}
			}
		}
		super.paint(g, c);
	}
}
