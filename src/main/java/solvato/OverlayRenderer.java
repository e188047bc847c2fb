/*
 * Base class for drawable overlays. It holds the enabled and visible flags, the opacity, the
 * bounds, the natural width and height, and an optional click listener. Subclasses implement draw
 * and getBoundsAt, and may override init for GL setup and setOpacity to pass opacity on.
 */
package solvato;

import com.jogamp.opengl.GL2;

import java.awt.Canvas;
import java.awt.Rectangle;
import java.awt.event.ActionListener;

public abstract class OverlayRenderer {

    private boolean enabled;
    /**
     * Starts empty at the origin.
     */
    public Rectangle bounds = new Rectangle(0, 0, 0, 0);
    private boolean visible = true;
    /**
     * Starts at 0 until setOpacity is called; ImageRenderer copies it to its texture in init.
     */
    protected float opacity;
    private ActionListener clickListener;
    public float width;
    public float height;

    public OverlayRenderer(Canvas canvas, boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Not final, so subclasses can also apply the value to their own textures.
     */
    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Does nothing by default; subclasses that need a GL context override it.
     */
    public void init(GL2 gl) {
    }

    public abstract void draw(GL2 gl, int width, int height);

    public abstract Rectangle getBoundsAt(int width, int height);

    public final void setClickListener(ActionListener clickListener) {
        this.clickListener = clickListener;
    }

    public final ActionListener getClickListener() {
        return clickListener;
    }
}
