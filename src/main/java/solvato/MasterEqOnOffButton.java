/*
 * Toggle that switches the master equalizer on or off and stores the choice in the system
 * preferences. Each state change pushes every slider value of its EqualizerPanel to the native
 * master EQ with the new on flag. It then updates the observable button state and saves.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public final class MasterEqOnOffButton extends ToggleBase {
    private EqualizerPanel equalizerPanel;

    public MasterEqOnOffButton(EqualizerPanel eq) {
        super("master_effects,equalizer,b_onoff", "meq_onoff_on");
        this.equalizerPanel = eq;
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                // A right-button press turns the toggle on and its release turns it off, so
                // holding the right button enables the equalizer only while held.
                if (SwingUtilities.isRightMouseButton(e)) {
                    setSelected(false);
                }
            }

            @Override
            public void mousePressed(MouseEvent e) {
                if (SwingUtilities.isRightMouseButton(e)) {
                    setSelected(true);
                }
            }
        });
        skinIt("master_effects,equalizer,togglebutton", "onoff");
    }

    @Override
    public final void itemStateChanged(ItemEvent itemEvent) {
        final EqualizerPanel panel = equalizerPanel;
        final boolean on = (itemEvent.getStateChange() == ItemEvent.SELECTED);
        // Band i takes slider i's value. For example, with three sliders, bands 0, 1 and 2 each
        // get their slider's value and the same on flag.
        for (int i = 0; i < panel.sliders.size(); i++) {
            NativePlayer.setMasterEq(i, panel.sliders.get(i).getValue(), on);
        }
        setObservableState(itemEvent.getStateChange() == ItemEvent.SELECTED ? ButtonState.STATE_ON : ButtonState.STATE_OFF);
        saveState();
    }

    @Override
    public final void saveState() {
        SystemPreferences.getInstance().setMasterEQOnOff(isSelected());
    }

    @Override
    public final void readState() {
        // Restoring a value that differs from the current state fires itemStateChanged, which
        // resends the bands and saves the same value back.
        setSelected(SystemPreferences.getInstance().isMasterEQOnOff());
    }

    @Override
    public final String getId() {
        return ControlId.MASTER_BUTTON_EQ.actionName;
    }

    @Override
    public final String getDisplayName() {
        return ControlId.MASTER_BUTTON_EQ.fullKey();
    }
}
