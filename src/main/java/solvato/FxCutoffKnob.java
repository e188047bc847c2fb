/*
 * Sends a player's filter-sweep cutoff from a knob that rests at 100. As with the other effect
 * knobs, knobs for one player id share a slider model held in a static map, so they move together.
 * saveState and readState are empty, so the cutoff is not kept in the mixer settings.
 */
package solvato;

import java.util.HashMap;

import javax.swing.BoundedRangeModel;
import javax.swing.event.ChangeEvent;

public final class FxCutoffKnob extends FaderControl {
    public FxCutoffKnob(NativePlayer nativeplayer) {
        super(nativeplayer);
        BoundedRangeModel boundedrangemodel;

        // The map is keyed by player id, so the player must be non-null; the first knob's model is
        // the one that all later knobs adopt.
        boundedrangemodel = modelCache.get(nativeplayer.playerId);
        if(boundedrangemodel == null)
            modelCache.put(nativeplayer.playerId, getModel());
        else
            setModel(boundedrangemodel);
        setMode(1);
        loadSkinByPath("mixer/fxpanel/knob[@id='cutoff']");
        setValue(100);
    }

    @Override
    public final void setDefaultValue() {
        setValue(100);
    }

    @Override
    public final void stateChanged(ChangeEvent changeevent) {
        // Each step is 50 units, so position 100 sends 5000.
        player.applyFilterSweep(50 * getValue());
        fireSliderChanged();
    }

    @Override
    public final void saveState() {
    }

    @Override
    public final String getToolTipText() {
        // Only the shortcut text is shown, never the value.
        return getShortcutString();
    }

    @Override
    public final String getValueString() {
        int i = getValue();
        byte byte0 = 100;
        int j;
        // Signed offset from 100 with a percent sign: 130 gives "+30 %" and 80 gives "-20 %".
        j = i - byte0;
        String s;
        if(j > 0 && j != 0)
            s = String.valueOf((new StringBuilder("+")).append(j).toString());
        else
            s = String.valueOf(j);
        Object obj;
        obj = (new StringBuilder(String.valueOf(s))).append(" %").toString();
        return ((String) (obj));
    }

    @Override
    public final void readState() {
    }

    @Override
    public final String getDisplayName() {
        return ControlId.MIXER_FADER_FX_CUTOFF_PLAYER.fullKey();
    }

    @Override
    public final String getId() {
        return (new StringBuilder(String.valueOf(ControlId.MIXER_FADER_FX_CUTOFF_PLAYER.actionName))).append("_").append(player.playerId).toString();
    }
    
    // knobs of the same player share one model
    private static HashMap<Integer, BoundedRangeModel> modelCache = new HashMap<>();
}
