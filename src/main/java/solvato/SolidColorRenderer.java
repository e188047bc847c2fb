/*
 * An overlay that fills the whole canvas with one color by clearing the color and depth buffers;
 * it reports null bounds, so it claims no positioned region.
 */
package solvato;

import com.jogamp.opengl.GL2;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Rectangle;

public final class SolidColorRenderer extends OverlayRenderer {
    
    private final Color color;
    
    public SolidColorRenderer(Canvas canvas, boolean transparent, Color color) {
        super(canvas, transparent);
        this.color = color;
    }

    @Override
    public final Rectangle getBoundsAt(int cw, int ch) {
        return null;
    }
    
    @Override
    public final void draw(GL2 gl, int cw, int ch) {
        //clear backbuffer
        gl.glClearColor(
                (float) color.getRed() / 255f,
                (float) color.getGreen() / 255f,
                (float) color.getBlue() / 255f,
                (float) color.getAlpha() / 255f
        );
        gl.glClear(GL2.GL_COLOR_BUFFER_BIT | GL2.GL_DEPTH_BUFFER_BIT);
        // Resets the clear color to opaque black so that later clears elsewhere are not tinted.
        gl.glClearColor(0f, 0f, 0f, 1f);
    }
}
