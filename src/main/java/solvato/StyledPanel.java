/*
 * Base panel for skinned components that holds a logger, the skin instance and a bold headline
 * font. Subclasses use applyStyle to turn an XML element's color, fontstyle and fontsize
 * attributes into a TextStyle derived from that font.
 */
package solvato;

import java.awt.Color;
import java.awt.Font;
import java.util.logging.Logger;

import javax.swing.JPanel;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Element;

public class StyledPanel extends JPanel
{
    public final class TextStyle
    {
        public Font font;
        public Color color;
    }

    protected Skin theme;

    protected Logger logger;
    private Font font;

    public StyledPanel()
    {
        this.logger = Logger.getLogger(getClass().getName());
        this.theme = Skin.getInstance();
        this.font = ThemeManager.getInstance().boldHeadlineFont;
    }

    /**
     * Fills result from e, falling back to black and the base font's style and size for a missing
     * attribute or a null element, e.g. color="0xFF0000" decodes to pure red; if fontstyle or
     * fontsize is not an integer, result is left unchanged.
     */
    protected final void applyStyle (TextStyle result, Element e)
    {
        try
        {
            int fontStyle = font.getStyle();
            int fontSize = font.getSize();
            Color color = Color.black;

            if (e != null)
            {
                Attribute a;
                a = e.getAttribute("color");
                if (a != null)
                {
                    color = new Color(Integer.decode(a.getValue()).intValue());
                }
                a = e.getAttribute("fontstyle");
                if (a != null)
                {
                    fontStyle = a.getIntValue();
                }
                a = e.getAttribute("fontsize");
                if (a != null)
                {
                    fontSize = a.getIntValue();
                }
            }

            result.color = color;
            result.font = font.deriveFont(fontStyle, fontSize);
        }
        catch (DataConversionException ex)
        {
            // may be silently ignored
        }
    }
}
