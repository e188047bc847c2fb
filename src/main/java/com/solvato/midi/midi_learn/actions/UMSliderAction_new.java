/*
 * Drives a slider from MIDI values. Subclasses supply the slider through getPoti. setValue,
 * setValueAbsolute and setValueRelative each compute a target and hand it to setValueNow, which
 * applies it on the Swing event thread. Absolute mode scales an input fraction by the slider
 * maximum. Relative mode steps the current value by a speed taken from how quickly calls arrive,
 * plus a share of the slider range. The slider is fetched lazily and cached in poti, and the
 * timing and range fields carry state from one relative call to the next.
 */
package com.solvato.midi.midi_learn.actions;

import java.awt.event.ActionEvent;

import javax.swing.JSlider;

import solvato.ChannelBasePanel;
import solvato.MainMixerPanel;
import solvato.SkinnableSlider;
import solvato.SkinnedSlider;
import solvato.SwingInvoker;

public abstract class UMSliderAction_new extends SimpleAction {
    /**
     * Together with minimum, both start at 0, so the first relative call adds no range-based step.
     */
    public double maximum;
    public int speed = 1;
    public long oldtime = 0;
    /**
     * The window in milliseconds within which repeated calls raise speed above 1.
     */
    public int maxtimediff = 250;
    protected JSlider poti;
    private double minimum;

    public UMSliderAction_new(String id) {
        super(id);
    }

    public void actionPerformed(ActionEvent e) {
    }

    /**
     * Player 1 maps to the left mixer channel, and every other id, including -1, maps to the right
     * one.
     */
    public ChannelBasePanel getMixerChannel(int playerID) {
        ChannelBasePanel channelBasePanel;
        if (playerID == 1) {
            MainMixerPanel mainMixerPanel = MainMixerPanel.getInstance();
            channelBasePanel = mainMixerPanel.leftMixer;
        } else {
            MainMixerPanel mainMixerPanel = MainMixerPanel.getInstance();
            channelBasePanel = mainMixerPanel.rightMixer;
        }

        return channelBasePanel;
    }

    public abstract JSlider getPoti();

    public void setValue(double value) {
        if (poti == null) {
            poti = getPoti();
        }
        final double newValue = calcValue(value);
        setValueNow(newValue);
    }

    public void setValueAbsolute(double value) {
        if (poti == null) {
            poti = getPoti();
        }
        final double newValue = calcAbsoluteValue(value);
        setValueNow(newValue);
    }

    public void setValueRelative(double value) {
        if (poti == null) {
            poti = getPoti();
        }
        final double newValue = calcRelativeValue(value);
        setValueNow(newValue);
    }

    /**
     * Scales the input by the maximum only, so with maximum 100 an input of 0.5 gives 50; the
     * minimum plays no part.
     */
    protected double calcAbsoluteValue(double newTheoreticalValue) {
        double newValue = getMaximum() * newTheoreticalValue;

        return newValue;
    }

    protected double calcRelativeValue(double value) {
        // oldtime is only reset when a call comes 250 ms or more after it, or in the same or an
        // earlier millisecond, so timediff counts from the start of a burst: calls at 1000, 1050
        // and 1100 give speeds 1, 5 and 2.
        long newtime = System.currentTimeMillis();
        long timediff = newtime - oldtime;
        if (timediff < maxtimediff && timediff > 0) {
            speed = (int) (maxtimediff / timediff);
        } else {
            speed = 1;
            oldtime = newtime;
        }

        // step size is based on the range seen on the previous call
        double relFactor = (maximum - minimum) * getRelativeFactor();
        maximum = getMaximum();
        minimum = getMinimum();

        double actValue = getValue();
        final double valueNew;
        // A positive value steps up, and zero or a negative value steps down, clamped to the
        // range; with range 0 to 100, factor 0.05, speed 2 and current value 50, a step up gives
        // 50 + 2 + 5 = 57.
        if (value > 0) {
            valueNew = actValue + speed + relFactor > maximum ? maximum : actValue + speed + relFactor;
        } else {
            valueNew = actValue - speed - relFactor < minimum ? minimum : actValue - speed - relFactor;

        }
        return valueNew;
    }

    protected void setValueNow(final double valueNew) {
        // The slider is updated inside invokeLater so the change runs on the event dispatch
        // thread; a plain JSlider gets the value truncated to int.
        Runnable doJob = new Runnable() {
            public void run() {
                if (poti instanceof SkinnableSlider) {
                    SkinnableSlider slider = (SkinnableSlider) poti;
                    slider.setDoubleValue(valueNew);
                } else {
                    if (poti instanceof SkinnedSlider) {
                        ((SkinnedSlider) poti).setDoubleValue(valueNew);
                    } else {
                        poti.setValue((int) valueNew);
                    }
                }
            }
        };
        javax.swing.SwingUtilities.invokeLater(doJob);
    }

    protected double calcValue(double newTheroticalValue) {
        if (isRelative()) {
            return calcRelativeValue(newTheroticalValue);
        } else {
            return calcAbsoluteValue(newTheroticalValue);
        }
    }

    /**
     * The skinned slider types report a double maximum and other JSliders an int one; 0.0 comes
     * back when getPoti yields null.
     */
    protected double getMaximum() {
        if (getPoti() != null) {
            if (poti instanceof SkinnableSlider) {
                SkinnableSlider slider = (SkinnableSlider) poti;
                return slider.getDoubleMaximum();
            } else {
                if (poti instanceof SkinnedSlider) {
                    return ((SkinnedSlider) poti).getDoubleMaximum();
                } else {
                    return poti.getMaximum();
                }
            }
        } else {
            return 0.0;
        }
    }

    protected double getMinimum() {
        if (getPoti() != null) {
            if (poti instanceof SkinnableSlider) {
                SkinnableSlider slider = (SkinnableSlider) poti;
                return slider.getDoubleMinimum();
            } else {
                if (poti instanceof SkinnedSlider) {
                    return ((SkinnedSlider) poti).getDoubleMinimum();
                } else {
                    return poti.getMinimum();
                }
            }
        } else {
            return 0.0;
        }
    }

    protected double getValue() {
        if (getPoti() != null) {
            if (poti instanceof SkinnableSlider) {
                SkinnableSlider slider = (SkinnableSlider) poti;
                return slider.getDoubleValue();
            } else {
                if (poti instanceof SkinnedSlider) {
                    return ((SkinnedSlider) poti).getDoubleValue();
                }
            }
            return poti.getValue();
        } else {
            return 0.0;
        }
    }

}
