/*
 * Keeps echo settings for the player chosen by playerID and pushes them to that player's engine.
 * The four-argument setEcho clamps and stores the values, then forwards them when both the
 * SoundPlayer and its inner player exist. The shorter overloads reuse the stored values. setDecay,
 * setDelay, setDryWetMix and setDelayInBeats only change fields and take effect at the next
 * setEcho.
 */
package com.solvato.midi.midi_learn.actions.effect_actions;

import com.solvato.midi.midi_learn.actions.SimpleAction;
import com.solvato.midi.midi_learn.actions.UMActionMap_New_V2;

import solvato.NativePlayer;
import solvato.DualPlayerController;
import solvato.SoundPlayer;

public class EchoAction extends SimpleAction {

    double delay = 1000;
    double decay = 0.1;
    double dryWetMix = .5;

    private boolean enable = false;

    public EchoAction(String name) {
        super(name);
    }

    public void setEcho(boolean enable, double delay, double decay, double dryWetMix) {

        this.enable = enable;
        // Delay is only bounded below, while decay and mix are held to 0..1, so a decay of 1.4 is
        // stored as 1.0.
        this.delay = Math.max(0, delay);
        this.decay = Math.max(0, Math.min(1.0d, decay));
        this.dryWetMix = Math.max(0, Math.min(1.0d, dryWetMix));

        SoundPlayer player = DualPlayerController.getInstance().getPlayer(playerID);

        if (player != null) {
            if (player.player != null) {
                // the clamped, stored values are handed to the player
                player.player.setEcho(enable, this.delay, this.decay, this.dryWetMix);
            }
        }
    }

    public void setEcho(boolean enable) {
        setEcho(enable, delay, decay, dryWetMix);
    }

    public void setEcho(boolean enable, double delay) {
        setEcho(enable, delay, decay, dryWetMix);
    }

    public void setEcho(boolean enable, double delay, double decay) {
        setEcho(enable, delay, decay, dryWetMix);
    }

    public void setDecay(double value) {
        // The value is divided by 10000 without clamping, so 5000 stores 0.5, and any clamping
        // waits for the next setEcho.
        decay = value / 10000;
    }

    public void setDelay(double value) {
        delay = value;
    }

    public void setDryWetMix(double value) {
        dryWetMix = value / 10000;
    }

    /**
     * The delay is beatRange times beats: with a range of 480, 1.5 beats gives a delay of 720.
     */
    public void setDelayInBeats(double beats) {
        long beatRange = UMActionMap_New_V2.getBeatRange(playerID);

        setDelay(beatRange * beats);
    }

    public boolean isEnable() {
        return enable;
    }
}
