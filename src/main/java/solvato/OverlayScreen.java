/*
 * Builds and draws an overlay screen from a parsed description. Each layer, and recursively each
 * nested layer, becomes child renderers for a solid color, an image read from the loader's
 * archive, and a text. Children are kept in creation order and are initialized and drawn in that
 * order. Text children hold a template whose variables come from a shared map: setVariable stores
 * a value and runs every registered updater so each text is expanded again, and the text is
 * expanded once more whenever it is read for drawing.
 */
package solvato;

import com.jogamp.opengl.GL2;
import com.solvato.widgets.video.screen.xml.OverlayImage;
import com.solvato.widgets.video.screen.xml.OverlayScreenDescription;
import com.solvato.widgets.video.screen.xml.OverlayScreenLayer;
import com.solvato.widgets.video.screen.xml.OverlayText;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

import javax.imageio.ImageIO;

/**
 * An overlay renderer that draws the layers of an overlay screen description.
 * 
 */
public class OverlayScreen extends OverlayRenderer
{
    /**
     * The list with the children that have been added. All of them are
     * rendered.
     */
    private final ArrayList<OverlayRenderer> children;

    private final OverlayLoader loader;

    private OverlayScreenDescription screenDescription;
    /**
     * stores the values of variables, that can be embedded in strings
     */
    private HashMap<String, String> variables = new HashMap<String, String>();

    private Logger logger = null;

    /**
     * Stores updaters for variables in this screen
     */
    private ArrayList<Updater> updaters = new ArrayList<Updater>();

    /**
     * Creates the renderers for all layers of the given description.
     * 
     */
    public OverlayScreen(Canvas c, boolean enabled, OverlayLoader loader,
            OverlayScreenDescription d)
    {
        super(c, true);
        children = new ArrayList<OverlayRenderer>();
        logger = Logger.getLogger(getClass().getName());

        this.loader = loader;
        screenDescription = d;

        // A description without layers yields a screen with no children, which draws nothing.
        if (screenDescription.getLayers() != null)
        {
            for (OverlayScreenLayer l : screenDescription.getLayers())
            {
                addLayer(c, l, true);
            }
        }
    }

    @Override
    public final void init(GL2 gl)
    {
        // The renderer's own setup runs before its children's, and null entries in the list are
        // skipped.
        super.init(gl);
        for (OverlayRenderer o : children)
        {
            if (o != null)
            {
                o.init(gl);
            }
        }
    }

    @Override
    public final Rectangle getBoundsAt(int width, int height)
    {
        // Only the location is set, as fractions of the viewport: posX 0.25 with width 800 puts
        // the left edge at 200; the size is left unchanged.
        bounds.setLocation((int) (screenDescription.getPosX() * width),
                (int) (screenDescription.getPosY() * height));
        return bounds;
    }

    @Override
    public void draw(GL2 gl, int width, int height)
    {
        // A child is drawn when it is enabled or visible; a visible but disabled child is drawn,
        // and a child that is neither is skipped.
        for (OverlayRenderer o : children)
        {
            if (o.isVisible() && !o.isEnabled())
            {
                o.draw(gl, width, height);
            }
            else if (o.isEnabled())
            {
                o.draw(gl, width, height);
            }
        }
    }

    private void addLayer(Canvas c, OverlayScreenLayer l, boolean doInsert)
    {
        // Null layers, including null entries in nested layer lists, add nothing.
        if (l == null)
        {
            return;
        }

        if (l.getColor() != null)
        {
            // A color string that parses to null adds no color renderer.
            Color color = ColorUtils.parseColor(l.getColor());
            if (color != null)
            {
                SolidColorRenderer scr = new SolidColorRenderer(c, false, color);
                children.add(scr);
            }
        }

        if (l.getImage() != null)
        {
            final OverlayImage overlayImage = l.getImage();
            try
            {
                // Image file names are archive entry names. A missing entry or an unreadable image
                // is logged, and only this layer's image is dropped; its text and sublayers are
                // still added.
                InputStream is = loader.openEntry(overlayImage.getFile());
                if (is == null)
                {
                    throw new IOException("Image entry not found: " + overlayImage.getFile());
                }
                BufferedImage img = ImageIO.read(is);
                is.close();
                // Create the renderer.
                ImageRenderer r = new ImageRenderer(img, c)
                {
                    // Position and size are recomputed from the viewport on each call: with posX
                    // 0.1, sizeX 0.5 and width 1000 the image starts at 100 and is 500 wide.
                    @Override
                    public final Rectangle getBoundsAt(int w, int h)
                    {
                        bounds.setLocation(
                                (int) (w * overlayImage.getPosX()),
                                (int) (h * overlayImage.getPosY()));
                        bounds.setSize((int) (w * overlayImage.getSizeX()),
                                (int) (h * overlayImage.getSizeY()));
                        return bounds;
                    }
                };
                r.setOpacity(overlayImage.getAlpha());
                // Turning stretching off keeps the image's aspect ratio.
                r.keepAspect = !overlayImage.getStretching();
                children.add(r);
            }
            catch (IOException e1)
            {
                logger.log(Level.WARNING, "", e1);
            }
        }

        if (l.getText() != null)
        {
            final OverlayText overlayText = l.getText();
            Color textColor = ColorUtils.parseColor(overlayText.getColor());
            TextOverlayRenderer tr = new TextOverlayRenderer(c)
            {
                @Override
                public final Rectangle getBoundsAt(int width, int height)
                {
                    // The position from the superclass is scaled by the text's relative
                    // coordinates, so an x of 200 with posX 0.5 becomes 100.
                    Rectangle b = super.getBoundsAt(width, height);
                    bounds.setLocation(
                            (int) (b.getX() * overlayText.getPosX()),
                            (int) (b.getY() * overlayText.getPosY()));
                    return bounds;
                }

                @Override
                public final String getText()
                {
                    // The text is expanded again at draw time, so values set after the last update
                    // still appear.
                    return expandVariables(super.getText());
                }
            };
            if (textColor != null)
            {
                tr.color = textColor;
            }
            if (overlayText.getFont() != null)
            {
                Font font = overlayText.getFont();
                tr.font = font;
            }

            // Each text gets an updater that expands its raw value from the description again, so
            // setVariable refreshes the text without rebuilding the layer.
            Updater updater = new Updater()
            {
                @Override
                public final void update()
                {
                    tr.setText(expandVariables(overlayText.getValue()));
                }
            };
            updaters.add(updater);
            tr.setOpacity(overlayText.getAlpha());
            children.add(tr);
        }

        if (l.getLayers() != null)
        {
            for (OverlayScreenLayer sub : l.getLayers())
            {
                // Sublayers are added after this layer's own renderers, so they are drawn after
                // them.
                addLayer(c, sub, doInsert);
            }
        }
    }

    /**
     * Sets the <i>variable</i> to <i>value</i> and refreshes all texts that
     * use variables.
     * 
     */
    public final void setVariable(String variable, String value)
    {
        if (variables == null)
        {
            return;
        }
        // The value is stored before the updaters run, so every re-expanded text already sees it.
        variables.put(variable, value);
        if (updaters == null)
        {
            return;
        }
        for (Updater a : updaters)
        {
            a.update();
        }
    }

    /**
     * Expands occurences of variables in the given text.
     * 
     * @return text with expanded variables
     */
    private String expandVariables(String text)
    {
        if (variables == null)
        {
            return text;
        }

        // Each variable name is used as a regular expression pattern, while its value is inserted
        // literally; with %t mapped to Song, "Now: %t" becomes "Now: Song". Variables are applied
        // one after another in the map's iteration order, so text inserted by one variable can be
        // replaced again by a later one.
        for (String var : variables.keySet())
        {
            text = text.replaceAll(var,
                    Matcher.quoteReplacement(variables.get(var)));
        }
        return text;
    }
}
