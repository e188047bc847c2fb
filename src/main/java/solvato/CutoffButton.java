package solvato;

import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.ButtonModel;
import javax.swing.SwingUtilities;

/**
 * A button to enable the cutoff fx. The button model is shared per player.
 */
public final class CutoffButton extends PlayerItemListener {

    /**
     * Collects shared button models for player.
     */
    private static HashMap<Integer, ButtonModel> modelCache = new HashMap<Integer, ButtonModel>();
    /**
     * Refer to the fader bound to this button
     */
    private FxCutoffKnob fader;


    public CutoffButton(NativePlayer player, FxCutoffKnob fader) {
        super(player, "mixer,b_cutoff_on_off", "");
        this.fader = fader;

        // re-use previous button model
        ButtonModel cachedModel = modelCache.get(player.playerId);

        if (cachedModel == null) {
            modelCache.put(player.playerId, getModel());
        } else {
            setModel(cachedModel);
        }

        // react on right mouse events
        addMouseListener(new MouseAdapter() {

            // Holding the right button switches the filter on only while the button is held.
            public final void mouseReleased(MouseEvent e) {
                if (SwingUtilities.isRightMouseButton(e)) {
                    setSelected(false);
                }
            }

            public final void mousePressed(MouseEvent e) {
                if (SwingUtilities.isRightMouseButton(e)) {
                    setSelected(true);
                }
            }
        });

        this.actionKey = "p" + player.playerId + "_cutoff_on";
        loadSkin("mixer/fxpanel/togglebutton[@id='cutoff_on_off']");
    }

    /**
     * Switches the cutoff filter on or off.
     */
    public final void itemStateChanged(ItemEvent e) {
        // The knob value is scaled by 50 to get the filter parameter; for example, a knob value of
        // 40 passes 2000. The value is read only when the button toggles.
        player.setFilter(e.getStateChange() == ItemEvent.SELECTED, fader.getValue() * 50);

        // mark red/black
        if (isSelected()) {
            setButtonState(ButtonState.STATE_ON);
        } else {
            setButtonState(ButtonState.STATE_OFF);
        }
    }

    public final void initialize() {
        // Resets the filter to off, using the current knob value, and clears the shared selection
        // for this player.
        player.setFilter(false, fader.getValue() * 50);
        setSelected(false);
    }

    /**
     * Return the action name for the Control.
     */
    @Override
    public final String getId() {
        // The player id is appended so each player's cutoff button gets a distinct control id.
        return ControlId.MIXER_BUTTON_FX_CUTOFF_PLAYER.actionName + "_" + player.playerId;
    }

    /**
     * Return the full description of the Control for the display and the MIDI mapper (key + label).
     */
    @Override
    public final String getDisplayName() {
        return ControlId.MIXER_BUTTON_FX_CUTOFF_PLAYER.fullKey();
    }
}
