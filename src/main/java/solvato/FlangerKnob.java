/*
 * Turns a player's flanger knob into a curved amount sent to the native player. Knobs for the same
 * player id share one slider model through a static map, so moving one moves the others, and each
 * of them runs stateChanged. The knob keeps no saved state.
 */
package solvato;

import java.util.HashMap;

import javax.swing.BoundedRangeModel;
import javax.swing.event.ChangeEvent;

public final class FlangerKnob extends FaderControl {
    private double depthFactor;
    private int playerId;

    public FlangerKnob(NativePlayer nativeplayer) {
        super(nativeplayer);
        depthFactor = 0.69999999999999996D;
        playerId = -1;
        BoundedRangeModel boundedrangemodel;

        // The first knob for a player id registers its own model and later knobs adopt it. The
        // player must be non-null here, since its id is read.
        boundedrangemodel = modelCache.get(nativeplayer.playerId);
        if(boundedrangemodel == null)
            modelCache.put(nativeplayer.playerId, getModel());
        else
            setModel(boundedrangemodel);
        playerId = nativeplayer.playerId;
        setMode(0);
        loadSkinByPath("mixer/fxpanel/knob[@id='flanger']");
        setValue(0);
    }

    @Override
    public final void setDefaultValue() {
        setValue(0);
    }

    @Override
    public final String getToolTipText() {
        String s = getValueString();
        String s1 = getShortcutString();
        if(s1 != null)
            s = (new StringBuilder(String.valueOf(s))).append(" (").append(s1).append(")").toString();
        return s;
    }

    @Override
    public final String getValueString() {
        int i = getValue();
        int j;
        // Half the position as a percentage, e.g. 150 gives "75 %".
        j = i / 2;
        String s;
        s = String.valueOf(j);
        s = String.valueOf((new StringBuilder(String.valueOf(s))).append(" %").toString());
        return s;
    }

    @Override
    public final void stateChanged(ChangeEvent changeevent) {
        // Measured down from the top, so position 200 gives i = 0.
        int i = 200 - getValue();
        int j;
        // quadratic curve from the knob position to the flanger amount
        j = (int)((10000D - (depthFactor * (double)i * (double)i * 10000D) / (40000D * depthFactor)) + 0.0D);
        // The depth factor appears on both sides of the division and cancels, so j is 10000 -
        // i*i/4: position 0 sends 0, 100 sends 7500 and 200 sends 10000.
        player.applyFlanger(j);
        fireSliderChanged();
    }

    @Override
    public final void saveState() {
    }

    @Override
    public final void readState() {
    }

    @Override
    public final String getDisplayName() {
        return ControlId.MIXER_FADER_FX_FLANGER_PLAYER.fullKey();
    }

    @Override
    public final String getId() {
        return (new StringBuilder(String.valueOf(ControlId.MIXER_FADER_FX_FLANGER_PLAYER.actionName))).append("_").append(player.playerId).toString();
    }

    @Override
    public final int getPlayerID() {
        return playerId;
    }
    
    // knobs of the same player share one model
	private static HashMap<Integer, BoundedRangeModel> modelCache = new HashMap<>();
}
