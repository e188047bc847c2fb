/*
 * Drives the crossfader control from an animator, writing each timing fraction times the control's
 * range as the new value. The FadeTask constructor builds the animator through setup. start then
 * cuts the duration down to the shortest time either player has left and starts the animation from
 * the control's current position. While notifyUI is set, begin and end push opposite state entries
 * to the fading panel's drag controller. setFadeMode can pick the animator's start direction
 * before start.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

public final class CrossfadeOutTask extends FadeTask {

    /**
     * Whether begin and end dispatch player change events
     */
    public boolean notifyUI = true;

    /**
     * Passed as the flag to setValueAndFlag on every timing step.
     */
    public boolean applyVolume = true;

    /**
     * Mirrors the direction last given to the animator by setFadeMode; it starts as forward.
     */
    public int fadeMode = Animator.Direction.FORWARD;

    private CrossfaderPanel mixerPanel;

    /**
     * Control range captured in start; timingEvent multiplies each fraction by it.
     */
    private double rangeMax;

    private double startVolume;

    private double volumeSpan;

    public CrossfadeOutTask(CrossfaderPanel crossfader) {
        super();
        mixerPanel = crossfader;
    }

    public final void setFadeMode(boolean forward) {
        if (forward) {
            fader.setStartDirection(Animator.Direction.FORWARD);
            fadeMode = Animator.Direction.FORWARD;
        } else {
            fader.setStartDirection(Animator.Direction.BACKWARD);
            fadeMode = Animator.Direction.BACKWARD;
        }
    }

    @Override
    protected final void setup() {
        // Runs from the FadeTask constructor, before this class's field initializers and
        // constructor body, so it may use only the preferences and not mixerPanel. The preference
        // duration is only a default that start replaces.
        fader = new Animator((int) SystemPreferences.getInstance().mixer_getFadingDurationAsMS(), this);
        fader.setStartDelay(0);
        fader.setRepeatBehavior(Animator.RepeatBehavior.LOOP);
    }

    @Override
    public final void timingEvent(float fraction) {
        double vol = fraction * rangeMax;
        mixerPanel.faderControl.setValueAndFlag(vol, applyVolume);
    }

    @Override
    public final void start() {
        long overtime0 = 0;
        long dt1 = (int) SystemPreferences.getInstance().mixer_getFadingDurationAsMS();
        long overtime1 = 0;
        SoundPlayer pl1 = DualPlayerController.getInstance().player1;
        SoundPlayer pl2 = DualPlayerController.getInstance().player2;
        overtime0 = dt1;
        overtime1 = dt1;
        KaraokeSinger t0 = pl1.currentFile;
        KaraokeSinger t1 = pl2.currentFile;
        // With no file loaded, a player's limit stays at the full fade duration. Otherwise it is
        // the time left until the track's end time, kept between zero and the file length.
        if (t0 != null) {
            NativePlayer playerState0 = pl1.player;
            long pos0 = playerState0.getPlaybackPosition();
            long stopPos = t0.getEndTime();
            long tailUntilTrackStop = stopPos - pos0;
            NativePlayer playerState1 = pl1.player;
            overtime0 = Math.max(0, Math.min(tailUntilTrackStop, playerState1.getFileLength()));
        }
        if (t1 != null) {
            NativePlayer playerState0 = pl2.player;
            long pos2 = playerState0.getPlaybackPosition();
            long stopPos = t1.getEndTime();
            long tailUntilTrackStop = stopPos - pos2;
            NativePlayer playerState1 = pl2.player;
            overtime1 = Math.max(0, Math.min(tailUntilTrackStop, playerState1.getFileLength()));
        }
        // pick the lowest
        overtime0 = (overtime0 < dt1) ? overtime0 : dt1;
        overtime1 = (overtime1 < overtime0) ? overtime1 : overtime0;

        // Rounds to the nearest 100 ms, so a remaining time under 50 ms gives a zero duration.
        dt1 = Math.round(overtime1 / 100.0) * 100;

        rangeMax = mixerPanel.faderControl.getRange();
        startVolume = mixerPanel.faderControl.getDoubleValue();
        volumeSpan = mixerPanel.faderControl.getRange() - startVolume;
        // Equals startVolume divided by the range. With range 100 and value 40 the span is 60 and
        // the start fraction is 0.4, so the first step writes 0.4 × 100 = 40, the current value.
        float scale = 1 - (float) (volumeSpan / mixerPanel.faderControl.getRange());

        fader.setDuration((int) dt1);
        fader.setStartFraction(scale);
        super.start();
    }

    @Override
    public final void begin() {
        if (notifyUI) {
            FadingControlPanel panel = FadingControlPanel.getInstance();
            panel.dragController.updateStates(new StateEntry(1, false), new StateEntry(2, true));
        }
    }

    @Override
    public final void end() {
        if (notifyUI) {
            FadingControlPanel panel = FadingControlPanel.getInstance();
            panel.dragController.updateStates(new StateEntry(1, true), new StateEntry(2, false));
        }
        // Cleared after every run, so later runs stay silent towards the drag controller until a
        // caller sets notifyUI again.
        notifyUI = false;
        // Uses the main mixer panel's crossfader, which may not be the panel given to the
        // constructor; the local name hides the field.
        MainMixerPanel mixerPanel = MainMixerPanel.getInstance();
        CrossfaderPanel crossfader = mixerPanel.crossfader;
        crossfader.faderControl.setAdjusting(false);
    }
}
