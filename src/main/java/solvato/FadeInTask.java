/*
 * Fades the crossfader control from its current value up to its maximum. The animator runs forward
 * from fraction zero, and each step adds that fraction of the distance that was left at start. The
 * run time is the preference duration scaled by how much of the range is still to cover. begin and
 * end disable and then re-enable the fading panel's controls around the run.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

public final class FadeInTask extends FadeTask {
    private CrossfaderPanel  mixerPanel;
    private double           startVolume;
    private double           endVolume;
    private double           volumeDelta;
    public boolean           notifyUI = true;

    public FadeInTask(CrossfaderPanel mixerPanel) {
        super();
        this.mixerPanel = mixerPanel;
    }

    @Override
    protected final void setup() {
        fader = new Animator((int) SystemPreferences.getInstance().mixer_getFadingDurationAsMS(), this);
        fader.setStartDelay(0);
        fader.setRepeatBehavior(Animator.RepeatBehavior.LOOP);
        fader.setStartFraction(0.0F);
        fader.setStartDirection(Animator.Direction.FORWARD);
    }

    @Override
    public final void timingEvent(float fraction) {
        double vol = startVolume + (volumeDelta * fraction);
        // notifyUI is passed as the flag on every step, so clearing it mid-run changes the
        // remaining steps.
        mixerPanel.faderControl.setValueAndFlag(vol, notifyUI);
    }

    @Override
    public final void start() {
        startVolume = mixerPanel.faderControl.getDoubleValue();
        volumeDelta = mixerPanel.faderControl.getDoubleMaximum() - startVolume;

        endVolume = mixerPanel.faderControl.getDoubleMaximum();

        double origin = mixerPanel.faderControl.getDoubleValue();
        int fullDuration = (int) SystemPreferences.getInstance().mixer_getFadingDurationAsMS();
        // scale the duration to the part of the range still to fade
        long shiftedValue = (long) (fullDuration * (Math.abs(volumeDelta) / mixerPanel.faderControl.getRange()));
        fader.setDuration((int) shiftedValue);

        super.start();
    }

    @Override
    public final void begin() {
        // Automix is unselected when the fade begins; end only re-enables it and does not select
        // it again.
        FadingControlPanel.getInstance().getFaderPanel().setEnabled(false);
        FadingControlPanel.getInstance().getAutomix().setSelected(false);
    }

    @Override
    public final void end() {
        FadingControlPanel.getInstance().getFaderPanel().setEnabled(true);
        FadingControlPanel.getInstance().getAutomix().setEnabled(true);
        MainMixerPanel mixerPanel = MainMixerPanel.getInstance();
        CrossfaderPanel crossfader = mixerPanel.crossfader;
        // Clears the notifyUI flag of the fadeEffect held by the main mixer panel's crossfader
        // once this run ends.
        crossfader.fadeEffect.notifyUI = false;
    }
}
