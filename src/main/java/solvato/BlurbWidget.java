/*
 * Prepares the blurb overlay for drawing. On the first draw call, and after each onBlurbChanged,
 * it loads the blurb image into the controller's shared coverTexture. It then computes a scale
 * that fits that image into the blurb's width and height percentages, recreates the artist and
 * title text renderers at that scale and sets their colours. Every call also refreshes
 * backgroundTexture from BlurbController.getTexture. The constructor adds the widget to the
 * controller's listener list, so a changed blurb triggers a reload.
 */
package solvato;

import com.jogamp.opengl.GL2;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.video.blurb.Blurb;

import java.awt.Color;
import java.awt.Font;
import java.io.FileNotFoundException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds the textures and fonts of the blurb overlay and reloads them when the
 * blurb changes.
 */
public final class BlurbWidget extends TextureHelper implements BlurbChangeListener {

    // blurb stuff

    public boolean needsLayout;
    /**
     * Set to the controller's coverTexture, so both refer to the same texture.
     */
    public TextureImage blurbTexture;
    public CachedTextRenderer artistFont, titleFont;
    public float textScale;
    /**
     * Ratio from the image's pixel size to its size on screen; it also scales the font sizes.
     */
    public float scale = 1;
    public TextureImage backgroundTexture;
    private Logger logger = Logger.getLogger(this.getClass().getName());
    public String artistText = "", titleText = "";
    public boolean dirty = true;
    public String artistOverride, titleOverride;
    /**
     * Read once at construction; a later change to the preference's blurb only applies if this
     * field is reassigned.
     */
    public Blurb blurb = SystemPreferences.getInstance().getBlurb();
    /**
     * Starts true so the first draw loads textures and fonts.
     */
    public boolean loaded = true;
    // set once the first context has drawn the blurb
    public boolean initialized;
    // vertical slide of the blurb while it fades in or out
    public float offsetY;

    public BlurbWidget() {
        // Added straight to the controller's list, so notifyListeners reaches this widget.
        BlurbController.getInstance().listeners.add(this);
    }

    public void draw(GL2 gl, float w, float h) {
        // Reloads when there is no texture yet or a blurb change has been flagged.
        if (blurbTexture == null || loaded) {
            try {
                if (blurb != null) {
                    BlurbController controller = BlurbController.getInstance();
                    URL imageURL = blurb.getImageURL();
                    // An existing cover texture is only reloaded when imageURL is non-null; with
                    // no texture yet, loadTexture is called even with a null URL.
                    if (controller.coverTexture != null) {
                        if (imageURL != null) {
                            controller.coverTexture = TextureImage.loadTexture(gl, imageURL, null, controller.coverTexture);
                        }
                    } else {
                        controller.coverTexture = TextureImage.loadTexture(gl, imageURL, null, controller.coverTexture);
                    }
                    blurbTexture = controller.coverTexture;
                    if (blurbTexture != null) {
                        // The smaller ratio keeps the whole image inside both limits. For example,
                        // h 1080 at 20% is 216 px, and over a 432 px high image that gives 0.5.
                        // Meanwhile w 1920 at 30% is 576 px, and over a 576 px wide image that
                        // gives 1.0, so the scale is 0.5.
                        scale = Math.min(((h / 100) * blurb.getHeightPercentage()) / blurbTexture.height,
                                ((w / 100) * blurb.getWidthPercentage()) / blurbTexture.width);
                    }

                    Font artistFontInfo = blurb.getText().getArtistfont();
                    // Fonts are made anew on each reload, so a changed blurb's fonts and the scale
                    // at that moment take effect; the renderers they replace are disposed.
                    if (artistFont == null || loaded) {
                        if (artistFont != null) {
                            artistFont.dispose();
                        }
                        // The scaled size is truncated: a 24 pt font at scale 0.5 becomes 12, and
                        // at 0.55 becomes 13.
                        artistFont = new CachedTextRenderer(new Font(artistFontInfo.getName(),
                                artistFontInfo.getStyle(), (int) (artistFontInfo.getSize() * scale)));
                    }
                    Font titleFontInfo = blurb.getText().getTitlefont();
                    if (titleFont == null || loaded) {
                        if (titleFont != null) {
                            titleFont.dispose();
                        }
                        titleFont = new CachedTextRenderer(new Font(titleFontInfo.getName(),
                                titleFontInfo.getStyle(), (int) (titleFontInfo.getSize() * scale)));
                    }

                    // Colours are only set when a texture exists, since the fallback contrast
                    // colour comes from it.
                    if (blurbTexture != null) {
                        // The colour string is parsed as hex, so "FF8000" gives red 255, green
                        // 128, blue 0. A null string gives -1, which selects the texture's
                        // contrast colour instead. A string that is not valid hex throws
                        // NumberFormatException, which the catch below handles.
                        int artistRgb = blurb.getText().getArtistColor() != null
                                ? Integer.parseInt(blurb.getText().getArtistColor(), 16) : -1;
                        if (artistRgb == -1) {
                            artistFont.setColor(blurbTexture.getContrastColor());
                        } else {
                            Color col = new Color(
                                    (artistRgb >> 16) & 0xFF,
                                    (artistRgb >> 8) & 0xFF,
                                    artistRgb & 0xFF);
                            artistFont.setColor(col);

                        }

                        int titleRgb = blurb.getText().getTitleColor() != null
                                ? Integer.parseInt(blurb.getText().getTitleColor(), 16) : -1;
                        if (titleRgb == -1) {
                            titleFont.setColor(blurbTexture.getContrastColor());
                        } else {
                            Color col = new Color(
                                    (titleRgb >> 16) & 0xFF,
                                    (titleRgb >> 8) & 0xFF,
                                    (titleRgb) & 0xFF);
                            titleFont.setColor(col);

                        }
                    }
                    // Cleared only after a full reload, and dirty is set so the new fonts and
                    // scale get laid out.
                    loaded = false;
                    dirty = true;
                }
            } catch (RuntimeException fnfe) {
                logger.log(Level.WARNING, "", fnfe);
            }
        }
        try {
            // Fetched on every draw, so a new cover from the controller appears; on
            // FileNotFoundException the previous background texture stays.
            backgroundTexture = BlurbController.getInstance().getTexture(gl);
        } catch (FileNotFoundException fnfe) {
            logger.log(Level.WARNING, "", fnfe);
        }
    }

    @Override
    public final void onBlurbChanged() {
        // The actual reload happens lazily on the next draw, which runs with a GL context.
        dirty = true;
        loaded = true;
    }
}
