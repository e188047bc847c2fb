package solvato;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.event.ChangeEvent;

/**
 * Channel volume fader of a deck, 0 to 10000 (the engine's volume scale), full by default. The
 * crossfader scales it before it reaches the deck.
 */
public class VolumeFader extends FaderControl {
    private String basePath;

    /**
     * Fade currently moving this fader (talk-over and sampler play-over ducking).
     */
    public final FadeController fadeController = new FadeController();

    public VolumeFader(NativePlayer nativeplayer, String s) {
        super(nativeplayer);
        basePath = s;
        // A new model sets the range without a change event: subclasses (InputStrip) read parts
        // in stateChanged that exist only after this constructor.
        setModel(new DefaultBoundedRangeModel(10000, 0, 0, 10000));
        setMode(0);
        loadSkinByPath((new StringBuilder(String.valueOf(basePath))).append("/slider[@id='volume']").toString());
        // The default is the maximum, so a new fader starts at full volume, 10000.
        setDefaultValue();
        // For player id 1 the keys are "p1_volume_down" and "p1_volume_up".
        prefKey = (new StringBuilder("p")).append(nativeplayer.playerId).append("_volume_down").toString();
        altPrefKey = (new StringBuilder("p")).append(nativeplayer.playerId).append("_volume_up").toString();
    }

    @Override
    public void setDefaultValue() {
        setValue(getMaximum());
    }

    public double getVolume() {
        return getValue();
    }

    public void setVolume(double volume) {
        // The volume is rounded to a whole unit, so 5000.6 becomes 5001. The model keeps the value
        // within 0 to 10000, so adjustVolume stops at either end.
        setValue((int) Math.round(volume));
    }

    /**
     * Moves the fader by the given amount of volume units (MIDI encoders).
     */
    public void adjustVolume(double delta) {
        setVolume(getVolume() + delta);
    }

    public void nudge(int delta) {
        adjustValue(delta);
    }

    /**
     * Fades between the two levels in 20 steps of 30 ms on the calling thread: up from low to
     * high when increase is set, else down from high to low. An interrupt ends the fade where it is.
     */
    public void updateFade(boolean increase, double high, double low) {
        // isRunning reports true for the whole fade, including the sleeps between steps.
        fadeController.running = true;
        try {
            for (int i = 1; i <= 20; i++) {
                // This is step i of 20. From low 2000 to high 8000, step 10 sets 5000 in either
                // direction, and step 20 lands on the target exactly.
                double f = i / 20.0;
                setVolume(increase ? low + (high - low) * f : high - (high - low) * f);
                Thread.sleep(30);
            }
        }
        catch (InterruptedException e) {
            // The interrupt flag is restored so the caller still sees it.
            Thread.currentThread().interrupt();
        }
        finally {
            // running is cleared in every case, also after an interrupt.
            fadeController.running = false;
        }
    }

    @Override
    public void stateChanged(ChangeEvent changeevent) {
        // While the mixer is still being built there is no crossfader yet; the volume then goes to
        // the deck as it is.
        if (MainMixerPanel.getInstance().crossfader != null) {
            CrossfadeController.apply();
        }
        else {
            player.setOutputVolume(getValue());
        }
        fireSliderChanged();
    }

    @Override
    public String getValueString() {
        // The value becomes a fraction of full scale before it is formatted as decibels; 5000
        // becomes 0.5.
        double d = (double) getValue() / 10000D;
        return SwingInvoker.toDecibelString(d);
    }

    @Override
    public void readState() {
        setVolume(mixerSettings.getMixerVolume(player.playerId));
    }

    @Override
    public void saveState() {
        mixerSettings.setMixerVolume(player.playerId, getVolume());
    }

    @Override
    public String getDisplayName() {
        return ControlId.MIXER_FADER_VOLUME.fullKey();
    }

    @Override
    public String getId() {
        return (new StringBuilder(String.valueOf(ControlId.MIXER_FADER_VOLUME.actionName))).append("_").append(player.playerId).toString();
    }

    /**
     * State of the fade moving the fader.
     */
    public static final class FadeController {
        volatile boolean running;

        public boolean isRunning() {
            return running;
        }
    }
}
