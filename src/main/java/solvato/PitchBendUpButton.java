/*
 * Bends its player's pitch up for as long as it is held, with the same timer curve as the
 * pitch-bend-down button. A left press saves the pitch percent, marks the button held and starts
 * the timer. Each mouse release stops the timer and writes the saved value back. Held state shows
 * as selection, which itemStateChanged reports to observers as STATE_ON or STATE_OFF.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Pitch-bend-up button. While held, the timer calls pitchBendUp, and release restores the rate
 * from the tempo saved at hold start.
 */
public final class PitchBendUpButton extends ObservableSkinButton implements ItemListener, MouseListener {

    /**
     * While true, further presses neither save the pitch again nor restart the timer.
     */
    private boolean holding = false;
    private Timer repeatTimer;
    private double originalSpeed;
    /**
     * ticks counts timer steps since the hold began. lastValue keeps the previous sqrt(ticks) *
     * 100, so only its growth is added to the 30 ms base. For example, tick 1 gives 100 and a 130
     * ms delay, tick 2 gives 141.4 and 71 ms, and tick 9 gives 300 after 282.8 and 47 ms.
     */
    double ticks;
    double lastValue;

    public PitchBendUpButton(SoundPlayer sec) {
        super(sec, "soundplayer,b_pitchbend_up", "pitchBendUp_pressed");
        repeatTimer = new Timer(30, new ActionListener() {

            @Override
            public final void actionPerformed(final ActionEvent e) {
                skinPart.pitchBendUp(0.3);
                ticks++;
                double value = Math.sqrt(ticks) * 100;
                int delta = (int) (value - lastValue);
                delta = Math.max(0, delta);
                repeatTimer.setDelay(30 + delta);
                lastValue = value;
            }
        });
        addMouseListener(this);
        addItemListener(this);
        skinIt("dualsoundplayer,soundplayer,pitchpanel,button", "pitchbendup");
    }

    @Override
    public final void mouseClicked(final MouseEvent evt) {
    }

    @Override
    public final void mousePressed(final MouseEvent evt) {
        // Right button or Shift calls pitchBendUp(10.0) once instead of starting the repeat timer.
        if (SwingUtilities.isRightMouseButton(evt) || evt.isShiftDown()) {
            CrossfaderAligner.getInstance().update(false, true);
            if (!holding) {
                originalSpeed = skinPart.getPitchPercent();
                setHeld();
            }
            // Applied on every such press, even while already held; release restores the pitch
            // saved at the first press.
            skinPart.pitchBendUp(10.0);
        } else {
            startRepeat();
        }
    }

    @Override
    public final void mouseReleased(final MouseEvent evt) {
        release();
    }

    @Override
    public final void mouseEntered(final MouseEvent evt) {
    }

    @Override
    public final void mouseExited(final MouseEvent evt) {
    }

    public final void startRepeat() {
        CrossfaderAligner.getInstance().update(false, true);
        if (!holding) {
            originalSpeed = skinPart.getPitchPercent();
            // Reset so each hold starts the curve from its slow end: the first step after 30 ms,
            // then 130 ms.
            ticks = 0.0;
            lastValue = 0.0;
            repeatTimer.setInitialDelay(30);
            repeatTimer.setDelay(120);
            repeatTimer.start();
            setHeld();
        }
    }

    private void setHeld() {
        holding = true;
        setSelected(true);
    }

    public final void release() {
        holding = false;
        repeatTimer.stop();
        skinPart.setPitchPercent(originalSpeed);
        setSelected(false);
    }

    @Override
    public final void actionPerformed(ActionEvent e) {

    }

    @Override
    public final void itemStateChanged(ItemEvent e) {
        // The selection set by setHeld and release reaches observers here.
        if (e.getStateChange() == ItemEvent.SELECTED) {
            notifyObservableButtonListeners(ButtonState.STATE_ON);
        } else {
            notifyObservableButtonListeners(ButtonState.STATE_OFF);
        }
    }

    @Override
    public final String getId() {
        return ControlId.SP_BUTTON_PITCHBEND_UP.actionName + "_" + skinPart.getPlayerId();
    }

    @Override
    public final String getDisplayName() {
        return ControlId.SP_BUTTON_PITCHBEND_UP.fullKey();
    }

    @Override
    public final String getComponentState() {
        ButtonState state = getObservableButtonState();
        return state.label;
    }
}
