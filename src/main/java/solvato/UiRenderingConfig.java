/*
 * Fills one shared RenderingHints map and two UIManager defaults, once, when the class is first
 * initialised. Painting code can hand renderingHints to a Graphics2D to get antialiased shapes and
 * text, bicubic image interpolation, and speed-first colour and alpha handling.
 */
package solvato;

import java.awt.Color;
import java.awt.RenderingHints;

import javax.swing.UIManager;

/**
 * Shared rendering hints and a few UI defaults of the application.
 */
@SuppressWarnings({ "serial", "unused" })
public final class UiRenderingConfig extends UIManager {
    public static RenderingHints renderingHints = null;

    static {
        // A null map starts the hints empty; the puts below fill it.
        renderingHints = new RenderingHints(null);
        renderingHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        renderingHints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_DEFAULT);
        renderingHints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        renderingHints.put(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
        renderingHints.put(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);
        renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        renderingHints.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);

        // These custom keys are set only here, so UIManager lookups of them return nothing until
        // this class has been loaded.
        UIManager.put("um.buttonpanel.separator", new Color(164, 180, 195));
        UIManager.put("um.antialiased", true);
    }
}
