/*
 * Paints a fixed-height horizontal bar using two vertical gradients, one for the upper half and
 * one for the lower half. Three highlight lines sit just below the top edge, two shadow lines just
 * above the bottom edge, and a dark one-pixel border runs along both edges. The colors and height
 * are static, shared by every instance.
 */
package solvato;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

public class GradientHeaderBar extends JComponent {
    
    private static int barHeight = 25;
    private static Color topGradientStart = new Color(0x393939);
    private static Color topGradientEnd = new Color(0x2E2E2E);
    private static Color bottomGradientStart = new Color(0x232323);
    private static Color bottomGradientEnd = new Color(0x282828);
    private static Color borderDark = new Color(0x171717);
    private static Color highlightOne = new Color(0x292929);
    private static Color highlightTwo = new Color(0x353535);
    private static Color highlightThree = new Color(0x383838);
    private static Color shadowOne = new Color(0x2C2C2C);
    private static Color shadowTwo = new Color(0x363636);
    
    
    
    /**
     * Width -1 leaves the width to the layout; the height is always 25.
     */
    public Dimension getPreferredSize() {
        
        return new Dimension(-1, this.barHeight);
        
    }
    
    protected void paintComponent(Graphics g) {
        
        // Paints on a copy of the Graphics so paint and color changes do not leak to the caller;
        // the copy is released at the end.
        Graphics2D g2d = (Graphics2D)g.create();
       
        int halfHeight = this.getHeight() / 2;
        
        g2d.setPaint(new GradientPaint(0f, 0f, topGradientStart, 0f, halfHeight, topGradientEnd));
        g2d.fillRect(0, 0, this.getWidth(), halfHeight);
        
        // With a height of 25, halfHeight is 12. The top gradient fills rows 0 to 11, and this
        // gradient starts at row 13, so row 12 gets the start color because GradientPaint is
        // acyclic.
        g2d.setPaint(new GradientPaint(0f, halfHeight + 1, bottomGradientStart, 0f, this.getHeight(), bottomGradientEnd));
        g2d.fillRect(0, halfHeight, this.getWidth(), this.getHeight());
        
        g2d.setColor(GradientHeaderBar.highlightOne);
        g2d.drawLine(0, 1, this.getWidth(), 1);
        
        g2d.setColor(GradientHeaderBar.highlightTwo);
        g2d.drawLine(0, 2, this.getWidth(), 2);
        
        g2d.setColor(GradientHeaderBar.highlightThree);
        g2d.drawLine(0, 3, this.getWidth(), 3);
        
        g2d.setColor(GradientHeaderBar.shadowOne);
        g2d.drawLine(0, this.getHeight() - 3, this.getWidth(), this.getHeight() - 3);
        
        g2d.setColor(GradientHeaderBar.shadowTwo);
        g2d.drawLine(0, this.getHeight() - 2, this.getWidth(), this.getHeight() - 2);
        
        // Drawn last, so the border rows 0 and height-1 sit on top of the gradients.
        g2d.setColor(GradientHeaderBar.borderDark);
        g2d.drawLine(0, 0, this.getWidth(), 0);
        g2d.drawLine(0, this.getHeight() - 1, this.getWidth(), this.getHeight() - 1);
        
        g2d.dispose();
         
    }     
    
}
