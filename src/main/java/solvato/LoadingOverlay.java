package solvato;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.UIManager;

import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.AbstractLayoutPainter;
import org.jdesktop.swingx.painter.CompoundPainter;
import org.jdesktop.swingx.painter.ImagePainter;
import org.jdesktop.swingx.painter.MattePainter;
import org.jdesktop.swingx.painter.Painter;
import org.jdesktop.swingx.painter.TextPainter;

/**
 * Overlay panel that paints an image with a dimmed text layer on top.
 */
public final class LoadingOverlay extends JXPanel
{
    /**
     * Matte color
     */
    private MattePainter matte;
    
    /**
     * Overlay panel
     */
    JXPanel overlayPanel;
    
    /**
     * Layer to overlay on top of
     */
    public JXLayer layer;
    
    /**
     * Painter for the background image
     */
    public ImagePainter imagePainter;
    
    /**
     * Displays the text over the image
     */
    public TextPainter textPainter;
    
    /**
     * Loading overlay
     *
     * @param xlayer JXLayer this overlay should paint over
     */
    public LoadingOverlay(JXLayer xlayer)
    {
        // Store variables
        this.layer = xlayer;
        // The panel holding the matte and text painters; the fade listeners change its alpha, so
        // it must exist before they run.
        this.overlayPanel = new JXPanel();

        // Set up the image painter and its alignment
        imagePainter = new ImagePainter();
        imagePainter.setHorizontalAlignment(AbstractLayoutPainter.HorizontalAlignment.LEFT);
        imagePainter.setVerticalAlignment(AbstractLayoutPainter.VerticalAlignment.TOP);

        // Set up the background painter that will draw the semi-transparent overlay
        matte = new MattePainter(Color.BLACK);
        // A tiny nonzero alpha keeps the panel effectively invisible until a fade raises it.
        overlayPanel.setAlpha(0.000001f); // Start out invisible

        // Set up the text painter
        textPainter = new TextPainter("");
        // Assumes the look and feel defines Label.font; the text is drawn bold at 16 points.
        Font font = UIManager.getFont("Label.font").deriveFont(Font.BOLD, 16f);
        textPainter.setFont(font);
        textPainter.setFillPaint(Color.WHITE);

        // Combine the background painters
        final CompoundPainter painter = new CompoundPainter(new Painter[]
            {
                matte,
                textPainter
            });
        // The matte is painted first, so the white text lands on top of the dark layer.
        overlayPanel.setBackgroundPainter(painter);

        // Set the layout
        this.setBackgroundPainter(imagePainter);
        // BorderLayout CENTER stretches the overlay panel across the whole image.
        this.setLayout(new BorderLayout());
        add(overlayPanel, BorderLayout.CENTER);

        // Start out invisible
        setVisible(false);
    }
}
