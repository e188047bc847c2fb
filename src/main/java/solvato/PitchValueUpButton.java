/*
 * Steps its player's pitch value while held, and is the base class of the down button. A press
 * makes one step at once, picks the coarse or fine timer, starts it and selects the button. Mouse
 * release calls stopRepeat, which stops the timer, deselects the button and sends STATE_OFF. Each
 * step reads the slider mode from SystemPreferences at that moment, so a mode change takes effect
 * within a hold.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class PitchValueUpButton extends ObservableSkinButton implements MouseListener {

    /**
     * The timer started by the last press; it is null until then, and it is the one stopRepeat
     * stops.
     */
    protected Timer activeTimer;
    protected Timer fastTimer;
    protected Timer slowTimer;
    /**
     * Both values are in milliseconds: the first repeat comes 500 ms after the press, later ones
     * every 120 ms.
     */
    protected int initialDelay = 500;
    protected int repeatDelay = 120;

    /**
     * Creates no timers and no skin; a subclass using it must assign fastTimer and slowTimer
     * before startRepeat calls start on one of them.
     */
    public PitchValueUpButton(SoundPlayer sec, String skinCtrl, String action) {
        super(sec, skinCtrl, action);
    }

    public PitchValueUpButton(SoundPlayer sec) {
        // Chains to the three-argument constructor, then skins the button and builds its timers.
        this(sec, "soundplayer,b_pitchvalue_up", "pitch_up");
        skinIt("dualsoundplayer,soundplayer,pitchpanel,button", "pitchvalueup");

        fastTimer = new Timer(repeatDelay, new ActionListener() {

            @Override
            public final void actionPerformed(final ActionEvent e) {
                // Mode 0 shows the slider inverted (plus at the bottom), so "up" then steps the value down.
                if (SystemPreferences.getInstance().getPitchSliderMode() != 0) {
                    section.pitchControl.coarseIncrease();
                } else {
                    section.pitchControl.coarseDecrease();
                }
            }
        });
        fastTimer.setInitialDelay(initialDelay);
        slowTimer = new Timer(repeatDelay, new ActionListener() {

            @Override
            public final void actionPerformed(final ActionEvent e) {
                if (SystemPreferences.getInstance().getPitchSliderMode() != 0) {
                    section.pitchControl.increase();
                } else {
                    section.pitchControl.decrease();
                }
            }
        });
        slowTimer.setInitialDelay(initialDelay);
    }

    @Override
    public void initButton() {
        setName("PitchValueUp-Button");
        // Added here, so subclasses get the listener through super.initButton.
        addMouseListener(this);
        super.initButton();
    }

    @Override
    public void mouseClicked(final MouseEvent evt) {
    }

    @Override
    public void mousePressed(final MouseEvent evt) {
        startRepeat(SwingUtilities.isRightMouseButton(evt) || evt.isShiftDown());
    }

    /**
     * The first step happens here rather than on the timer, so a short click still moves the value
     * once. A release after 300 ms gives one step, and a release after 650 ms gives two.
     */
    public final void startRepeat(final boolean rightMouse) {
        if (activeTimer != null) {
            activeTimer.stop();
        }
        if (rightMouse) {
            activeTimer = fastTimer;
            if (SystemPreferences.getInstance().getPitchSliderMode() != 0) {
                section.pitchControl.coarseIncrease();
            } else {
                section.pitchControl.coarseDecrease();
            }
        } else {
            activeTimer = slowTimer;
            if (SystemPreferences.getInstance().getPitchSliderMode() != 0) {
                section.pitchControl.increase();
            } else {
                section.pitchControl.decrease();
            }
        }
        activeTimer.start();
        setSelected(true);
        notifyObservableButtonListeners(ButtonState.STATE_ON);
    }

    @Override
    public void doClick() {
        CrossfaderAligner.getInstance().update(false, true);
        super.doClick(0);
        if (SystemPreferences.getInstance().getPitchSliderMode() != 0) {
            section.pitchControl.increase();
        } else {
            section.pitchControl.decrease();
        }
    }

    @Override
    public void mouseReleased(final MouseEvent e) {
        stopRepeat();
    }

    /**
     * The null check lets a release before any press only deselect and notify.
     */
    public final void stopRepeat() {
        if (activeTimer != null) {
            activeTimer.stop();
        }
        setSelected(false);
        notifyObservableButtonListeners(ButtonState.STATE_OFF);
    }

    @Override
    public void mouseEntered(final MouseEvent e) {
    }

    @Override
    public void mouseExited(final MouseEvent e) {
    }

    @Override
    public void actionPerformed(ActionEvent e) {

    }

    @Override
    public String getId() {
        return ControlId.SP_BUTTON_PITCHVALUE_UP.actionName + "_" + skinPart.getPlayerId();
    }

    @Override
    public String getDisplayName() {
        return ControlId.SP_BUTTON_PITCHVALUE_UP.fullKey();
    }
}
