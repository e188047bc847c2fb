/*
 * Paints the frame grabber's current image scaled to the panel's clip width with its aspect ratio
 * kept, and paints nothing while no frame is ready.
 */
package solvato;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * Shows the grabber's latest frame, polling it with a repaint every 100 ms for as long as the
 * panel is displayable.
 */
public final class PreviewPanel extends JPanel {
    private Timer repaintTimer;
    private VlcFrameGrabber source;

    public PreviewPanel(final VlcFrameGrabber source) {
        new Font("Sansserif", Font.BOLD, 36);
        this.source = source;
        setPreferredSize(new Dimension(400, 300));
        // Each tick only calls repaint; paint then pulls whatever frame the grabber currently
        // holds.
        repaintTimer = new Timer(100, new ActionListener() {
            public final void actionPerformed(final ActionEvent event) {
                repaint();
            }
        });
        repaintTimer.setRepeats(true);
        repaintTimer.start();
    }

    public void addNotify() {
        super.addNotify();
        // Restarts polling when the panel is added to a displayable hierarchy again after
        // removeNotify stopped it.
        repaintTimer.start();
    }

    public void removeNotify() {
        repaintTimer.stop();
        super.removeNotify();
    }

    public final void paint(final Graphics g) {
        final Graphics2D gg = (Graphics2D) g;
        if (source.getFrame() != null) {
            final BufferedImage image = source.getFrame();
            final Rectangle b = gg.getClipBounds();
            // Scale factor from the clip width: a 400 px wide clip and a 1280x720 frame give r =
            // 0.3125, so the frame is drawn 400x225 at the origin.
            final double r = b.getWidth() / image.getWidth();
            gg.drawImage(
                image,
                0,
                0,
                (int) b.getWidth(),
                (int) (r * image.getHeight()),
                null
            );
        }
    }
}
