package solvato;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

import org.jdesktop.swingx.painter.MattePainter;

@SuppressWarnings("serial")
public final class TextureMattePainter extends MattePainter
{
    
    private Paint cachedPaint = null;
  
    private int tileSize = 10;
    
    private Color tileColor = null;
    
    // =====================================================================================
    // Constructor section
    // =====================================================================================
  
    public TextureMattePainter(Color fillColor, Color tileColor, int tileSize)
    {
        // The tileSize argument sets the size of the tile in px.
        super(fillColor);
        
        this.tileColor = tileColor;
        this.tileSize = tileSize;
    }
  
    // =====================================================================================
    // Method section
    // =====================================================================================
    
    private Paint createTexturePaint(Object c)
    {
        // The texture is built only once; a colour taken from the first component's foreground is
        // kept even if that colour or the component changes later.
        if (cachedPaint == null)
        {
            BufferedImage bi = new BufferedImage(tileSize, tileSize, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2 = bi.createGraphics();
            try
            {
                Color color = tileColor;
                if (color == null && c instanceof JComponent)
                {
                    color = ((JComponent) c).getForeground();
                }
                g2.setPaint(color);
                // A rectangle of tileSize with a stroke of 1 px reaches one pixel past the image,
                // so only the top and left edges show, which gives a grid of lines tileSize px apart.
                g2.drawRect(0, 0, tileSize, tileSize);
            }
            finally
            {
                g2.dispose();
            }
      
            cachedPaint = new TexturePaint(bi, new Rectangle(0, 0, bi.getWidth(), bi.getHeight()));
        }
        
        return cachedPaint;
    }

    @Override
    protected void doPaint(Graphics2D g, Object c, int width, int height)
    {
      g.setPaint(getFillPaint());
      g.fillRect(0, 0, width, height);
      
      // The grid is drawn over the plain fill on every paint.
      g.setPaint(createTexturePaint(c));
      g.fillRect(0, 0, width, height);
    }
}
