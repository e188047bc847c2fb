/*
 * Bends its player's pitch down while held and restores it on release. A left press starts a Swing
 * timer that calls pitchBendDown(0.3) at ever shorter intervals. A right or Shift press applies a
 * single pitchBendDown(10.0). Both kinds of press save the pitch percent first. Mouse release
 * stops the timer and writes the saved value back, and the resulting selection changes reach
 * observers as STATE_ON and STATE_OFF.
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

public final class PitchBendDownButton extends ObservableSkinButton implements ItemListener, MouseListener {

    /**
     * True between the first press and release; it stops a second press from overwriting the saved
     * pitch with an already bent one.
     */
    private boolean holding = false;
    private Timer repeatTimer;
    private double originalSpeed;
    /**
     * Each tick sets the next delay to 30 plus the growth of sqrt(ticks) * 100. Ticks 1 to 4 give
     * delays of 130, 71, 61 and 56 ms, so the bending speeds up toward one step every 30 ms.
     */
    double ticks;
    double lastValue;

    public PitchBendDownButton(SoundPlayer sec) {
        super(sec, "soundplayer,b_pitchbend_down", "pitchBendDown_pressed");
        repeatTimer = new Timer(30, new ActionListener() {

            @Override
            public final void actionPerformed(final ActionEvent e) {
                skinPart.pitchBendDown(0.3);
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
        skinIt("dualsoundplayer,soundplayer,pitchpanel,button", "pitchbenddown");
    }

    @Override
    public final void mouseClicked(final MouseEvent evt) {
    }

    @Override
    public final void mousePressed(final MouseEvent evt) {
        if (SwingUtilities.isRightMouseButton(evt) || evt.isShiftDown()) {
            CrossfaderAligner.getInstance().update(false, true);
            if (!holding) {
                originalSpeed = skinPart.getPitchPercent();
                setHeld();
            }
            skinPart.pitchBendDown(10.0);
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
            ticks = 0.0;
            lastValue = 0.0;
            // The first step comes 30 ms after the press; the 120 set here is replaced on that
            // first tick.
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
        // Runs on every mouse release, after either kind of press.
        skinPart.setPitchPercent(originalSpeed);
        setSelected(false);
    }

    @Override
    public final void actionPerformed(ActionEvent e) {

    }

    @Override
    public final void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            notifyObservableButtonListeners(ButtonState.STATE_ON);
        } else {
            notifyObservableButtonListeners(ButtonState.STATE_OFF);
        }
    }

    @Override
    public final String getId() {
        return ControlId.SP_BUTTON_PITCHBEND_DOWN.actionName + "_" + skinPart.getPlayerId();
    }

    @Override
    public final String getDisplayName() {
        return ControlId.SP_BUTTON_PITCHBEND_DOWN.fullKey();
    }

    @Override
    public final String getComponentState() {
        ButtonState state = getObservableButtonState();
        return state.label;
    }
}
