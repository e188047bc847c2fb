package solvato;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JSlider;

/**
 *
 * A slider whose value can be stepped with the mouse wheel; with Shift held the
 * coarse steps are used. Only the no-argument constructor installs the wheel
 * listener.
 *
 */
public abstract class WheelSlider
    extends JSlider
{
    protected boolean invertedWheel = false;
    private MouseWheelListener wheelListener;
    private boolean adjusting = false;

    protected WheelSlider()
    {
        super();

        // Rotation is negative for wheel up; inverting swaps which direction increases the value.
        wheelListener = new MouseWheelListener()
        {
            @Override
            public void mouseWheelMoved(MouseWheelEvent e)
            {
                int wheelValue = e.getWheelRotation();

                if (e.isShiftDown())
                {
                    if (wheelValue < 0) // wheel up
                    {
                        if (invertedWheel)
                        { coarseIncrease(); } else { coarseDecrease(); }
                    }
                    else
                    {
                        if (invertedWheel)
                        { coarseDecrease(); } else { coarseIncrease(); }
                    }
                }
                else
                {
                    // XOR flips the direction when inverted: wheel up decreases unless
                    // invertedWheel is set.
                    boolean decrease = (wheelValue < 0) ^ invertedWheel;
                    if (decrease)
                    {
                        decrease();
                    }
                    else
                    {
                        increase();
                    }
                }
            }
        };

        addMouseWheelListener(wheelListener);
    }

    /**
     * This constructor and the next add no wheel listener, so the wheel does nothing on such
     * sliders.
     */
    protected WheelSlider(int orientation)
    {
        super(orientation);
    }

    protected WheelSlider(int min, int max, int val)
    {
        super(min, max, val);
    }

    public abstract void coarseIncrease();

    public abstract void coarseDecrease();

    public abstract void increase();

    public abstract void decrease();

    /**
     * Selects whether the wheel direction is inverted; the default is not to
     * invert.
     */
    public final void setWheelInverted(boolean inv)
    {
        invertedWheel = inv;
    }

    public final boolean isAdjusting()
    {
        return adjusting;
    }

    public final void setAdjusting(boolean adjusting)
    {
        this.adjusting = adjusting;
    }

    /**
     * The adjusting flag is set before the change event fires, so listeners can read it during
     * that event; it is not reset afterwards.
     */
    public final void setValueSilently(int value, boolean adjusting)
    {
        this.adjusting = adjusting;

        // this will trigger change event
        super.setValue(value);
    }
}
