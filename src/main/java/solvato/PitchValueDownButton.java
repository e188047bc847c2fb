/*
 * Steps its player's pitch value in the opposite direction to the pitch-value-up button it
 * extends, reusing that button's delays, release handling and stopRepeat. A press makes one step
 * at once and then repeats it on a timer until mouse release stops it. The step is coarse for the
 * right button or Shift and fine otherwise.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

public final class PitchValueDownButton extends PitchValueUpButton implements MouseListener {

    public PitchValueDownButton(SoundPlayer sec) {
        super(sec, "soundplayer,b_pitchvalue_down", "_pitch_down");
        skinIt("dualsoundplayer,soundplayer,pitchpanel,button", "pitchvaluedown");

        // The three-argument parent constructor builds no timers, so both are made here with the
        // inherited 120 ms repeat delay and 500 ms initial delay.
        fastTimer = new Timer(repeatDelay, new ActionListener() {

            @Override
            public final void actionPerformed(final ActionEvent e) {
                // Mode 0 shows the slider inverted (plus at the bottom), so "down" then steps the
                // value up.
                if (SystemPreferences.getInstance().getPitchSliderMode() != 0) {
                    section.pitchControl.coarseDecrease();
                } else {
                    section.pitchControl.coarseIncrease();
                }
            }
        });
        fastTimer.setInitialDelay(initialDelay);
        slowTimer = new Timer(repeatDelay, new ActionListener() {

            @Override
            public final void actionPerformed(final ActionEvent e) {
                if (SystemPreferences.getInstance().getPitchSliderMode() != 0) {
                    section.pitchControl.decrease();
                } else {
                    section.pitchControl.increase();
                }
            }
        });
        slowTimer.setInitialDelay(initialDelay);
    }

    @Override
    public final void initButton() {
        setName("PitchValueDown-Button");
        // The parent's initButton adds the mouse listener, so presses and releases reach this
        // button.
        super.initButton();
    }

    @Override
    public final void mouseClicked(final MouseEvent evt) {
    }

    @Override
    public final void mousePressed(final MouseEvent evt) {
        startDownRepeat(SwingUtilities.isRightMouseButton(evt) || evt.isShiftDown());
    }

    /**
     * Stopping the previous timer first keeps only one running. For example, a one-second hold
     * steps at 0 ms and then at 500, 620, 740, 860 and 980 ms, six steps in all.
     */
    public final void startDownRepeat(final boolean rightMouse) {
        if (activeTimer != null) {
            activeTimer.stop();
        }
        // Both timers fire at the same rate; they differ only in coarse versus fine steps.
        if (rightMouse) {
            activeTimer = fastTimer;
            if (SystemPreferences.getInstance().getPitchSliderMode() != 0) {
                section.pitchControl.coarseDecrease();
            } else {
                section.pitchControl.coarseIncrease();
            }
        } else {
            activeTimer = slowTimer;
            if (SystemPreferences.getInstance().getPitchSliderMode() != 0) {
                section.pitchControl.decrease();
            } else {
                section.pitchControl.increase();
            }
        }
        activeTimer.start();
        setSelected(true);
        notifyObservableButtonListeners(ButtonState.STATE_ON);
    }

    /**
     * Makes one step without timers: the crossfader update, a zero-length click, then a single
     * fine step.
     */
    @Override
    public final void doClick() {
        CrossfaderAligner.getInstance().update(false, true);
        super.doClick(0);
        if (SystemPreferences.getInstance().getPitchSliderMode() != 0) {
            section.pitchControl.decrease();
        } else {
            section.pitchControl.increase();
        }
    }

    @Override
    public final void mouseEntered(final MouseEvent e) {
    }

    @Override
    public final void mouseExited(final MouseEvent e) {
    }

    /**
     * Empty; steps come from the timers, startDownRepeat and doClick.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {

    }

    @Override
    public final String getId() {
        return ControlId.SP_BUTTON_PITCHVALUE_DOWN.actionName + "_" + skinPart.getPlayerId();
    }

    @Override
    public final String getDisplayName() {
        return ControlId.SP_BUTTON_PITCHVALUE_DOWN.fullKey();
    }
}
