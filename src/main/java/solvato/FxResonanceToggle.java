/*
 * Toggle that switches one player's resonance effect on or off. Each change passes the new state
 * along with the resonance knob value times 50. A static map keyed by player id holds the model of
 * the first toggle built for that player, and later toggles for the player adopt that model.
 * Holding the right mouse button selects the toggle, and releasing it deselects it. resetResonance
 * switches the effect off and clears the selection.
 */
package solvato;

import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.ButtonModel;
import javax.swing.SwingUtilities;

/**
 * Toggle button that switches the resonance effect of a player on and off.
 * The button model is shared between all toggles of the same player.
 */
public final class FxResonanceToggle extends PlayerItemListener {

    /**
     * Shared by the toggles of every player. Entries are added here but never removed.
     */
    private static HashMap<Integer, ButtonModel> buttonModels = new HashMap<Integer, ButtonModel>();
    private ResonanceKnob resonance;

    public FxResonanceToggle(NativePlayer player, ResonanceKnob resonance) {
        super(player, "mixer,b_resonance_on_off", "");

        this.resonance = resonance;

        ButtonModel model = buttonModels.get(player.playerId);

        // The first toggle for a player registers its own model. Later toggles replace their own
        // model with that one.
        if (model == null) {
            buttonModels.put(player.playerId, getModel());
        } else {
            setModel(model);
        }
        /* events */
        final FxResonanceToggle resonanceToggle = this;
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                // Only the right button acts here, giving a momentary "on" while the button is
                // held.
                if (SwingUtilities.isRightMouseButton(evt)) {
                    resonanceToggle.setSelected(true);
                }
            }

            @Override
            public void mouseReleased(MouseEvent evt) {
                if (SwingUtilities.isRightMouseButton(evt)) {
                    resonanceToggle.setSelected(false);
                }
            }
        });

        // For player 1 this yields "p1_resonance_on".
        actionKey = "p" + player.playerId + "_resonance_on";
        loadSkin("mixer/fxpanel/togglebutton[@id='resonance_on_off']");
    }

    /* Switches the resonance effect and updates the button state. */
    @Override
    public void itemStateChanged(ItemEvent ev) {
        // Example: a knob value of 2 passes an amount of 100.
        player.setResonanceOn(ev.getStateChange() == ItemEvent.SELECTED, resonance.getValue() * 50);

        if (this.isSelected()) {
            setButtonState(ButtonState.STATE_ON);
        } else {
            setButtonState(ButtonState.STATE_OFF);
        }
    }

    public void resetResonance() {
        // The player is switched off first, and then the selection is cleared.
        player.setResonanceOn(false, resonance.getValue() * 50);
        this.setSelected(false);
    }

    @Override
    public String getId() {
        return ControlId.MIXER_BUTTON_FX_RESONANCE_PLAYER.actionName + "_" + player.playerId;
    }

    @Override
    public String getDisplayName() {
        return ControlId.MIXER_BUTTON_FX_RESONANCE_PLAYER.fullKey();
    }
}
