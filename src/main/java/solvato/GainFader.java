/*
 * Per-player gain knob over 0 to 200 that sends 50 times its position to the player and keeps its
 * position in the mixer settings.
 */
package solvato;

import javax.swing.event.ChangeEvent;

public final class GainFader extends FaderControl {
    private String basePath;

    public GainFader(NativePlayer nativeplayer, String s) {
        super(nativeplayer);
        basePath = s;
        setMinimum(0);
        setMaximum(200);
        loadSkinByPath((new StringBuilder(String.valueOf(basePath))).append("/knob[@id='gain']").toString());
        // Called only after the range is set, because the default is half of rangeSize().
        setDefaultValue();
        // The alt key ends in _gain_up and the main key in _gain_down, which is the opposite
        // pairing from the equalizer faders.
        altPrefKey = (new StringBuilder("p")).append(nativeplayer.playerId).append("_gain_up").toString();
        prefKey = (new StringBuilder("p")).append(nativeplayer.playerId).append("_gain_down").toString();
    }

    @Override
    public final void setDefaultValue() {
        int i = rangeSize() / 2;
        setValue(i);
    }

    @Override
    public final void stateChanged(ChangeEvent changeevent) {
        // Position 100 sends 5000 and position 200 sends 10000.
        player.setGain(50 * getValue());
        fireSliderChanged();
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
        // Formatted as a ratio of 100, so 200 becomes 2.0 before the decibel conversion.
        double d = (double)i / 100D;
        return SwingInvoker.toDecibelString(d);
    }

    @Override
    public final void readState() {
        setValue(mixerSettings.getMixerGain(player.playerId));
    }

    @Override
    public final void saveState() {
        mixerSettings.setMixerGain(player.playerId, getValue());
    }

    @Override
    public final String getDisplayName() {
        return ControlId.MIXER_FADER_GAIN_PLAYER.fullKey();
    }

    @Override
    public final String getId() {
        return (new StringBuilder(String.valueOf(ControlId.MIXER_FADER_GAIN_PLAYER.actionName))).append("_").append(player.playerId).toString();
    }
}
