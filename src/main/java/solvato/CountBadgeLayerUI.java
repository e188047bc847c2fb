/*
 * Paints a translucent filled circle with a white number centered over the wrapped component while
 * the count is positive, and counts that number down once per second. startCountdown sets the
 * count, marks the layer dirty so it repaints, and restarts a Swing timer whose ticks lower the
 * count and run the finish callback once it reaches zero. The timer and its listener are built on
 * the first call and reused afterward, so the listener keeps the callback given on that first
 * call.
 */
package solvato;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.jxlayer.plaf.BufferedLayerUI;

/**
 * draw red badge with count in center 
 */

public final class CountBadgeLayerUI extends BufferedLayerUI
{
    private Color badgeColor = new Color(150, 21, 9);
    private int count = 0;
    private Timer timer;
    /**
     * SRC_OVER at 0.80 alpha draws the badge at 80% opacity over whatever the component painted.
     * The composite is shared by every instance.
     */
    private static AlphaComposite badgeComposite;
    static
    {
        badgeComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.80f);
    }

    @Override
    protected final void paintLayer(Graphics2D g2, JXLayer layer)
    {
        // The component is painted first so that the badge lands on top of it.
        super.paintLayer(g2, layer);
        if (count > 0)
        {
            String text = String.valueOf(count);
            g2.setColor(badgeColor);
            g2.setFont(ThemeManager.getInstance().boldLargeFont);
            final FontMetrics fm = g2.getFontMetrics();
            int width = fm.stringWidth(text);
            final int size = 22;
            // The circle is 22 pixels wide. On a 100x40 layer the oval's box starts at (39, 9).
            final int offsetX = (layer.getWidth() - size) / 2;
            final int offsetY = (layer.getHeight() - size) / 2;
            g2.setComposite(badgeComposite);
            g2.fillOval(offsetX, offsetY, size, size);
            g2.setColor(Color.white);
            final int midx = (layer.getWidth() - width) / 2;
            // Centers the text box vertically, then adds 5 plus half of ascent+descent to reach a
            // baseline. With height 40, font height 20, ascent 15 and descent 5, this gives 10 + 5
            // + 10 = 25.
            final int midy = (layer.getHeight() - fm.getHeight()) / 2 + 5 +
                    (fm.getDescent() + fm.getAscent()) / 2;
            g2.drawString(text, midx, midy);
            g2.dispose();
        }
    }

    public final void startCountdown(int value, final Runnable onFinish)
    {
        if (timer == null)
        {
            // The zero test runs before the decrement. Starting from 3, ticks at 0s, 1s and 2s
            // lower the count to 2, 1 and 0, and the tick at 3s stops the timer and runs onFinish.
            // The decrement after that leaves the count below zero, which paintLayer treats like
            // zero.
            timer = new Timer(1000, new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    if (count == 0)
                    {
                        timer.stop();
                        onFinish.run();
                    }
                    count--;
                    setDirty(true);
                }
            });
            // An initial delay of zero makes the first tick fire as soon as the timer starts.
            timer.setInitialDelay(0);
            timer.setRepeats(true);
        }
        // Stopping before the count is reset makes a running countdown restart from the new value
        // instead of carrying on.
        timer.stop();
        count = value;
        setDirty(true);
        timer.start();
    }
}
