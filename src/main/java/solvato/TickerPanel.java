/*
 * Panel with one label that scrolls back and forth when its text is wider than the panel. setText
 * stores and measures the text, then starts a Swing timer when it overflows and the ticker
 * preference is on. Each tick moves the label by scrollStep times speed and reverses direction at
 * either end. Widths are remeasured on resize and on label UI changes, and stopScrolling halts the
 * timer and puts the label back at the start.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

public class TickerPanel extends JPanel implements ComponentListener
{
    private Timer timer;
    /**
     * Vertical position forced onto the label by its overridden setLocation.
     */
    int gap;
    private int initialDelay;
    JLabel label;
    /**
     * Share of the width covered by the cream bar, which is drawn only for values strictly between
     * 0 and 1.
     */
    double fillRatio;
    private String text;

    public TickerPanel ()
    {
        super();
        this.gap = 8;

        this.text = "";
        this.offset = 0;

        this.position = 0;
        this.scrollStep = 1;
        this.tickDelay = 16;
        this.offset = 0;
        this.speed = 1;
        // The first tick waits 1.5 s after each start or restart, and later ticks come every 16
        // ms.
        this.initialDelay = 1500;
        Logger.getLogger(getClass().getName());
        this.fillRatio = 1d;
        Skin.getInstance();

        setLayout(new FlowLayout(FlowLayout.LEFT));
        setOpaque(false);
        setForeground(Color.white);
        addComponentListener(this);

        this.timer = new Timer(this.tickDelay, new ActionListener()
            {
                public void actionPerformed (ActionEvent e)
                {
                    // Stops when there is no overflow, or when the ticker is disabled in
                    // preferences and the label is at or right of its start.
                    if (textWidth <= 0 || position >= 0 && !SystemPreferences.getInstance().sp_isEnableTicker())
                    {
                        stopScrolling();
                    }
                    else
                    {
                        // Speed 1 moves the label left and speed -1 moves it right.
                        position -= scrollStep * speed;
                        // The left bound -(scrollWidth - viewWidth) equals -textWidth, e.g. 300 px
                        // of text in a 200 px panel reverses below -100.
                        if (position < -(scrollWidth - viewWidth))
                        {
                            // setSpeed restarts the timer, so each end pauses for the initial
                            // delay before turning back.
                            setSpeed(-1);
                        }
                        else if (position > 0)
                        {
                            setSpeed(1);
                        }

                        label.setLocation(position, label.getY());
                    }
                }
            });
        this.timer.setInitialDelay(this.initialDelay);
        this.timer.setRepeats(true);
        applyText("");
    }

    public final void setBold (boolean b)
    {
        // setBold(true) applies bold and false applies plain.
        System.out.println(label);
        // Derives from the label's current font, so its size and family are kept.
        if (b)
        {
            label.setFont(label.getFont().deriveFont(Font.BOLD));
        }
        else
        {
            label.setFont(label.getFont().deriveFont(Font.PLAIN));
        }
    }

    @Override
    public void setForeground (Color fg)
    {
        super.setForeground(fg);
        // The constructor calls this before the label exists.
        if (label != null) {
            label.setForeground(getForeground());
        }
    }

    @Override
    protected void paintComponent (Graphics g)
    {
        Graphics2D g2 = (Graphics2D) g;

        g2.setColor(ThemeManager.creamColor);
        // The bar is painted first, and because the panel is not opaque the superclass paint does
        // not cover it.
        if (this.fillRatio > 0d && this.fillRatio < 1d)
        {
            g2.fillRect(0, 0, (int) (getWidth() * this.fillRatio), getHeight());
        }

        super.paintComponent(g2);
    }

    public final void setSpeed (int s)
    {
        this.speed = s;
        this.timer.restart();
    }

    @Override
    public void componentHidden (ComponentEvent e)
    {
    }

    @Override
    public void componentMoved (ComponentEvent e)
    {
    }

    @Override
    public void componentResized (ComponentEvent e)
    {
        // A new width changes the overflow and resets position to 0.
        recalculateWidths();
    }

    @Override
    public void componentShown (ComponentEvent e)
    {
    }

    private void applyText (String s)
    {
        this.text = s;

        // New text always starts scrolling leftwards from position 0.
        this.speed = 1;
        recalculateWidths();

        refreshLabel();
    }

    private void refreshLabel ()
    {
        // The label is created on the first call and reused afterwards.
        if (label == null)
        {
            label = new TextLabel()
                {
                    @Override
                    public final void updateUI ()
                    {
                        super.updateUI();
                        setFont(TickerPanel.this.getFont());
                        // A look-and-feel change resets the font, so the widths are measured
                        // again.
                        TickerPanel.this.recalculateWidths();
                    }

                    @Override
                    public final void setLocation (int x, int y)
                    {
                        // An x of exactly 5 is ignored and the label stays put; any other x is
                        // accepted, with y forced to gap.
                        if (x == 5)
                        {
                            return;
                        }
                        super.setLocation(x, gap);
                    }
                };
            label.setForeground(getForeground());
            label.setFont(getFont());
            add(label);
        }
        // The Runnable reads text and position when it runs, not when it is queued.
        javax.swing.SwingUtilities.invokeLater(new Runnable()
            {
                public void run ()
                {
                    label.setText(text != null ? text : "");
                    label.setLocation(position, 0);
                }
            });
    }

    private int position;

    private int textWidth;
    private int speed;
    private int viewWidth;
    private int scrollStep;
    private int tickDelay;
    private int scrollWidth;
    private int offset;

    void recalculateWidths ()
    {
        // Without a label or font, the widths keep their previous values.
        if (label == null || getFont() == null)
        {
            return;
        }

        this.position = 0;
        this.viewWidth = getWidth();

        if (this.text != null && this.text.length() > 0)
        {
            FontMetrics fm = getFontMetrics(getFont());
            // textWidth holds the overflow rather than the full width, and is negative when the
            // text fits, e.g. 150 px of text in a 200 px panel gives -50.
            this.textWidth = (int) fm.getStringBounds(this.text, getGraphics()).getWidth() - this.viewWidth;

        }
        else
        {
            this.textWidth = 0;
        }
        // With text, scrollWidth comes back to the full text width; with none it equals the panel
        // width.
        this.scrollWidth = this.viewWidth + this.textWidth;
    }

    public final void setText (String text)
    {

        applyText(text);
        // If the timer is already running, this test fails and the else branch stops scrolling.
        if (textWidth > 0 && !timer.isRunning() && SystemPreferences.getInstance().sp_isEnableTicker())
        {
            timer.start();
        }
        else
        {
            stopScrolling();
        }
    }

    public final void stopScrolling ()
    {
        if (this.timer.isRunning())
        {
            this.timer.stop();
        }
        // Resetting position and refreshing puts the label back at the left edge.
        this.position = 0;

        refreshLabel();
    }
}
