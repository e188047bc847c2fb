/*
 * Extends JOGL's TextRenderer so that strings containing '\n' are measured and drawn one line at a
 * time, stepping down by a fixed line height per line. Measured bounds are kept in a small map
 * keyed by the full string, and the map is emptied all at once when it fills. While the superclass
 * is built, a static helper and a thread-local lend it a GL context, and the constructor then
 * releases that context. This order is required because the helper must run as the argument to
 * super(). ellipsize reuses the cached measurements to shorten text until it fits a width.
 */
package solvato;

import com.jogamp.opengl.GLContext;
import com.jogamp.opengl.GLException;
import com.jogamp.opengl.util.awt.TextRenderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;

public final class CachedTextRenderer extends TextRenderer {
    
    /**
     * Cache is cleared once it holds this number of entries.
     */
    private static final int BOUNDS_CACHE_LIMIT = 16;
    
    /**
     * Cache that stores each string's bounding box.
     */
    private HashMap<String, Rectangle> boundsCache;
    /**
     * Pixel distance between successive lines, used both when summing bounds and when drawing.
     * Both public constructors set it to the font's point size.
     */
    private int lineHeight;
    /**
     * Set by draw3D to the last non-empty string it drew.
     */
    public String lastText;
    public Rectangle2D lastBounds;
    
    public CachedTextRenderer(Font font) {
        this(font, 2, font.getSize(), false, false);
    }
    
    public CachedTextRenderer(Font font, boolean mipmap, boolean antialiased) {
        this(font, 2, font.getSize(), mipmap, antialiased);
    }
    
    private CachedTextRenderer(Font font, int cacheSize, int lineHeight, boolean mipmap, boolean antialiased) {
        // withContext runs as the argument to super, so a context is already current when the
        // TextRenderer constructor reads it. Java allows no statements before super(), which is
        // why a helper that returns its argument unchanged is used.
        super(withContext(font), mipmap, antialiased);
        // The context is released only if withContext made one current on this thread. The entry
        // is removed so that a later build on the same thread starts clean.
        if (borrowedContext.get() != null) {
            borrowedContext.get().release();
            borrowedContext.remove();
        }
        this.lineHeight = lineHeight;
        boundsCache = new HashMap<String, Rectangle>(BOUNDS_CACHE_LIMIT);
    }

    /**
     * JOGL's TextRenderer reads the surface scale of the current GL context while it is built, but
     * the views build their renderers before their canvas has a context (VideoScreen's constructor,
     * font changes from the settings). The context of the shared offscreen drawable is then made
     * current on this thread for the time of the build.
     */
    private static final ThreadLocal<GLContext> borrowedContext = new ThreadLocal<GLContext>();

    /**
     * Borrows a context only when none is current on this thread. If the offscreen drawable has no
     * context or makeCurrent fails, nothing is stored and the build goes ahead without one.
     */
    private static Font withContext(Font font) {
        if (GLContext.getCurrent() == null) {
            GLContext context = GLOffscreenWindow.getInstance().getDrawable().getContext();
            if (context != null && context.makeCurrent() != GLContext.CONTEXT_NOT_CURRENT) {
                borrowedContext.set(context);
            }
        }
        return font;
    }

    @Override
    public final Rectangle2D getBounds(String str) {
        return computeBounds(str, false);
    }
    
    /**
     * Returns the cached rectangle if there is one. Otherwise each line is measured by the
     * superclass: x spans the widest extent, the top comes from the first line, and the bottom is
     * the last line's maxY plus its line index times lineHeight. Null or empty input gives a zero
     * rectangle at the origin, which is cached as well.
     */
    public final Rectangle2D computeBounds(String s, boolean recompute) {

        Rectangle r = boundsCache.get(s);
        if (r != null) {
            return r;
        }
        
        int endln = -1;
        int x1 = 0;
        int x2 = 0;
        int y1 = 0;
        int y2 = 0;
        int line = 0;

        if (s != null && s.length() > 0) {
            do {
                int strstart = endln + 1;
                endln = s.indexOf('\n', strstart);
                String subs = s.substring(strstart, endln < 0 ? s.length() : endln);

                Rectangle2D b = super.getBounds(subs);

                // x1 and x2 start at 0, so the box always includes the origin even when every line
                // starts to its right.
                x1 = Math.min(x1, (int) b.getMinX());
                x2 = Math.max(x2, (int) b.getMaxX());
                if (strstart == 0) {
                    y1 = (int) b.getMinY();
                }
                // This is overwritten on every pass, so after the loop it holds the last line's
                // bottom. For "ab\ncd" with lineHeight 12 and a second-line maxY of 3, y2 is 12 +
                // 3 = 15.
                y2 = line + (int) b.getMaxY();
                line += lineHeight;

            } while (endln >= 0);
        }
        
        Rectangle result = new Rectangle(x1, y1, x2 - x1, y2 - y1);

        // The whole map is cleared rather than one entry evicted, so the 17th distinct string
        // starts a fresh map holding only itself.
        if (boundsCache.size() >= BOUNDS_CACHE_LIMIT) {
            boundsCache.clear();
        }
        boundsCache.put(s, result);        
        return result;
    }
    
    /**
     * Returns the name unchanged if it is narrower than width. Otherwise each step cuts four
     * characters and adds "...", a net loss of one. "abcdefgh" becomes "abcd...", then "abc...",
     * then "ab..."; the loop stops at five characters even if that is still too wide. Names of
     * four characters or fewer become just "...".
     */
    public final String ellipsize(String name, float width) {

        if (computeBounds(name, false).getWidth() < width) {
            return name;
        }
        name = name.substring(0, Math.max(0, name.length() - 4)) + "...";
        while (name.length() > 5 && computeBounds(name, false).getWidth() > width) {
            name = name.substring(0, name.length() - 4) + "...";
        }
        return name;
    }

    @Override
    public final void setColor(Color color) throws GLException {
        super.setColor(color);
    }

    @Override
    public final void draw3D(String str, float x, float y, float z, float scaleFactor) {
        
        if (str != null && str.length() > 0) {
            int endln;
            int strstart = 0;
            // Each newline draws the segment before it and moves y down by lineHeight. The segment
            // after the last newline is drawn at 140, so a trailing newline draws an empty string.
            while ((endln = str.indexOf('\n', strstart)) >= 0) {
                super.draw3D(str.substring(strstart, endln), x, y, z, scaleFactor);
                strstart = endln + 1;
                y -= lineHeight;
            }
            super.draw3D(str.substring(strstart), x, y, z, scaleFactor);
            
            lastText = str;
        }
    }
}
