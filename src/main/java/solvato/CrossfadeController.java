/*
 * Sets the output volumes of players 0 and 1 from the crossfader position and each side's volume
 * fader. apply() gets a pair of gains from FadingSettings, scales each fader value by its gain as
 * a percentage, and keeps the gains in fadeGains. leftGain, rightGain and gainFor read fadeGains,
 * which only apply sets, so apply must run before them.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

public final class CrossfadeController {

    private static PlaybackEngine leftChannel;
    private static PlaybackEngine rightChannel;
    /**
     * These sliders are read once, when the class initializes, so MainMixerPanel must already be
     * built by then.
     */
    private static CrossfaderSlider crossfader = MainMixerPanel.getInstance().crossfader.faderControl;
    private static VolumeFader volumeLeft = MainMixerPanel.getInstance().leftMixer.getFxSlider();
    private static VolumeFader volumeRight = MainMixerPanel.getInstance().rightMixer.getFxSlider();
    private static double[] fadeGains;

    public static void apply() {
        NextButton nextButton = MainMixerPanel.getInstance().crossfader.skinConfig.getFaderPanel();

        // && binds tighter than ||, so this is true when Auto DJ is off and the next button is
        // enabled, or when the asynchronous fading preference is off.
        boolean crossfadingWithAsynchroniousFadingOnAutoDJDisabled = !AutoDj.getInstance().isAutoDjActive() && nextButton.isEnabled() ||
            !SystemPreferences.getInstance().mixer_isUseAsynchroniousFadingOnAutoDJ();

        if (crossfadingWithAsynchroniousFadingOnAutoDJDisabled) {
            final double halfValue = crossfader.getDoubleValue() / 2.0;

            // Example: a crossfader value of 100 gives halfValue 50 and computeGains(50). A fader
            // value of 80 with a gain of 50 then gives round(80 * 50 / 100) = 40.
            fadeGains = FadingSettings.getInstance().computeGains(100 - halfValue);

            int leftVolume = (int) Math.round(volumeLeft.getValue() * fadeGains[0] / 100);
            int rightVolume = (int) Math.round(volumeRight.getValue() * fadeGains[1] / 100);

            // The two players are fetched once and then reused.
            if (leftChannel == null || rightChannel == null) {
                PlayerModel playerModel = PlayerModel.getInstance();
                leftChannel = playerModel.players.get(0);
                rightChannel = playerModel.players.get(1);
            }

            leftChannel.setOutputVolume(leftVolume);
            rightChannel.setOutputVolume(rightVolume);
        } else {
            boolean leftIsPlaying = crossfader.atMinimum;
            // While the right side plays, the position is mirrored against a tenth of the slider
            // maximum. For example, a maximum of 2000 and a value of 50 give 200 - 50 = 150.
            double relaticeSliderAmount = leftIsPlaying ? crossfader.getDoubleValue() : (crossfader.getMaximum() / 10 - crossfader.getDoubleValue());
            final double halfValue = relaticeSliderAmount / 2;

            fadeGains = FadingSettings.getInstance().computeGains(100 - halfValue);

            if (leftChannel == null || rightChannel == null) {
                PlayerModel playerModel = PlayerModel.getInstance();
                leftChannel = playerModel.players.get(0);
                rightChannel = playerModel.players.get(1);
            }

            if (leftIsPlaying) {
                int leftVolume = (int) Math.round(volumeLeft.getValue() * fadeGains[0] / 100);
                int rightVolume = (int) Math.round(volumeRight.getValue() * fadeGains[1] / 100);
                leftChannel.setOutputVolume(leftVolume);
                rightChannel.setOutputVolume(rightVolume);
            } else {
                // the gains are swapped while the right side is playing
                int rightVolume = (int) Math.round(volumeRight.getValue() * fadeGains[0] / 100);
                int leftVolume = (int) Math.round(volumeLeft.getValue() * fadeGains[1] / 100);
                leftChannel.setOutputVolume(leftVolume);
                rightChannel.setOutputVolume(rightVolume);
            }
        }
    }

    public static double leftGain() {
        return fadeGains[0];
    }

    public static double rightGain() {
        return fadeGains[1];
    }

    public static double gainFor(int playerId) {
        // Player id 1 takes the first gain and any other id takes the second.
        return fadeGains[playerId == 1 ? 0 : 1];
    }
}
