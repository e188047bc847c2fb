/*
 * Drives the native normalizer gain from a knob. Its integer position, 0 to 2000, is divided by
 * defaultGain and sent to NativePlayer on each change, and the AGC panel's gain slider is then
 * resynced.
 */
package solvato;

import com.solvato.widgets.master.agc.AGCSetting;

import javax.swing.event.ChangeEvent;

public final class AgcKnob extends FaderControl {
  /**
   * The default gain is scaled by 1000 to a knob position. It is also the divisor in
   * getNormalizedValue, so this position always maps to a gain of 1.0.
   */
  public static final int defaultGain = (int)(AGCSetting.DEFAULT.gain * 1000);
  private AGCContainer owner;

  public AgcKnob(AGCContainer owner) {
    super(null);
    this.owner = owner;

    setMinimum(0);
    setMaximum(2000);

    setMajorTickSpacing(100);
    // Minor ticks come out as 100 / 10 = 10 knob steps.
    setMinorTickSpacing(getMajorTickSpacing() / 10);

    setMode(1);
    loadSkinByPath("master_effects/agc/knob[@id='target']");

    setValue(defaultGain);
  }

  @Override
  public final void setDefaultValue() {
    setValue(defaultGain);
  }

  @Override
  public final void stateChanged(ChangeEvent e) {
    float normalizedValue = getNormalizedValue();
    NativePlayer.setNormalizerGain(normalizedValue);

    AGCPanel panel = AGCPanel.getInstance(owner);
    panel.syncGainSlider();
  }

  @Override
  public final void readState() {}

  @Override
  public final void saveState() {}

  /**
   * A position equal to defaultGain yields 1.0 and half of it yields 0.5. The float cast keeps the
   * fraction.
   */
  private float getNormalizedValue() {
    return (float)getValue() / defaultGain;
  }

  @Override
  public final String getToolTipText() {
    return getShortcutString() + ": " + getValueString();
  }

  @Override
  public final String getValueString() {
    return SwingInvoker.toDecibelString(getNormalizedValue());
  }

  @Override
  public final String getDisplayName() {
    return null;
  }

  @Override
  public final String getId() {
    return null;
  }

}
