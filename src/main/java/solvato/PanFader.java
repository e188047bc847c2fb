/*
 * Per-player pan knob that starts centred, sends 50 times its position to the player and keeps its
 * position in the mixer settings.
 */
package solvato;

import javax.swing.event.ChangeEvent;

public final class PanFader extends FaderControl {
    private String basePath;

    public PanFader(NativePlayer nativeplayer, String s) {
        super(nativeplayer);
        basePath = s;
        loadSkinByPath((new StringBuilder(String.valueOf(basePath))).append("/knob[@id='pan']").toString());
        // Called after the skin loads; the centre is half of rangeSize().
        setDefaultValue();
    }

    @Override
    public final void setDefaultValue() {
        int i = rangeSize() / 2;
        setValue(i);
    }

    @Override
    public final String getToolTipText() {
        // Only the shortcut is shown, not the split.
        return getShortcutString();
    }

    @Override
    public final String getValueString() {
        int i = getValue();
        // Shows the split as two percentages taken from half the position: 100 gives "50 % / 50 %"
        // and 60 gives "30 % / 70 %".
        int j = i / 2;
        return (new StringBuilder(String.valueOf(j))).append(" % / ").append(100 - j).append(" %").toString();
    }

    @Override
    public final void stateChanged(ChangeEvent changeevent) {
        player.setPan(50 * getValue());
        fireSliderChanged();
    }

    @Override
    public final void readState() {
        setValue(mixerSettings.getMixerPan(player.playerId));
    }

    @Override
    public final void saveState() {
        mixerSettings.setMixerPan(player.playerId, getValue());
    }

    @Override
    public final String getDisplayName() {
        return ControlId.MIXER_FADER_FX_PAN_PLAYER.fullKey();
    }

    @Override
    public final String getId() {
        return (new StringBuilder(String.valueOf(ControlId.MIXER_FADER_FX_PAN_PLAYER.actionName))).append("_").append(player.playerId).toString();
    }
}
