/*
 * Fader for the normalizer fade time, in thousandths of a second on the same scale as the dialog's
 * fade-time slider; its default is the default preset's fade time, truncated to int.
 */
package solvato;

import com.solvato.widgets.master.agc.AGCSetting;

import javax.swing.event.ChangeEvent;

/**
 * The AGC delay fader controls the delay parameter of the AGC <i>normalizer</i>.
 *
 */
public final class AGCDelayFader extends FaderControl {
	public final static int DEFAULT_FADE_TIME = (int) AGCSetting.DEFAULT.normalizerFadeTime;

	@Override
	public final void setDefaultValue() {
		setValue(DEFAULT_FADE_TIME);
	}

	public final void stateChanged(ChangeEvent changeevent) {
		// Each change copies the knob value into the shared panel's gain slider before the fader
		// redraws.
		AGCPanel panel = AGCPanel.getInstance(null);
		panel.syncGainSlider();
		super.refresh();
	}

	public final void readState() {
	}

	public final void saveState() {
	}

	public final String getToolTipText() {
		return getShortcutString() + ": " + getValueString();
	}

	public final String getValueString() {
		// Rounds to tenths of a second: 2549 becomes 25.49, rounds to 25, shows "2.5 s".
		float d = Math.round(getValue() / 100f) / 10f;
		return d + " s";
	}

	public final String getDisplayName() {
		return ControlId.MASTER_FADER_AGC_DELAY.fullKey();
	}

	@Override
	public final String getId() {
		return ControlId.MASTER_FADER_AGC_DELAY.actionName;
	}
}
