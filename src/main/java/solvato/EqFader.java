/*
 * Drives one equalizer band of a player's mixer channel. The constructor picks the band from its
 * int argument (0 low, 1 mid, 2 high), loads that band's skin and builds its two preference keys.
 * Every slider change then reaches stateChanged, which scales the position and hands it to the
 * player. readState and saveState copy the position to and from the shared mixer settings, and
 * getId and getDisplayName name the control for each band.
 */
package solvato;

import javax.swing.event.ChangeEvent;

public final class EqFader extends FaderControl {
    private int band;
    private String basePath;

    public EqFader(NativePlayer nativeplayer, int i, String s) {
        super(nativeplayer);
        basePath = s;
        // The range 0 to 200 puts the default of 100 in the middle; stateChanged multiplies by 50,
        // so the player receives 0 to 10000, with 5000 at the default.
        setMinimum(0);
        setMaximum(200);
        setMinorTickSpacing(1);
        setMajorTickSpacing(10);
        band = i;
        switch(band) {
        case 0: // '\0'
            loadSkinByPath((new StringBuilder(String.valueOf(basePath))).append("/eq[@id='low']").toString());
            prefKey = (new StringBuilder("p")).append(player.playerId).append("_eq_low_up").toString();
            altPrefKey = (new StringBuilder("p")).append(player.playerId).append("_eq_low_down").toString();
            break;
        case 1: // '\001'
            loadSkinByPath((new StringBuilder(String.valueOf(basePath))).append("/eq[@id='mid']").toString());
            prefKey = (new StringBuilder("p")).append(player.playerId).append("_eq_mid_up").toString();
            altPrefKey = (new StringBuilder("p")).append(player.playerId).append("_eq_mid_down").toString();
            break;
        case 2: // '\002'
            loadSkinByPath((new StringBuilder(String.valueOf(basePath))).append("/eq[@id='high']").toString());
            prefKey = (new StringBuilder("p")).append(player.playerId).append("_eq_high_up").toString();
            altPrefKey = (new StringBuilder("p")).append(player.playerId).append("_eq_high_down").toString();
            break;
        // A band outside 0 to 2 only gets a fixed 60 by 60 size: no skin is loaded and no
        // preference keys are set.
        default:
            setSize(60, 60);
            break;
        }
        // Set after the skin has loaded, so the fader starts at the middle of its range.
        setValue(100);
    }

    @Override
    public final String getValueString() {
        int i = getValue();
        // The position is turned into a ratio of 100 before formatting, e.g. 150 gives 1.5 and 100
        // gives 1.0.
        double d = (double)i / 100D;
        return SwingInvoker.toDecibelString(d);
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
    public final void setDefaultValue() {
        setValue(100);
    }

    @Override
    public final void stateChanged(ChangeEvent changeevent) {
        // Example: position 200 sends 10000 and position 100 sends 5000.
        int i = 50 * getValue();
        switch(band) {
        case 1: // '\001'
            player.setEqMidValue(i);
            fireSliderChanged();
            break;

        case 2: // '\002'
            player.setEqHighValue(i);
            fireSliderChanged();
            break;

        // Band 0 lands here, and so does any band outside 0 to 2, which therefore also drives the
        // low band.
        default:
            player.setEqLowValue(i);
            fireSliderChanged();
            break;
        }
    }

    @Override
    public final void readState() {
        // Only the three known bands have stored settings; any other band keeps its current
        // position.
        switch(band) {
        default:
            break;

        case 0: // '\0'
            setValue(mixerSettings.getMixerEQLow(player.playerId));
            break;

        case 1: // '\001'
            setValue(mixerSettings.getMixerEQMid(player.playerId));
            break;

        case 2: // '\002'
            setValue(mixerSettings.getMixerEQHigh(player.playerId));
            break;
        }
    }

    @Override
    public final void saveState() {
        // Any band outside 0 to 2 stores nothing.
        switch(band) {
        default:
            break;

        case 0: // '\0'
            mixerSettings.setMixerEQLow(player.playerId, getValue());
            break;

        case 1: // '\001'
            mixerSettings.setMixerEQMid(player.playerId, getValue());
            break;

        case 2: // '\002'
            mixerSettings.setMixerEQHigh(player.playerId, getValue());
            break;
        }
    }

    @Override
    public final void resetValue() {
        setValue(100);
    }

    @Override
    public final String getId() {
        String s;
        switch(band) {
        default:
            // Fallback id for an unknown band; unlike the named bands, it has no underscore before
            // the player id.
            s = (new StringBuilder("mixer_fader_eq")).append(player.playerId).toString();
            break;

        case 0: // '\0'
            s = (new StringBuilder(String.valueOf(ControlId.MIXER_FADER_EQ_LOW.actionName))).append("_").append(player.playerId).toString();
            break;

        case 1: // '\001'
            s = (new StringBuilder(String.valueOf(ControlId.MIXER_FADER_EQ_MID.actionName))).append("_").append(player.playerId).toString();
            break;

        case 2: // '\002'
            s = (new StringBuilder(String.valueOf(ControlId.MIXER_FADER_EQ_HIGH.actionName))).append("_").append(player.playerId).toString();
            break;
        }
        return s;
    }

    @Override
    public final String getDisplayName() {
        String s;
        switch(band) {
        // An unknown band borrows the high band's display name.
        default:
            s = ControlId.MIXER_FADER_EQ_HIGH.fullKey();
            break;

        case 0: // '\0'
            s = ControlId.MIXER_FADER_EQ_LOW.fullKey();
            break;

        case 1: // '\001'
            s = ControlId.MIXER_FADER_EQ_MID.fullKey();
            break;

        case 2: // '\002'
            s = ControlId.MIXER_FADER_EQ_HIGH.fullKey();
            break;
        }
        return s;
    }
}
