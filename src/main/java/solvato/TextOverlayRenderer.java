package solvato;

import com.jogamp.opengl.GL2;
import com.solvato.preferences.SystemPreferences;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * The TextRenderer is a utility class to quickly render some text in the given
 * font (the standard font may be used as well).
 */
public class TextOverlayRenderer extends OverlayRenderer {

    /**
     * Built lazily in draw, so getBoundsAt depends on a draw having run first.
     */
    public CachedTextRenderer textRenderer = null;
    private String text = null;
    public Color color = Color.WHITE;
    private int paddingX = 0;
    private int paddingY = 20;
    /**
     * This is null until a renderer exists. getBoundsAt needs it to be set.
     */
    private Rectangle2D textBounds;
    public Font font;
    public int cachedWidth = 0;
    /**
     * Together with cachedWidth, this holds the view size the current renderer was built for.
     */
    private int cachedHeight = 0;

    /**
     * Constructs a new TextRenderer instance.
     *
     * @param renderTarget the target to render to (Canvasses)
     */
    public TextOverlayRenderer(Canvas renderTarget) {
        super(renderTarget, false);
    }

    /**
     * Returns the String stored in this text renderer.
     *
     * @return String the text to be rendered
     */
    public String getText() {
        return text;
    }

    /**
     * Sets the text to be rendered.
     *
     * @param text the text to render
     */
    public final void setText(String text) {
        this.text = text;
        // Before the first draw there is no renderer, so the bounds are computed when draw builds
        // one.
        updateBounds();
    }

    private void updateBounds() {
        if (textRenderer != null) {
            textBounds = textRenderer.getBounds(getText());
        }
    }

    @Override
    public Rectangle getBoundsAt(int x, int y) {
        // Centres the text in the given size. The bounds' y offset is subtracted to align on the
        // baseline.
        Point point = new Point((int) ((((double) x) - textBounds.getWidth()) / 2.0d), (int) (((((double) y) - textBounds.getHeight()) / 2.0d) - textBounds.getY()));
        // Reuses the inherited bounds object, so every call returns the same instance.
        bounds.setLocation(point);
        return bounds;
    }

    @Override
    public final void draw(GL2 gl, int width, int height) {
        // The renderer is rebuilt whenever the view size changes, so text scales with the view.
        if (textRenderer == null || cachedWidth != width || cachedHeight != height) {
            Font font = this.font;
            cachedWidth = width;
            cachedHeight = height;
            if (font == null) {
                font = SystemPreferences.getInstance().getLivetextFont();
            }
            // Integer arithmetic: size 12 on 800×600 gives 12 × 800 / 72 / 4 = 33.
            font = font.deriveFont((float) ((font.getSize() * Math.max(width, height)) / 72 / 4));
            textRenderer = new CachedTextRenderer(font, true, false);
            // A new font changes the text size, so the bounds must be measured again.
            updateBounds();
        }

        textRenderer.beginRendering(width, height);
        // The components are scaled from 0..255 to 0..1, and the colour's own alpha is replaced by
        // opacity.
        textRenderer.setColor(new Color(((float) color.getRed()) / 255.0f, ((float) color.getGreen()) / 255.0f, ((float) color.getBlue()) / 255.0f, opacity));

        Rectangle bounds = getBoundsAt(width, height);
        // Flips y to GL's bottom-left origin.
        textRenderer.draw(getText(), (int) bounds.getX(), (int) ((((double) height) - bounds.getY()) - ((double) this.height)));

        textRenderer.endRendering();
    }
}
