/*
 * Sends a player's filter resonance from a knob that rests at 0. Knobs for the same player id
 * share one slider model through a static map, so they move and fire together. Nothing is saved or
 * read back.
 */
package solvato;

import java.util.HashMap;

import javax.swing.BoundedRangeModel;
import javax.swing.event.ChangeEvent;

public final class ResonanceKnob extends FaderControl {

    public ResonanceKnob(NativePlayer nativeplayer) {
        super(nativeplayer);
        BoundedRangeModel boundedrangemodel;

        // The player must be non-null because its id keys the map; the first knob's model becomes
        // the shared one.
        boundedrangemodel = modelCache.get(nativeplayer.playerId);
        if(boundedrangemodel == null)
            modelCache.put(nativeplayer.playerId, getModel());
        else
            setModel(boundedrangemodel);
        setMode(0);
        loadSkinByPath("mixer/fxpanel/knob[@id='resonance']");
        setValue(0);
    }

    @Override
    public final void setDefaultValue() {
        setValue(0);
    }

    @Override
    public final void stateChanged(ChangeEvent changeevent) {
        // Each step is 50 units, so position 100 sends 5000.
        player.applyResonance(50 * getValue());
        fireSliderChanged();
    }

    @Override
    public final void saveState() {
    }

    @Override
    public final String getToolTipText() {
        return getShortcutString();
    }

    @Override
    public final String getValueString() {
        int i = getValue();
        int j;
        // Half the position as a percentage, e.g. 100 shows "50 %".
        j = i / 2;
        Object obj;
        obj = String.valueOf(j);
        obj = String.valueOf((new StringBuilder(String.valueOf(obj))).append(" %").toString());
        return ((String) (obj));
    }

    @Override
    public final void readState() {
    }

    @Override
    public final String getDisplayName() {
        return ControlId.MIXER_FADER_FX_RESONANCE_PLAYER.fullKey();
    }

    @Override
    public final String getId() {
        return (new StringBuilder(String.valueOf(ControlId.MIXER_FADER_FX_RESONANCE_PLAYER.actionName))).append("_").append(player.playerId).toString();
    }
    
    // knobs of the same player share one model
    private static HashMap<Integer, BoundedRangeModel> modelCache = new HashMap<>();
}
