/*
 * Per-player monitor volume fader over 0 to 100 that starts at full volume, sends 100 times its
 * position to the player and keeps its position in the mixer settings.
 */
package solvato;

import javax.swing.event.ChangeEvent;

public final class MonitorFader extends FaderControl {
    private String basePath;

    public MonitorFader(NativePlayer nativeplayer, String s) {
        super(nativeplayer);
        basePath = s;
        setMinimum(0);
        setMaximum(100);
        // The default is the maximum, so it is set after setMaximum to land on 100.
        setDefaultValue();
        setMode(0);
        loadSkinByPath((new StringBuilder(String.valueOf(basePath))).append("/knob[@id='mon']").toString());
    }

    @Override
    public final void setDefaultValue() {
        int i = getMaximum();
        setValue(i);
    }

    @Override
    public final String getToolTipText() {
        String s = getValueString();
        String s1 = getShortcutString();
        // Unlike the other faders, an empty shortcut is also left out of the tooltip.
        if(s1 != null && s1.length() > 0)
            s = (new StringBuilder(String.valueOf(s))).append(" (").append(s1).append(")").toString();
        return s;
    }

    @Override
    public final String getValueString() {
        int i = getValue();
        double d = (double)i / 100D;
        return SwingInvoker.toDecibelString(d);
    }

    @Override
    public final void stateChanged(ChangeEvent changeevent) {
        // A factor of 100 over a 0 to 100 range reaches the same ceiling of 10000 as the 0 to 200
        // faders with their factor of 50.
        player.setMonitorVolume(100 * getValue());
        fireSliderChanged();
    }

    @Override
    public final void readState() {
        setValue(mixerSettings.getMixerMonitorVolume(player.playerId));
    }

    @Override
    public final void saveState() {
        mixerSettings.setMixerMonitorVolume(player.playerId, getValue());
    }

    @Override
    public final String getDisplayName() {
        return ControlId.MIXER_FADER_MONITOR.fullKey();
    }

    @Override
    public final String getId() {
        return (new StringBuilder(String.valueOf(ControlId.MIXER_FADER_MONITOR.actionName))).append("_").append(player.playerId).toString();
    }
}
