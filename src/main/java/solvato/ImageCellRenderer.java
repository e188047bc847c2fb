/*
 * Renders BufferedImage table values scaled to the cell width with their aspect ratio kept, and
 * draws nothing extra for any other value.
 */
package solvato;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * a table cell renderer that paints BufferedImage cell values
 */
public final class ImageCellRenderer extends DefaultTableCellRenderer {

  private BufferedImage image;
  private Rectangle cellRect;

  @Override
  public final Component getTableCellRendererComponent(JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
    // Any other value clears the stored image so the next paint draws only the label beneath.
    if (value == null || !(value instanceof BufferedImage)) {
      image = null;
      return this;
    } else {
      image = (BufferedImage) value;
      // The cell bounds, spacing included, are kept for paintComponent, which runs later without
      // the table.
      cellRect = table.getCellRect(row, column, true);
      return this;
    }
  }

  @Override
  protected final void paintComponent(Graphics g) {
    super.paintComponent(g);
    
    if (image == null)
      return;
    
    Graphics2D g2 = (Graphics2D) g;
    
    g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
    
    int dw = cellRect.width;
    
    int IW = image.getWidth();
    int IH = image.getHeight();
    
    // Scale the height so the image keeps its aspect ratio at the cell width.
    int dh = IH * dw / IW;
    
    // Drawn from the cell's top left corner: a 200 by 100 image in a 50 pixel wide cell gets 100 *
    // 50 / 200 = 25 rows, and a result taller than the row is cut off.
    g2.drawImage(image, 0, 0, cellRect.width, dh, null);
    
  }
  
}
