/*
 * Abstract Swing panel that holds one mixer channel's controls in protected fields and operates on
 * them as a group. Getters expose each control, and saveAll and loadAll call saveState or
 * readState on the same sixteen controls. updateAll puts a subset back to its starting state, and
 * resetListeners fires change handlers on the knobs. The class assigns only preferences, so every
 * control must be set before any of the group methods runs; otherwise a NullPointerException is
 * thrown.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import javax.swing.JPanel;

/**
 * Base class for the mixer channel panels.
 */
public abstract class ChannelBasePanel extends JPanel {

    /**
     * Shared preferences instance; updateAll reads its volume normalization flag to decide whether
     * the normalization knob is reset.
     */
    protected SystemPreferences preferences = SystemPreferences.getInstance();

    /**
     * Returned by getChannelSettings; CrossfaderPanel reads its player to bind the monitor and
     * mute buttons of this channel.
     */
    protected SoundPlayer channelSettings;
    protected NativePlayer channelModel;

    protected VolumeFader fxSlider;

    protected EqFader lowEqKnob;
    protected EqFader midEqKnob;
    protected EqFader highEqKnob;
    protected FaderControl normalizationKnob;
    protected FaderControl volumeKnob;


    /**
     * EffectsPanel casts send B to FxCutoffKnob, C to ResonanceKnob and D to FlangerKnob, so these
     * fields must hold those types.
     */
    protected FaderControl sendKnobA;
    protected FaderControl sendKnobB;
    protected FaderControl sendKnobC;
    protected FaderControl sendKnobD;

    protected EqKillButton highEqSlider, midEqSlider, lowEqSlider;
    protected FlangerButton filterControl;
    protected CutoffButton echoControl;
    protected FxResonanceToggle reverbControl;


    /**
     * @return SoundPlayer
     */
    public final SoundPlayer getChannelSettings() {
        return channelSettings;
    }

    /**
     * @return the fx slider.
     */
    public final VolumeFader getFxSlider() {
        return fxSlider;
    }


    /**
     * @return pan knob.
     */
    public final FaderControl getSendKnobA() {
        return sendKnobA;
    }

    /**
     * @return Knob for Fx B (Controller).
     */
    public final FaderControl getSendKnobB() {
        return sendKnobB;
    }

    /**
     * @return Knob for Fx C (Controller).
     */
    public final FaderControl getSendKnobC() {
        return sendKnobC;
    }

    public final FaderControl getSendKnobD() {
        return sendKnobD;
    }

    /**
     * @return gain knob.
     */
    public final FaderControl getNormalizationKnob() {
        return normalizationKnob;
    }


    /**
     * @return EQ Knob
     */
    public final EqFader getHighEqKnob() {
        return highEqKnob;
    }


    public final EqFader getLowEqKnob() {
        return lowEqKnob;
    }

    public final EqFader getMidEqKnob() {
        return midEqKnob;
    }

    public final EqKillButton getHighEqSlider() {
        return highEqSlider;
    }

    public final EqKillButton getMidEqSlider() {
        return midEqSlider;
    }

    public final EqKillButton getLowEqSlider() {
        return lowEqSlider;
    }

    public final FaderControl getVolumeKnob() {
        return volumeKnob;
    }

    /**
     * Each control persists itself through its own saveState. The set of sixteen controls matches
     * loadAll, so a value saved here is restored there.
     */
    public final void saveAll() {
        fxSlider.saveState();

        highEqKnob.saveState();
        midEqKnob.saveState();
        lowEqKnob.saveState();

        highEqSlider.saveState();
        midEqSlider.saveState();
        lowEqSlider.saveState();

        normalizationKnob.saveState();
        sendKnobA.saveState();
        volumeKnob.saveState();

        sendKnobB.saveState();
        sendKnobD.saveState();
        sendKnobC.saveState();

        echoControl.saveState();
        filterControl.saveState();
        reverbControl.saveState();

    }


    /**
     * Mirrors saveAll over the same sixteen controls, each restoring through readState.
     */
    public final void loadAll() {
        fxSlider.readState();

        highEqKnob.readState();
        midEqKnob.readState();
        lowEqKnob.readState();

        highEqSlider.readState();
        midEqSlider.readState();
        lowEqSlider.readState();

        normalizationKnob.readState();
        volumeKnob.readState();

        sendKnobA.readState();
        sendKnobB.readState();
        sendKnobD.readState();
        sendKnobC.readState();

        echoControl.readState();
        filterControl.readState();
        reverbControl.readState();
    }

    /**
     * Resets the EQ knobs, sends B to D and the three effect buttons, and initializes the kill
     * buttons. fxSlider, volumeKnob and sendKnobA keep their values.
     */
    public final void updateAll() {
        highEqKnob.resetValue();
        midEqKnob.resetValue();
        lowEqKnob.resetValue();

        highEqSlider.initialize();
        midEqSlider.initialize();
        lowEqSlider.initialize();

        // The normalization knob is reset only while volume normalization is off; with it on, the
        // knob keeps its current value.
        if(!preferences.isVolumeNormalization()) {
            normalizationKnob.resetValue();
        }

        sendKnobB.resetValue();
        sendKnobC.resetValue();
        sendKnobD.resetValue();

        filterControl.initialize();
        echoControl.initialize();
        reverbControl.resetResonance();        
    }

    public final FxResonanceToggle getReverbControl() {
        return reverbControl;
    }

    public final CutoffButton getEchoControl() {
        return echoControl;
    }

    public final FlangerButton getFilterControl() {
        return filterControl;
    }

    /**
     * Calls stateChanged directly with a null event on the three EQ knobs, the normalization knob
     * and sends B to D, so those handlers must accept a null event.
     */
    public final void resetListeners() {
        this.highEqKnob.stateChanged(null);
        this.midEqKnob.stateChanged(null);
        this.lowEqKnob.stateChanged(null);

        this.normalizationKnob.stateChanged(null);

        this.getSendKnobB().stateChanged(null);
        this.getSendKnobC().stateChanged(null);
        this.getSendKnobD().stateChanged(null);
    }
}
