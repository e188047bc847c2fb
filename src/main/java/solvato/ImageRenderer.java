/*
 * Abstract overlay that draws one image, given as a URL or a BufferedImage, as a texture. init
 * must run with a GL context before draw; until then the texture is null and draw does nothing.
 * Opacity and tint are stored and also copied to the texture once it exists. keepAspect chooses
 * between scaled drawing and stretching to the bounds, and subclasses supply those bounds through
 * getBoundsAt.
 */
package solvato;

import com.jogamp.opengl.GL2;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.net.URL;

public abstract class ImageRenderer extends OverlayRenderer {

    private BufferedImage image;
    public URL imageUrl;
    private TextureImage texture;
    private Color tint = Color.white;
    public boolean keepAspect = true;

    /**
     * The enabled argument is ignored; every constructor passes false to the base class.
     */
    private ImageRenderer(URL imageUrl, Canvas canvas, boolean enabled) {
        super(canvas, false);
        this.imageUrl = imageUrl;
    }

    public ImageRenderer(URL imageUrl, Canvas canvas) {
        this(imageUrl, canvas, false);
    }

    public ImageRenderer(BufferedImage image, Canvas canvas) {
        super(canvas, false);
        this.image = image;
    }

    @Override
    public final void setOpacity(float f) {
        super.setOpacity(f);
        if (texture != null) {
            texture.alpha = f;
        }
    }

    public final void setTint(Color color) {
        this.tint = color;
        if (texture != null) {
            texture.setTint(color);
        }
    }

    @Override
    public final void init(GL2 gl) {
        if (imageUrl != null) {
            // A URL takes precedence over an image; with neither, init returns and the texture
            // stays null.
            texture = TextureImage.loadTexture(gl, imageUrl, null, null);
        } else if (image != null) {
            texture = TextureImage.loadTexture(gl, image, null, null);
        } else {
            return;
        }
        texture.refreshTexCoords();
        // The natural size is kept in width and height, and draw uses it to compute the scale
        // factor.
        width = texture.width;
        height = texture.height;
        if (tint != null) {
            texture.setTint(tint);
        }
        // Applies any opacity set before init, since setOpacity only updates an existing texture.
        texture.alpha = opacity;
        if (!keepAspect) {
            texture.refreshTexCoords();
        }
    }

    @Override
    public final void draw(GL2 gl, int width, int height) {
        Rectangle bounds = getBoundsAt(width, height);
        if (texture != null) {
            // Tint components run from 0 to 255 and are scaled to the 0 to 1 range that the GL
            // colour expects.
            gl.glColor4f(((float) tint.getRed()) / 255, ((float) tint.getGreen()) / 255, ((float) tint.getBlue()) / 255, ((float) tint.getAlpha()) / 255);
            if (keepAspect) {
                // The factor comes from the longer side. For a 200x100 image in 400 px wide bounds
                // the factor is 2, so the image is drawn 400x200, and the other side can overflow
                // the bounds.
                double factor = this.height > this.width ? bounds.getHeight() / this.height : bounds.getWidth() / this.width;
                // Converts the top-left bounds into GL's bottom-left origin. With height 600,
                // bounds y 50 and an image height of 100 at factor 2, the y is 600-50-200=350.
                texture.draw(gl, (float) bounds.getX(), (float) (((double) height) - bounds.getY() - (((double) this.height) * factor)), factor);
                return;
            }
            gl.glPushMatrix();
            // Moves to the bottom-left corner of the bounds and then stretches the texture to fill
            // them exactly.
            gl.glTranslatef((float) bounds.getX(), (float) (((double) height) - bounds.getY() - bounds.getHeight()), 0f);
            texture.drawFitted(gl, bounds.width, bounds.height, TextureImage.FitMode.STRETCH);
            gl.glPopMatrix();
        }
    }
}
